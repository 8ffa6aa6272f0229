/*
 * Fetches help topics with a POST to the help-list URL and shows each topic's title in a ListView;
 * tapping a row opens that topic's URL in a web view through Router. The adapter is attached only
 * after a response with a non-empty list, and helpList is set just before that. So the adapter
 * never reads a null list. Pause and resume are reported to Umeng analytics.
 */
package com.obnerel.www.ui.activity.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.HelpInfo;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 帮助界面
 */
public class HelpActivity extends BaseActivity {

    private ListView listView;
    /**
     * Null until a non-empty response arrives; the adapter reads it for every count and row.
     */
    private List<HelpInfo.HelpBean> helpList;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void initData() {
        // Runs in initData, so listView from initView must already exist when the reply is
        // handled.
        OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getHelp_list(), new OkHttpUtils.ResultCallback<HelpInfo>() {
            @Override
            public void onResponse(HelpInfo helpInfo) {
                if (helpInfo != null && CollectionUtils.isNotEmpty(helpInfo.getList())) {
                    helpList = helpInfo.getList();
                    HelpAdapter adapter = new HelpAdapter();
                    listView.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.mListView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so Umeng can time this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    class HelpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return helpList.size();
        }

        @Override
        public Object getItem(int i) {
            return helpList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not used.
            View _view = LayoutInflater.from(HelpActivity.this).inflate(R.layout.item_help,null);
            TextView tvTitle = (TextView) _view.findViewById(R.id.tvTitle);
            // Final so the click listener keeps the topic for this row.
            final HelpInfo.HelpBean helpInfo = helpList.get(i);
            tvTitle.setText(helpInfo.getNiName());
            _view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.openWebView(HelpActivity.this, helpInfo.getUrl());
                }
            });

            return _view;
        }
    }
}
