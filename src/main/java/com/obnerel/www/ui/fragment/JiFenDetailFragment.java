/*
 * Shows the signed-in user's points history as a paged vertical list under a header with today's
 * earned and spent points. initView builds the list and header from the stored login user. Each
 * onResume clears the list, requests page 1 and refreshes the user's point fields from the
 * user-center endpoint, which redraws the header. Each loaded page appends its items and stores
 * its page info, and onLoadMore requests the next page only while that info reports a later page.
 */
package com.obnerel.www.ui.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.JiFenList;
import com.obnerel.www.entity.User;
import com.obnerel.www.entity.UserInfo;
import com.obnerel.www.ui.adapter.JiFenDetailAdapter;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 获得积分列表
 */

public class JiFenDetailFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnLoadMoreListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private JiFenDetailAdapter adapter;
    private JiFenList.PageBean pageBean;
    private TextView earnedText, spentText;
    Logger logger = LoggerFactory.getLogger(getClass().getName());

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_jifen_detail_head, null);
        earnedText = (TextView) headView.findViewById(R.id.tv_left);
        spentText = (TextView) headView.findViewById(R.id.tv_right);
        User user = AppContext.getAppContext().getLoginUser();
        // Earned points get a leading "+" unless zero. Spent points are shown as the number
        // itself.
        setPointsText(earnedText,user.getJifen_day_jia() == 0 ? "0" : "+" + user.getJifen_day_jia());
        setPointsText(spentText,user.getJifen_day_jian() == 0 ? "0" : user.getJifen_day_jian()+"");
        // Both a new and a reused adapter get the header, so the text views made above are the
        // ones shown.
        if (adapter == null) {
            adapter = new JiFenDetailAdapter(getActivity());
            adapter.setHeaderView(headView);
        } else {
            adapter.setHeaderView(headView);
            //数据变化
            adapter.notifyDataSetChanged();
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * 请求页面
     *
     * @param page
     */
    private void loadPage(int page) {
        Map<String, String> params = new HashMap<>();

        // Page 0 sends no page parameter at all.
        if (page != 0) {
            params.put("page", page + "");
        }

        OkHttpUtils.get(AppContext.getAppContext().getApiUrl().getJifen_list(), params, new OkHttpUtils.ResultCallback<JiFenList>() {

            @Override
            public void onSuccess(JiFenList jiFenList) {
                logger.d("获得积分数据：" + jiFenList);
                if (jiFenList != null) {
                    if (CollectionUtils.isNotEmpty(jiFenList.getList())) {
                        // Items are appended rather than replaced, which is why onResume clears
                        // the list before asking for page 1.
                        adapter.addItems(jiFenList.getList());
                    }
                    if (jiFenList.getPage() != null) {
                        // The page info from the last response that had one drives onLoadMore.
                        pageBean = jiFenList.getPage();
                    }
                }
                // The load-more footer is hidden after every response, with or without data, and
                // also on error.
                adapter.hideLoadMoreFooter();
            }

            @Override
            public void onError(Request request, Exception e) {
                logger.e("获取列表数据出错：" + e.toString());
                adapter.hideLoadMoreFooter();
            }
        });
    }

    /**
     * The label depends on which header view is passed: tv_left gets the earned prefix and any
     * other view the spent prefix. start is the length of that prefix (4 or 2 characters), so the
     * colour span covers only the score. For example, earned score "+5" is coloured from 4 to 6.
     */
    private void setPointsText(TextView textView, String score) {
        logger.d("setTextViewColor：" + score);
        StringBuilder stringBuilder = new StringBuilder();
        boolean isEarn = textView.getId() == R.id.tv_left;
        if (isEarn) {
            stringBuilder.append("今天已获");
        } else {
            stringBuilder.append("使用");
        }
        stringBuilder.append(score).append("积分");
        SpannableString spannableString = new SpannableString(stringBuilder);
        int start = isEarn ? 4 : 2;

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc6337")), start, start + score.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 刷新用户中心
     */
    private void loadUserInfo() {
        OkHttpUtils.get(AppContext.getAppContext().getApiUrl().getUser_center(),
                new OkHttpUtils.ResultCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null) {
                            try {
                                // Only the authorization, points, money and level fields are
                                // copied into the stored user, which is then saved, and both
                                // header texts are redrawn from the new values.
                                User user = userInfo.getUser();
                                User savedUser = AppContext.getAppContext().getLoginUser();
                                savedUser.setAgent_auth(user.getAgent_auth());
                                savedUser.setJifen(user.getJifen());
                                savedUser.setJifen_day_jia(user.getJifen_day_jia());
                                savedUser.setJifen_day_jian(user.getJifen_day_jian());
                                savedUser.setMoney(user.getMoney());
                                savedUser.set_level(user.get_level());
                                savedUser.setNext_level(user.getNext_level());
                                savedUser.setNext_ratio(user.getNext_ratio());
                                AppContext.getAppContext().setUser(savedUser);
                                setPointsText(earnedText,user.getJifen_day_jia() == 0 ? "0" : "+" + user.getJifen_day_jia());
                                setPointsText(spentText,user.getJifen_day_jian() == 0 ? "0" : user.getJifen_day_jian()+"");
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        logger.d("获取用户数据出错！" + e.toString());
                    }
                });
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_recyclerview;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.mRecyclerView);
        initRecyclerView();
    }

    @Override
    public void onLoadMore() {
        // With no page info, or when the next page is not after the current one, the footer is
        // simply hidden.
        if (pageBean == null) {
            adapter.hideLoadMoreFooter();
        } else if (pageBean.getNext() > pageBean.getPage()) {
            loadPage(pageBean.getNext());
        } else {
            adapter.hideLoadMoreFooter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates the adapter if it does not exist yet, so the clear below always has a list to
        // work on.
        if (adapter == null) {
            adapter = new JiFenDetailAdapter(getActivity());
        }
        // Clearing before loading page 1 keeps a return to the screen from appending duplicates.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        loadPage(1);
        loadUserInfo();
    }
}
