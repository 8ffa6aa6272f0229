/*
 * Host screen for the newest comments on the user's books. It sets the title from
 * NearbyNewMessageFragment.getTitle(), shows that fragment, and waits for the fragment to register
 * itself through setNearbyNewMessageFragment. Only then is the request sent with the logged-in
 * user's id, and a successful reply is handed back to the fragment. Loading is driven by that
 * callback rather than by initData, which is empty.
 */
package com.obnerel.www.ui.activity.nearby;

import android.view.View;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseFragmentActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.dto.MessageDTO;
import com.obnerel.www.ui.fragment.NearbyNewMessageFragment;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 附近-最新消息：附近页"N条新消息"打开，承载 NearbyNewMessageFragment，
 * 把我的楼书收到的新评论交给它
 */
public class NearbyNewMessageActivity extends BaseFragmentActivity {
    private Logger logger = LoggerFactory.getLogger(NearbyNewMessageActivity.class);
    private TextView backView;
    private NearbyNewMessageFragment messageFragment;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_nearby_new_message);
    }

    @Override
    protected void initView() {
        backView = (TextView) findViewById(R.id.tv_back_preview);
        ((TextView) findViewById(R.id.tv_title)).setText(NearbyNewMessageFragment.getTitle());
        showFragment(R.id.fly_content, NearbyNewMessageFragment.class);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 最新消息页建好后调用：加载新消息交给它
     */
    public void setNearbyNewMessageFragment(NearbyNewMessageFragment fragment) {
        // The fragment is stored before loadMessages starts, because the success callback delivers
        // to this field.
        this.messageFragment = fragment;
        loadMessages();
    }

    /**
     * 新消息
     */
    private void loadMessages() {
        Map<String, String> params = new HashMap<>();
        // getLoginUser() is dereferenced directly, so a logged-in user is a precondition for this
        // screen.
        params.put("user_id", AppContext.getAppContext().getLoginUser().getUserId());
        OkHttpUtils.get(APIConstants.BASE_URL + APIConstants.URL_NEARBY_MESSAGE, params, new OkHttpUtils.ResultCallback<MessageDTO>() {
            @Override
            public void onSuccess(MessageDTO messageDTO) {
                // Only a "success" answer with comments replaces the list.
                if (messageDTO != null && messageDTO.isSuccess() && messageDTO.getData() != null) {
                    messageFragment.OnNearbyMessage(messageDTO);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On failure the fragment receives nothing and keeps whatever it shows.
                logger.e("附近--获取新消息失败：" + e.toString());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
