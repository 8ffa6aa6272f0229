/*
 * Hosts a photo-taking helper and routes the activity's lifecycle, result and permission callbacks
 * into it. getTakePhoto lazily builds a TakePhotoImpl wrapped by TakePhotoInvocationHandler, with
 * this activity as both the result listener and the InvokeListener, so helper calls are checked
 * through invoke(). When a check has to wait for the user, the pending InvokeParam is kept and
 * handed back from onRequestPermissionsResult. Outcomes arrive at takeCancel, takeFail and
 * takeSuccess, which only log them.
 */
package com.obnerel.www.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import com.galvafen.library.ui.extend.BaseActivity;
import com.obnerel.www.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

public class CameraActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = CameraActivity.class.getName();


    private TakePhoto takePhoto;
    /**
     * Holds the call that was paused for a permission prompt; it is set only when invoke() returns
     * WAIT and is read back in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;

    /**
     * Creates the proxied helper on first use and returns the same instance afterwards, so
     * whichever lifecycle callback runs first builds it.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to the helper before the base class handles them.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper gets the saved state before super.onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Takes the same steps as the one-argument onCreate; persistentState is not used.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Maps the grant results to a permission type, then passes it with the stored invokeParam
        // and this activity to handlePermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions needed by the invoked method; the resulting type is returned to
        // the caller, and only WAIT stores the call.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the helper write its state into outState so onCreate can hand it back later.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess#getOriginalPath:" + result.getImage().getOriginalPath());
        Log.i(TAG, "takeSuccess#getCompressPath:" + result.getImage().getCompressPath());
    }
}
