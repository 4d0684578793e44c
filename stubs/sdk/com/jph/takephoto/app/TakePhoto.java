// Small replacement of the takephoto library: picks photos from the gallery for a fragment.
package com.jph.takephoto.app;

import android.content.Intent;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Up to limit photos from the gallery. */
    void onPickMultiple(int limit);

    /** Hands the picker's result to the TakeResultListener; other request codes are ignored. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
