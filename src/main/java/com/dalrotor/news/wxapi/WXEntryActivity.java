package com.dalrotor.news.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.untils.PrefsUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Description: 微信回调。WeChat opens this screen with the result of a share. A successful share is
 * reported with the record the share sheet left in the "share" preference:
 * id,title,scene (0 chat, 1 moments),type,openid,text.
 * </p>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The paper page's record has no text; the others have all six fields. The title runs to the first
        // ",scene,type,openid" after the id, so commas in the title or the text stay theirs.
        Matcher share = Pattern.compile("(\\d+),(.*?),(\\d+),(\\d+),([^,]*)(?:,(.*))?", Pattern.DOTALL)
                .matcher(PrefsUtils.readPrefs(this, "share"));
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK || !share.matches()) {
            finish();
            return;
        }
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(this));
        newsRepository.postShareData(share.group(5), Integer.parseInt(share.group(3)), Integer.parseInt(share.group(4)),
                Integer.parseInt(share.group(1)), share.group(2), share.group(6) != null ? share.group(6) : "", new NewsDataSource.NewsStringDataCallback() {
                    @Override
                    public void getSuccess(String message) {
                        Toast.makeText(WXEntryActivity.this, "分享提交成功！", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void getFailed(String message) {
                        Toast.makeText(WXEntryActivity.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
