/*
 * Lets the user find people to add as clients. On start it loads a recommended-user list from the
 * server. The search button replaces that list with results for a typed phone number. Tapping an
 * entry saves it as a local contact through ObneRelHelper and opens the friend detail screen with
 * its id. initView builds the RecyclerView and adapter, which initData and initListener then use,
 * so both must run after it. The recommendation load and the search both write into the same
 * adapter from their network callbacks.
 */
package com.obnerel.www.ui.activity.clinet;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.domain.RobotUser;
import com.obnerel.www.entity.RecommedInfo;
import com.obnerel.www.entity.RecommendData;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;
import com.obnerel.www.ui.adapter.RecommedAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.FriendsUtil;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class AddCustomActivity extends BaseActivity implements View.OnClickListener {
    private TextView backButton;

    private ImageView manButton;
    private ImageView womenButton;
    private RecyclerView recommendList;
    private LinearLayoutManager layoutManager;
    private RecommedAdapter recommendAdapter;
    private TextView recommendTitle;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private EditText searchInput;
    private TextView searchButton;


    /**
     * The service is created when the activity object is constructed, before any lifecycle hook
     * runs. loadRecommendUsers uses it.
     */
    UserModule userModule = ServiceGenerator.createService(UserModule.class);


    private void initRecyclerView() {
        recommendList.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        recommendAdapter = new RecommedAdapter(this);
        recommendList.setItemAnimator(new FadeInAnimator());
        recommendList.setLayoutManager(layoutManager);
        recommendList.setAdapter(recommendAdapter);
    }


    /**
     * Asynchronous request. On success the returned list goes to the adapter. On failure a toast
     * is shown and the message is logged. onComplete does nothing.
     */
    private void loadRecommendUsers() {
        logger.d("搜索联系人>>>>>>>>>");
        userModule.getRecommendData()
                .enqueue(new CallbackHandler<RecommendData>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSuccess(RecommendData data) {
                        logger.d("查找到的数据" + data.toString());
                        // This path hands the list to the adapter without clearing it first and
                        // without a null check, unlike the search path.
                        recommendAdapter.setItems(data.getRecommedInfoList());
                    }

                    @Override
                    public void onFailure(String msg) {
                        UIHelper.toastMessage(AddCustomActivity.this, "没有这个用户");
                        logger.i("好友搜索失败>>>>>" + msg);
                    }
                });
    }


    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_addcustom);
    }

    @Override
    protected void initData() {
        loadRecommendUsers();
    }

    @Override
    protected void initListener() {
        womenButton.setOnClickListener(this);
        manButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        recommendAdapter.setListener(new RecommedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item comes from the adapter's current contents, so the position refers to
                // either the recommendations or the latest search results.
                RecommedInfo recommedInfo = recommendAdapter.getItem(position);
                Intent intent = new Intent(AddCustomActivity.this, FriendsDetailActivity.class);
                //通过id获取环信用户
                logger.d("根据id获取环信用户" + recommedInfo.getUserId() + "#######" + recommedInfo.toString());
                // A contact is built from the entry's id, avatar URL and nickname, then saved
                // locally through ObneRelHelper before the detail screen starts.
                RobotUser user = new RobotUser(recommedInfo.getUserId());
                user.setAvatar(recommedInfo.getHeadimgurl());
                user.setNick(recommedInfo.getNickName());
                ObneRelHelper.getInstance().saveContact(user);
                // Uses the same extra keys and label as AgentListActivity, so
                // FriendsDetailActivity opens the same way from both screens.
                intent.putExtra("userId", recommedInfo.getUserId());
                intent.putExtra("param_to_activity", "添加好友");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        backButton = (TextView) findViewById(R.id.action_back);
        searchButton = (TextView) findViewById(R.id.tv_addcustom_search);
        recommendTitle = (TextView) findViewById(R.id.tv_recomed_title);
        manButton = (ImageView) findViewById(R.id.iv_man);
        womenButton = (ImageView) findViewById(R.id.iv_women);
        recommendList = (RecyclerView) findViewById(R.id.rcv_recommed);
        searchInput = (EditText) findViewById(R.id.et_searchcontent);
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.tv_addcustom_search:
                // The keyboard is hidden before the request, whether or not the input turns out to
                // be empty.
                AndroidUtils.hideSoftKeyBoard(getWindow());
                // The input is trimmed, so whitespace-only input such as "   " becomes "". That
                // fails the length check and shows the phone_empty toast.
                String phone = searchInput.getText().toString().trim();
                if (phone != null && phone.length() > 0) {
                    // Searches by the phone text, with an empty string as the second argument.
                    FriendsUtil.searchFriend(phone, "", new FriendsUtil.CallBackSearchFriend() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSuccess(RecommendData recommendData) {
                            // The title switches to the search-result label on any success, even
                            // when no list comes back.
                            recommendTitle.setText(R.string.search_result);
                            // A null list keeps the previous items on screen. Otherwise the old
                            // items are cleared and replaced.
                            if (recommendData.getRecommedInfoList() != null) {
                                recommendAdapter.clear();
                                recommendAdapter.setItems(recommendData.getRecommedInfoList());
                            }
                            logger.d("获取到的用户数据" + recommendData.toString());
                        }

                        @Override
                        public void onFailure(String msg) {
                            UIHelper.toastMessage(AddCustomActivity.this, R.string.friend_not_found);
                        }
                    });
                } else {
                    UIHelper.toastMessage(this, R.string.phone_empty);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps Umeng session tracking paired with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
