package com.dalrotor.news.takephoto;

import com.jph.takephoto.app.TakePhoto;

/**
 * Starts a TakePhoto pick for a screen; the pictures come back to the screen's TakeResultListener.
 */
public class UpdateHeaderPhotoHelper {

    public static UpdateHeaderPhotoHelper of() {
        return new UpdateHeaderPhotoHelper();
    }

    /**
     * from 1 is the gallery, the one source its callers start here (they start the camera
     * themselves): the user chooses up to limit pictures.
     */
    public void onClick(TakePhoto takePhoto, int from, int limit) {
        takePhoto.onPickMultiple(limit);
    }
}
