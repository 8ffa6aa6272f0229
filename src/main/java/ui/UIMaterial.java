/*
 * Static helpers that start an activity with a scale-up or shared-element transition, and show a
 * one-button prompt dialog kept in a static field. showPromptDialog compares the activity behind
 * the held dialog with the caller's activity and replaces the held dialog when they differ. The
 * dismiss listener clears the field only while it still points at the dialog being dismissed, so
 * closing one dialog never forgets a newer one.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnerel.www.R;

public class UIMaterial {

    /**
     * Holds at most one prompt dialog; a call from the same activity while one is showing is
     * ignored, even with different content.
     */
    private static MaterialDialog materialDialog;

    public static void openActivity(View view, Activity activity, Intent intent) {

        int X = (int) view.getX();
        int Y = (int) view.getY();

        // The new activity scales up from a rectangle the size of the view.
        int width = view.getWidth();
        int height = view.getHeight();

        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(view, X, Y, width, height);
        ActivityCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
    }


    /**
     * sheredName is a string resource whose text is used as the shared-element transition name. A
     * requestCode of 0 means no result is wanted, so 0 cannot be used as a real request code here.
     */
    public static void openMakeSceneActivity(View view, Intent intent, Activity activity, @StringRes int sheredName, int requestCode) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, activity.getString(sheredName));
        if (requestCode != 0) {
            ActivityCompat.startActivityForResult(activity, intent, requestCode, activityOptionsCompat.toBundle());
        } else {
            ActivityCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
        }
    }


    /**
     * Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
     * wrapper. Two wrappers around the same activity therefore compare equal, and if no Activity
     * is found the innermost base context is returned.
     */
    private static Context ownerOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public static void showPromptDialog(Context context, String content) {
        // A held dialog from another activity is dropped from the field without being dismissed,
        // so a call from activity B after one from A builds a new dialog for B.
        if (materialDialog != null && ownerOf(materialDialog.getContext()) != ownerOf(context)) {
            materialDialog = null;
        }
        if (materialDialog == null) {
            materialDialog = new MaterialDialog.Builder(context)
                    .content(content)
                    .contentColor(Color.BLACK)
                    .negativeText("确定")
                    .negativeColorRes(R.color.font_orange_0a)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            materialDialog.dismiss();
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // This identity check stops the late dismissal of an older, replaced
                            // dialog from clearing a newer dialog held in the field.
                            if (materialDialog == dialog) {
                                materialDialog = null;
                            }
                        }
                    })
                    .show();
        }
    }
}
