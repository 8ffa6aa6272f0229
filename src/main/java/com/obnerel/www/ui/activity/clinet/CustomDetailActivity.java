/*
 * Shows one customer's details and follow-up records, or, for a message sender who is not yet a
 * customer, that user's avatar, nickname and phone looked up by user id. initData picks the path
 * from the intent. A "custom" extra fills every field from the Custom object and then requests the
 * follow list by client id. Without it, the follow section is hidden and the user is looked up by
 * the "fromId" extra. Both requests are asynchronous and write to the views from their callbacks,
 * and failures are only logged.
 */
package com.obnerel.www.ui.activity.clinet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.Custom;
import com.obnerel.www.entity.FollowList;
import com.obnerel.www.entity.RecommedInfo;
import com.obnerel.www.entity.RecommendData;
import com.obnerel.www.module.MessageModule;
import com.obnerel.www.ui.adapter.FollowAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.FriendsUtil;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

/**
 * 客户详情：头像、称呼、电话、需求、来源、职业、备注、添加时间，及跟进记录（client_follow_list）。
 * <p>
 * extra "custom" 为客户（客户列表，或已是客户的留言人）。还不是客户的留言人只带 "fromId"（其用户 id），
 * 这时按 id 查出该用户（FriendsUtil.searchFriend），显示其头像、昵称与电话，没有跟进记录。
 * extra "status" 是打开的来源（客户列表 "LOOK"，留言页 7 客户 / 6 非客户），本页只看带了哪个对象。
 */
public class CustomDetailActivity extends BaseActivity {

    /**
     * Tagged with the simple class name; failures of both lookups are logged here.
     */
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Built once per activity instance and used only for the follow-list request.
     */
    private MessageModule messageModule = ServiceGenerator.createService(MessageModule.class);

    private View backView;
    private ImageView avatarView;
    private TextView nameView, phoneView, demandView, fromView, professionView, remarkView, timeView;
    private View followLayout;
    private TextView followEmptyView;
    private FollowAdapter followAdapter;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_custom_detail);
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.action_back);
        avatarView = (ImageView) findViewById(R.id.iv_custom_avatar);
        nameView = (TextView) findViewById(R.id.tv_custom_name);
        phoneView = (TextView) findViewById(R.id.tv_custom_phone);
        demandView = (TextView) findViewById(R.id.tv_custom_demand);
        fromView = (TextView) findViewById(R.id.tv_custom_from);
        professionView = (TextView) findViewById(R.id.tv_custom_profession);
        remarkView = (TextView) findViewById(R.id.tv_custom_remark);
        timeView = (TextView) findViewById(R.id.tv_custom_time);
        followLayout = findViewById(R.id.ll_follow);
        followEmptyView = (TextView) findViewById(R.id.tv_follow_empty);

        // The list view stays a local: loadFollows updates the records only through the kept
        // adapter.
        RecyclerView followView = (RecyclerView) findViewById(R.id.rcv_follow);
        followView.setLayoutManager(new LinearLayoutManager(this));
        followAdapter = new FollowAdapter(this);
        followView.setAdapter(followAdapter);
    }

    @Override
    protected void initData() {
        // The "custom" extra wins whenever it is present. "fromId" is read only when it is absent,
        // and a null id is passed on unchanged.
        Custom custom = (Custom) getIntent().getSerializableExtra("custom");
        if (custom != null) {
            showCustom(custom);
            loadFollows(custom.getClientId());
        } else {
            // Hidden up front, so a non-customer never shows a follow section or its empty hint.
            followLayout.setVisibility(View.GONE);
            loadUser(getIntent().getStringExtra("fromId"));
        }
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

    private void showCustom(Custom custom) {
        PhotoLoader.loadPlaceholderUrl(this, R.drawable.ic_default_portait, custom.getAvatar(), avatarView);
        // For a customer the alias is shown as the name, not the user's nickname.
        nameView.setText(custom.getAlias());
        phoneView.setText(custom.getPhone());
        demandView.setText(custom.getDemandType());
        fromView.setText(custom.getFromType());
        professionView.setText(custom.getProfession());
        remarkView.setText(custom.getRemark());
        timeView.setText(custom.get_addTime());
    }

    /**
     * 客户的跟进记录；没有记录时显示提示
     */
    private void loadFollows(String clientId) {
        // Needs a logged-in user; the request pairs the current user's id with the client's id.
        String userId = AppContext.getAppContext().getLoginUser().getUserId();
        messageModule.getClientFollowList(userId, clientId).enqueue(new CallbackHandler<FollowList>() {
            @Override
            public void onSuccess(FollowList followList) {
                // A null answer or an empty list counts as no records. In that case the adapter
                // keeps whatever it held and only the empty hint appears.
                boolean hasFollows = followList != null && CollectionUtils.isNotEmpty(followList.getFollowList());
                if (hasFollows) {
                    followAdapter.setFollows(followList.getFollowList());
                    followAdapter.notifyDataSetChanged();
                }
                // Set both ways, so the hint reflects this answer rather than the layout's
                // default.
                followEmptyView.setVisibility(hasFollows ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
                // On failure neither the list nor the hint changes, so the hint keeps its layout
                // visibility.
                logger.e("跟进记录加载失败:" + error);
            }
        });
    }

    /**
     * 还不是客户的用户：按用户 id 查出其资料
     */
    private void loadUser(String userId) {
        FriendsUtil.searchFriend("", userId, new FriendsUtil.CallBackSearchFriend() {
            @Override
            public void onSuccess(RecommendData recommendData) {
                // Only the first match is shown. Demand, source, profession, remark and time stay
                // as the layout set them.
                RecommedInfo info = recommendData.getRecommedInfoList().get(0);
                PhotoLoader.loadPlaceholderUrl(CustomDetailActivity.this, R.drawable.ic_default_portait, info.getHeadimgurl(), avatarView);
                nameView.setText(info.getNickName());
                phoneView.setText(info.getPhone());
            }

            @Override
            public void onFailure(String message) {
                logger.e("用户查找失败:" + message);
            }

            // Nothing to finish here, since the success and failure callbacks handle the views
            // themselves.
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent counts this page's visits from paired onResume and onPause calls.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
