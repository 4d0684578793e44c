package com.dalrotor.news.untils;

import android.content.Context;

import com.dalrotor.news.JHApplication;

import java.util.regex.Pattern;

/**
 * Small settings kept in the app's SharedPreferences file (text size, access token, role, the last share).
 */
public class PrefsUtils {

    private static final Pattern URL = Pattern.compile("^https?://\\S+$");

    /**
     * Answers "" for a key that was never written.
     */
    public static String readPrefs(Context context, String key) {
        return context.getSharedPreferences(JHApplication.USERINFO, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void writePrefs(Context context, String key, String value) {
        context.getSharedPreferences(JHApplication.USERINFO, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * True for an http or https address; false for null, plain text or a number.
     */
    public static boolean isUrl(String text) {
        return text != null && URL.matcher(text).matches();
    }
}
