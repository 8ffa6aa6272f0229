/*
 * Shows picture templates in a three-column grid, filtered by a group menu, and also lets the user
 * enter custom text instead. Groups and the full template list come from LoushuModule and are kept
 * in the disk cache under prefix_suffix keys. Every selection goes through groupClickListener,
 * which calls loadTemplates to filter the cached list by group id. Menu index 0 shows all
 * templates, indexes 1 to groups.size() map to groups, and the index after that swaps the grid for
 * a text field. The first refresh prefers cached groups, and later refreshes go to the network.
 */
package com.obnerel.www.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.cache.CacheManager;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.LoushuGroupData;
import com.obnerel.www.entity.LoushuTemplateData;
import com.obnerel.www.module.LoushuModule;
import com.obnerel.www.ui.activity.housebook.PeiTuPreviewActivity;
import com.obnerel.www.ui.activity.template.FriendsPeituActivity;
import com.obnerel.www.ui.adapter.TemplatePeituAdapter;
import com.obnerel.www.ui.widget.GroupMenuLayout;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.obnerel.www.util.StatisticsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ui.SwipeRefreshView;

public class PeituTemplateFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshView.OnRefreshListener {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private SwipeRefreshView refreshView;
    private TemplatePeituAdapter adapter;
    private GroupMenuLayout groupMenu;
    private RelativeLayout customLayout;
    private EditText customEditText;
    private Button customButton;
    private String groupId;
    private TextView helpText;
    /**
     * Groups in menu order; menu index i maps to groups.get(i - 1) because index 0 is the entry
     * that shows all templates.
     */
    private List<LoushuGroupData.LoushuGroup> groups;
    private AdapterView.OnItemClickListener groupClickListener;
    /**
     * The last chosen menu index. It is replayed through groupClickListener whenever groups or
     * templates reload, so the filter survives a refresh.
     */
    private int selectedIndex;
    /**
     * Disk cache keys are cachePrefix + "_" + suffix. The same prefix and suffix are also sent as
     * request parameters to LoushuModule.
     */
    private String cachePrefix = "dazibao";
    private String groupCacheSuffix = "group";
    private String templateCacheSuffix = "template";
    private View emptyView;

    /**
     * Shows the save-success toast for any message it receives and ignores the message's content.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UIHelper.toastMessageMiddle(getAppContext(), "保存成功");
        }
    };

    /**
     * 是否是第一次加载
     */
    private boolean firstLoad = true;

    public static PeituTemplateFragment newInstance() {
        return new PeituTemplateFragment();
    }

    /**
     * Passes the adapter's current list, already filtered to the selected group, with the tapped
     * position, so the preview pages through only that group. The cast requires the list's runtime
     * class to be Serializable; the ArrayList built in loadTemplates is. The statistics call
     * reports the id of the template at the same index.
     */
    private void openPreview(int index) {
        Intent intent = new Intent(getActivity(), PeiTuPreviewActivity.class);
        intent.putExtra("param_list", (Serializable) adapter.getTemplates());
        intent.putExtra("param_key_id", index);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

        StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getDazibao_template_view(), "" + adapter.getTemplate(index).getTemplateId());
    }

    /**
     * Works only from the cached full template list. A non-empty groupId keeps the templates whose
     * group id equals it, and an empty groupId keeps all of them. Example: cached templates in
     * groups A, B and A with groupId A show the first and third. With no cache and a connection,
     * it fetches instead, and fetchTemplates later replays the selection to filter the fresh list.
     */
    private void loadTemplates(String groupId) {
        Object cacheObject = CacheManager.disk(getContext()).get(cachePrefix + "_" + templateCacheSuffix);

        if (cacheObject != null) {
            LoushuTemplateData data = (LoushuTemplateData) cacheObject;
            adapter.clearTemplates();

            if (!StringUtils.isEmpty(groupId)) {
                List<LoushuTemplateData.Template> templateList = new ArrayList<>();

                for (int i = 0; i < data.getList().size(); i++) {
                    LoushuTemplateData.Template template = data.getList().get(i);
                    // getGroupId() is called on every cached template, so each one must carry a
                    // non-null group id.
                    if (template.getGroupId().equals(groupId)) {
                        templateList.add(template);
                    }
                }

                adapter.setTemplates(templateList);

            } else {
                adapter.setTemplates(data.getList());
            }

            adapter.notifyDataSetChanged();
            notifyTemplatesChanged();

            // A cache hit ends the pull-to-refresh spinner here. The network path ends it in the
            // onFinish of fetchTemplates.
            refreshView.onRefreshComplete();

        } else {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                fetchTemplates();
            }
        }
    }

    /**
     * On the first load a cache hit is enough: restoreGroupsFromCache binds the menu and replays
     * the selection, and no request is made. Otherwise the method falls back to the cache when
     * offline. Online, it requests the groups and also the full template list.
     */
    private void loadGroups(boolean isFirst) {
        if (!isFirst || !restoreGroupsFromCache()) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                restoreGroupsFromCache();
                // The selection is replayed even when no groups are cached, so index 0 can still
                // show all cached templates.
                groupClickListener.onItemClick(null, null, selectedIndex, 0);
            } else {
                LoushuModule module = ServiceGenerator.createService(LoushuModule.class);
                module.getLoushuGroup(cachePrefix, groupCacheSuffix).enqueue(new CallbackHandler<LoushuGroupData>() {
                    @Override
                    public void onSuccess(LoushuGroupData data) {
                        if (data != null) {
                            // The group list is cached before binding, so the offline and
                            // first-load paths can rebuild the menu later.
                            CacheManager.disk(getContext()).put(cachePrefix + "_" + groupCacheSuffix, data);
                            groups = data.getList();
                            groupMenu.bindMenu(groups, groupClickListener, true);
                            groupClickListener.onItemClick(null, null, selectedIndex, 0);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // On a server error the menu falls back to the cached groups, if any
                        // exist.
                        restoreGroupsFromCache();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The failure is routed through onError and onFinish, and then the spinner
                        // is stopped, because that onFinish does not stop it.
                        onError(e.getMessage());
                        onFinish();
                        refreshView.onRefreshComplete();
                    }
                });
                // Starts right after the group request without waiting for it, so the two
                // responses can arrive in either order. Each response replays the selection when
                // it arrives.
                fetchTemplates();
            }
        }
    }


    /**
     * Returns true only when a cached group list exists, after binding it to the menu and
     * replaying the selection. A false result leaves groups and the menu unchanged.
     */
    private boolean restoreGroupsFromCache() {
        Object cacheObject = CacheManager.disk(getContext()).get(cachePrefix + "_" + groupCacheSuffix);

        if (cacheObject != null) {
            LoushuGroupData groupData = (LoushuGroupData) cacheObject;
            groups = groupData.getList();
            groupMenu.bindMenu(groups, groupClickListener, true);
            groupClickListener.onItemClick(null, null, selectedIndex, 0);
            return true;
        }
        return false;
    }

    /**
     * Downloads the full template list, shows it unfiltered and writes it to the disk cache.
     * onError does nothing, so a failure keeps whatever the grid already showed.
     */
    private void fetchTemplates() {
        LoushuModule module = ServiceGenerator.createService(LoushuModule.class);
        module.getLoushuTemplate(cachePrefix, templateCacheSuffix).enqueue(new CallbackHandler<LoushuTemplateData>() {
            @Override
            public void onSuccess(LoushuTemplateData template) {
                if (template != null) {
                    adapter.clearTemplates();
                    adapter.setTemplates(template.getList());
                    adapter.notifyDataSetChanged();
                    notifyTemplatesChanged();
                    CacheManager.disk(getContext()).put(cachePrefix + "_" + templateCacheSuffix, template);
                }
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onFinish() {
                // The selection is replayed after fetching when a full list is cached, so it gets
                // filtered to the chosen group.
                if (CacheManager.disk(getContext()).get(cachePrefix + "_" + templateCacheSuffix) != null) {
                    groupClickListener.onItemClick(null, null, selectedIndex, 0);
                }
                refreshView.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable e) {
                onError(e.getMessage());
                onFinish();
            }
        });
    }


    /**
     * Called after every change to the template list, so the empty view follows the adapter's item
     * count.
     */
    private void notifyTemplatesChanged() {
        updateEmptyView();
    }

    /**
     * 显示或隐藏默认页面
     */
    private void updateEmptyView() {
        // Depends only on the adapter's count, so a group with no templates shows the empty view
        // even when other groups have templates.
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_loushu_template;
    }

    @Override
    protected void initData() {
        // First data load: firstLoad is still true, so loadGroups tries the disk cache before the
        // network.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Without a network, the toast and the spinner stop do not end the method. It still calls
        // loadGroups, which falls back to cached data when offline.
        if (NetworkUtils.getNetworkType(getAppContext()) == NetworkUtils.TYPE_NONE) {
            UIHelper.toastMessage(getActivity(), "请检查网络");
            refreshView.onRefreshComplete();
        }
        loadGroups(firstLoad);
        // The flag is cleared after the first call, so every later pull-to-refresh goes to the
        // network.
        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    protected void initListener() {
        refreshView.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new TemplatePeituAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Maps the tapped cell view to its adapter position, which is also the index into
                // adapter.getTemplates that openPreview uses.
                int position = gridLayoutManager.getPosition(view);
                openPreview(position);
            }
        });

        groupClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Out-of-range indexes fall back to index 0. Example with 4 groups: 0 shows all
                // templates, 2 filters by groups.get(1), 5 opens the custom-text panel, and 6 or
                // more becomes 0.
                index = (groups != null && index > groups.size() + 1) ? 0 : index;
                selectedIndex = index;
                // The grid is shown and the custom panel hidden first, so only the custom entry
                // below has to swap them back.
                recyclerView.setVisibility(View.VISIBLE);
                customLayout.setVisibility(View.GONE);
                groupMenu.selectItem(index);
                if(index==0) {
                    loadTemplates("");
                }else if(index==groups.size()+1){
                    recyclerView.setVisibility(View.GONE);
                    customLayout.setVisibility(View.VISIBLE);
                }else {
                    groupId = groups.get(index - 1).getGroupId();
                    loadTemplates(groupId);
                }
            }
        };

        helpText.setOnClickListener(this);
        customButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        // Shows the soft keyboard on entry and pans the window instead of resizing it. onPause
        // switches the state back to hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.rv_main);
        emptyView = getView().findViewById(R.id.empty_view);
        emptyView = getView().findViewById(R.id.empty_view);
        this.refreshView = (SwipeRefreshView) getView().findViewById(R.id.srv_houselist);
        groupMenu = (GroupMenuLayout) getView().findViewById(R.id.layout_gm);
        helpText = (TextView) getView().findViewById(R.id.tv_help);
        // The underline is applied twice, through the paint flag here and the <u> markup below.
        helpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpText.getPaint().setAntiAlias(true);
        helpText.setText(Html.fromHtml("<u>朋友圈配图有什么用?</u>"));
        customLayout = (RelativeLayout) getView().findViewById(R.id.rl_custom);
        customEditText = (EditText) getView().findViewById(R.id.et_custom);
        customButton = (Button) getView().findViewById(R.id.btn_custom);
        // Three templates per row.
        this.gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new TemplatePeituAdapter(getActivity());
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help: {
                // Opens a fixed help page in the in-app web view.
                String url = "http://www.property-app.example/?I1nYishxkXCBHlELyZEAj6TWk7U%2FTuZCG4kbmeMYtH0QwyJWaZbMvxC0686CM%2FBerkXkiT2rQDkBW8QVbQ7RA5jwtPKdXG%2BOSDA.html";
                Router.openWebView(getActivity(), url);
                break;
            }
            case R.id.btn_custom:
                // Empty input shows a toast and stops. Otherwise the keyboard is hidden before
                // FriendsPeituActivity opens with the text in the "name" extra.
                String name = customEditText.getText().toString();
                if (StringUtils.isEmpty(name)) {
                    UIHelper.toastMessageMiddle(getAppContext(), "请输入文字");
                    return;
                }
                AndroidUtils.forceHideKeyboard(getActivity().getWindow());

                Intent intent = new Intent(getActivity(), FriendsPeituActivity.class);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        groupId = "";
        super.onDestroyView();
    }

    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets a hidden keyboard state when the fragment leaves the foreground, replacing the
        // visible state set in initView.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
