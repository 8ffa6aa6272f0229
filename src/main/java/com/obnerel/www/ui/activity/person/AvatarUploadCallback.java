/*
 * Handles the portrait upload response for OrganizingMeActivity, reading and changing that
 * activity's views and user directly. Its activity and photoFile fields must be set before the
 * call is enqueued, because every handler reads them. A successful response shows the local file
 * as the circular portrait, hides the edit prompt and stores the returned head image URL on the
 * user, which is also saved app-wide. A rejected response or a network failure shows a message and
 * deletes the local photo.
 */
package com.obnerel.www.ui.activity.person;

import android.view.View;

import com.galvafen.library.common.UIHelper;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.UploadData;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.PhotoLoader;

import java.io.File;

class AvatarUploadCallback extends CallbackHandler<UploadData> {
    OrganizingMeActivity activity;
    File photoFile;
    @Override
    public void onFinish() {
        UIHelper.hideMaterLoading();
    }

    @Override
    public void onSuccess(UploadData upLoadData) {
        if(upLoadData.isSuccess()){
            PhotoLoader.loadCircle(activity.getAppContext(), R.drawable.ic_user_login, photoFile.getAbsolutePath(), activity.portraitView);
            activity.editHeadView.setVisibility(View.GONE);
            UIHelper.toastMessage(AppContext.getAppContext(), upLoadData.getMsg());
            activity.user.setHeadImgUrl(upLoadData.getHeadimgurl());
            AppContext.getAppContext().setUser(activity.user);
            UIHelper.hideMaterLoading();
        }else {
            UIHelper.toastMessageMiddle(activity.getBaseContext(), upLoadData.getError()+"");
            activity.deleteTempPhoto(photoFile);
        }
    }

    @Override
    public void onFailure(String message) {
        activity.logger.e("error:" + message);
        UIHelper.toastMessageMiddle(activity.getBaseContext(), "上传头像失败，请重新上传");
        activity.deleteTempPhoto(photoFile);
    }
}
