/*
 * A map widget for a house book page with two modes, switched by setEditMode, which
 * OnBookModeChangeEvent calls. In view mode the map fills the layout, a transparent overlay turns
 * taps into edit-menu toggles, and a screenshot of the map is shown as a preview image. In edit
 * mode the map shrinks to 38% height above a search box and a pull-to-load list of nearby POIs.
 * Camera moves are the hub: onCameraChangeFinish records zoom and center, then either takes a
 * screenshot or passes the center to HouseBookHelper, reverse-geocodes it and reloads the POI list
 * from page 1. Reverse geocoding stores the address, city and last location that keyword
 * suggestions, paging and the navigation dialog read later.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.ui.extend.BaseDialog;
import com.galvafen.library.ui.listener.Recyclable;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.dto.KeywordDTO;
import com.obnerel.www.dto.LocDTO;
import com.obnerel.www.entity.KeywordData;
import com.obnerel.www.entity.KeywordParam;
import com.obnerel.www.entity.LocData;
import com.obnerel.www.entity.SearchLocParam;
import com.obnerel.www.event.BookModeChangeEvent;
import com.obnerel.www.module.TMapModule;
import com.obnerel.www.ui.activity.housebook.HouseBookActivity;
import com.obnerel.www.ui.adapter.AutoCompleteAdapter;
import com.obnerel.www.ui.adapter.MapAdapter;
import com.obnerel.www.ui.adapter.PoiListAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.HouseBookHelper;
import com.obnerel.www.util.HouseBookUtil;
import com.obnerel.www.util.MapUtil;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.RecycleUtil;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.otto.Subscribe;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdate;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.zhy.android.percent.support.PercentLayoutHelper;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ui.SwipeRefreshView;

/**
 * The view is its own listener for text, clicks, touches, list items, camera changes and
 * pull-to-load, so each handler below switches on the source view's id to tell its callers apart.
 */
public class CustomMapView extends PercentRelativeLayout implements TextWatcher,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        Recyclable, TencentMap.OnMapCameraChangeListener, SwipeRefreshView.OnRefreshListener {

    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    /**
     * TencentSearch对象，负责地址转换,根据经纬度值换地址
     */
    private TencentSearch tencentSearch = new TencentSearch(this.getContext());
    /**
     * LBS地址位置对象
     */
    private Location lastLocation;
    /**
     * 腾讯地图对象
     */
    private TencentMap tencentMap;
    /**
     * 腾讯地图
     */
    private MapView mapView;
    /**
     * 预览地图的图片
     */
    private ImageView mapImage;
    /**
     * Loading对象
     */
    private ProgressBar loadingBar;
    /**
     * 地图预览加载对象
     */
    private ProgressBar previewLoadingBar;
    /**
     * Search布局对象
     */
    private View searchLayout;
    /**
     * 导航按钮
     */
    private ImageView navLocationButton;
    /**
     * 标题View
     */
    private TextView titleText;
    /**
     * 地址View
     */
    private TextView locationText, locationDetailsText;
    /**
     * 我的LatLng
     */
    private LatLng myLatLng;
    /**
     * 我的Address
     */
    private String address;
    /**
     * ListView
     */
    private ListView poiListView;
    /**
     * POI的列表适配器
     */
    private PoiListAdapter poiAdapter;
    /**
     * 自动完成的搜索适配器
     */
    private AutoCompleteAdapter autoCompleteAdapter;
    /**
     * 定位按钮
     */
    private View myLocationButton;
    /**
     * 我的位置
     */
    private View myLocationItem;
    /**
     * 下拉刷新组建
     */
    private SwipeRefreshView swipeContainer;
    /**
     * Location的数据集合
     */
    private List<LocData> poiList = new ArrayList<>();
    /**
     * 搜索关键字文本，自动完成搜索的keywords
     */
    private List<String> keywordTexts = new ArrayList<>();
    /**
     * Kept parallel to keywordTexts: searchKeyword refills both together, so a dropdown position
     * clicked in onItemClick indexes the matching KeywordData and its location.
     */
    private List<KeywordData> keywordData = new ArrayList<>();
    /**
     * 位置信息module
     */
    private TMapModule mapModule = ServiceGenerator.createService(TMapModule.class);
    /**
     * 标记：是否将要展示定位点位置
     */
    private boolean locateFlag = false;
    /**
     * 页码
     */
    private int pageIndex = 1;
    /**
     * POI点的数量
     */
    private int locDataCount = 0;
    /**
     * 地图缩放
     */
    private int zoomLevel = -1;
    /**
     * 地图默认缩放
     */
    private final int defaultZoom = 17;
    /**
     * Map定位地址View
     */
    private View locationLayout;
    /**
     * Map布局
     */
    private View mapLayout;
    /**
     * 渲染地址地图定位项目，对地图定位
     */
    private ImageView markerImage;
    /**
     * 地址信息
     */
    private AutoCompleteTextView searchInput;
    /**
     * 地图布局的高度比例
     */
    private static final float partMapRatio = 0.38f;
    /**
     * Height percent for view mode; setLayoutProperty switches mapLayout between this and
     * partMapRatio (38% of the layout) for edit mode.
     */
    private static final float fullMapRatio = 1.0f;
    /**
     * 分析地址的对象
     */
    private Geo2AddressResultObject.ReverseAddressResult reverseAddress;
    /**
     * 标记会否展开地址列表栏
     */
    private int editMode = -1;
    /**
     * 屏幕截图是否完成标记
     */
    private boolean screenShotDone = false;
    /**
     * 透明View
     */
    private View clickableView;
    /**
     * 上下文
     */
    private Context mapContext;

    /**
     * 构建POI搜索参数
     *
     * @param location location
     * @return SearchLocParam
     */
    private SearchLocParam buildSearchParam(Location location) {
        // The current pageIndex is read at call time, so callers must set or advance it before
        // calling searchLocation; coordinates go out as decimal strings.
        SearchLocParam searchParam = new SearchLocParam();
        searchParam.setPageIndex(pageIndex);
        searchParam.setLat(String.valueOf(location.lat));
        searchParam.setLng(String.valueOf(location.lng));
        return searchParam;
    }

    /**
     * 关键字搜索
     *
     * @param keywords keywords
     */
    private void searchKeyword(String keywords) {
        logger.d("keyword_" + keywords);
        // The city from the latest reverse geocode narrows the suggestions; until a geocode has
        // succeeded the region is an empty string.
        String region = reverseAddress != null ? reverseAddress.address_component.city : "";
        KeywordParam param = new KeywordParam();
        param.setKeyword(keywords);
        param.setRegion(region);
        // The request runs asynchronously and its callback rewrites the shared suggestion lists,
        // so whichever response arrives last decides what the dropdown shows.
        mapModule.getKeywordSuggestion(param).enqueue(new Callback<KeywordDTO>() {
            @Override
            public void onFailure(Throwable t) {
                logger.e("error: ", t);
            }

            @Override
            public void onResponse(Response<KeywordDTO> response, Retrofit retrofit) {
                // A null body is only logged and leaves the previous suggestions in place.
                if (response.body() != null) {
                    KeywordDTO keywordDTO = response.body();
                    logger.d(keywordDTO);
                    // Both lists are cleared and refilled in the same order, keeping dropdown text
                    // i aligned with data element i; keywordTexts is the list handed to
                    // autoCompleteAdapter, hence the notify afterwards.
                    keywordData.clear();
                    keywordData.addAll(keywordDTO.getData());
                    keywordTexts.clear();
                    for (KeywordData temp : keywordDTO.getData()) {
                        keywordTexts.add(temp.getTitle());
                    }
                    autoCompleteAdapter.notifyDataSetChanged();
                } else {
                    logger.e("error: response is null");
                }
            }
        });
    }

    /**
     * 构造地图控件
     *
     * @param context       上下文
     * @param helper        房书辅助对象
     * @param editListener 编辑菜单监听
     */
    public CustomMapView(Context context, HouseBookHelper helper, HouseBookView.OnHandleEditMenuListener editListener) {
        super(context);
        this.mapContext = context;
        this.houseBookHelper = helper;
        // The starting center comes from the helper and may be null; initMap and refreshMapState
        // both branch on that null to skip geocoding or to show a default image.
        this.centerLatLng = helper.resolveLocation();
        logger.d("LatLng_" + centerLatLng);
        this.editMenuListener = editListener;
        //初始化布局
        initViews();
        // Order matters: initViews must find every child before bindListeners attaches to them,
        // and initMap needs the mapView that initViews looks up.
        bindListeners();
        initMap();
        mapView.onPause();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Inflates into this layout, so the findViewById calls below and in the init helpers
        // search this view's own children.
        View.inflate(getContext(), R.layout.housebook_map_view, this);
        //Search View
        initSearchView();
        //POI List
        initPoiList();
        //Location View
        initLocationViews();
        //Map View
        mapView = (MapView) findViewById(R.id.map_view);
        //地图预览
        previewLoadingBar = (ProgressBar) findViewById(R.id.pb_preview_loading);
        myLocationButton = findViewById(R.id.civ_my_locaiton);
        //Location 布局地址信息
        locationLayout = findViewById(R.id.lly_location);
        //Map布局
        mapLayout = findViewById(R.id.rly_map);
        mapImage = (ImageView) findViewById(R.id.iv_map);
        //地图中心标记
        markerImage = (ImageView) findViewById(R.id.iv_marker);
        clickableView = findViewById(R.id.view_clickable);
        // editMode is still -1 here, so isEditMode() is false and the transparent overlay starts
        // visible, catching taps as in view mode.
        clickableView.setVisibility(isEditMode() ? GONE : VISIBLE);
    }

    /**
     * 根据地点信息搜索周边POI并展示在列表中
     *
     * @param location location
     */
    private void searchLocation(Location location) {
        Call<LocDTO> call = mapModule.searchLocation(buildSearchParam(location));
        onRequestStart();
        call.enqueue(new CallbackHandler<LocDTO>() {
            @Override
            public void onSuccess(LocDTO locDTO) {
                // A response counts as success only with status 0 and the message exactly "query
                // ok"; anything else goes to onError, which only logs and leaves the current list
                // untouched.
                if (locDTO.getStatus() == 0 && StringUtils.equals(locDTO.getMessage(), "query ok")) {
                    // locDataCount keeps the server's total so onLoadMore can tell whether more
                    // pages remain.
                    locDataCount = locDTO.getCount();
                    logger.d("locDTO.getData_count" + locDTO.getData().size());
                    // Page 1 replaces the list and later pages append. After a camera move
                    // pageIndex is reset to 1 and the old POIs are dropped, while page 2 from
                    // onLoadMore is added after the first page's rows.
                    if (pageIndex == 1) {
                        poiList.clear();
                    }
                    poiList.addAll(locDTO.getData());
                    poiAdapter.notifyDataSetChanged();
                } else {
                    onError("search location fail");
                }
            }

            @Override
            public void onError(String error) {
                logger.e("error : " + error);
            }

            @Override
            public void onFinish() {
                // Runs after both success and error: it ends the pull-to-load spinner and shows
                // either the list or the loading bar, depending on whether the adapter is empty.
                swipeContainer.onRefreshComplete();
                poiListView.setVisibility(poiAdapter.isEmpty() ? GONE : VISIBLE);
                loadingBar.setVisibility(poiAdapter.isEmpty() ? VISIBLE : GONE);
            }
        });
    }

    /**
     * 地图动画
     */
    private void refreshMapState(boolean update) {
        // update is true only when the mode really changed. With a known center the marker is
        // redrawn, the camera goes to zoom 17 and the address is refreshed. With no center the
        // view-mode layout shows a default background image in place of a map preview. With update
        // false and a center present, nothing changes.
        if (update && centerLatLng != null) {
            showMarker(centerLatLng);
            moveCamera(centerLatLng, defaultZoom);
            reverseGeocode(MapUtil.toLbsLocationCopy(centerLatLng));
        } else if (centerLatLng == null) {
            setLayoutProperty(false);
            previewLoadingBar.setVisibility(View.GONE);
            mapImage.setVisibility(VISIBLE);
            PhotoLoader.loadResource(getContext(), R.drawable.bg_map_default, mapImage);
        }
    }

    /**
     * 初始化地址布局
     */
    private void initLocationViews() {
        locationText = (TextView) findViewById(R.id.tv_location);
        locationDetailsText = (TextView) findViewById(R.id.tv_location_details);
        navLocationButton = (ImageView) findViewById(R.id.iv_nav_location);
    }

    /**
     * 根据地址信息反编码
     *
     * @param location location
     */
    private void reverseGeocode(final Location location) {
        // get_poi(true) asks the reverse geocoder to return nearby POIs along with the address.
        Geo2AddressParam addressParam = new Geo2AddressParam().location(location);
        addressParam.get_poi(true);
        tencentSearch.geo2address(addressParam, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject response) {
                if (null == response) {
                    return;
                }
                Geo2AddressResultObject obj = (Geo2AddressResultObject) response;
                if (null != obj.result) {
                    // A successful result feeds later steps: reverseAddress gives searchKeyword
                    // its region, lastLocation is the center for onLoadMore and the my-location
                    // row, and address fills the header row and is passed to openAmap.
                    reverseAddress = obj.result;
                    lastLocation = location;
                    address = obj.result.address;
                    titleText.setText(address);
                    locationDetailsText.setText(obj.result.address);
                    // ad_info can be absent; in that case the city text keeps its previous value.
                    if (obj.result.ad_info != null) {
                        locationText.setText(obj.result.ad_info.city);
                    }
                    // houseBookHelper is null after onRecycle, so a late response then only
                    // updates the views.
                    if (houseBookHelper != null) {
                        houseBookHelper.updateAddress(obj.result.address);
                    }
                    logger.d("result_address: " + obj.result.address);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

            }
        });
    }

    /**
     * 初始化POI地址选项
     */
    private void initPoiList() {
        // The my-location row is inflated without a parent and added as a list header before
        // setAdapter, so it scrolls with the POIs and counts as row 0 in ListView positions.
        View view = View.inflate(getContext(), R.layout.item_my_location, null);
        swipeContainer = (SwipeRefreshView) findViewById(R.id.swipe_container);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        myLocationItem = view.findViewById(R.id.rly_myLocation);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        poiListView = (ListView) findViewById(R.id.lv_pois);
        poiListView.addHeaderView(view);
        // poiList is passed to the adapter, and searchLocation mutates poiList in place before
        // calling notifyDataSetChanged.
        poiAdapter = new PoiListAdapter(getContext(), poiList);
        poiListView.setAdapter(poiAdapter);
    }

    /**
     * 初始化搜索布局
     */
    private void initSearchView() {
        searchLayout = findViewById(R.id.fly_search);
        searchInput = (AutoCompleteTextView) findViewById(R.id.tv_autoComplete);
        searchInput.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.shape_trans_white));
        autoCompleteAdapter = new AutoCompleteAdapter(getContext(), keywordTexts);
        searchInput.setAdapter(autoCompleteAdapter);
        // A threshold of 1 opens the dropdown after a single character, in line with
        // afterTextChanged, which requests suggestions for any non-empty text.
        searchInput.setThreshold(1);
    }

    /**
     * 绑定事件,自动搜索框，滑动地图监听
     */
    private void bindListeners() {
        // The same handlers serve several views: onClick, onTouch and onItemClick each switch on
        // the view id, so any view wired here also needs a case there.
        myLocationButton.setOnClickListener(this);
        swipeContainer.setOnRefreshListener(this);
        poiListView.setOnItemClickListener(this);
        myLocationItem.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        // The dropdown's item clicks also go to onItemClick, where the suggestion row id
        // tv_address_tips tells them apart from POI rows.
        searchInput.setOnItemClickListener(this);
        //监听自动完成poi搜索列表事件
        //监听地图位置事件
        poiListView.setOnTouchListener(this);
        searchInput.setOnTouchListener(this);
        mapView.setOnTouchListener(this);
        clickableView.setOnClickListener(this);
        clickableView.setOnTouchListener(this);
        navLocationButton.setOnClickListener(this);
    }

    /**
     * 初始化腾讯地图对象
     */
    private void initMap() {
        // Registering as camera listener makes onCameraChangeFinish the single point where
        // address, POIs and preview are refreshed after each move, including moves started by
        // moveCamera.
        tencentMap = mapView.getMap();
        //绑定地图状态回调事件
        tencentMap.setOnMapCameraChangeListener(this);
        // With a stored center, the address is geocoded up front so the location texts and region
        // are ready before the first mode change.
        if (null != centerLatLng) {
            reverseGeocode(MapUtil.toLbsLocationCopy(centerLatLng));
        }
        logger.d("LatLng:" + centerLatLng);
    }

    /**
     * 移动我的位置
     */
    private void locateMyPosition() {
        myLatLng = MapUtil.lbsToLatLng(AppContext.getInstance().getLocation());
        // The camera moves only when a location is available and differs from lastLocation, the
        // last geocoded point; passing zoomLevel keeps the current zoom once one is known.
        if (myLatLng != null && !MapUtil.isSameLbsLocation(MapUtil.toLbsLocation(myLatLng), lastLocation)) {
            moveCamera(myLatLng, zoomLevel);
            // Removes any marker drawn by showMarker, which is only added in view mode.
            tencentMap.clearAllOverlays();
        }
    }

    /**
     * 准备请求开始
     */
    private void onRequestStart() {
    }

    private void showMapChooser() {
        List<PackageInfo> mapPackages = new ArrayList<>();
        List<String> packageNames = new ArrayList<>();
        List<PackageInfo> installedPackages = AndroidUtils.getPackageList(mapContext);
        // Only installed packages whose names appear in the package_names array are offered, in
        // the order the installed list returns them.
        Collections.addAll(packageNames, getContext().getResources().getStringArray(R.array.package_names));
        for (PackageInfo packageInfo : installedPackages) {
            if (packageNames.contains(packageInfo.packageName))
                mapPackages.add(packageInfo);
        }
        new MapDialog(getContext(), mapPackages).show();
    }

    /**
     * 是否处于编辑模式
     *
     * @return boolean
     */
    private boolean isEditMode() {
        // editMode is -1 before the first mode change, 0 in view mode and 1 in edit mode; only 1
        // counts as editing.
        return editMode == 1;
    }

    /**
     * 设置布局属性
     *
     * @param flag 是否展示全部
     */
    private void setLayoutProperty(boolean flag) {
        PercentRelativeLayout.LayoutParams layoutParams = (LayoutParams) mapLayout.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
        // The percent is changed on the existing layout info, so requestLayout is needed for the
        // new height to take effect.
        info.heightPercent.percent = flag ? partMapRatio : fullMapRatio;
        this.requestLayout();
        navLocationButton.setVisibility(GONE);
        // The preview spinner shows only in view mode while no screenshot has finished; in edit
        // mode the POI spinner shows instead while the list is empty.
        previewLoadingBar.setVisibility(!flag && !screenShotDone ? VISIBLE : GONE);
        loadingBar.setVisibility(flag && poiAdapter.isEmpty() ? VISIBLE : GONE);
        swipeContainer.setVisibility(flag ? VISIBLE : GONE);
        markerImage.setVisibility(flag ? VISIBLE : GONE);
        myLocationButton.setVisibility(flag ? VISIBLE : GONE);
        searchLayout.setVisibility(flag ? VISIBLE : GONE);
        mapImage.setVisibility(flag ? GONE : VISIBLE);
        locationLayout.setVisibility(flag ? GONE : VISIBLE);
    }

    /**
     * 监听事件
     *
     * @param event event
     */
    @Subscribe
    public void OnBookModeChangeEvent(BookModeChangeEvent event) {
        // A true book mode maps to 1 (edit) and false to 0 (view); events arrive through EventHub
        // only while this view is attached to a window.
        setEditMode(event.getBookMode() ? 1 : 0);
    }

    /**
     * 触发条目点击事件
     */
    public void handleEditMenu() {
        // mapContext is cast to HouseBookActivity, so this view must be built with that activity
        // as its context; the edit menu is opened or closed depending on whether it is already
        // visible.
        if (!((HouseBookActivity) mapContext).isMenuVisible()) {
            editMenuListener.onOpenEditMenu();
        } else {
            editMenuListener.onCloseEditMenu();
        }
    }

    /**
     * 设置编辑模式
     *
     * @param value value
     */
    public void setEditMode(int value) {
        // needUpdate is computed before assigning, so it is true only on a real change, and the
        // first call always counts because editMode starts at -1. For example, going from -1 to 1
        // hides the overlay, shrinks the map to 38% and clears and reloads the POIs; going from 1
        // to 1 again only reapplies the layout and clears overlays.
        boolean needUpdate = (editMode != value);
        logger.d("needUpdate_" + needUpdate + ",this.isEditMode_" + editMode + ",isEditMode_" + value);
        editMode = value;
        clickableView.setVisibility(isEditMode() ? GONE : VISIBLE);
        //隐藏键盘
        AndroidUtils.hideKeyBoardForView(getContext(), this);
        setLayoutProperty(isEditMode());
        //编辑模式下刷新POI列表
        if (isEditMode()) {
            resetPoiList(needUpdate);
        } else {
            refreshMapState(needUpdate);
        }
    }

    /**
     * 根据经纬度显示marker
     *
     * @param point point
     */
    public void showMarker(LatLng point) {
        // Only one marker is kept: existing overlays are cleared before the new one is added, and
        // the marker bitmap is decoded from resources on each call.
        tencentMap.clearAllOverlays();
        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor mapMarker = new BitmapDescriptor(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker));
        markerOptions.position(point);
        markerOptions.icon(mapMarker);
        tencentMap.addMarker(markerOptions);
    }

    /**
     * 移动地图
     *
     * @param point point
     * @param zoom  zoom
     */
    public void moveCamera(LatLng point, int zoom) {
        // zoomLevel is -1 until the first camera change finishes. When the requested zoom matches
        // a known current zoom the map only pans; otherwise it animates to a new camera position,
        // using 17 for any negative zoom. For example, before any move, moveCamera(p, zoomLevel)
        // passes -1, misses the first branch and lands at zoom 17; later, passing back a zoomLevel
        // of 15 pans at 15.
        if (zoom == zoomLevel && zoomLevel != -1) {
            tencentMap.animateTo(point);
        } else {
            int targetZoom = zoom < 0 ? defaultZoom : zoom;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(point).zoom(targetZoom).build());
            tencentMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * TextWatcher无用的监听事件
     *
     * @param s     s
     * @param start start
     * @param count count
     * @param after after
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit that leaves non-empty text sends one suggestion request; clearing the box
        // sends none and leaves the old suggestions in place.
        if (s.length() > 0) {
            searchKeyword(s.toString());
        }
    }

    /**
     * 获取经纬度值
     */
    private LatLng centerLatLng;
    /**
     * houseBookHelper
     */
    private HouseBookHelper houseBookHelper;

    /**
     * 获取地图的经纬度
     *
     * @return LatLng
     */
    public LatLng getCurLatLng() {
        // onCameraChangeFinish updates the center after each move, so this returns the last
        // settled map center, or before any move the helper's initial location, which may be null.
        return this.centerLatLng;
    }

    /**
     * 编辑菜单事件
     */
    private HouseBookView.OnHandleEditMenuListener editMenuListener;

    /**
     * 获取地图快照
     */
    public void getMapScreenShot() {
        // Reset first so that setLayoutProperty and onCameraChange treat the preview as pending
        // until the callback or the catch marks it done.
        screenShotDone = false;
        try {
            tencentMap.getScreenShot(new TencentMap.OnScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    screenShotDone = true;
                    // The bitmap is written to a temp file and loaded back by path through Glide,
                    // so the bitmap itself can be recycled right after saving.
                    File path = HouseBookUtil.saveBitmapToTempFile(bitmap);
                    loadImage(path.getPath(), mapImage);
                    RecycleUtil.recycleBitmap(bitmap);
                }
            });
        } catch (Throwable e) {
            logger.e("failed to getScreenShot from tencent map:", e);
            screenShotDone = true;
            mapImage.setVisibility(View.VISIBLE);
            previewLoadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * 加载图片
     *
     * @param path         path
     * @param targetDerive targetDerive
     */
    private void loadImage(String path, final ImageView targetDerive) {
        // crossFade animates the swap, and the custom target makes the image visible and hides the
        // preview spinner only once the file has decoded.
        Glide.with(getContext())
                .load(path)
                .crossFade()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        targetDerive.setVisibility(View.VISIBLE);
                        targetDerive.setImageDrawable(resource);
                        previewLoadingBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // In view mode, once a screenshot has completed and the image view has no drawing cache,
        // camera movement hides the preview spinner.
        if (!isEditMode() && screenShotDone && mapImage.getDrawingCache() == null) {
            previewLoadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * 进入编辑模式后刷新地图Poi地点
     *
     * @param needUpdate update
     */
    private void resetPoiList(boolean needUpdate) {
        // Overlays are cleared on every entry into edit mode. The list is emptied and the camera
        // re-centered only on a mode change, so that onCameraChangeFinish can reload page 1 around
        // the center.
        tencentMap.clearAllOverlays();
        if (needUpdate) {
            poiList.clear();
            poiAdapter.notifyDataSetChanged();
            loadingBar.setVisibility(VISIBLE);
            if (centerLatLng != null) {
                moveCamera(centerLatLng, zoomLevel);
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // zoomLevel and centerLatLng follow the settled camera whatever started the move.
        zoomLevel = tencentMap.getZoomLevel();
        centerLatLng = cameraPosition.getTarget();
        // View mode refreshes the preview screenshot; edit mode reports the new center to the
        // helper.
        if (!isEditMode()) {
            getMapScreenShot();
        } else {
            houseBookHelper.updateLocation(centerLatLng);
        }
        // locateFlag is set just before a move to a picked POI row or to lastLocation, so that
        // move neither geocodes nor reloads the list. It is cleared after every finish, so it
        // suppresses at most the next refresh. For example, tapping a POI row moves the map but
        // keeps the list, while a drag reloads page 1 around the new center.
        if (!locateFlag && isEditMode()) {
            poiListView.setVisibility(poiAdapter.isEmpty() ? GONE : VISIBLE);
            loadingBar.setVisibility(poiAdapter.isEmpty() ? VISIBLE : GONE);
            reverseGeocode(MapUtil.toLbsLocationCopy(cameraPosition.getTarget()));
            // pageIndex must be reset before searchLocation, because buildSearchParam reads it and
            // page 1 is what clears the old list.
            pageIndex = 1;
            searchLocation(MapUtil.toLbsLocationCopy(cameraPosition.getTarget()));
        }
        locateFlag = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //用户定位
            case R.id.civ_my_locaiton:
                AndroidUtils.hideKeyBoardForView(getContext(), this);
                locateMyPosition();
                break;
            case R.id.view_clickable:
                handleEditMenu();
                break;
            //我的位置点击
            case R.id.rly_myLocation:
                AndroidUtils.hideKeyBoardForView(getContext(), this);
                // lastLocation exists only after a reverse geocode has succeeded; until then the
                // my-location row does nothing.
                if (null != lastLocation) {
                    locateFlag = true;
                    moveCamera(MapUtil.lbsToLatLng(lastLocation), zoomLevel);
                }
                break;
            //地图位置导航
            case R.id.iv_nav_location:
                showMapChooser();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so book-mode events reach this view only while it is
        // attached to a window.
        EventHub.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventHub.unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The switch uses the clicked row's own id, which separates POI rows from suggestion rows
        // because both lists report here.
        switch (view.getId()) {
            case R.id.rly_item_pois:
                // parent.getAdapter() is used because the list has a header row; the adapter that
                // ListView returns accounts for that row when mapping a position to an item.
                LocData locData = (LocData) parent.getAdapter().getItem(position);
                locateFlag = true;
                moveCamera(MapUtil.lbsToLatLng(locData.getLocation()), zoomLevel);
                break;
            case R.id.tv_address_tips:
                AndroidUtils.hideKeyBoardForView(getContext(), this);
                // No locateFlag here: the move ends in onCameraChangeFinish, which in edit mode
                // geocodes the suggestion's spot and loads the POIs near it.
                moveCamera(MapUtil.lbsToLatLng(keywordData.get(position).getLocation()), zoomLevel);
                break;
        }
    }

    /**
     * Touch-down and touch-up coordinates on the clickable overlay, which onTouch uses to tell
     * taps from drags.
     */
    float touchDownX, touchUpX, touchDownY, touchUpY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.map_view:
                AndroidUtils.hideKeyBoardForView(getContext(), this);
                break;
            case R.id.lv_pois:
                // Stops the parent from intercepting touches, so the list and the search box can
                // scroll or take input inside it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case R.id.tv_autoComplete:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case R.id.view_clickable:
                // Returning true on ACTION_UP consumes the event, so the overlay's click
                // (handleEditMenu) does not fire. For example, down at (10, 10) and up at (70, 20)
                // moves x by 60 > 50 and counts as a drag; up at (40, 30) moves 30 and 20 and
                // stays a tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    //移动距离过大时不作为点击处理
                    if (Math.abs(touchUpX - touchDownX) > 50 || Math.abs(touchUpY - touchDownY) > 50) {
                        return true;
                    }
                }
                return false;
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        // More pages exist while fewer rows are held than the server's total. For example, with a
        // total of 45 and 20 rows loaded, pageIndex goes to 2 and the next page, searched around
        // lastLocation, is appended; otherwise the spinner is just stopped.
        if (poiList.size() < locDataCount) {
            pageIndex++;
            searchLocation(lastLocation);
        } else {
            swipeContainer.onRefreshComplete();
        }
        logger.d("mLocDataList_size_" + poiList.size() + ", locDataCount_" + locDataCount);
    }

    @Override
    public void onRecycle() {
        // Destroys the map first, then drops the references to the edit-menu listener and the
        // helper before recycling the child views.
        getTencentMapView().onDestroy();
        editMenuListener = null;
        houseBookHelper = null;
        RecycleUtil.recycleView(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only ends the spinner; the list reloads through camera moves and
        // onLoadMore instead.
        swipeContainer.onRefreshComplete();
    }

    //跳转地图APP
    private class MapDialog extends BaseDialog implements AdapterView.OnItemClickListener {
        ListView listView;
        MapAdapter mapAdapter;
        List<PackageInfo> packageInfos;

        /**
         * Holds the installed map apps found by showMapChooser; the list and its adapter are built
         * in initView.
         */
        public MapDialog(Context context, List<PackageInfo> param) {
            super(context);
            packageInfos = param;
        }

        private void openAmap() {
            // The device's current location is the route start; without one nothing is launched.
            // The URI comes from a format resource filled with the start point, the map center as
            // destination and the geocoded address.
            myLatLng = MapUtil.lbsToLatLng(AppContext.getInstance().getLocation());
            if (myLatLng == null) {
                return;
            }
            Uri uri = Uri.parse(getContext().getString(R.string.uri_amap,
                    myLatLng.getLatitude(), myLatLng.getLongitude(),
                    centerLatLng.getLatitude(),
                    centerLatLng.getLongitude(), address));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage restricts the view intent to that one app, so no app chooser is offered.
            intent.setPackage(MapUtil.amapPackage);
            getContext().startActivity(intent);
        }

        private void openGoogleMap() {
            myLatLng = MapUtil.lbsToLatLng(AppContext.getInstance().getLocation());
            if (myLatLng == null) {
                return;
            }
            // Works like openAmap, but without the address in the format arguments and restricted
            // to MapUtil.googleMapsPackage.
            Uri uri = Uri.parse(getContext().getString(R.string.uri_google_map, myLatLng.getLatitude(), myLatLng.getLongitude(), centerLatLng.getLatitude(), centerLatLng.getLongitude()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(MapUtil.googleMapsPackage);
            getContext().startActivity(intent);
        }

        @Override
        protected void beforeInitView() {
            setContentView(R.layout.dialog_map);
        }

        @Override
        protected void initData() {

        }

        @Override
        protected void initListener() {
            listView.setOnItemClickListener(this);
        }

        @Override
        protected void initView() {
            listView = (ListView) findViewById(R.id.list_map);
            mapAdapter = new MapAdapter(mapContext, packageInfos);
            listView.setAdapter(mapAdapter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the two known package names launch anything; any other listed app just closes
            // the dialog.
            PackageInfo packageInfo = (PackageInfo) mapAdapter.getItem(position);
            if (StringUtils.equals(packageInfo.packageName, MapUtil.amapPackage)) {
                openAmap();
            } else if (StringUtils.equals(packageInfo.packageName, MapUtil.googleMapsPackage)) {
                openGoogleMap();
            }
            this.hide();
        }
    }

    /**
     * 获取地图
     *
     * @return mapView
     */
    public MapView getTencentMapView() {
        // onRecycle uses this to destroy the map.
        return this.mapView;
    }
}
