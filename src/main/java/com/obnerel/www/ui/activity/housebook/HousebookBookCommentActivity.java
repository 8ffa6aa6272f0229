/*
 * Lists the comments of one housebook whose id comes from the intent. initView binds an adapter to
 * the comments list. initData then requests comments from UserModule with the "h5" argument, and
 * skips the request when the id is empty. A successful, non-empty reply is appended to that same
 * list and the adapter redraws; failure and completion are not acted on.
 */
package com.obnerel.www.ui.activity.housebook;

import android.widget.ListView;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.R;
import com.obnerel.www.dto.HousebookCommentDTO;
import com.obnerel.www.entity.HousebookComments;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.adapter.HousebookCommentAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HousebookBookCommentActivity extends BaseActivity
{
    private String housebookId;

    private ListView listView;

    private HousebookCommentAdapter adapter;

    /**
     * The adapter created in initView holds this same list, so the list is changed in place and
     * followed by notifyDataSetChanged instead of being replaced.
     */
    private List<HousebookComments> comments = new ArrayList<>();

    private void loadComments() {
        ServiceGenerator.createService(UserModule.class).getHouseComments(housebookId, "h5").enqueue(new CallbackHandler<HousebookCommentDTO>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(HousebookCommentDTO data) {
                // A null reply or an empty data list leaves the screen unchanged.
                if (data != null && CollectionUtils.isNotEmpty(data.getData())) {
                    appendComments(data.getData());
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Adds to the entries already present, so each successful load extends the list.
     */
    private void appendComments(List<HousebookComments> dtos) {
        comments.addAll(dtos);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_h5_book_comment);

    }

    @Override
    protected void initData() {
        housebookId = getIntent().getStringExtra("params_housebook_id");
        if (StringUtils.isNotEmpty(housebookId)) {
            loadComments();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_h5_comment);
        adapter = new HousebookCommentAdapter(this, comments);
        listView.setAdapter(adapter);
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
