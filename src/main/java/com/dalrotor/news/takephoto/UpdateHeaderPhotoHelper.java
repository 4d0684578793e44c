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
     * from 1 is the gallery, the one source started here (the camera is started by the screen
     * itself): the user chooses up to limit pictures, or one picture for a limit of 1.
     */
    public void onClick(TakePhoto takePhoto, int from, int limit) {
        if (from != 1) {
            return;
        }
        if (limit > 1) {
            takePhoto.onPickMultiple(limit);
        } else {
            takePhoto.onPickFromGallery();
        }
    }
}
