package com.dalrotor.news.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Files the screens make: smaller copies of picked photos for upload, and the spoken audio of
 * an article's text.
 */
public class FilesUtils {
    /**
     * Speech synthesis service; it takes the text and the access token the app fetched at start
     * and answers with the audio.
     */
    private static final String TTS_URL = "http://media.example/text2audio";
    /**
     * Longest side of an upload copy, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A JPEG copy of the picture at path, scaled down to at most 1280 pixels a side, in the temp
     * folder. Returns path itself when the picture can't be read or written.
     */
    public static String getPhotoSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        try {
            File file = File.createTempFile("small", ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The same smaller copy, for the contribution screen.
     */
    public static String getbitmapSmall(String path) {
        return getPhotoSmallBitmap(path);
    }

    /**
     * Fetches the spoken audio of text and stores it in the cache folder. Blocks, so it runs on a
     * worker thread. Returns the file's path, or null when the service gives no audio.
     */
    public static String getReadFile(String text, String accessToken, Context context) {
        Request request = new Request.Builder().url(TTS_URL)
                .post(new FormBody.Builder()
                        .add("tex", text)
                        .add("tok", accessToken)
                        .add("lan", "zh")
                        .add("ctp", "1")
                        .add("cuid", context.getPackageName())
                        .build())
                .build();
        try {
            Response response = new OkHttpClient().newCall(request).execute();
            try {
                String type = response.header("Content-Type", "");
                if (!response.isSuccessful() || !type.startsWith("audio")) {
                    return null;
                }
                File file = File.createTempFile("read", ".mp3", context.getCacheDir());
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(response.body().bytes());
                } finally {
                    out.close();
                }
                return file.getAbsolutePath();
            } finally {
                response.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
