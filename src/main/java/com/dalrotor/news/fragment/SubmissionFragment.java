/*
 * Builds a post editor out of an ordered list of text and image blocks shown in a RecyclerView,
 * then joins the blocks into one marked-up string and sends it with the user's openid. The
 * adapter's item-click callback passes a type code that picks the action: toggle, add text, add
 * image, drop an image or remove a block. Gallery picks go through the TakePhoto library, while
 * camera shots use a capture intent with request code 1001 and a fixed file. Both routes insert an
 * image block after clickedPosition and start an upload whose reply swaps in the server's list.
 * mAddHappyLifeBeen is the one list every handler changes, and each change is pushed to the
 * adapter with replaceContents.
 */
package com.dalrotor.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.adapter.SubmissionAdapter;
import com.dalrotor.news.bean.AddHappyLifeBean;
import com.dalrotor.news.dialog.CustomProgressDialog;
import com.dalrotor.news.source.HappyLifeDataSource;
import com.dalrotor.news.source.HappyLifeRemoteDataSource;
import com.dalrotor.news.source.HappyLifeRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.takephoto.PicturePickSelector;
import com.dalrotor.news.takephoto.UpdateHeaderPhotoHelper;
import com.dalrotor.news.untils.FilesUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubmissionFragment extends Fragment implements TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.addhappylife_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.iv_title_image)
    ImageView mImageView;
    @BindView(R.id.tv_title_name)
    TextView mTitleName;
    @BindView(R.id.tv_title_text)
    TextView mTextView;
    @BindView(R.id.ll_title_share)
    LinearLayout mPublish;
    @BindView(R.id.et_addhappylife_title)
    EditText title;

    /**
     * Request code for this fragment's own camera permission prompt; onRequestPermissionsResult
     * handles it directly and passes every other code to PermissionManager.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    private Unbinder mButterBind;
    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private SubmissionAdapter mSubmissionAdapter;
    /**
     * Blocks of the post in display order: type 1 is a text block, type 2 an image block. Handlers
     * change this list and hand the whole list to the adapter, so adapter positions are indices
     * into it.
     */
    private List<AddHappyLifeBean> mAddHappyLifeBeen;
    private TakePhoto takePhoto;
    private String openid;
    private CustomProgressDialog progressDialog;
    /**
     * Set by invoke only when PermissionManager answers WAIT, then handed to
     * PermissionManager.handlePermissionsResult when the matching permission result arrives.
     */
    private InvokeParam invokeParam;//当前申请权限参数
    /**
     * Adapter position of the block whose add-image action was clicked. New image blocks go in at
     * clickedPosition + 1.
     */
    private int clickedPosition;//悦生活编辑内容的点击位置
    /**
     * Kept in a field so the listeners on its custom buttons can dismiss it.
     */
    private AlertDialog dlg;
    public SubmissionFragment() {

    }

    public static SubmissionFragment newInstance() {
        return new SubmissionFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the openid fetch early; it is asynchronous, so publishing before it returns sends
        // whatever openid holds, null until then.
        getOpenId();
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.mipmap.happylife_publish1);
        mTextView.setVisibility(View.GONE);
        mTitleName.setText("悦生活");
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        mAddHappyLifeBeen = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Each image cell gets a third of the screen width less 48 dp; if 48 dp is 144 px on a
        // 1080 px screen, that is (1080 - 144) / 3 = 312 px. The adapter starts with no contents
        // until setData fills it.
        mSubmissionAdapter = new SubmissionAdapter(null, (width - FilesUtils.dip2px(mContext, 48)) / 3);
        mRecyclerView.setAdapter(mSubmissionAdapter);
        setData();
        initListener();
    }

    /**
     * Seeds the editor with one empty text block so the user has a place to type; must run after
     * the adapter exists.
     */
    private void setData() {
        AddHappyLifeBean addHappyLifeBean = new AddHappyLifeBean();
        addHappyLifeBean.setType(1);
        mAddHappyLifeBeen.add(addHappyLifeBean);
        mSubmissionAdapter.replaceContents(mAddHappyLifeBeen);
    }

    private void initListener() {
        mSubmissionAdapter.setOnItemClickedListener(new SubmissionAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(final int position, final int type, String message) {
                final AddHappyLifeBean addHappyLifeBean = mSubmissionAdapter.getContent(position);
                addHappyLifeBean.setContent(message);
                // Type 0 flips the block's isIdAdd flag and redraws.
                if (type == 0) {
                    if (addHappyLifeBean.isIdAdd()) {
                        addHappyLifeBean.setIdAdd(false);
                    } else {
                        addHappyLifeBean.setIdAdd(true);
                    }
                    mSubmissionAdapter.replaceContents(mAddHappyLifeBeen);
                } else if (type == 1) {
                    // Type 1 inserts an empty text block right after the clicked one: clicking
                    // position 0 of [text] gives [text, text].
                    AddHappyLifeBean addHappyLifeTextBean = new AddHappyLifeBean();
                    addHappyLifeTextBean.setType(1);
                    mAddHappyLifeBeen.add(position + 1, addHappyLifeTextBean);
                    mSubmissionAdapter.replaceContents(mAddHappyLifeBeen);//刷新
                } else if (type == 2) {
                    // Remembered because takeSuccess and onActivityResult run later and insert the
                    // new image block at clickedPosition + 1.
                    clickedPosition = position;
                    PicturePickSelector picturePickSelector = new PicturePickSelector();
                    picturePickSelector.setOnItemClickListener(new PicturePickSelector.OnItemClickListener() {
                        @Override
                        public void onPickPhotoClicked() {//选择
                            // Marks a gallery pick as pending so onActivityResult forwards the
                            // result to TakePhoto; the camera branch does not set it.
                            isTakePhoto = true;
                            UpdateHeaderPhotoHelper.of().onClick(getTakePhoto(), 1, 9);//选择图片
                        }

                        @Override
                        public void onTakePhotoClicked() {//拍照
                            // Without CAMERA permission this only asks for it;
                            // onRequestPermissionsResult launches the same capture once granted.
                            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                //若未授权，申请权限
                                requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                                        MY_PERMISSIONS_REQUEST_CAMERA);
                            } else {
                                // Each shot writes to this same file, overwriting the last;
                                // onActivityResult reads it back from the same path.
                                File file = new File(Environment.getExternalStorageDirectory(), "/jhnews/addhappylife/publish.png");
                                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                startActivityForResult(intent, 1001);
                            }
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                    picturePickSelector.show(getChildFragmentManager(), null);
                } else if (type == 3) {
                    // Integer.parseInt yields a primitive int, so List.remove drops the image at
                    // that index rather than by value; a non-numeric message throws
                    // NumberFormatException.
                    List<String> image = mAddHappyLifeBeen.get(position).getImage();
                    image.remove(Integer.parseInt(message));
                    mSubmissionAdapter.replaceContents(mAddHappyLifeBeen);
                } else if (type == 4) {
                    // Type 4 removes the block only after the user confirms; position is captured
                    // when the click happens and used when the dialog is confirmed.
                    new AlertDialog.Builder(mContext)
                            .setMessage("确定移除这一项吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mAddHappyLifeBeen.remove(position);
                                    mSubmissionAdapter.replaceContents(mAddHappyLifeBeen);
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCancleDialog();
            }
        });
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postAddHappyLife();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields from this inflated view before it is
        // returned.
        View inflate = inflater.inflate(R.layout.fragment_add_happylife, container, false);
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        // Kept before super so dialogs, Toasts and the permission check in the click handlers have
        // a context.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * True from a gallery pick until TakePhoto reports success, failure or cancel; it gates
     * forwarding in onActivityResult.
     */
    private boolean isTakePhoto = false;

    @Override
    public void takeSuccess(TResult result) {
        // The progress dialog opened here stays up until the upload callback dismisses it.
        getprogress();
        List<String> imagepath = new ArrayList<>();
        // Walks the results from last to first, so picking A, B, C yields [C, B, A]; each path
        // first goes through FilesUtils.getbitmapSmall.
        for (int i = result.getImages().size() - 1; i >= 0; i--) {
            String path = FilesUtils.getbitmapSmall(result.getImages().get(i).getOriginalPath());
            imagepath.add(path);//保存为路径
        }
        AddHappyLifeBean addHappyLifeBean = new AddHappyLifeBean();
        addHappyLifeBean.setType(2);
        addHappyLifeBean.setImage(imagepath);
        // Placed after the clicked block: clickedPosition 0 of [text] gives [text, image].
        mAddHappyLifeBeen.add(clickedPosition + 1, addHappyLifeBean);
        mSubmissionAdapter.replaceContents(mAddHappyLifeBeen);
        // Uploads the local paths; the block holds them until the upload's getSuccess replaces
        // them.
        postAddHappyLifeImage(imagepath, addHappyLifeBean);//上传图片
        isTakePhoto = false;
    }

    @Override
    public void takeFail(TResult result, String msg) {
        isTakePhoto = false;
    }

    @Override
    public void takeCancel() {
        isTakePhoto = false;
    }

    public TakePhoto getTakePhoto() {
        //应该共享一个TakePhoto实例的 使用TakePhotoInvocationHandler配置Fragment
        if (takePhoto == null) {
            // Built once and reused; TakePhotoInvocationHandler binds it to this fragment, whose
            // invoke method answers its permission checks.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //权限申请结果回调
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // Only the first result is read, since this prompt asks for a single permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意
                    File file = new File(Environment.getExternalStorageDirectory(), "/jhnews/addhappylife/publish.png");
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, 1001);
                } else {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                // Other codes belong to TakePhoto's own permission prompts; the invokeParam saved
                // in invoke is handed back with the result.
                PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
                PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // Request 1001 is the direct camera capture; the image is read from the same fixed
                // file onTakePhotoClicked wrote to.
                if (resultCode == Activity.RESULT_OK) {//拍照
                    File temp = new File(Environment.getExternalStorageDirectory() + "/jhnews/addhappylife/publish.png");
                    String path = FilesUtils.getbitmapSmall(temp.getAbsolutePath());
                    List<String> imagepath = new ArrayList<>();
                    imagepath.add(path);
                    AddHappyLifeBean addHappyLifeBean = new AddHappyLifeBean();
                    addHappyLifeBean.setType(2);
                    addHappyLifeBean.setImage(imagepath);
                    mAddHappyLifeBeen.add(clickedPosition + 1, addHappyLifeBean);
                    mSubmissionAdapter.replaceContents(mAddHappyLifeBeen);
                    postAddHappyLifeImage(imagepath, addHappyLifeBean);//上传图片
                }
                break;
        }
        // Checked after the switch, so TakePhoto sees results only while a gallery pick is
        // pending.
        if (isTakePhoto) {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Asks PermissionManager whether the method TakePhoto is about to run may go ahead; on
        // WAIT the param is saved for when the permission result arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Both outcomes dismiss the progress dialog that was opened when the images arrived.
     */
    private void postAddHappyLifeImage(final List<String> imagePaths, final AddHappyLifeBean addHappyLifeBean) {
        HappyLifeRepository happyLifeRepository = HappyLifeRepository.getInstance(HappyLifeRemoteDataSource.getInstance(getActivity()));
        happyLifeRepository.postAddHappyLifeImage(imagePaths, new HappyLifeDataSource.AddHappyLifeImageCallback() {
            @Override
            public void getSuccess(List<String> imageUrls) {
                // Swaps the block's local paths for the list the server returned, wherever blocks
                // added or removed meanwhile have moved it. On failure the block keeps the local
                // paths.
                addHappyLifeBean.setImage(imageUrls);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void getFailed(String message) {
                // The fragment may have been detached before the reply; then no Toast is shown and
                // the dialog is left as is.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void postAddHappyLife() {
        // Example: [text "Hi ", image [u1, u2]] builds "Hi\n#分段符#u1#分隔符#u2#分隔符##分段符#". A text
        // block adds its trimmed text, a newline and the section marker; an image block adds each
        // entry followed by the separator marker, and the last one also by the section marker.
        String data = "";
        for (int i = 0; i < mAddHappyLifeBeen.size(); i++) {
            if (mAddHappyLifeBeen.get(i).getType() == 1) {
                // The block's text as the adapter keeps it while the user types; a block never
                // typed in has none. Rows off screen have no view to read it from.
                String text = mAddHappyLifeBeen.get(i).getContent();
                // Any blank text block anywhere stops the publish with a Toast before the progress
                // dialog opens.
                if (text == null || text.trim().isEmpty()) {
                    Toast.makeText(mContext, "您还没有填写内容", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    data = data + (text.trim() + "\n#分段符#");
                }
            } else if (mAddHappyLifeBeen.get(i).getType() == 2) {
                // An image block with an empty list adds nothing.
                for (int j = 0; j < mAddHappyLifeBeen.get(i).getImage().size(); j++) {
                    if (j != mAddHappyLifeBeen.get(i).getImage().size() - 1) {
                        data = data + (mAddHappyLifeBeen.get(i).getImage().get(j) + "#分隔符#");
                    } else {
                        data = data + (mAddHappyLifeBeen.get(i).getImage().get(j) + "#分隔符##分段符#");
                    }
                }
            }
        }
        // Both branches cut the last five characters, the length of the trailing section marker;
        // the example above ends as "Hi\n#分段符#u1#分隔符#u2#分隔符#".
        if (mAddHappyLifeBeen.get(mAddHappyLifeBeen.size() - 1).getType() == 1) {
            data = data.substring(0, data.length() - 5);
        } else {
            data = data.substring(0, data.length() - 5);
        }
        getprogress();
        HappyLifeRepository happyLifeRepository = HappyLifeRepository.getInstance(HappyLifeRemoteDataSource.getInstance(getActivity()));
        // The second argument is an empty string; the title EditText is not read here.
        happyLifeRepository.postAddHappyLife(openid, "", data, new HappyLifeDataSource.AddHappyLifeCallback() {
            @Override
            public void getSuccess(String message) {
                if (getActivity() == null) return;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // A successful publish closes the hosting activity.
                getActivity().finish();
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asynchronous; a failure is ignored and openid keeps its previous value.
     */
    public void getOpenId() {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                openid = openId;
            }

            @Override
            public void getFailed(String message) {

            }
        });
    }

    /**
     * Each call creates a new dialog and replaces the field, so only the latest one can be
     * dismissed through it.
     */
    private void getprogress() {
        progressDialog = new CustomProgressDialog(getActivity(), R.style.progressDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();//显示
    }
    public void getCancleDialog(){
        // show() runs before setContentView, after the dialog has set up its own layout, so the
        // custom view replaces that layout.
        dlg=new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        View view = View.inflate(mContext, R.layout.dialog_publish,null);
        TextView tv_cancle=(TextView)view.findViewById(R.id.tv_cancle);
        TextView tv_sure=(TextView) view.findViewById(R.id.tv_sure);
        TextView tv_hs_name=(TextView)view.findViewById(R.id.tv_hs_name);
        tv_hs_name.setText("退出后将会清空本次编辑的内容");
        tv_cancle.setText("退出");
        tv_cancle.setTextColor(getResources().getColor(R.color.bigtitle));
        tv_sure.setText("继续编辑");
        tv_sure.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exiting finishes the host activity, discarding the unsent blocks.
                dlg.dismiss();
                getActivity().finish();
            }
        });
        window.setContentView(view);
    }
}
