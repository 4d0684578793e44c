/*
 * Lets a user write a text post with images and publish it through HappyLifeRepository. Images
 * come from the TakePhoto picker (takeSuccess) or from the camera (onActivityResult with code
 * 1001). Both paths append entries to imageList for display and send the new files to
 * postAddHappyLifeImage, whose success appends the returned addresses to postPath. The two lists
 * are kept index-aligned: a deletion removes the same index from both, and a failed upload trims
 * imageList back. Publishing joins the trimmed text and postPath into one string, sends it with
 * the stored openid, and finishes the activity on success.
 */
package com.dalrotor.news.fragment;

import android.Manifest;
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.ImageBrowActivity;
import com.dalrotor.news.adapter.AddHappyLifeAdapter;
import com.dalrotor.news.bean.AddtopicBean;
import com.dalrotor.news.dialog.CustomProgressDialog;
import com.dalrotor.news.source.HappyLifeDataSource;
import com.dalrotor.news.source.HappyLifeRemoteDataSource;
import com.dalrotor.news.source.HappyLifeRepository;
import com.dalrotor.news.takephoto.PicturePickSelector;
import com.dalrotor.news.takephoto.UpdateHeaderPhotoHelper;
import com.dalrotor.news.untils.FilesUtils;
import com.dalrotor.news.untils.MyCallBack;
import com.dalrotor.news.untils.OnRecyclerItemClickListener;
import com.dalrotor.news.untils.SpaceItemDecoration;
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

public class AddHappyLifeFragment extends Fragment implements TakePhoto.TakeResultListener,InvokeListener {
    private static final String ARG_PARAM1 = "param1";
    @BindView(R.id.tv_title_name)
    TextView mTitleName;
    private Unbinder mButterBind;
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.ll_title_share)
    LinearLayout mPublish;
    @BindView(R.id.iv_title_image)
    ImageView mImageView;
    @BindView(R.id.tv_title_text)
    TextView mTextView;
    @BindView(R.id.et_addhappylife_content)
    EditText mContent;
    @BindView(R.id.gv_addhappylife_image)
    RecyclerView image;
    /**
     * True between opening the picker and its result callback; while it is set, onActivityResult
     * forwards results to TakePhoto.
     */
    private boolean isTakePhoto = false;
    private String mOpenid;
    private Context mContext;
    private TakePhoto takePhoto;
    private AddHappyLifeAdapter mAddHappyLifeAdapter;
    /**
     * Images shown in the grid, in display order; the adapter is refilled from this list after
     * every change.
     */
    private List<AddtopicBean> imageList;
    /**
     * Uploaded addresses in the same order as imageList, sent by postAddHappyLife; the first
     * successful upload replaces this reference with the list it receives.
     */
    private List<String> postPath;
    /**
     * Saved by invoke() while a permission request is pending, and passed back to
     * PermissionManager in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    private AlertDialog dlg;
    private ItemTouchHelper itemTouchHelper;
    private MyCallBack myCallBack;
    private CustomProgressDialog progressDialog;
    /**
     * Request code of the camera-only permission request; onRequestPermissionsResult passes every
     * other code on to the TakePhoto library.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    /**
     * openid is kept in the arguments Bundle so it survives fragment recreation. Later it is sent
     * as the first argument of postAddHappyLife.
     */
    public static AddHappyLifeFragment newInstance(String openid) {
        AddHappyLifeFragment fragment = new AddHappyLifeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, openid);
        fragment.setArguments(args);
        return fragment;
    }

    //视图创建后初始化控件
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment created without newInstance has no arguments, so mOpenid stays null.
        if (getArguments() != null) {
            mOpenid = getArguments().getString(ARG_PARAM1);
        }
        // The title bar shows the publish image and hides its text label.
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.mipmap.happylife_publish1);
        mTextView.setVisibility(View.GONE);
        mTitleName.setText("悦生活");

        // Both lists start empty for each new view, so images chosen before the view was recreated
        // are not restored.
        imageList = new ArrayList<>();
        postPath = new ArrayList<>();
        // The adapter starts with no contents; mContext is already set because onAttach runs
        // before onViewCreated.
        mAddHappyLifeAdapter = new AddHappyLifeAdapter(mContext, null);
        image.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        image.setAdapter(mAddHappyLifeAdapter);
        image.addItemDecoration(new SpaceItemDecoration(5, 4));

        // MyCallBack gets the adapter and the same imageList reference the fragment changes;
        // ItemTouchHelper drives the drags started by the long-press listener in initListener.
        myCallBack = new MyCallBack(mAddHappyLifeAdapter, imageList);
        itemTouchHelper = new ItemTouchHelper(myCallBack);
        itemTouchHelper.attachToRecyclerView(image);

        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addhappy_life, container, false);
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Must run after onViewCreated has built the adapter and myCallBack, because it registers
     * listeners on both.
     */
    public void initListener() {
        mAddHappyLifeAdapter.setOnItemClickedListener(new AddHappyLifeAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(final int position, int type) {
                // An entry whose isAdd() is true is the add tile, and tapping it opens the picker;
                // other entries are images that can be viewed or removed.
                AddtopicBean addtopicBean = mAddHappyLifeAdapter.getContent(position);
                if (type == 1) {//删除图片
                    if (!addtopicBean.isAdd()) {
                        new AlertDialog.Builder(mContext).setMessage("确定移除这张图片吗？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Removing the same index from both lists keeps each remaining
                                // image lined up with its uploaded address.
                                imageList.remove(position);
                                postPath.remove(position);
                                mAddHappyLifeAdapter.replaceContents(imageList);
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {//添加或查看图片
                    // The picker opens only while imageList holds fewer than 10 entries; at 10 or
                    // more, the check below shows the limit toast instead.
                    if (addtopicBean.isAdd() && imageList.size() < 10) {
                        PicturePickSelector picturePickSelector = new PicturePickSelector();
                        picturePickSelector.setOnItemClickListener(new PicturePickSelector.OnItemClickListener() {
                            @Override
                            public void onPickPhotoClicked() {
                                // Set before the picker starts, so onActivityResult hands the
                                // library's result to TakePhoto.
                                isTakePhoto = true;
                                UpdateHeaderPhotoHelper.of().onClick(getTakePhoto(), 1, 9);
                            }

                            @Override
                            public void onTakePhotoClicked() {
                                // Without camera permission the capture waits:
                                // onRequestPermissionsResult launches the same intent once the
                                // user grants the permission.
                                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                                } else {
                                    // Every capture writes to this one fixed file, so a new photo
                                    // replaces the last; onActivityResult reads it back from the
                                    // same path.
                                    File file = new File(Environment.getExternalStorageDirectory(), "/jhnews/addhappylife/publish.png");
                                    if (!file.getParentFile().exists()) {
                                        file.getParentFile().mkdirs();
                                    }
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                    startActivityForResult(intent, 1001);
                                }
                            }

                            @Override
                            public void onCancelClicked() {

                            }
                        });
                        // The child fragment manager ties the picker to this fragment rather than
                        // to the activity.
                        picturePickSelector.show(getChildFragmentManager(), null);
                    }
                    // An add tile reaches the toast only when the limit is hit; a tile that is not
                    // the add tile opens the viewer.
                    if (addtopicBean.isAdd() && imageList.size() >= 10) {
                        Toast.makeText(mContext, "最多只能选择9张图片", Toast.LENGTH_SHORT).show();
                    } else if (!addtopicBean.isAdd()) {//查看图片的大图链接
                        // The viewer gets every local path and a 1-based position as a string;
                        // tapping the third image, position 2, sends "3".
                        String[] image_url = new String[imageList.size()];
                        for (int j = 0; j < imageList.size(); j++) {
                            image_url[j] = imageList.get(j).getPath();
                        }
                        Intent intent = new Intent(mContext,ImageBrowActivity.class);
                        intent.putExtra("filePaths",image_url);
                        intent.putExtra("position", "" + (position + 1));
                        startActivity(intent);

                    }
                }
            }
        });

        image.addOnItemTouchListener(new OnRecyclerItemClickListener(image) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // A long press starts dragging that item; ItemTouchHelper then reports the moves
                // to myCallBack.
                itemTouchHelper.startDrag(vh);
            }
        });

        myCallBack.setDragListener(new MyCallBack.DragListener() {
            @Override
            public void deleteState(boolean delete) {
            }

            @Override
            public void dragState(boolean start) {
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks for confirmation instead of closing straight away.
                getCancleDialog();
            }
        });

        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming rejects text made only of spaces or line breaks; images are optional,
                // so postPath may be empty.
                if (mContent.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mContext, "您还没有填写内容！", Toast.LENGTH_SHORT).show();
                } else {
                    // Either callback of postAddHappyLife dismisses the dialog shown here.
                    getprogress();
                    postAddHappyLife();
                }
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        // The dialog stays up until a callback in postAddHappyLifeImage dismisses it.
        getprogress();

        List<String> imagepath = new ArrayList<String>();
        // 顺序遍历，逐个追加到列表尾部，与上传后地址追加到 postPath 的顺序一致
        for (int i = 0; i < result.getImages().size(); i++) {
            // The path returned by FilesUtils, not the original one, is both shown and uploaded.
            String path = FilesUtils.getPhotoSmallBitmap(result.getImages().get(i).getOriginalPath());

            AddtopicBean addtopicBean = new AddtopicBean();
            addtopicBean.setPath(path);
            imageList.add(addtopicBean);
            imagepath.add(path);
        }
        // imageList grows before the upload starts; the failure callback relies on this when it
        // removes the last imagePaths.size() entries.
        mAddHappyLifeAdapter.replaceContents(imageList);

        postAddHappyLifeImage(imagepath);

        // Cleared so that later activity results, such as the camera's, are not forwarded to
        // TakePhoto.
        isTakePhoto = false;

    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failure and cancel also clear the flag, which ends the picker session.
        isTakePhoto = false;
    }

    @Override
    public void takeCancel() {
        isTakePhoto = false;
    }

    /**
     * Created on first use and then kept; binding TakePhotoImpl through TakePhotoInvocationHandler
     * lets the library call invoke() below to check permissions first.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from onTakePhotoClicked; on grant this repeats that camera launch.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // An empty grantResults means the request was interrupted, and it is handled like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                File file = new File(Environment.getExternalStorageDirectory(), "/jhnews/addhappylife/publish.png");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 1001);
            } else {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other code goes to TakePhoto; the invokeParam saved by invoke() lets the library
            // resume the call it was holding.
            PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (1001):
                // A captured photo is appended at the end of the list, like picked images. A
                // cancelled capture adds nothing.
                if (resultCode == Activity.RESULT_OK) {
                    // Reads back the fixed file that the camera intent wrote.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/jhnews/addhappylife/publish.png");
                    String path = FilesUtils.getPhotoSmallBitmap(temp.getAbsolutePath());
                    List<String> imagepath = new ArrayList<String>();
                    imagepath.add(0, path);
                    // The upload starts before the image is appended to imageList, and the
                    // progress dialog is shown only after both.
                    postAddHappyLifeImage(imagepath);
                    AddtopicBean addtopicBean = new AddtopicBean();
                    addtopicBean.setPath(path);
                    imageList.add(imageList.size(), addtopicBean);
                    mAddHappyLifeAdapter.replaceContents(imageList);
                    getprogress();
                }
                break;
        }
        // Results are passed to TakePhoto only during a picker session, so a camera result is not
        // handled twice.
        if (isTakePhoto) {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // If the permission check returns WAIT, the parameter is kept so
        // onRequestPermissionsResult can hand it back later.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Uploads local image files, which the callers have just appended to imageList. On success the
     * returned addresses are added to postPath, which postAddHappyLife later sends; on failure the
     * images are taken off imageList again, so that each shown image has its address at the same
     * index of postPath. Both outcomes close the progress dialog.
     */
    private void postAddHappyLifeImage(List<String> imagePaths) {
        HappyLifeRepository happyLifeRepository = HappyLifeRepository.getInstance(HappyLifeRemoteDataSource.getInstance(getActivity()));
        happyLifeRepository.postAddHappyLifeImage(imagePaths, new HappyLifeDataSource.AddHappyLifeImageCallback() {
            @Override
            public void getSuccess(List<String> imageUrls) {

                // When nothing has been uploaded yet, the received list itself becomes postPath,
                // so later additions and removals change that list object.
                if (postPath.size() ==0){
                    postPath = imageUrls;
                }else {
                    //  上传后的图片接口添加到上传之前的图片的后面
                    for (int i = 0; i < imageUrls.size(); i++) {
                        postPath.add(imageUrls.get(i));
                    }
                }
                // myCallBack is given the current address list after every successful upload.
                myCallBack.setOriginImages(postPath);
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void getFailed(String msg) {
                // A detached fragment has no activity, so the callback stops before touching views
                // or showing a toast.
                if (getActivity() == null) return;
                // Removes the images this call appended: with 5 entries and 2 paths uploaded,
                // indices 3 and 4 are cleared.
                imageList.subList(imageList.size() - imagePaths.size(), imageList.size()).clear();
                mAddHappyLifeAdapter.replaceContents(imageList);
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // Stored before anything else, so views and dialogs built later have a context.
        this.mContext = context;
        takePhoto = getTakePhoto();
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The dialog's tv_cancle carries the exit action and finishes the activity, while tv_sure only
     * closes the dialog so editing can go on.
     */
    public void getCancleDialog() {//退出确认对话框
        dlg = new android.support.v7.app.AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        View view = View.inflate(mContext, R.layout.dialog_publish, null);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        TextView tv_hs_name = view.findViewById(R.id.tv_hs_name);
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
                dlg.dismiss();
                getActivity().finish();
            }
        });
        // The custom layout is set on the window only after show(), once the dialog has built its
        // own content.
        window.setContentView(view);
    }

    /**
     * Each call creates a new dialog and overwrites the field. Neither touches outside nor the
     * back key cancel it, so it stays until a callback dismisses it.
     */
    private void getprogress() {
        progressDialog = new CustomProgressDialog(getActivity(), R.style.progressDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    private void postAddHappyLife(){
        String data = "";
        //  内容与图片路径之间的分段标记
        data += mContent.getText().toString().trim() + "\n" + "#分段符#";
        // For content "hi" and postPath [a, b], the string becomes "hi\n#分段符#a#分隔符#b#分隔符#"; every
        // address, the last one included, is followed by the separator.
        for (int i = 0; i < postPath.size(); i++) {
            //   图片接口之间的分段标记
            data += postPath.get(i) + "#分隔符#";
        }


        HappyLifeRepository happyLifeRepository = HappyLifeRepository.getInstance(HappyLifeRemoteDataSource.getInstance(getActivity()));
        // Sends the stored openid, an empty second argument and the joined string.
        happyLifeRepository.postAddHappyLife(mOpenid,"",data, new HappyLifeDataSource.AddHappyLifeCallback() {
            @Override
            public void getSuccess(String message) {
                if (getActivity() == null) return;
                if (progressDialog != null){
                    progressDialog.dismiss();
                }

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // Success closes the activity; on failure the editor stays open with its content,
                // and a detached fragment skips both.
                getActivity().finish();
            }

            @Override
            public void getFailed(String msg) {
                if (getActivity() == null) return;
                if (progressDialog != null){
                    progressDialog.dismiss();
                }

                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

}
