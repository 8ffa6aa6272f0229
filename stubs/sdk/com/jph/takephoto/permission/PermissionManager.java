/*
 * Stand-in for TakePhoto's com.jph.takephoto.permission.PermissionManager (TakePhoto is not served
 * by the registries this build uses). Only taking a picture with the camera can need a runtime
 * permission: CAMERA, and only when the app's manifest asks for it (then ACTION_IMAGE_CAPTURE needs
 * it granted, as on Android). Gallery picks and the lifecycle calls need none. A missing permission
 * is requested from the activity and the call waits; the result grants it (the held call is made
 * again) or fails it (takeFail).
 */
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;

import java.lang.reflect.Method;

public class PermissionManager {

    static final int REQUEST_PERMISSIONS = 0x3A03;

    public enum TPermissionType {
        /** Everything the call needs is granted. */
        GRANTED,
        /** The user refused a permission the call needs. */
        DENIED,
        /** Permissions were requested; the call waits for onRequestPermissionsResult. */
        WAIT,
        /** The call needs no permission (or the result was not TakePhoto's). */
        NOT_NEED
    }

    private PermissionManager() {
    }

    /** Requests what the TakePhoto method needs and is missing; WAIT when a request went out. */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        Activity activity = contextWrap.getActivity();
        if (!method.getName().startsWith("onPickFromCapture") || !declares(activity, Manifest.permission.CAMERA)) {
            return TPermissionType.NOT_NEED;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
        return TPermissionType.WAIT;
    }

    /** GRANTED or DENIED for TakePhoto's own request; NOT_NEED for any other request code. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return TPermissionType.NOT_NEED;
        }
        if (grantResults == null || grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /** Makes the held call again when granted; reports takeFail when denied; else does nothing. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (TPermissionType.GRANTED.equals(type)) {
            if (invokeParam != null) {
                try {
                    invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                } catch (Exception e) {
                    listener.takeFail(TResult.of(null), "could not take the picture: " + e);
                }
            }
        } else if (TPermissionType.DENIED.equals(type)) {
            listener.takeFail(TResult.of(null), "permission denied");
        }
    }

    private static boolean declares(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed under its own name: ask for nothing
        }
        return false;
    }
}
