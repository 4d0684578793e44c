/*
 * Shares web pages to WeChat or QQ through the Tencent SDKs. A shared instance from getInstance
 * holds the Context and the SDK objects. WXWebShare creates and registers its own WeChat API on
 * each call, while TencentWebShare uses the object made by regisstTencent, so that method must be
 * called first. Both store the bean's type in the public type field before sending. bmpToByteArray
 * turns the logo into PNG bytes for the WeChat thumbnail.
 */
package com.dalrotor.news.bean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.dalrotor.news.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ShareManager {
    /**
     * Created on the first getInstance call; the Context passed then is kept, and later contexts
     * are ignored.
     */
    public static ShareManager INSTANCE;
    public static int SHARE_SCENE = 0;
    public static int SHARE_FRIENDS = 1;
    private static String WXAPP_id = "YOUR_WX_APP_ID";
    private static final String QQAPP_id = "YOUR_QQ_APP_ID";
    public static final String SHARE_URL_Y = "http://download.example/app/download";
    private IWXAPI mWxapi;
    private final Context mContext;
    private Tencent mTencent;

    public ShareManager(Context context) {
        mContext = context;
    }

    /**
     * Type of the most recent share request, overwritten by each share method.
     */
    public String type;

    public static ShareManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ShareManager(context);
        }
        return INSTANCE;
    }

    public void registWX() {
        // WXWebShare builds and registers its own API object, so it does not need this call.
        mWxapi = WXAPIFactory.createWXAPI(mContext, WXAPP_id, true);
        mWxapi.registerApp(WXAPP_id);
    }

    public void regisstTencent() {
        mTencent = Tencent.createInstance(QQAPP_id, mContext);
    }

    public void WXWebShare(ShareBean mShareBean) {
        type=mShareBean.getType();
        mWxapi = WXAPIFactory.createWXAPI(mContext, WXAPP_id, true);
        mWxapi.registerApp(WXAPP_id);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareBean.getWebUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mShareBean.getTitle();
        msg.description = mShareBean.getDesc();
        // The logo is decoded on every share and recycled inside bmpToByteArray once it has been
        // compressed.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo_share);
        msg.thumbData = bmpToByteArray(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A random UUID gives each request its own transaction string.
        req.transaction = UUID.randomUUID().toString();
        req.message = msg;
        // A zoom of 1 targets the chat session scene; any other value, for example 0, targets the
        // timeline.
        req.scene = mShareBean.getZoom() == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        mWxapi.sendReq(req);
        Log.e("ShareManager",""+mShareBean.getZoom());
    }

    public void TencentWebShare(Activity mActivity, IUiListener mIUiListener, ShareBean mShareBean) {
        type=mShareBean.getType();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareBean.getTitle());//标题
        params.putString("summary", mShareBean.getDesc());//描述摘要
        params.putString("targetUrl", mShareBean.getWebUrl());//跳转url
        params.putString("appName", mShareBean.getAppName());//应用名称
        params.putString("imageUrl", "http://assets.example/source/share.png");//图标
        // The cflag entry is added only when zoom is not 1; with zoom 1 the bundle is sent without
        // it.
        if (mShareBean.getZoom() != 1) {
            params.putInt("cflag", 1);
        }
        // If regisstTencent has not been called, mTencent is still null and this call throws a
        // NullPointerException.
        mTencent.shareToQQ(mActivity, params, mIUiListener);
    }

    /**
     * Holds the share parameters. zoom selects the WeChat scene and whether QQ gets the cflag
     * entry.
     */
    public static class ShareBean {
        private String title;
        private String desc;
        private String webUrl;
        private String imageUrl;
        private int id;
        private String openid;
        private String appName;
        private int zoom;
        private String type;
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String mTitle) {
            title = mTitle;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String mDesc) {
            desc = mDesc;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String mWebUrl) {
            webUrl = mWebUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String mImageUrl) {
            imageUrl = mImageUrl;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String mAppName) {
            appName = mAppName;
        }

        public int getZoom() {
            return zoom;
        }

        public void setZoom(int mZoom) {
            zoom = mZoom;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
    /**
     * PNG is lossless, so the quality value of 100 has no effect. With needRecycle true, the
     * bitmap must not be used after this call. Closing a ByteArrayOutputStream does nothing, so
     * the bytes are already complete when they are read before close.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
