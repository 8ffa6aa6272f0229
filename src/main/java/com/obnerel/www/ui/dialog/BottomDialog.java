/*
 * Shows a dialog built from dialog_bottom with two public action buttons and a cancel button. The
 * BaseDialog hooks set the content, look up the views, size the layout through HouseBookUtil and
 * make cancel dismiss the dialog. Callers attach their own listeners to oneButton and twoButton.
 */
package com.obnerel.www.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvafen.library.ui.extend.BaseDialog;
import com.obnerel.www.R;
import com.obnerel.www.util.HouseBookUtil;

public class BottomDialog extends BaseDialog {
    private LinearLayout dialogLayout;
    private Activity activity;
  /**
   * Public so callers can set text and listeners; no handler is attached to it here.
   */
  public Button oneButton;
    public Button twoButton;
    public Button cancelButton;

    public BottomDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_bottom);
    }

    @Override
    protected void initData() {
        // Uses dialogLayout, so initView must already have run.
        dialogLayout.setLayoutParams(HouseBookUtil.createDialogLayoutParams(this,activity));
    }

    @Override
    protected void initListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        oneButton = (Button) findViewById(R.id.btn_one);
        twoButton = (Button) findViewById(R.id.btn_two);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }
}
