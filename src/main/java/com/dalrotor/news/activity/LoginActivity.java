/*
 * Runs the QQ sign-in first, then the app's own login call. Tapping the QQ button creates the
 * Tencent client and starts a login that reports to mLoginListener. The QQ result comes back
 * through onActivityResult, which passes it on to Tencent.onActivityResultData. On completion the
 * QQ JSON goes to LoginRepository as a source-1 login, and a successful reply ends in the openid
 * being stored, a broadcast and finish.
 */
package com.dalrotor.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotor.news.R;
import com.dalrotor.news.source.LoginDataSource;
import com.dalrotor.news.source.LoginRemoteDataSource;
import com.dalrotor.news.source.LoginRepository;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 登录。Signs in through QQ, hands the QQ result to the server, keeps the openid the
 * server answers with, tells the "me" tab to refresh, and closes.
 * </p>
 */
public class LoginActivity extends BaseActivity {
    /**
     * The login's "source" field: signed in through QQ.
     */
    private static final int SOURCE_QQ = 1;
    /**
     * The client is created only when the QQ button is tapped, so this field is null until then.
     */
    private Tencent mTencent;

    /**
     * login() and onActivityResult both use this one listener, so the QQ result reaches the same
     * handlers either way. onComplete casts the result to JSONObject, and any other type throws a
     * ClassCastException.
     */
    IUiListener mLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            getLogin((JSONObject) o);
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
        }

        // Cancelling does nothing: no message is shown and the screen stays open.
        @Override
        public void onCancel() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.tv_title_name)).setText("登录");
        findViewById(R.id.ll_title_share).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                mTencent.login(LoginActivity.this, "all", mLoginListener);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives the returned result to the Tencent SDK, which then reports it through
        // mLoginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getLogin(JSONObject data) {
        LoginRepository loginRepository = LoginRepository.getInstance(LoginRemoteDataSource.getInstance(this));
        // getSuccess receives the server reply as a JSON string; the web_uid it also receives is
        // not used here.
        loginRepository.getLogin(SOURCE_QQ, data, new LoginDataSource.LoginCallback() {
            @Override
            public void getSuccess(String datas, int web_uid) {
                // If the reply is not JSON or has no openid, the failure toast is shown and the
                // method returns, so nothing is broadcast and the screen stays open.
                try {
                    UserRepository.getInstance(UserRemoteDataSource.getInstance(LoginActivity.this))
                            .savaOpenid(new JSONObject(datas).getString("openid"));
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This is sent only after savaOpenid has returned without a parse error.
                sendBroadcast(new Intent("com.dalrotor.news.refushUserData"));
                finish();
            }

            @Override
            public void getFailed(String msg) {
                // Shows the message the repository passes in, unchanged.
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
