/*
 * Builds the personal page as one vertical list with three kinds of row: a login prompt or user
 * header (type 0), a services row (type 2), and fixed menu entries (type 1). All rows live in one
 * shared list that is handed whole to MeAdapter after each change. onViewCreated fills the menu
 * first. Asynchronous repository callbacks for openid, user data, service list and approval count
 * then splice rows into that same list. Taps route through checkOpenID, which re-reads the openid
 * and opens either the login screen or the tapped entry's screen.
 */
package com.dalrotor.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrotor.news.MainActivity;
import com.dalrotor.news.R;
import com.dalrotor.news.activity.BrowseHistoryActivity;
import com.dalrotor.news.activity.ExaminationActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.MyCommentActivity;
import com.dalrotor.news.activity.MyPraiseActivity;
import com.dalrotor.news.activity.MyPublishHappyLifeActivity;
import com.dalrotor.news.activity.SetActitvity;
import com.dalrotor.news.adapter.MeAdapter;
import com.dalrotor.news.bean.MeListBean;
import com.dalrotor.news.bean.ServiceListBean;
import com.dalrotor.news.bean.UserBean;
import com.dalrotor.news.source.ServiceDataSource;
import com.dalrotor.news.source.ServiceRemoteDataSource;
import com.dalrotor.news.source.ServiceRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends Fragment{

    private Unbinder mButterBind;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private MeAdapter mMeAdapter;
    /**
     * Shared row list. Rows are found by position and type (type 0 at index 0, type 2 at index 0
     * or 1) or by name, so each callback edits it in place and then passes the whole list to
     * replaceContents.
     */
    private ArrayList<MeListBean> mMeListBeen;
    /**
     * An empty string means no logged-in user; setMeListBeen and the check in onViewCreated read
     * it, and the row intents pass it on.
     */
    private String openid="";


    public static MeFragment newInstance() {
        return new MeFragment();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取openid
        getOpenId();
        // Listens for the refresh action while the fragment lives; onDestroy unregisters it
        // through the same mContext.
        mContext.registerReceiver(refreshUserDataReceiver, new IntentFilter("com.dalrotor.news.refushUserData"));
        mMeListBeen=new ArrayList();
        mRecyclerView= (RecyclerView) view.findViewById(R.id.me_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The display's pixel height and width go to MeAdapter together with a null list; rows
        // arrive later through replaceContents.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        mMeAdapter = new MeAdapter(null,height,width);
        mRecyclerView.setAdapter(mMeAdapter);
        // The menu rows must exist before the fetches below, because their success callbacks read
        // mMeListBeen.get(0) and search rows by name.
        setMeListBeen();
        // User data is requested here only when an openid is already known; onResume requests it
        // again either way.
        if(!openid.isEmpty()){
            getUserData();
        }
        getServiceList();
        mMeAdapter.setOnItemClickedListener(new MeAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                MeListBean meListBean = mMeAdapter.getContent(position);
                // Settings opens at once, without the openid lookup that checkOpenID performs for
                // every other row.
                if (meListBean.getName().equals("设置")&&meListBean.getType()==1){
                    Intent intent = new Intent(mContext, SetActitvity.class);
                    mContext.startActivity(intent);
                }else {
                    checkOpenID(meListBean,position);
                }

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_me, container, false);
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }
    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }
    @Override
    public void onResume() {
        // Re-fetches user data on every resume. getUserData swaps out the type-0 row at index 0
        // and adds the approval row only once, so repeated calls do not duplicate rows.
        getUserData();
        super.onResume();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Appends the fixed rows: a type-0 login prompt first when openid is empty, then six type-1
     * entries for praise, comment, share, publish, history and settings. With no openid that gives
     * 7 rows, otherwise 6. It appends without clearing, so it relies on one call on the fresh
     * list.
     */
    private void setMeListBeen(){
        if (openid.isEmpty()){
            MeListBean meListBean = new MeListBean();
            meListBean.setImage(R.mipmap.service_deflut);
            meListBean.setName("您还没有登录！");
            meListBean.setType(0);
            mMeListBeen.add(meListBean);
        }
        MeListBean praiseItem = new MeListBean();
        praiseItem.setImage(R.mipmap.my_priase);
        praiseItem.setName("我赞过的");
        praiseItem.setType(1);
        mMeListBeen.add(praiseItem);

        MeListBean commentItem = new MeListBean();
        commentItem.setImage(R.mipmap.my_message);
        commentItem.setName("我的评论");
        commentItem.setType(1);
        mMeListBeen.add(commentItem);

        MeListBean shareItem = new MeListBean();
        shareItem.setImage(R.mipmap.my_share);
        shareItem.setName("我的分享");
        shareItem.setType(1);
        mMeListBeen.add(shareItem);
        MeListBean publishItem = new MeListBean();
        publishItem.setImage(R.mipmap.my_publish);
        publishItem.setName("我的发布");
        publishItem.setType(1);
        mMeListBeen.add(publishItem);
        MeListBean historyItem = new MeListBean();
        historyItem.setImage(R.mipmap.my_history);
        historyItem.setName("浏览历史");
        historyItem.setType(1);
        mMeListBeen.add(historyItem);
        MeListBean settingsItem = new MeListBean();
        settingsItem.setImage(R.mipmap.my_set);
        settingsItem.setName("设置");
        settingsItem.setType(1);
        mMeListBeen.add(settingsItem);
        mMeAdapter.replaceContents(mMeListBeen);
    }
    /**
     * 获取openid
     */
    public void getOpenId(){
        // Copies the stored openid into the field on success; on failure the field keeps its
        // previous value.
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
     * 获取用户信息
     */
    private void getUserData() {
            UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
            // On success the header is rebuilt. A type-0 row at index 0 (login prompt or older
            // header) is dropped, users with a nonzero auth get the approval row, and a fresh
            // header holding the UserBean goes back to index 0. Failures leave the list untouched.
            userRepository.getUserData(openid, new UserDataSource.UserDataCallback() {
                @Override
                public void getSuccess(UserBean userBean) {
                    if (mMeListBeen.get(0).getType()==0){
                        mMeListBeen.remove(0);
                    }
                    if (userBean.getAuth()!=0){
                        // The auth value is saved as a string preference under the key Auth; a
                        // zero auth neither writes it nor adds the approval row.
                        PrefsUtils.writePrefs(mContext, "Auth", ""+userBean.getAuth());
                       boolean isExist=false;
                       int index=0;
                        // One pass finds whether the approval row exists and where the publish row
                        // is; without a publish row, index stays 0 and the approval row goes to
                        // index 1.
                        for (int i=0;i<mMeListBeen.size();i++){
                            if (mMeListBeen.get(i).getName().equals("审批管理")){
                                isExist=true;

                            }
                            if (mMeListBeen.get(i).getName().equals("我的发布")){
                                index=i;

                            }
                        }
                        if (!isExist) {
                            MeListBean approvalItem = new MeListBean();
                            approvalItem.setImage(R.mipmap.my_sh);
                            approvalItem.setName("审批管理");
                            approvalItem.setType(1);
                            // Example: with the prompt removed and the service row at 0, the list
                            // is service, praise, comment, share, publish, history, settings.
                            // Publish is at 4, so approval is inserted at 5, between publish and
                            // history, and moves to 6 once the header is added.
                            mMeListBeen.add(index + 1, approvalItem);
                        }
                        // The count callback finds the approval row by its name.
                        getExaminationNum(userBean.getAuth(), index + 1);
                    }
                    MeListBean meListBean = new MeListBean();
                    meListBean.setUserBean(userBean);
                    meListBean.setType(0);
                    meListBean.setName("");
                    // The header goes ahead of the service row, which getServiceList expects at
                    // index 0 or 1.
                    mMeListBeen.add(0,meListBean);
                    mMeAdapter.replaceContents(mMeListBeen);
                }
                @Override
                public void getFailed(String message) {
                }
            });
    }
    public void getServiceList(){
        ServiceRepository serviceRepository = ServiceRepository.getInstance(ServiceRemoteDataSource.getInstance(getActivity()));
        serviceRepository.getServiceList(new ServiceDataSource.ServiceListCallback() {
            @Override
            public void getSuccess(List<ServiceListBean> serviceListBeen) {
                // Drops an earlier service row, which sits at index 0 with no type-0 row or at
                // index 1 after one, so refetches replace it.
                if (mMeListBeen.get(0).getType()==2){
                    mMeListBeen.remove(0);
                }else if (mMeListBeen.get(1).getType()==2){
                    mMeListBeen.remove(1);
                }
                MeListBean meListBean = new MeListBean();
                meListBean.setType(2);
                meListBean.setName("");
                meListBean.setService(serviceListBeen);
                // The new service row goes right after a type-0 row at index 0, otherwise to the
                // top. With the login prompt present it lands at index 1, above praise.
                if (mMeListBeen.size()>0&&mMeListBeen.get(0).getType()==0){
                    mMeListBeen.add(1,meListBean);
                }else {
                    mMeListBeen.add(0,meListBean);
                }
                mMeAdapter.replaceContents(mMeListBeen);
            }

            @Override
            public void getFailed(String message) {
                Toast.makeText(getActivity().getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onDestroy() {
        if (refreshUserDataReceiver!=null){
            mContext.unregisterReceiver(refreshUserDataReceiver);
        }
        super.onDestroy();
    }
    /**
     *判断openid是否为空，false进行登录，true进行相应的查看操作
     */
    public void checkOpenID(final MeListBean meListBean, final int position){
        // Reads the openid from the repository at tap time. An empty result opens LoginActivity
        // whatever row was tapped; otherwise the row's name picks the screen.
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                if (openId.isEmpty()){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Tapping the type-0 row at position 0 asks for confirmation and logs out; the
                    // other branches match a type-1 row by name.
                    if (position==0&&meListBean.getType()==0){
                        new MaterialDialog.Builder(getActivity())
                                .title("退出登录?")
                                .content("注销账户")
                                .positiveText("是")
                                .negativeText("否")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // On confirm, the logout broadcast is sent first, then the
                                        // stored openid is deleted and MainActivity is started
                                        // before the dialog closes.
                                        Intent broadcastIntent = new Intent();
                                        broadcastIntent.setAction("com.package.ACTION_LOGOUT");
                                        getActivity().sendBroadcast(broadcastIntent);
                                        delectOpenid();
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();

                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();

                            }
                        }).show();
                    }else if (meListBean.getName().equals("我赞过的")&&meListBean.getType()==1){
                        Intent intent = new Intent(mContext, MyPraiseActivity.class);
                        // Praise and share both open MyPraiseActivity and differ only in the type
                        // extra, praise or share.
                        intent.putExtra("openid",openid);
                        intent.putExtra("type","praise");
                        startActivity(intent);
                    }else if(meListBean.getName().equals("我的评论")&&meListBean.getType()==1){
                        Intent intent = new Intent(mContext, MyCommentActivity.class);
                        intent.putExtra("openid",openid);
                        startActivity(intent);
                    }else if (meListBean.getName().equals("我的分享")&&meListBean.getType()==1){
                        Intent intent = new Intent(mContext, MyPraiseActivity.class);
                        intent.putExtra("openid",openid);
                        intent.putExtra("type","share");
                        startActivity(intent);
                    }else if (meListBean.getName().equals("我的发布")&&meListBean.getType()==1){
                        Intent intent = new Intent(mContext, MyPublishHappyLifeActivity.class);
                        intent.putExtra("openid",openid);
                        startActivity(intent);
                    }else if (meListBean.getName().equals("审批管理")&&meListBean.getType()==1){
                        Intent intent = new Intent(mContext, ExaminationActivity.class);
                        // The auth extra is read from adapter row 0, which holds the user header
                        // whenever the approval row exists, because getUserData adds both in one
                        // callback.
                        intent.putExtra("author",mMeAdapter.getContent(0).getUserBean().getAuth());
                        intent.putExtra("openid",openid);
                        startActivity(intent);
                    }else if (meListBean.getName().equals("浏览历史")&&meListBean.getType()==1){
                        Intent intent = new Intent(mContext, BrowseHistoryActivity.class);
                        intent.putExtra("openid",openid);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void getFailed(String message) {

            }
        });
    }
    public void delectOpenid(){
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.delectOpenid(openid);
    }
    /**
     * Stores the count for the given auth with setNum on every row named 审批管理, then refreshes the
     * adapter; failures are ignored.
     */
    private void getExaminationNum(int auth, final int index) {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getExaminationNum(auth, new UserDataSource.ExaminationNumCallback() {
            @Override
            public void getSuccess(int num) {
                for (int i=0;i<mMeListBeen.size();i++){
                    if (mMeListBeen.get(i).getName().equals("审批管理")){
                        mMeListBeen.get(i).setNum(num);
                    }
                }
                mMeAdapter.replaceContents(mMeListBeen);

            }

            @Override
            public void getFailed(String message) {

            }
        });


    }
    /**
     * Reloads the openid and then the user data, whose callback rebuilds the header row.
     */
    BroadcastReceiver refreshUserDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            //获取openid
            getOpenId();
            //获取用户信息
            getUserData();

        }


    };
}
