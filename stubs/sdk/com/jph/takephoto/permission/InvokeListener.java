/*
 * Stand-in for TakePhoto's com.jph.takephoto.permission.InvokeListener (TakePhoto is not served by
 * the registries this build uses). Asked by TakePhotoInvocationHandler before each call on the
 * TakePhoto proxy; a WAIT answer holds the call back until the permission result comes in.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
