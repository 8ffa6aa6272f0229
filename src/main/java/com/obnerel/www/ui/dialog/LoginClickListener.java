/*
 * Dialog button listener that opens LoginActivity, passing targetIntent as the extra
 * "param_to_activity". The activity and targetIntent fields are set by code in this package, and
 * activity must be set before a click.
 */
package com.obnerel.www.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obnerel.www.ui.activity.LoginActivity;

final class LoginClickListener implements DialogInterface.OnClickListener {
    Intent targetIntent;
    Activity activity;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent loginIntent =new Intent();
        loginIntent.putExtra("param_to_activity",targetIntent);
        loginIntent.setClass(activity, LoginActivity.class);
        activity.startActivity(loginIntent);
    }
}
