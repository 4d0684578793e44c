/*
 * Base for the app's activities. Each one is locked to portrait, wrapped in a common layout that
 * holds the subclass layout from setLayout, and kept at the default font scale. While it exists,
 * it finishes on the logout broadcast and shows a toast when connectivity drops. Between onResume
 * and onPause it receives push messages as JSON strings over EventBus and turns each into an
 * ArticleNewsBean shown in a dialog. A tap on the dialog opens the matching detail screen, or
 * first fetches user data by openid for some types.
 */
package com.dalrotor.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.bean.UserBean;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 所有Activity的基类，包含共有属性 <br>
 * </p>
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The same object as this, used as the context for the dialog and for Intents.
     */
    private Context mContext;

    /**
     * 当前Activity的窗口
     */
    private Window window;
    /**
     * 广播接收者
     */
    private BroadcastReceiver mOnReceive;
    private NetworkChangeReceive networkChangeReceive;
    /**
     * The push dialog now on screen, if any. The string handler dismisses it before building a new
     * one, so only one shows.
     */
    private AlertDialog dlg;
    private boolean isForeground = true;

    /**
     * Filled by getOpenId's callback when a push of type 5, 7 or 13 arrives, and read later by
     * getUserData; null until that callback succeeds.
     */
    private String openid;

    /**
     * 获取布局ID
     *
     * @return
     */
    protected abstract int setLayout();

    /**
     * 生命周期：onCreate(创建)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        super.onCreate(savedInstanceState);
        this.mContext = this;

        window = getWindow();
        AppUtils.setBarStatus(window, this);

        /**
         * 动态注册广播接收者
         */
        IntentFilter intentFilter = new IntentFilter();  //创建intentFilter
        // Every activity built on this class finishes when this action is broadcast, so one send
        // closes all of them still alive.
        intentFilter.addAction("com.package.ACTION_LOGOUT");
        mOnReceive =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        finish();
                    }
                };
        registerReceiver(mOnReceive, intentFilter); //动态注册

        IntentFilter networkFilter = new IntentFilter();
        // This fires on each connectivity change; NetworkChangeReceive reacts only when no usable
        // network remains.
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //网络改变时的系统广播
        networkChangeReceive = new NetworkChangeReceive();
        registerReceiver(networkChangeReceive, networkFilter);
        /**
         * 使用布局填充器，获取父布局
         */
        ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base, null);
        // The subclass layout is inflated into rootView, so it sits inside the activity_base
        // frame.
        int layoutId = setLayout();
        getLayoutInflater().inflate(layoutId, rootView);

        setContentView(rootView);
    }

    public void onMessageEvent(final ArticleNewsBean event) {
        dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,dialog_notification.xml文件中定义view内容
        View dialogView = View.inflate(mContext, R.layout.dialog_notification, null);
        LinearLayout ll_logout = (LinearLayout) dialogView.findViewById(R.id.ll_logout);
        TextView push_title = (TextView) dialogView.findViewById(R.id.push_title);
        String title = null;
        // A flat push of these types names no author, so its title is shown as for the others.
        if (event.getAuthor() != null && (event.getArticle_type() == 0 ||
                event.getArticle_type() == 1 ||
                event.getArticle_type() == 2 ||
                event.getArticle_type() == 3 ||
                event.getArticle_type() == 4)) {
            title = event.getAuthor() + "回复了你 " + event.getDescription();
        } else if (event.getArticle_type() == 8) {
            title = event.getTitle();
        } else {
            title = event.getTitle();

        }
        push_title.setText(title);
        // A tap routes by article_type. Types 0, 1, 6, 8, 12 and 14 open NewsDetailsActivity with
        // the whole bean. Types 2, 3, 9 and 10 open PaperDetailsActivity with the id as a string
        // plus the type. Types 4 and 11 open HappyLifeDeatilsActivity with a bean of title and id,
        // and only 4 adds type 101. Types 5, 7 and 13 go through getUserData. Any other type opens
        // nothing, but the dialog still closes.
        ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (event.getArticle_type() == 1 || event.getArticle_type() == 0) {
                    intent = new Intent(BaseActivity.this, NewsDetailsActivity.class);
                    intent.putExtra("data", event);
                    startActivity(intent);
                } else if (event.getArticle_type() == 2 || event.getArticle_type() == 3) {
                    intent = new Intent(BaseActivity.this, PaperDetailsActivity.class);
                    intent.putExtra("url", String.valueOf(event.getArticle_id()));
                    intent.putExtra("type", event.getArticle_type());
                    startActivity(intent);
                } else if (event.getArticle_type() == 4) {
                    HappyLifeBean data = new HappyLifeBean();
                    data.setTitle(event.getTitle());
                    data.setId(event.getArticle_id());
                    intent = new Intent(BaseActivity.this, HappyLifeDeatilsActivity.class);
                    intent.putExtra("data", data);
                    intent.putExtra("type", 101);
                    startActivity(intent);
                } else if (event.getArticle_type() == 8 || event.getArticle_type() == 12) {
                    intent = new Intent(BaseActivity.this, NewsDetailsActivity.class);
                    intent.putExtra("data", event);
                    startActivity(intent);
                } else if (event.getArticle_type() == 9 || event.getArticle_type() == 10) {
                    intent = new Intent(BaseActivity.this, PaperDetailsActivity.class);
                    intent.putExtra("url", String.valueOf(event.getArticle_id()));
                    intent.putExtra("type", event.getArticle_type());
                    startActivity(intent);
                } else if (event.getArticle_type() == 5
                        || event.getArticle_type() == 7
                        || event.getArticle_type() == 13) {
                    // Starts nothing directly; ExaminationActivity opens only if the user-data
                    // request succeeds.
                    getUserData(event.getArticle_type());
                } else if (event.getArticle_type() == 6 || event.getArticle_type() == 14) {
                    intent = new Intent(BaseActivity.this, NewsDetailsActivity.class);
                    intent.putExtra("data", event);
                    startActivity(intent);
                } else if (event.getArticle_type() == 11) {
                    HappyLifeBean data = new HappyLifeBean();
                    data.setTitle(event.getTitle());
                    data.setId(event.getArticle_id());
                    intent = new Intent(BaseActivity.this, HappyLifeDeatilsActivity.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
                dlg.dismiss();
            }
        });
        // The content is swapped in after show(), once the dialog's window exists.
        window.setContentView(dialogView);
    }

    /**
     * Runs on the main thread, where the dialog work must happen. It handles two formats: a
     * payload whose "detail" key holds nested JSON for a comment reply, and a flat object with
     * type, id and title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event != null) {
            // A substring test on the raw text, so any payload containing "detail" anywhere takes
            // this branch and then needs a "detail" key.
            if (event.contains("detail")) {
                try {
                    JSONObject json = new JSONObject(event);
                    String body = json.getString("detail");
                    JSONObject jsdata = new JSONObject(body);
                    ArticleNewsBean data = new ArticleNewsBean();
                    // Comment types 0 to 4 copy the same five fields; any other comment_type
                    // leaves the bean unfilled by this code.
                    if (jsdata.getInt("comment_type") == 4) {
                        data.setArticle_id(jsdata.getInt("article_id"));
                        data.setTitle(jsdata.getString("article_name"));
                        data.setArticle_type(jsdata.getInt("comment_type"));
                        data.setAuthor(jsdata.getString("user_name"));
                        data.setDescription(jsdata.getString("comment_content"));
                    } else if (jsdata.getInt("comment_type") == 2 || jsdata.getInt("comment_type") == 3) {
                        data.setArticle_id(jsdata.getInt("article_id"));
                        data.setTitle(jsdata.getString("article_name"));
                        data.setArticle_type(jsdata.getInt("comment_type"));
                        data.setAuthor(jsdata.getString("user_name"));
                        data.setDescription(jsdata.getString("comment_content"));
                    } else if (jsdata.getInt("comment_type") == 0 || jsdata.getInt("comment_type") == 1) {
                        data.setArticle_id(jsdata.getInt("article_id"));
                        data.setTitle(jsdata.getString("article_name"));
                        data.setArticle_type(jsdata.getInt("comment_type"));
                        data.setAuthor(jsdata.getString("user_name"));
                        data.setDescription(jsdata.getString("comment_content"));
                    }
                    // Closing and clearing the old dialog first keeps a burst of pushes from
                    // stacking dialogs.
                    if (dlg != null) {
                        dlg.dismiss();
                        dlg = null;
                    }
                    onMessageEvent(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsdata = new JSONObject(event);
                    ArticleNewsBean data = new ArticleNewsBean();
                    // getString throws when "comment" is absent, so a type 0 or 1 payload without
                    // it ends in the catch. Example: {"type":0,"id":7,"title":"T","comment":""}
                    // becomes article type 8 with id 7 and shows "T", and a tap opens
                    // NewsDetailsActivity.
                    if ((jsdata.getInt("type") == 0 ||
                            jsdata.getInt("type") == 1) && jsdata.getString("comment").isEmpty()) {
                        data.setArticle_id(jsdata.getInt("id"));
                        data.setTitle(jsdata.getString("title"));
                        data.setDescription("新闻详情");
                        data.setArticle_type(8);
                    } else if (jsdata.getInt("type") == 8) {
                        data.setArticle_id(jsdata.getInt("id"));
                        data.setTitle(jsdata.getString("title"));
                        data.setDescription("新闻详情");
                        data.setArticle_type(8);
                    } else if (jsdata.getInt("type") == 5
                            || jsdata.getInt("type") == 7
                            || jsdata.getInt("type") == 13) {
                        // The openid lookup starts now, so getUserData has a value at tap time if
                        // the callback has returned by then.
                        getOpenId();
                        data.setArticle_id(jsdata.getInt("id"));
                        data.setTitle(jsdata.getString("title"));
                        data.setArticle_type(jsdata.getInt("type"));
                    } else {
                        data.setArticle_id(jsdata.getInt("id"));
                        data.setTitle(jsdata.getString("title"));
                        data.setArticle_type(jsdata.getInt("type"));
                    }
                    if (dlg != null) {
                        dlg.dismiss();
                        dlg = null;
                    }
                    onMessageEvent(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // EventBus throws if a subscriber registers twice, so the check guards repeated resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        JPushInterface.onResume(this);
        JAnalyticsInterface.initCrashHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means only the resumed activity receives pushes; a paused one shows
        // no dialog.
        EventBus.getDefault().unregister(this);
        JPushInterface.onPause(this);
        JAnalyticsInterface.stopCrashHandler(this);
    }

    /**
     * 生命周期：onDestroy(销毁)
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mOnReceive is always registered in onCreate, so no null check is needed.
        unregisterReceiver(mOnReceive);
        if (networkChangeReceive != null) {
            unregisterReceiver(networkChangeReceive);
        }
    }

    /**
     * 配置资源文件被改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {//还原字体大小
        // Each call checks the scale. A system fontScale of 1.3, for example, is reset to the
        // default 1.0 before the Resources are returned, so text ignores the system font size.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(newConfig);
            } else {
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    class NetworkChangeReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null active network means no connection at all; both that case and an unavailable
            // network show the toast.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                Toast.makeText(BaseActivity.this, "网络已断开，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The result only lands in the openid field, and a failure leaves the field as it was.
     */
    private void getOpenId() {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(this));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                openid = openId;
            }

            @Override
            public void getFailed(String msg) {
            }
        });
    }

    /**
     * Looks up the user by the current openid. On success it opens ExaminationActivity with the
     * user's auth as "author", the openid and the push type; on failure nothing happens, so the
     * tap has no visible effect.
     */
    private void getUserData(final int type) {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(this));
        userRepository.getUserData(openid, new UserDataSource.UserDataCallback() {
            @Override
            public void getSuccess(UserBean user) {
                Intent intent = new Intent(mContext, ExaminationActivity.class);
                intent.putExtra("author", user.getAuth());
                intent.putExtra("openid", openid);
                intent.putExtra("type", type);
                startActivity(intent);
            }

            @Override
            public void getFailed(String msg) {

            }
        });
    }
}
