/*
 * Handles the server reply after a comment is sent. When the body exists and its status is "1", it
 * builds a MessageData for the new comment from the login user, the sent content and the
 * activity's replyId and toName, appends it to the activity's list and scrolls there; failures are
 * only logged. Both fields must be set before the call is enqueued.
 */
package com.obnerel.www.ui.activity.person;

import com.obnerel.www.AppContext;
import com.obnerel.www.entity.ChatsDataResult;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.User;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 消息发送回调.
 */
class CommentSendCallback implements Callback<ChatsDataResult> {

    CommentDetailActivity activity;
    String content;

    @Override
    public void onResponse(Response<ChatsDataResult> response, Retrofit retrofit) {
        if (response.body() != null && response.body().getStatus().equals("1")) {
            MessageData msg = new MessageData();
            // Called while the time is still null, so the message gets the current moment as
            // friendly text.
            activity.formatAddTime(msg);
            User user = new User();
            User loginUser = AppContext.getAppContext().getLoginUser();
            user.setHeadImgUrl(loginUser.getHeadImgUrl());
            user.setNikeName(loginUser.getNikeName());
            user.setUserId(loginUser.getUserId());
            msg.set_user(user);
            msg.setUser_id(AppContext.getAppContext().getLoginUser().getUserId());
            msg.setReply_id(activity.replyId);
            msg.setContent(content);
            msg.setToName(activity.toName);
            activity.adapter.addItem(msg);
            activity.recyclerView.smoothScrollToPosition(activity.adapter.getItemCount());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        activity.logger.e("error", t);
    }
}
