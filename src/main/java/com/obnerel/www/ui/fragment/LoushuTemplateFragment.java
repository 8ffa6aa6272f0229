/*
 * Lists templates of one type in a three-column grid under a group menu, backed by a disk cache
 * keyed by type plus "_" plus the group or list parameter. A refresh loads the groups, from the
 * cache on first load and from the network after that, and fetches the templates alongside them.
 * Postcard types use direct OkHttp posts, and other types use LoushuModule through
 * ServiceGenerator. Most load paths write the cache and then fire groupClickListener with
 * selectedPosition. That listener reads the cached list and filters it by group, so the adapter is
 * normally fed from the cache. Book lists for logged-in users get one ad entry at their head.
 * Opening a template requires login.
 */
package com.obnerel.www.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.cache.CacheManager;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.AdInfo;
import com.obnerel.www.entity.AdListInfo;
import com.obnerel.www.entity.ApiInfo;
import com.obnerel.www.entity.LoushuGroupData;
import com.obnerel.www.entity.LoushuTemplateData;
import com.obnerel.www.module.LoushuModule;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.template.H5PostCardsViewerActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.adapter.TemplateAdapter;
import com.obnerel.www.ui.widget.GroupMenuLayout;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ui.SwipeRefreshView;

public class LoushuTemplateFragment extends BaseFragment implements SwipeRefreshView.OnRefreshListener {

    Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * These type values decide which loaders run and which viewer opens. Any other type is handled
     * like the book type in openTemplate.
     */
    public static final String TEMPLATE_BOOK_TYPE = "loushu";
    public static final String TEMPLATE_POSTCARD_TYPE = "postcards";

    private GridLayoutManager layoutManager;
    private GroupMenuLayout groupMenu;
    private SwipeRefreshView refreshLayout;
    private View emptyView;
    private RecyclerView recyclerView;

    private AdapterView.OnItemClickListener groupClickListener;

    private TemplateAdapter adapter;
    /**
     * Menu positions are offset by one from this list, because menu position 0 stands for all
     * groups.
     */
    private List<LoushuGroupData.LoushuGroup> groupList;
    /**
     * This is a menu position, not a group index. It survives reloads, so each refresh reselects
     * the same group.
     */
    private int selectedPosition;
    private String type;
    private String listParam;
    private String groupParam;
    /**
     * This field is static, so every instance shares it, and each newInstance call overwrites it.
     */
    private static ApiInfo.ApiUrlBean apiUrlBean;
    private boolean firstLoad = true;

    private String selectedGroupId;

    /**
     * The group and list parameters are sent with the requests and also form the suffixes of the
     * cache keys for groups and templates.
     */
    public static LoushuTemplateFragment newInstance(String type, String group_url, String list_url) {
        LoushuTemplateFragment fragment = new LoushuTemplateFragment();
        fragment.type = type;
        fragment.groupParam = group_url;
        fragment.listParam = list_url;
        apiUrlBean = AppContext.getAppContext().getApiUrl();
        return fragment;
    }


    /**
     * 点击模板
     *
     * @param pos
     */
    private void onTemplateClick(int pos) {
        // pos comes from layoutManager.getPosition, so it indexes the adapter's current, possibly
        // filtered, list.
        LoushuTemplateData.Template templateItem = adapter.getTemplate(pos);
        openTemplate(templateItem, pos);
    }

    /**
     * 打开模板
     *
     * @param templateItem
     */
    private void openTemplate(LoushuTemplateData.Template templateItem, int pos) {
        if (!AppContext.getAppContext().isLoggedIn()) {
            ((MainActivity) getActivity()).requireLogin();
        } else {
            String id = templateItem.getTemplateId();
            // A template that carries its own url, such as the ad entry built in showTemplates,
            // opens in a web view. The logged-in user's id is appended to that url as a query
            // parameter.
            if (templateItem.getUrl() != null) {
                Router.openWebView(getActivity(), templateItem.getUrl() + "&user_id=" + AppContext.getAppContext().getLoginUser().getUserId());
            } else {
                Intent intent = new Intent();
                Class activityCls;
                if (TEMPLATE_BOOK_TYPE.equals(type)) {
                    activityCls = TemplateWebViewActivity.class;
                } else if (TEMPLATE_POSTCARD_TYPE.equals(type)) {
                    activityCls = H5PostCardsViewerActivity.class;
                    // The postcard viewer receives the whole current list plus the tapped
                    // position, so it can start at that card.
                    intent.putExtra("param_list", (Serializable) adapter.getTemplates());
                    intent.putExtra("param_key_id", pos);
                } else {
                    activityCls = TemplateWebViewActivity.class;
                }
                intent.setClass(getActivity(), activityCls);
                intent.putExtra("params_housebook_id", id);
                // The same web view url is passed under two extra keys.
                intent.putExtra("params_h5_url", templateItem.getWeb_view_url());
                intent.putExtra("h5url", templateItem.getWeb_view_url());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }
    }

    /**
     * 加载某个分类的模板
     *
     * @param groupId
     */
    private void loadLocalTemplates(String groupId) {
        final String apiUrl = listParam;
        // This is the key under which every template loader stores its list.
        Object data = CacheManager.disk(getContext()).get(type + "_" + apiUrl);
        if (data == null) {
            logger.d("本地缓存为空::" + data);
            if (type.equals(TEMPLATE_POSTCARD_TYPE)) {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    loadPostcardTemplates();
                }
            } else {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    try {
                        loadTemplatesFromNetwork();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Nothing is shown yet. The network callback fills the cache and fires the group
            // listener again, which re-enters this method with data present.
            return;
        }
        // The adapter is cleared first, so the new list replaces the old one instead of adding to
        // it.
        adapter.clearTemplates();
        LoushuTemplateData templateData = (LoushuTemplateData) data;
        logger.d("从本地读取列表:" + templateData.toString());
        // An empty groupId shows the whole cached list, including an ad entry whose groupId is "".
        // Otherwise only exact matches are kept: with groupId "7", only templates whose groupId
        // equals "7" remain.
        if (!StringUtils.isEmpty(groupId)) {
            List<LoushuTemplateData.Template> templates = new ArrayList<>();
            for (int i = 0; i < templateData.getList().size(); i++) {
                LoushuTemplateData.Template temp = templateData.getList().get(i);
                if (temp.getGroupId().equals(groupId)) {
                    templates.add(temp);
                }
            }
            adapter.setTemplates(templates);
        } else {
            adapter.setTemplates(templateData.getList());
        }
        refreshEmptyState();
        // The grid scrolls back to the top and the pull-to-refresh spinner stops after every
        // render from the cache.
        recyclerView.smoothScrollToPosition(0);
        refreshLayout.onRefreshComplete();
    }

    private void showTemplates(final List<LoushuTemplateData.Template> itemList) {
        // Only a logged-in user on the book type gets the ad lookup. Every other case renders the
        // list directly.
        if (!AppContext.getAppContext().isLoggedIn() || !type.equals(TEMPLATE_BOOK_TYPE)) {
            adapter.clearTemplates();
            adapter.setTemplates(itemList);
            refreshEmptyState();
            groupClickListener.onItemClick(null, null, selectedPosition, 0);
            refreshLayout.onRefreshComplete();
        } else {
            // When no ad endpoint is configured, the list is rendered without an ad.
            if (StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getAd_list())) {
                adapter.clearTemplates();
                adapter.setTemplates(itemList);
                refreshEmptyState();
                groupClickListener.onItemClick(null, null, selectedPosition, 0);
                refreshLayout.onRefreshComplete();
            } else {
                // The ad list is requested with location_id fixed at 1.
                String url = AppContext.getAppContext().getApiUrl().getAd_list() + "&location_id=1";
                OkHttpUtils.get(url, new OkHttpUtils.ResultCallback<AdListInfo>() {
                    @Override
                    public void onResponse(AdListInfo adListInfo) {
                        // Only the first ad is used, and only when the status is "1", the list is
                        // non-empty and the adapter already holds a template list.
                        if (adListInfo.getStatus().equals("1") && CollectionUtils.isNotEmpty(adListInfo.getList()) && adListInfo.getList().size() > 0 && adapter != null && adapter.getTemplates() != null) {
                            AdInfo adInfo = adListInfo.getList().get(0);
                            LoushuTemplateData.Template template = new LoushuTemplateData.Template();
                            template.setNiName(adInfo.getNiName());
                            template.setCover(adInfo.getImage());
                            template.setUrl(adInfo.getUrl());
                            template.setAd_id(adInfo.getAd_id());
                            template.setGroupId("");
                            // The ad goes into the network list at index 0, so it is the first
                            // cell when the whole list is shown.
                            itemList.add(0, template);
                            recyclerView.smoothScrollToPosition(0);
                            //预存一份值到本地
                            Object data = CacheManager.disk(getContext()).get(type + "_" + listParam);
                            if (data != null) {
                                LoushuTemplateData templateData = (LoushuTemplateData) data;
                                if (templateData.getList() != null) {
                                    // Earlier ad entries, meaning those with a non-null ad_id, are
                                    // removed before the new one is put at the head. After each
                                    // successful lookup the cached list holds exactly one ad.
                                    Iterator<LoushuTemplateData.Template> iterator = templateData.getList().iterator();
                                    while (iterator.hasNext()) {
                                        if (iterator.next().getAd_id() != null) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                templateData.getList().add(0, template);
                                CacheManager.disk(getContext()).put(type + "_" + listParam, templateData);
                            }
                        }
                        // The list is rendered whether or not an ad was added. The group click
                        // that follows then re-renders from the updated cache.
                        adapter.clearTemplates();
                        adapter.setTemplates(itemList);
                        refreshEmptyState();
                        groupClickListener.onItemClick(null, null, selectedPosition, 0);
                        refreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // When the ad request fails, the plain list is shown without an ad.
                        adapter.clearTemplates();
                        adapter.setTemplates(itemList);
                        refreshEmptyState();
                        groupClickListener.onItemClick(null, null, selectedPosition, 0);
                        refreshLayout.onRefreshComplete();
                    }
                });
            }


        }
    }

    /**
     * With isCacheFirstLoad set and cached groups present, no network request is made. Otherwise
     * postcards use loadPostcardGroups, and other types request groups and templates at the same
     * time.
     */
    private void loadGroups(boolean isCacheFirstLoad) {
        boolean hasLocalCache = false;
        if (isCacheFirstLoad) {
            hasLocalCache = loadGroupsFromCache();
        }
        if (!hasLocalCache) {
            if (type.equals(TEMPLATE_POSTCARD_TYPE)) {
                loadPostcardGroups();
                return;
            } else {
                //先加载分组
                ServiceGenerator.createService(LoushuModule.class).getLoushuGroup(type, groupParam).enqueue(new CallbackHandler<LoushuGroupData>() {
                    @Override
                    public void onSuccess(LoushuGroupData loushuGroupData) {
                        if (loushuGroupData != null) {
                            // The groups are cached before the menu is bound, so later cache-first
                            // loads and the failure fallback can use them.
                            CacheManager.disk(getContext()).put(type + "_" + groupParam, loushuGroupData);
                            groupList = loushuGroupData.getList();
                            logger.d("从网络读取分组:" + loushuGroupData.toString());
                            groupMenu.bindMenu(groupList, groupClickListener, false);
                            groupClickListener.onItemClick(null, null, selectedPosition, 0);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // On failure the menu is rebuilt from any cached groups. If there are
                        // none, the menu stays unchanged.
                        loadGroupsFromCache();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A throwable is routed through onFailed and onFinish, then the spinner is
                        // stopped.
                        onFailed(t.getMessage());
                        onFinish();
                        refreshLayout.onRefreshComplete();
                    }
                });
                //再加载模板
                loadTemplatesFromNetwork();
            }
        }
    }


    /**
     * Returns true only when groups are cached. In that case the menu is bound and the group
     * listener is fired, which renders the templates from the cache.
     */
    private boolean loadGroupsFromCache() {
        boolean hasLocalCache = false;
        Object data = CacheManager.disk(getContext()).get(type + "_" + groupParam);
        if (data != null) {
            LoushuGroupData groupData = ((LoushuGroupData) data);
            logger.d("从本地读取分组:" + groupData.toString());
            groupList = ((LoushuGroupData) data).getList();
            groupMenu.bindMenu(groupList, groupClickListener, false);
            groupClickListener.onItemClick(null, null, selectedPosition, 0);
            hasLocalCache = true;
        }
        return hasLocalCache;
    }

    private void loadPostcardGroups() {
        String url = AppContext.getAppContext().getApiUrl().getPostcards_group();

        Object data = CacheManager.disk(getContext()).get(type + "_" + listParam);
        // The offline or missing-url shortcut is decided by the cached template list, which uses
        // the list key, while the groups themselves are read from the group key.
        if (StringUtils.isEmpty(url) || !NetworkUtils.isNetworkConnected(getContext())) {
            if (data != null) {
                loadGroupsFromCache();
                refreshLayout.onRefreshComplete();
                return;
            }
        }
        OkHttpUtils.post(url, new OkHttpUtils.ResultCallback<LoushuGroupData>() {
            @Override
            public void onResponse(LoushuGroupData loushuGroupData) {
                if (loushuGroupData != null) {
                    CacheManager.disk(getContext()).put(type + "_" + groupParam, loushuGroupData);
                    groupList = loushuGroupData.getList();
                    groupMenu.bindMenu(groupList, groupClickListener, false);
                    // After the groups are cached, this rebinds the menu and fires the group
                    // listener from that cache.
                    loadGroupsFromCache();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                logger.e(e.toString());
                groupClickListener.onItemClick(null, null, selectedPosition, 0);
                refreshLayout.onRefreshComplete();
            }
        }, new OkHttpUtils.Param[0]);
        // The postcard templates are fetched at the same time as the groups, whatever the outcome
        // of the shortcut check above.
        loadPostcardTemplates();
    }

    private void loadPostcardTemplates() {
        String url = AppContext.getAppContext().getApiUrl().getPostcards_template();
        Object data = CacheManager.disk(getContext()).get(type + "_" + listParam);
        // When offline or without a url, and a cached list exists, it is rendered and the method
        // returns without a request.
        if (StringUtils.isEmpty(url) || !NetworkUtils.isNetworkConnected(getContext())) {
            if (data != null) {
                groupClickListener.onItemClick(null, null, selectedPosition, 0);
                refreshLayout.onRefreshComplete();
                return;
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // A single page of up to 100 templates is requested. onLoadMore is empty, so no further
        // pages are loaded.
        params.put("pagesize", "100");
        OkHttpUtils.post(url, params, new OkHttpUtils.ResultCallback<LoushuTemplateData>() {
            @Override
            public void onResponse(LoushuTemplateData loushuTemplateData) {
                if (loushuTemplateData != null) {
                    CacheManager.disk(getContext()).put(type + "_" + listParam, loushuTemplateData);
                    if (type.equals(TEMPLATE_BOOK_TYPE)) {
                        showTemplates(loushuTemplateData.getList());
                    } else {
                        adapter.clearTemplates();
                        adapter.setTemplates(loushuTemplateData.getList());
                        refreshEmptyState();
                        groupClickListener.onItemClick(null, null, selectedPosition, 0);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                logger.e(e.toString());
                refreshLayout.onRefreshComplete();
                // After a failure, any cached list is still rendered through the group listener.
                if (CacheManager.disk(getContext()).get(type + "_" + listParam) != null) {
                    groupClickListener.onItemClick(null, null, selectedPosition, 0);
                }
            }
        });
    }


    private void loadTemplatesFromNetwork() {
        ServiceGenerator.createService(LoushuModule.class)
                .getLoushuTemplate(type, listParam).enqueue(new CallbackHandler<LoushuTemplateData>() {
            @Override
            public void onSuccess(LoushuTemplateData loushuTemplateData) {
                // The response is cached before anything is rendered, because the group listener
                // reads from that cache.
                if (loushuTemplateData != null) {
                    logger.d("从网络读取列表缓存到本地:" + loushuTemplateData.toString());
                    CacheManager.disk(getContext()).put(type + "_" + listParam, loushuTemplateData);
                    // The book type goes through showTemplates so an ad can be inserted. Other
                    // types are put straight into the adapter.
                    if (type.equals(TEMPLATE_BOOK_TYPE)) {
                        showTemplates(loushuTemplateData.getList());
                    } else {
                        adapter.clearTemplates();
                        adapter.setTemplates(loushuTemplateData.getList());
                        refreshEmptyState();
                    }
                }
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFinish() {
                // If a list is cached, the current group is re-rendered from it, and the spinner
                // is then stopped.
                if (CacheManager.disk(getContext()).get(type + "_" + listParam) != null) {
                    groupClickListener.onItemClick(null, null, selectedPosition, 0);
                }
                refreshLayout.onRefreshComplete();
            }
        });

    }

    private void refreshEmptyState() {
        toggleEmptyView();
    }

    private void toggleEmptyView() {
        // The empty view is shown only when the adapter has zero items, so a group with no
        // matching templates shows it too.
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
    protected void initView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_main);
        emptyView = getView().findViewById(R.id.empty_view);
        refreshLayout = (SwipeRefreshView) getView().findViewById(R.id.srv_houselist);
        groupMenu = (GroupMenuLayout) getView().findViewById(R.id.layout_gm);
        // The grid has three columns, and layoutManager is kept so that item clicks can map a view
        // to its adapter position.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TemplateAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new TemplateAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The position is looked up when the click happens, so it matches the adapter's
                // current list.
                int position = layoutManager.getPosition(view);
                onTemplateClick(position);
            }
        });

        // This listener must exist before any loader runs, because nearly every load path calls it
        // directly.
        groupClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the end of groupList falls back to 0, meaning all groups. With 3
                // groups, position 4 becomes 0, while position 3 selects groupList.get(2).
                selectedPosition = (groupList != null && position > groupList.size()) ? 0 : position;
                logger.d("vpos:" + selectedPosition);
                groupMenu.selectItem(selectedPosition);
                if (selectedPosition == 0) {
                    loadLocalTemplates("");
                } else {
                    // The menu position is shifted down by one to skip the "all" entry at position
                    // 0.
                    selectedGroupId = groupList.get(selectedPosition - 1).getGroupId();
                    loadLocalTemplates(selectedGroupId);
                }

            }
        };
    }

    @Override
    protected void initData() {

        onRefresh();
    }

    @Override
    public void onDestroyView() {
        // Clears the remembered group id, while selectedPosition keeps its value.
        selectedGroupId = "";
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {


        // Without a network this only shows a toast. Loading continues so that cached data can
        // still be shown.
        if (NetworkUtils.getNetworkType(getAppContext()) == NetworkUtils.TYPE_NONE) {
            UIHelper.toastMessage(getActivity(), "请检查网络");
        }

        // The first call passes true and reads the cache first. Later pull-to-refresh calls pass
        // false and go to the network.
        loadGroups(firstLoad);
        //页面刚加载的第一次取缓存,后面再调用就不取缓存强制刷新了
        if (firstLoad) {
            firstLoad = false;
        }
    }
}
