/*
 * Fetches a template list from the URL passed as "h5url" and shows it in a three-column grid under
 * the title passed as "title". initData posts the logged-in user's id, or an empty string, and
 * converts each LouShuList record into a LoushuTemplateData.Template. The result is kept in
 * templates and also handed to the adapter. A tap by a logged-out user opens LoginActivity;
 * otherwise openTemplate starts a viewer chosen by the mode read from "param_key_id". An event-bus
 * subscriber sets is_exchange to -1 on templates whose id matches a "jifen" event and refreshes
 * those cells.
 */
package com.obnerel.www.ui.activity.housebook;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.LouShuListInfo;
import com.obnerel.www.entity.LoushuTemplateData;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.ui.activity.LoginActivity;
import com.obnerel.www.ui.activity.template.H5PostCardsViewerActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.adapter.TemplateAdapter;
import com.obnerel.www.util.Https;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.StatisticsUtil;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllLoushuListActivity extends BaseActivity {
    private String url;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Kept alongside the adapter because openTemplate indexes it by grid position and passes the
     * whole list to the post-card viewer. It stays null until the first non-empty response
     * arrives.
     */
    private List<LoushuTemplateData.Template> templates;
    private TextView titleView;
    /**
     * Chooses the branch in openTemplate; it is 0 when the extra is missing, which matches no
     * case, so taps then open nothing.
     */
    private int mode;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_all_loushu_list);
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("h5url");
        String titleStr = getIntent().getStringExtra("title");
        mode = getIntent().getIntExtra("param_key_id", 0);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(titleStr);

        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TemplateAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // With a null or empty URL no request is made and the grid stays empty.
        if (!StringUtils.isEmpty(url)) {
            HashMap<String, String> params = new HashMap<>();
            User user = AppContext.getInstance().getLoginUser();
            // A logged-out user still sends the user_id key, with an empty value.
            params.put("user_id", user != null ? user.getUser_id_pwd() : "");
            OkHttpUtils.post(url + "", params, new OkHttpUtils.ResultCallback<LouShuListInfo>() {
                @Override
                public void onResponse(LouShuListInfo data) {
                    // A null response or an empty list returns quietly and leaves whatever the
                    // grid already shows.
                    if (data == null || CollectionUtils.isEmpty(data.getList())) {
                        return;
                    }
                    List<LouShuListInfo.LouShuList> list = data.getList();
                    if (CollectionUtils.isNotEmpty(list)) {
                        templates = new ArrayList<LoushuTemplateData.Template>();
                        for (LouShuListInfo.LouShuList listInfo : list) {
                            LoushuTemplateData.Template td = new LoushuTemplateData.Template();
                            // Appending "" turns each field into a String; a null field becomes
                            // the text "null", not null.
                            td.setImage(listInfo.getImage() + "");
                            td.setNiName(listInfo.getNiName() + "");
                            td.setTemplateId(listInfo.getTemplate_id() + "");
                            td.setWeb_view_url(listInfo.getWeb_view_url() + "");
                            td.setImage(listInfo.getImage() + "");
                            td.setIcon(listInfo.getIcon() + "");
                            td.setViews(listInfo.getViews() + "");
                            td.setIs_exchange(listInfo.getIs_exchange());
                            td.setJifen(listInfo.getJifen() + "");
                            templates.add(td);
                        }
                        adapter.setTemplates(templates);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new TemplateAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (!AppContext
                        .getInstance().isLoggedIn()) {
                    // Request code 666; this branch does not open the tapped template.
                    startActivityForResult(
                            new Intent(AllLoushuListActivity.this,
                                    LoginActivity.class), 666
                    );
                } else {
                    // The layout manager converts the tapped item view into its adapter position,
                    // which is also the template's index in templates.
                    int position = layoutManager.getPosition(view);
                    openTemplate(position);
                }
            }
        });
    }

    private void openTemplate(int position) {
        LoushuTemplateData.Template template = templates.get(position);
        Intent intent = new Intent();
        Class<?> whichActivity = null;
        // Modes 583, 584 and 586 open TemplateWebViewActivity with the built URL only when
        // web_view_url is non-empty, and 585 opens the post-card viewer with the full list. Modes
        // 583 and 586 send their view statistic even when no URL exists and nothing opens; 584
        // sends it only when it opens a page.
        switch (mode) {
            case 583:
                if (StringUtils.isNotEmpty(template.getWeb_view_url())) {
                    whichActivity = TemplateWebViewActivity.class;
                    intent.putExtra("h5url", Https.buildUrl(template.getWeb_view_url()));
                    intent.putExtra("isTitle", true);
                }

                StatisticsUtil.sendStatistics(AppContext.getInstance().getApiUrl().getLoushu_template_view(), template.getTemplateId() + "");

                break;
            case 584:

                if (StringUtils.isNotEmpty(template.getWeb_view_url())) {
                    whichActivity = TemplateWebViewActivity.class;
                    intent.putExtra("h5url", Https.buildUrl(template.getWeb_view_url()));
                    intent.putExtra("isTitle", true);
                    StatisticsUtil.sendStatistics(AppContext.getInstance().getApiUrl().getHaibao_template_view(), template.getTemplateId() + "");
                }
                break;
            case 585:
                // The cast holds for the ArrayList built in initData.
                intent.putExtra("param_list", (Serializable) templates);
                // Here "param_key_id" carries the start position, while the intent that started
                // this activity uses the same key for the mode.
                intent.putExtra("param_key_id", position);
                StatisticsUtil.sendStatistics(AppContext.getInstance().getApiUrl().getPostcards_template_view(), template.getTemplateId() + "");
                whichActivity = H5PostCardsViewerActivity.class;
                break;
            case 586:
                if (StringUtils.isNotEmpty(template.getWeb_view_url())) {
                    whichActivity = TemplateWebViewActivity.class;
                    intent.putExtra("h5url", Https.buildUrl(template.getWeb_view_url()));
                    intent.putExtra("isTitle", true);
                }
                // Mode 586 reports to the same post-cards endpoint as mode 585.
                StatisticsUtil.sendStatistics(AppContext.getInstance().getApiUrl().getPostcards_template_view(), template.getTemplateId() + "");
                break;
        }
        // Null when the mode matches no case or a web mode has no URL; no activity is started.
        if (whichActivity == null) {
            return;
        }
        intent.setClass(this, whichActivity);
        // Every target receives the template id and the unbuilt web_view_url in addition to its
        // mode-specific extras.
        intent.putExtra("params_housebook_id", template.getTemplateId());
        intent.putExtra("params_h5_url", template.getWeb_view_url());
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Subscribe
    public void jifenChange(BaseEvent event) {
        // Only events tagged "jifen" with non-empty text act; the text is compared with each
        // template id.
        if (event.getTag().equals("jifen") && StringUtils.isNotEmpty(event.getText())) {
            int i=0;
            for (LoushuTemplateData.Template t : adapter.getTemplates()) {
                if (t.getTemplateId().equals(event.getText())) {
                    // Sets -1 and refreshes each matching cell. i must advance on every item so
                    // that it stays equal to the adapter position.
                    t.setIs_exchange(-1);
                    adapter.notifyItemChanged(i);
                }
                i++;
            }
        }

    }
}
