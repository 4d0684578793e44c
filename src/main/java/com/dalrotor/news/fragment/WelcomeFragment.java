/*
 * Runs a launch ad screen. Once the view exists, it sends three remote requests (hidden flag, ad
 * image, access token) and starts a five-second countdown that fills the progress button. When the
 * timer finishes with isStop still true, it opens MainActivity and finishes the host activity.
 * Tapping the button skips ahead, and tapping an ad of type 1 or 2 opens AdActivity instead.
 * isStop is the shared flag that keeps these paths from launching a second screen.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.MainActivity;
import com.dalrotor.news.R;
import com.dalrotor.news.activity.AdActivity;
import com.dalrotor.news.bean.ADImageBean;
import com.dalrotor.news.source.LoginDataSource;
import com.dalrotor.news.source.LoginRemoteDataSource;
import com.dalrotor.news.source.LoginRepository;
import com.dalrotor.news.untils.PrefsUtils;
import com.dalrotor.news.untils.ProgressBarButton;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * 启动广告界面
 * A simple {@link Fragment} subclass.
 * Use the {@link WelcomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WelcomeFragment extends Fragment {


    @BindView(R.id.iv_ad)
    ImageView mAd;
    @BindView(R.id.bt_pb_tg)
    ProgressBarButton mProgressBarButton;
    private Unbinder mButterBind;
    private Context mContext;
    /**
     * Fraction of the countdown that has elapsed, written by onTick.
     */
    private double progress=0;
    /**
     * Stays true until the user skips or taps the ad; onFinish opens MainActivity only while it is
     * true.
     */
    private boolean isStop=true;
    private ADImageBean mADImageBean;
    private MyCountDownTimer mTimer;
    /**
     * Holds the display height in pixels, used to size the ad image.
     */
    private int with;
    /**
     * Value from getHiddenVersion, sent to MainActivity as the "Hidden" extra; it stays 0 if that
     * request fails or has not answered yet.
     */
    private int hidden=0;
    public WelcomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment WelcomeFragment.
     */
    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
         with = wm.getDefaultDisplay().getHeight();
        getHiddenVersion();//获取是或者隐藏审核版本
        getAdImage();
        // Five-second countdown with a tick every 100 ms; the 5000 in onTick must match the first
        // argument.
        mTimer = new MyCountDownTimer(5000,100);
        mTimer.start();
        initListener();
        getAccessToken();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_welcome, container, false);
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    public void initListener(){
        mProgressBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isStop is cleared first, so when the still-running timer finishes, its onFinish
                // will not open MainActivity a second time.
                isStop=false;
                startMainActivity();
                getActivity().finish();
            }
        });
        mAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only ad types 1 and 2 react to a tap. isStop is cleared before onFinish is
                // called, so that call does nothing, and then the timer is cancelled. AdActivity
                // opens with its manifest parent stack and gets img_link as its "url" extra.
                if (mADImageBean.getType()==1||mADImageBean.getType()==2){
                    isStop=false;
                    mTimer.onFinish();
                    mTimer.cancel();
                    mTimer=null;
                    Intent intent = new Intent(getActivity(),AdActivity.class);
                    intent.putExtra("url",mADImageBean.getImg_link());

                    TaskStackBuilder.create(mContext)
                            .addNextIntentWithParentStack(intent)
                            .startActivities();
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        //将context赋值给Context类型的变量
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //定义计时器（总时间长度、与响应时间间隔）
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // getActivity() is null once the fragment is detached, so a late finish does nothing
            // then.
            if (getActivity()!=null&&isStop==true){
                Log.e("onFinish方法","进入了完成方法"+isStop);

                startMainActivity();
                getActivity().finish();
            }


        }

        //定义倒计时间隔触发的响应函数
        @Override
        public void onTick(long millisUntilFinished) {
            // Example: with 3000 ms left, progress is (5000-3000)/5000 = 0.4 and the button gets
            // 40.
            progress = (5000-millisUntilFinished)/(double)5000;
            Log.e("millisUntilFinished",progress+"");
            Log.e("进度int",(int)(progress*100)+"");
            mProgressBarButton.setProgress((int)(progress*100));
        }

    }

    /**
     * 跳转到主界面
     */
    public void startMainActivity(){
        // hidden carries whatever getHiddenVersion has delivered by now, otherwise 0.
        Intent intent = new Intent(getActivity(),MainActivity.class);
        intent.putExtra("type","Welcome");
        intent.putExtra("Hidden",hidden);
        startActivity(intent);
    }

    /**
     * 获取广告图
     */
    public void getAdImage(){
        LoginRepository loginRepository= LoginRepository.getInstance(LoginRemoteDataSource.getInstance(mContext));
        loginRepository.getAdImage(new LoginDataSource.ADImageCallback() {
            @Override
            public void getSuccess(ADImageBean adImageBean) {

                mADImageBean=adImageBean;
                // An empty image URL hides the ad view. Otherwise the view is sized from the
                // display height and loaded with Picasso, with a resize query for height 640
                // appended to the URL. For example, a height of 1920 gives a width of 1920 and a
                // height of 1920*4/5 = 1536.
                if (adImageBean.getImg().isEmpty()){
                    mAd.setVisibility(View.GONE);
                }else {

                    ViewGroup.LayoutParams para= mAd.getLayoutParams();
                    para.height=with*4/5;
                    para.width=with;
                    mAd.setLayoutParams(para);
                    mAd.setVisibility(View.VISIBLE);

                    Picasso.with(mContext).load(adImageBean.getImg()+"?x-oss-process=image/resize,h_640").into(mAd);
                }
            }

            @Override
            public void getFailed(String message) {

            }
        });
    }

    /**
     * 获取AccessToken,存储到本地
     */
    private void getAccessToken(){
        LoginRepository loginRepository= LoginRepository.getInstance(LoginRemoteDataSource.getInstance(mContext));
        loginRepository.getAccessToken(new LoginDataSource.AccessTokenCallback() {
            @Override
            public void getSuccess(String response) {
                // Only responses that mention access_token are parsed. A parse failure is logged
                // and nothing is stored; otherwise the token goes to preferences under
                // "AccessToken".
                if (response.contains("access_token")){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String accessToken= jsonObject.getString("access_token");
                        PrefsUtils.writePrefs(mContext,"AccessToken",accessToken);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void getFailed(String message) {

            }
        });
    }

    /**
     * 获取是或者隐藏审核版本
     */
    public void getHiddenVersion(){
        LoginRepository loginRepository= LoginRepository.getInstance(LoginRemoteDataSource.getInstance(mContext));
        loginRepository.getHiddenVersion(new LoginDataSource.HiddenVersionCallback() {
            @Override
            public void getSuccess(int is_hidden) {
                hidden=is_hidden;
            }

            @Override
            public void getFailed(String message) {

            }
        });
    }
}
