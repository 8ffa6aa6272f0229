/*
 * Relays the result of a delete-user request to a FriendsUtil.CallBackDelCustom and logs each
 * outcome. A null success payload is turned into a failure.
 */
package com.obnerel.www.util;

import com.obnerel.www.entity.BaseMsg;

final class DelCustomHandler extends CallbackHandler<BaseMsg >{
        FriendsUtil.CallBackDelCustom callback;
        @Override
        public void onSuccess(BaseMsg  message) {
            // A null body is reported as a failure with the message "data is null" and never
            // reaches onSuccess.
            if (message == null) {
                callback.onFailure("data is null");
                logger.d("删除用户回调信息-------->"+message+"为空");
            } else {
                logger.d("删除用户回调信息-------->"+message.toString());
                callback.onSuccess(message);
            }
        }

        @Override
        public void onFailure(String error) {
            logger.d("删除用户回调信息-------->"+error);
            callback.onFailure(error);
        }

        @Override
        public void onFinish() {
            callback.onComplete();
        }
    }
