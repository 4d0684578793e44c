// Small replacement of the takephoto library: starts the gallery intent and turns the result into files.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos through the system's content picker rather than the takephoto library's own album
 * screen, then, for a result under its own request code, hands the listener file paths: a file URI
 * keeps its path, other URIs are copied into the cache folder, and at most limit clip items are
 * kept. Any other result code cancels.
 */
public class TakePhotoImpl implements TakePhoto {

    static final int PICK_MULTIPLE = 1006;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private int limit = 1;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        contextWrap.getFragment().startActivityForResult(intent, PICK_MULTIPLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_MULTIPLE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            for (int i = 0; i < uris.size(); i++) {
                images.add(new TImage(toFile(uris.get(i), i)));
            }
        } catch (IOException e) {
            listener.takeFail(new TResult(images), e.toString());
            return;
        }
        if (images.isEmpty()) {
            listener.takeFail(new TResult(images), "no photo was chosen");
        } else {
            listener.takeSuccess(new TResult(images));
        }
    }

    /** The file behind uri: a file URI's own path, else a copy of its content in the cache folder. */
    private String toFile(Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Activity activity = contextWrap.getActivity();
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }
}
