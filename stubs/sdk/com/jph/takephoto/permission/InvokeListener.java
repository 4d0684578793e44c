// Small replacement of the takephoto library: asked by TakePhotoInvocationHandler before each TakePhoto call.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
