/*
 * Builds and shows a dialog from dialog_making with two option rows whose clicks go to this
 * object's onClick. Each showDialog call inflates a new view and creates a new dialog.
 */
package com.obnerel.www.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obnerel.www.R;

public class MateDialog implements View.OnClickListener {

    private Dialog dialog;

    private LinearLayout optionOne,optionTwo;
    private Activity activity;
    public MateDialog(Activity activity){
        this.activity=activity;
    }

    public void showDialog(View view){
        View tagView= LayoutInflater.from(activity).inflate(R.layout.dialog_making,null);
        dialog=new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT).create();
        optionOne = (LinearLayout) tagView.findViewById(R.id.ll_option_one);
        optionTwo = (LinearLayout) tagView.findViewById(R.id.ll_option_two);
        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        dialog.show();
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.getWindow().setContentView(tagView);
    }


    @Override
    public void onClick(View view) {

    }
}
