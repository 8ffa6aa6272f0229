/*
 * Offers camera, album or cancel for picking a picture and hands the choice to a
 * ReplacePictureListener. When a web page's file chooser opened it, setFileCallbacks stores the
 * pending WebView callbacks; backing out or cancelling answers the stored one with null and clears
 * it, so the page's request ends. The BaseDialog hooks set the layout, look up the buttons, size
 * the panel through HouseBookUtil and route clicks to onClick.
 */
package com.obnerel.www.ui.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvafen.library.ui.extend.BaseDialog;
import com.obnerel.www.R;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.util.HouseBookUtil;

public class ReplacePictureDialog extends BaseDialog implements View.OnClickListener {
    private Button cameoButton, albumButton, cancelButton;
    private ReplacePictureListener listener;
    private LinearLayout dialogLayout;
    private Activity activity;
    ValueCallback<Uri> singleCallback;
    ValueCallback<Uri[]> multiCallback;

    public ReplacePictureDialog(Activity context, ReplacePictureListener listener) {
        super(context);
        this.listener = listener;
        this.activity = context;
    }

    /**
     * Either may be null; when both are set, cancel and back answer only the single callback.
     */
    public void setFileCallbacks(ValueCallback<Uri> singleCallback, ValueCallback<Uri[]> multiCallback) {
        this.singleCallback = singleCallback;
        this.multiCallback = multiCallback;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_replace_picture);
    }

    @Override
    protected void initData() {
        dialogLayout.setLayoutParams(HouseBookUtil.createDialogLayoutParams(this, activity));
    }

    @Override
    protected void initListener() {
        albumButton.setOnClickListener(this);
        cameoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        cameoButton = (Button) findViewById(R.id.btn_open_cameo);
        albumButton = (Button) findViewById(R.id.btn_open_album);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_replace);
    }

    @Override
    public void onBackPressed() {
        // Back acts only while the dialog is showing: it answers any pending callback with null,
        // then cancels.
        if (isShowing()) {
            if (null != singleCallback) {
                singleCallback.onReceiveValue(null);
                // Cleared so the same callback is not answered twice.
                singleCallback = null;
            } else if (null != multiCallback) {
                multiCallback.onReceiveValue(null);
                multiCallback = null;
            }
            cancel();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (null != singleCallback) {
                    singleCallback.onReceiveValue(null);
                    singleCallback = null;
                } else if (null != multiCallback) {
                    multiCallback.onReceiveValue(null);
                    multiCallback = null;
                }
                break;
            case R.id.btn_open_cameo:
                // Camera and album leave the stored callbacks untouched; only cancel and back
                // answer them here.
                listener.openCamera();
                dismiss();
                break;
            case R.id.btn_open_album:
                // From Android 6.0 storage access is a runtime permission. If it is not granted,
                // the request goes out with code 222 and the method returns early, leaving the
                // dialog open without opening the album; the activity receives the result under
                // that code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                222);
                        return;
                    } else {
                        listener.openAlbum();
                    }
                } else {
                    listener.openAlbum();
                }
                dismiss();
                break;
            default:
                break;
        }
        // Reached by every branch except the early return, so camera, album and cancel all end by
        // cancelling the dialog.
        cancel();
    }
}
