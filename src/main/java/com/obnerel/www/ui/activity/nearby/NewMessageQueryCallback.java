/*
 * Handles the new-message query response: when status is "1", a user is present and the count is
 * above zero, it shows the activity's header banner, loads that user's head image into its
 * portrait and sets the text, so 3 becomes "3条新消息"; other responses and failures change nothing.
 */
package com.obnerel.www.ui.activity.nearby;

import android.view.View;

import com.obnerel.www.entity.NearNewMessage;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.squareup.okhttp.Request;

class NewMessageQueryCallback extends OkHttpUtils.ResultCallback<NearNewMessage> {
    NewMessageDetailActivity activity;

    @Override
    public void onSuccess(NearNewMessage nearNewMessage) {
        activity.logger.e("附近--查询新消息:" + nearNewMessage);
        if (nearNewMessage != null && nearNewMessage.getStatus().equals("1")) {
            if (nearNewMessage.getUser() != null && nearNewMessage.getCount() > 0) {
                activity.newMessageView.setVisibility(View.VISIBLE);
                PhotoLoader.loadUrl(activity, nearNewMessage.getUser().getHeadImgUrl(), activity.portraitView);
                activity.newMessageText.setText(nearNewMessage.getCount() + "条新消息");
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
