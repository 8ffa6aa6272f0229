/*
 * Handles the server reply to a comment delete request. A status of "1" removes the row at the
 * stored position from the owning CommentDetailActivity's adapter; errors are logged, and
 * completion stops that activity's refresh spinner.
 */
package com.obnerel.www.ui.activity.person;

import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.util.CallbackHandler;

/**
 * 删除消息回调.
 */
class CommentDeleteCallback extends CallbackHandler<BaseMsg> {
    /**
     * Holds the row index as text, so it must be a decimal integer, because onSuccess parses it
     * and parseInt throws on anything else.
     */
    String position;
    CommentDetailActivity activity;

    @Override
    public void onFailure(String error) {
        activity.logger.e("error: " + error);
    }

    @Override
    public void onComplete() {
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(BaseMsg msg) {
        if (msg.getStatus().equals("1")) {//删除成功.
            activity.adapter.removeItem(Integer.parseInt(position));//删除当前.
        }
    }
}
