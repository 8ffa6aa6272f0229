/*
 * Callback for a first server step: a successful reply starts the phone binding through
 * MyPhoneNum2Activity.bindPhone with the stored phone and code. When isSuccess is false it shows
 * the server message and hides the loading dialog. On a network failure it logs through the
 * activity and loads a new captcha.
 */
package com.obnerel.www.ui.activity.person;

import com.galvafen.library.common.UIHelper;
import com.obnerel.www.AppContext;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.util.CallbackHandler;

/**
 * 请求成功后绑定手机号的回调
 */
class PhoneBindCallback extends CallbackHandler<BaseMsg> {
    /**
     * The caller must set these three fields before use, since there is no constructor and
     * onSuccess and onFailure dereference activity.
     */
    String phone;
    String code;
    MyPhoneNum2Activity activity;

    /**
     * Left empty so a loading dialog stays up across the chained bindPhone request, whose own
     * onFinish closes it.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(BaseMsg msg) {
        if (msg != null) {
            if (!msg.isSuccess()) {
                UIHelper.toastMessageMiddle(AppContext.getInstance(), msg.getMsg());
                UIHelper.hideMaterLoading();
            } else {
                activity.bindPhone(phone, code);
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        activity.logger.e("onFailure:" + msg);
        UIHelper.hideMaterLoading();
        activity.loadCaptcha(activity.phoneInput.getText().toString().trim());
    }
}
