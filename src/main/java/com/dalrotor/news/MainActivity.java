/*
 * Main screen that hosts HomeFragment and requests camera and storage permissions on start. Back
 * pressed twice within 2.5 s exits. HappyLifeFragment hands over the item being shared through
 * postView. When a QQ share returns with RESULT_OK, onActivityResult rebuilds the share text from
 * that item and posts a share record through NewsRepository.
 */
package com.dalrotor.news;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dalrotor.news.activity.BaseActivity;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.fragment.HappyLifeFragment;
import com.dalrotor.news.fragment.HomeFragment;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.untils.PrefsUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements HappyLifeFragment.CallBackListener  {

    /**
     * Static so the timer task can reset it; true only during the 2.5 s window after a first back
     * press.
     */
    private static Boolean isExit = false;
    private int hidden;
    /**
     * mHappyLifeBean, type and openid are set by postView and read in onActivityResult, so
     * postView must run before a share result arrives.
     */
    private HappyLifeBean mHappyLifeBean;
    private String openid;
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A non-empty saved size overrides JHApplication.textSize for the whole app.
        String textSize = PrefsUtils.readPrefs(MainActivity.this,"textsize");
        // This local String type shadows the int field and is only passed to HomeFragment.
        String type = getIntent().getStringExtra("type");
        hidden = getIntent().getIntExtra("Hidden",0);
        if(!textSize.isEmpty()) {
            JHApplication.textSize = textSize;
        }
        Log.e("",JHApplication.textSize);
        HomeFragment fragment = HomeFragment.newInstance(mQQShareListener, hidden, type);
        // The fragment is added only on a fresh start. On recreation the fragment manager restores
        // the existing one, so no duplicate is stacked on R.id.home.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.home, fragment).commit();
        autoObtainCameraPermission();
    }


    /**
     * Passed to HomeFragment and to Tencent.onActivityResultData. Only onComplete acts, by logging
     * the result.
     */
    IUiListener mQQShareListener =new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.e("",o.toString());
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }


    /**
     * Back is routed to the double-press exit, and every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        Timer tExit = null;
        // The first press sets the flag, shows a toast and starts a timer that clears the flag
        // after 2500 ms. A second press inside that window finishes the activity and ends the
        // process.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2500); // 如果2.5秒内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void postView(HappyLifeBean happyLifeBean,int type,String openID) {
        mHappyLifeBean = happyLifeBean;
        this.type = type;
        this.openid = openID;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for request codes 10103 and 10104 are handled, mapped to platform "2"
        // and "3". Every other code or result is ignored.
        if ((requestCode == 10103 || requestCode == 10104) && resultCode == RESULT_OK) {
            String platform;
            if (requestCode == 10103) {
                platform = "2";
            } else  {
                platform = "3";
            }
            // An empty title is replaced by body text: the content is split on "#分段符#", segments
            // containing "#分隔符#" are dropped, and the rest are joined. For example,
            // "A#分段符#x#分隔符#y#分段符#B" gives "A", "x#分隔符#y", "B", which becomes "AB".
            String content = mHappyLifeBean.getTitle();
            if (content.isEmpty()) {
                String[] segments = mHappyLifeBean.getContent().split("#分段符#");
                for (int i=0;i<segments.length;i++){
                    if(!segments[i].contains("#分隔符#")){
                        content += segments[i];
                    }
                }
            }
            // Hands the result to the Tencent SDK so it can call mQQShareListener.
            Tencent.onActivityResultData(requestCode,resultCode,data,mQQShareListener);
            NewsRepository mNewsRepository = NewsRepository.getInstance(
                    NewsRemoteDataSource.getInstance(MainActivity.this));

            // The same content string is passed for two arguments, and platform is parsed back to
            // 2 or 3.
            mNewsRepository.postShareData(openid, Integer.parseInt(platform), type, mHappyLifeBean.getId(), content, content, new NewsDataSource.NewsStringDataCallback() {
                @Override
                public void getSuccess(String data) {
                    Toast.makeText(MainActivity.this,"分享提交成功！",Toast.LENGTH_LONG).show();
                }

                @Override
                public void getFailed(String msg) {
                    // A failure message containing "非法openid" broadcasts the logout action and
                    // closes the screen. Any other failure shows the message, and the activity
                    // finishes in both cases.
                    if (msg.contains("非法openid")) {
                        Intent intent = new Intent();
                        intent.setAction("com.package.ACTION_LOGOUT");
                        sendBroadcast(intent);
                        MainActivity.this.finish();
                    } else {
                        Toast.makeText(MainActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            });
        }
    }
    /**
     * If any one of the three permissions is missing, all three are requested together under
     * request code 3.
     */
    private void autoObtainCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED|| ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }
}
