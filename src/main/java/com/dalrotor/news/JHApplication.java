/*
 * Stores itself in INSTANCE on start, then registers the Tencent and WeChat share clients through
 * ShareManager. It also sets a VM policy and starts JPush with debug logging and JAnalytics. Its
 * static fields hold app-wide settings that activities read and overwrite.
 */
package com.dalrotor.news;

import android.app.Application;
import android.os.StrictMode;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.dalrotor.news.bean.ShareManager;

public class JHApplication extends Application {

    public static final String USERINFO= "USERINFO";
    public static JHApplication INSTANCE;
    /**
     * Default text size, replaced by MainActivity when a saved "textsize" preference is non-empty.
     */
    public static String textSize = "18";
    public static boolean ISSHOW = false;
    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        ShareManager mInstance = ShareManager.getInstance(this);
        mInstance.regisstTencent();
        mInstance.registWX();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        // INSTANCE is assigned first because both SDK init calls receive it.
        JPushInterface.init(INSTANCE);     		// 初始化 JPush
        JAnalyticsInterface.init(INSTANCE);

    }

    /**
     * Returns null until onCreate has run.
     */
    public static JHApplication getInstance() {
        return INSTANCE;
    }
}
