// Small replacement of the takephoto library: picks photos from the gallery or the camera for a fragment.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** One photo from the gallery. */
    void onPickFromGallery();

    /** Up to limit photos from the gallery. */
    void onPickMultiple(int limit);

    /** A photo from the camera, written to outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Hands the picker's or camera's result to the TakeResultListener; other request codes are ignored. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
