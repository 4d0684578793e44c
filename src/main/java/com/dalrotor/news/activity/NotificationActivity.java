/*
 * Opens the detail page named by a push notification's "extras" JSON and reports QQ or QZone
 * shares made from it. onCreate parses the extras in one of two formats, keeps the push id, type
 * and title, and picks one fragment for the R.id.newdetails container. The examination page is
 * built only after getUserData returns the user's auth. The paper fragment hands back its WebView,
 * so Back can walk its history and onDestroy can tear it down. onActivityResult builds share text
 * from the kept title and posts it with the openid that getOpenid stored.
 */
package com.dalrotor.news.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.bean.UserBean;
import com.dalrotor.news.fragment.ExaminationFragment;
import com.dalrotor.news.fragment.HappyLifeDeatilsFragment;
import com.dalrotor.news.fragment.NewsDetailsFragment;
import com.dalrotor.news.fragment.PaperDetailsFragment;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity implements NewsDetailsFragment.CallBackListener, PaperDetailsFragment.CallBackListener, PaperDetailsFragment.WebViewCallBackListener, HappyLifeDeatilsFragment.CallBackListener {
    private Context mContext;
    /**
     * Set only by the getOpenid success callback and null until then; each fragment and share
     * report uses whatever value it holds at that moment.
     */
    private String openid;
    /**
     * Raw push JSON from the "extras" intent extra, kept so onDestroy can send it back out in a
     * broadcast.
     */
    private String mExtras;
    private NewsDetailsFragment mNewsDetailsFragment;
    private PaperDetailsFragment mPaperDetailsFragment;
    /**
     * Set by the paper fragment through postView; Back and onDestroy act on it only when it is
     * non-null.
     */
    private WebView webview;
    private HappyLifeDeatilsFragment mHappyLifeDeatilsFragment;
    private ExaminationFragment mExaminationFragment;
    /**
     * type, id and title hold the push values, and onActivityResult reuses them for the share
     * report.
     */
    private int type;
    private int id;
    private String title;
    // after  click "qq" in the share panel, this listener
    // will be notified
    IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.e("qq分享！", "qq分享失败");
        }

        @Override
        public void onComplete(Object response) {
            Log.e("qq分享成功！", response.toString());
        }

        @Override
        public void onError(UiError e) {
            Log.e("qq分享！", "qq分享失败");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        mContext = this;
        ButterKnife.bind(this);
        // Runs before any fragment is built, so the fragments get openid only if the callback has
        // already run by then.
        getOpenid();
        mExtras = getIntent().getStringExtra("extras");
        if (mExtras != null) {
            // A plain substring test on the raw text picks the format: either a "detail" field
            // that holds a second JSON string, or flat id/type/title/comment fields.
            if (mExtras.contains("detail")) {
                try {
                    JSONObject jsData = new JSONObject(mExtras);
                    String detail = jsData.getString("detail");
                    // The detail value is itself JSON text, so it is parsed a second time.
                    JSONObject details = new JSONObject(detail);
                    id = details.getInt("article_id");
                    type = details.getInt("comment_type");
                    title = details.getString("article_name");
                    ArticleNewsBean articleNewsBean = new ArticleNewsBean();
                    HappyLifeBean happyLifeBean = new HappyLifeBean();
                    // Only types 4 and 0/1 fill a bean, and 0/1 also read user_name and
                    // comment_content. A missing key throws JSONException, which skips routing and
                    // leaves the container empty.
                    if (details.getInt("comment_type") == 4) {
                        happyLifeBean.setId(details.getInt("article_id"));
                        happyLifeBean.setTitle(details.getString("article_name"));
                    } else if (details.getInt("comment_type") != 2 && details.getInt("comment_type") != 3
                            && (details.getInt("comment_type") == 0 || details.getInt("comment_type") == 1)) {
                        articleNewsBean.setArticle_id(details.getInt("article_id"));
                        articleNewsBean.setTitle(details.getString("article_name"));
                        articleNewsBean.setArticle_type(details.getInt("comment_type"));
                        articleNewsBean.setAuthor(details.getString("user_name"));
                        articleNewsBean.setDescription(details.getString("comment_content"));
                    }
                    // Routing reads the comment type: 0 or 1 opens news details, 2 or 3 opens the
                    // paper page by article id, and 4 opens the happy-life page.
                    if (type == 0 || type == 1) {
                        setNewsDetailsFragment(articleNewsBean);
                    } else if (type == 2 || type == 3) {
                        // Example: a detail of {"article_id":7,"comment_type":3,...} opens the
                        // paper page for article 7.
                        setPaperDetailsFragment(details.getInt("article_id"));
                    } else if (type == 4) {
                        setHappyLifeDeatilsFragment(happyLifeBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsdata = new JSONObject(mExtras);
                    id = jsdata.getInt("id");
                    type = jsdata.getInt("type");
                    title = jsdata.getString("title");
                    ArticleNewsBean articleNewsBean = new ArticleNewsBean();
                    HappyLifeBean happyLifeBean = new HappyLifeBean();
                    // For types other than 0 and 1 the && stops before reading "comment", so only
                    // those two types need that key. An empty comment turns them into a plain
                    // article of type 8.
                    if ((jsdata.getInt("type") == 0 || jsdata.getInt("type") == 1) && jsdata.getString("comment").isEmpty()) {
                        articleNewsBean.setArticle_id(jsdata.getInt("id"));
                        articleNewsBean.setTitle(jsdata.getString("title"));
                        articleNewsBean.setDescription("新闻详情");
                        articleNewsBean.setArticle_type(8);
                    } else {
                        // Otherwise the push type becomes the article type. Type 11 is the
                        // exception: its id and title go into the happy-life bean, and the article
                        // bean carries only the 11 used for routing.
                        if (jsdata.getInt("type") == 8 || jsdata.getInt("type") == 12) {
                            articleNewsBean.setArticle_id(jsdata.getInt("id"));
                            articleNewsBean.setTitle(jsdata.getString("title"));
                            articleNewsBean.setDescription("新闻详情");
                            articleNewsBean.setArticle_type(jsdata.getInt("type"));
                        } else if (jsdata.getInt("type") == 9 || jsdata.getInt("type") == 10) {
                            articleNewsBean.setArticle_id(jsdata.getInt("id"));
                            articleNewsBean.setTitle(jsdata.getString("title"));
                            articleNewsBean.setArticle_type(jsdata.getInt("type"));
                        } else if (jsdata.getInt("type") == 11) {
                            happyLifeBean.setId(jsdata.getInt("id"));
                            happyLifeBean.setTitle(jsdata.getString("title"));
                            articleNewsBean.setArticle_type(11);
                        } else {
                            articleNewsBean.setArticle_id(jsdata.getInt("id"));
                            articleNewsBean.setTitle(jsdata.getString("title"));
                            articleNewsBean.setArticle_type(jsdata.getInt("type"));
                        }
                    }

                    // Routing: 6, 8, 12 and 14 open news details, 9 and 10 the paper page, 11
                    // happy-life, and 5, 7 and 13 wait for user data before opening the
                    // examination page. Any other type, such as 0 with a non-empty comment, adds
                    // no fragment. Example: {"id":3,"type":9,"title":"t"} reaches
                    // setPaperDetailsFragment(3).
                    if (articleNewsBean.getArticle_type() == 6 || articleNewsBean.getArticle_type() == 8 || articleNewsBean.getArticle_type() == 12 || articleNewsBean.getArticle_type() == 14) {
                        setNewsDetailsFragment(articleNewsBean);
                    } else if (articleNewsBean.getArticle_type() == 9 || articleNewsBean.getArticle_type() == 10) {
                        setPaperDetailsFragment(articleNewsBean.getArticle_id());
                    } else if (articleNewsBean.getArticle_type() == 11) {
                        setHappyLifeDeatilsFragment(happyLifeBean);
                    } else if (articleNewsBean.getArticle_type() == 5 || articleNewsBean.getArticle_type() == 7 || articleNewsBean.getArticle_type() == 13) {
                        getUserData(articleNewsBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Exceptions here, including an intent that carries no data Uri, are printed and do
            // not stop onCreate.
            Uri uri = getIntent().getData();
            uri.getScheme();
            uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every fragment, then shows the "detail" fragment if the manager already holds one, or
     * else adds a new one built from the bean, the QQ listener and the current openid.
     */
    public void setNewsDetailsFragment(ArticleNewsBean mArticleNewsBean) {
        FragmentManager fm = getSupportFragmentManager();
        mNewsDetailsFragment = (NewsDetailsFragment) fm.findFragmentByTag("detail");
        hideAllFragments(fm, fm.getFragments());
        if (mNewsDetailsFragment == null) {
            mNewsDetailsFragment = NewsDetailsFragment.newInstance(mArticleNewsBean, mQQShareListener, openid, null);
            getSupportFragmentManager().beginTransaction().add(R.id.newdetails, mNewsDetailsFragment, "detail").commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mNewsDetailsFragment).commit();
        }
    }

    public void setPaperDetailsFragment(int id) {
        FragmentManager fm = getSupportFragmentManager();
        mPaperDetailsFragment = (PaperDetailsFragment) fm.findFragmentByTag("exdetail");
        // Hiding runs before the add or show, so only the page chosen here stays visible; the tag
        // lookup lets a fragment the manager already holds be shown instead of added again.
        hideAllFragments(fm, fm.getFragments());
        if (mPaperDetailsFragment == null) {
            mPaperDetailsFragment = PaperDetailsFragment.newInstance(String.valueOf(id), openid, mQQShareListener, 2);
            getSupportFragmentManager().beginTransaction().add(R.id.newdetails, mPaperDetailsFragment, "exdetail").commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mPaperDetailsFragment).commit();
        }
    }

    public void setHappyLifeDeatilsFragment(HappyLifeBean happyLifeBean) {
        FragmentManager fm = getSupportFragmentManager();
        // Same hide-then-add-or-show sequence, with the happy-life bean and tag "exdetail".
        mHappyLifeDeatilsFragment = (HappyLifeDeatilsFragment) fm.findFragmentByTag("exdetail");
        hideAllFragments(fm, fm.getFragments());
        if (mHappyLifeDeatilsFragment == null) {
            mHappyLifeDeatilsFragment = HappyLifeDeatilsFragment.newInstance(happyLifeBean, mQQShareListener, openid, 101);
            getSupportFragmentManager().beginTransaction().add(R.id.newdetails, mHappyLifeDeatilsFragment, "exdetail").commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mHappyLifeDeatilsFragment).commit();
        }
    }

    /**
     * Reached only from the getUserData success callback, with the user's auth and the push's
     * article type, which is 5, 7 or 13.
     */
    private void setExaminationFragment(int auth, int type) {
        FragmentManager fm = getSupportFragmentManager();
        mExaminationFragment = (ExaminationFragment) fm.findFragmentByTag("exdetail");
        hideAllFragments(fm, fm.getFragments());
        if (mExaminationFragment == null) {
            mExaminationFragment = ExaminationFragment.newInstance(openid, auth, type);
            getSupportFragmentManager().beginTransaction().add(R.id.newdetails, mExaminationFragment, "exdetail").commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mExaminationFragment).commit();
        }
    }

    /**
     * Returns early on a null or empty list; otherwise each fragment is hidden in its own
     * committed transaction.
     */
    private void hideAllFragments(FragmentManager fm, List<Fragment> fragments) {
        if (fragments == null || fragments.size() == 0)
            return;
        for (Fragment fragment : fragments) {
            fm.beginTransaction().hide(fragment).commit();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_news_details;
    }

    @Override
    public void postView(WebView webview) {
        this.webview = webview;
    }

    /**
     * The paper page posts its article here; the share report keeps the values of the push.
     */
    @Override
    public void postView(ArticleNewsBean mArticleNewsBean) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null) {
            if (webview.canGoBack()) {
                handled = true;
                webview.goBack();// 返回前一个页面
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before it is destroyed, and this teardown runs
        // before super.onDestroy.
        if (webview != null) {
            webview.removeAllViews();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.setTag(null);
            webview.clearHistory();
            webview.destroy();
            webview.destroy();
        }
        // The original extras string, which is null if there was none, goes out on the
        // "com.dalrotor.news.redjpush" broadcast each time this activity is destroyed.
        Intent jpush = new Intent("com.dalrotor.news.redjpush");
        jpush.putExtra("jpush", mExtras);
        sendBroadcast(jpush);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ share, 10104: QZone share
        if ((requestCode == 10103 || requestCode == 10104) && resultCode == RESULT_OK) {
            String share_type;
            if (requestCode == 10103) {
                share_type = "2";
            } else {
                share_type = "3";
            }
            String content = "";
            // Share text: the title is split on "#分段符#", segments containing "#分隔符#" are dropped,
            // and the rest are joined with "<br/>" turned into newlines. Example:
            // "A#分段符#B#分隔符#x#分段符#C<br/>D" gives "AC\nD".
            if (title.contains("#分段符#")) {
                String[] segments = title.split("#分段符#");
                for (int c = 0; c < segments.length; c++) {
                    if (!segments[c].contains("#分隔符#")) {
                        content = content + segments[c];
                        content = content.replace("<br/>", "\n");
                    }
                }
            } else {
                content = title;
            }
            // Hands the raw result to the SDK, which calls back mQQShareListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
            NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(this));
            // Reports share type 2 or 3 with the push's type and id; the derived content is sent
            // as both the title and the description.
            newsRepository.postShareData(openid, Integer.parseInt(share_type), type, id, content, content, new NewsDataSource.NewsStringDataCallback() {
                @Override
                public void getSuccess(String message) {
                    // On success it only shows a toast, and the activity stays open.
                    Toast.makeText(NotificationActivity.this, "分享提交成功！", Toast.LENGTH_LONG).show();
                }

                @Override
                public void getFailed(String msg) {
                    // A failure message containing "非法openid" also sends the
                    // com.package.ACTION_LOGOUT broadcast; every failure ends in finish.
                    if (msg.contains("非法openid")) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.package.ACTION_LOGOUT");
                        sendBroadcast(broadcastIntent);
                        finish();
                    } else {
                        Toast.makeText(NotificationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Stores the id on success; a failure is ignored and openid keeps its previous value.
     */
    public void getOpenid() {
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
     * The examination page opens only after user data arrives; on failure nothing is shown.
     */
    private void getUserData(final ArticleNewsBean articleNewsBean) {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(this));
        userRepository.getUserData(openid, new UserDataSource.UserDataCallback() {

            @Override
            public void getSuccess(UserBean userBean) {
                setExaminationFragment(userBean.getAuth(), articleNewsBean.getArticle_type());

            }

            @Override
            public void getFailed(String msg) {
            }
        });
    }
}
