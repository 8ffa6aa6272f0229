/*
 * Shows recorded videos in a two-column grid, newest first, merging paged server directory entries
 * with local video files, and lets the user delete one or pick one to link to a listing. onRefresh
 * clears all shared state, then either pages through the server with loadServerDirectory or, when
 * offline, goes straight to loadLocalVideos. loadServerDirectory hands over to loadLocalVideos
 * after the last page or on failure. loadLocalVideos adds the local entries, sorts, fills
 * monthPositions and the adapter, and hides the loading dialog. The action button acts on
 * adapter.selectedPosition, and returning from the recorder (request 888) triggers a fresh
 * onRefresh.
 */
package com.obnerel.www.video;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.R;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.tencent.upload.task.Dentry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.MediaRecorderConfig;

import ui.SwipeRefreshView;

public class VideoListActivity extends BaseActivity implements SwipeRefreshView.OnRefreshListener {

    RecyclerView recyclerView;
    private TextView backButton;
    private TextView newVideoButton;
    private TextView backTextView;
    private TextView actionButton;
    private TextView emptyView;
    private VideoListAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private String logTag = "VideoListActivity";
    /**
     * Collects server pages and then local entries during one refresh; onRefresh clears it and
     * loadLocalVideos hands it to the adapter.
     */
    private List<Dentry> dentryList = new ArrayList<>();
    /**
     * Maps a "yyyy-MM" key to the position of that month's first item. onRefresh clears it
     * before each load.
     */
    public HashMap<String, Integer> monthPositions = new HashMap<>();

    /**
     * Does nothing, because onRefresh loads every page before filling the grid.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Pages through the server directory recursively. A non-empty nextContext from one page is the
     * cursor for the next. Local videos are merged in after the last page, or straight away on
     * failure, so the local list is always loaded.
     */
    private void loadServerDirectory(String pathContext) {
        VideoManager videoManager = VideoManager.init(this);
        videoManager.listServerDir(pathContext, new VideoManager.ServerDirListener() {
            @Override
            public void onSuccess(ArrayList<Dentry> list, String nextContext) {
                dentryList.addAll(list);
                // A null or empty cursor marks the last page. For example, page one returns "abc",
                // so "abc" is fetched next; that page returns "", so local videos follow.
                if (nextContext != null && nextContext.length() > 0)
                    loadServerDirectory(nextContext);
                else {
                    loadLocalVideos();
                }
            }

            @Override
            public void onFailure(int retCode, String msg) {
                // Entries from pages that succeeded before the failure stay in dentryList and are
                // merged with the local videos.
                loadLocalVideos();
            }
        });
    }

    /**
     * Records, for each "yyyy-MM" month not already in monthPositions, a position computed from
     * the index of that month's first entry, using the map's size before the month is added. The
     * list must already be sorted newest first. For months A,A,B,B,C: A gets 0; B at i=2 gets
     * 1+2-1=2; C at i=4 gets 2+4-1=5.
     */
    private void assignMonthHeaders(List<Dentry> dentries) {
        if (!CollectionUtils.isEmpty(dentries)) {
            for (int i = 0; i < dentries.size(); i++) {
                Dentry dentry = dentries.get(i);
                // A name of exactly 13 digits is replaced by the placeholder title text before
                // display.
                if (StringUtils.isNumeric(dentry.name) && dentry.name.length() == 13) {
                    dentry.name = "点击输入标题";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                // createTime is in seconds, so it is scaled to milliseconds and formatted in the
                // default time zone.
                String dateFormat = simpleDateFormat.format(new Date(dentry.createTime * 1000));
                Integer position = monthPositions.get(dateFormat);
                if (position == null) {
                    if (i != 0) {
                        position = monthPositions.size() + i - 1;
                    } else {
                        position = i;
                    }
                    monthPositions.put(dateFormat, position);
                }
            }
        }
    }

    /**
     * Lists local video paths and turns those without '_' into entries, then finishes the refresh
     * for both the online and offline paths.
     */
    public void loadLocalVideos() {
        VideoManager videoManager = VideoManager.init(this);
        videoManager.listLocalVideos(VCamera.b(), new VideoManager.LocalDirListener() {
            @Override
            public void onResult(List<String> list) {
                if (list != null && list.size() > 0) {
                    // The adapter receives every local path, including the ones skipped below.
                    adapter.selectedPaths = list;
                    for (String path : list) {
                        if (!path.contains("_")) {
                            // 未上传的本地视频文件
                            try {
                                // The name is the file name up to its first dot and must parse as
                                // a millisecond count. For "/v/123456.mp4", the name is "123456",
                                // the cover is "/v/123456.jpg" and createTime is 123. A
                                // non-numeric name throws before the entry is added, so that file
                                // is skipped.
                                String[] fileName = new File(path).getName().split("[.]");
                                Log.d(logTag, "#未上传本地视频->FileName: " + fileName[0]);
                                Dentry dentry = new Dentry();
                                dentry.name = fileName[0];
                                dentry.accessUrl = path;//本地视频的路径
                                File videoFile = new File(path);
                                String videoName = videoFile.getName();
                                if (videoName.startsWith("_")) {
                                    videoName = videoName.substring(1, videoName.length());
                                }
                                // Every "mp4" in the name is replaced, giving the cover image
                                // expected beside the video.
                                String imageName = videoName.replace("mp4", "jpg");
                                dentry.sourceUrl = new File(videoFile.getParent() + File.separator + imageName).getAbsolutePath();
                                dentry.createTime = Long.parseLong(dentry.name) / 1000;
                                // onActivityResult gives a different eauth value to an item once
                                // it has a server URL.
                                dentry.eauth = 0x1a7;//标识为本地视频
                                dentryList.add(dentry);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The comparator sorts oldest first, and reversing the result gives newest first,
                // which assignMonthHeaders relies on.
                Collections.sort(dentryList, new DateComparator());//排序
                Collections.reverse(dentryList);
                // This runs even when no local files were found, so server-only results still get
                // month positions.
                assignMonthHeaders(dentryList);
                adapter.addItems(dentryList);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(adapter.getItems().size() == 0 ? View.VISIBLE : View.GONE);
                // Every load path from onRefresh ends in this callback, which closes the loading
                // dialog opened there.
                UIHelper.hideMaterLoading();
            }
        });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_video_list);
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // In delete mode it asks for confirmation and deletes; otherwise it opens
        // VideoBingHouseActivity for the selected item. Either way edit mode ends and the button
        // is hidden.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.longPressSelected) {
                    View layout = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.dialog_edit, null);
                    final EditText editText = (EditText) layout.findViewById(R.id.et_text);

                    // The EditText is disabled and only shows the confirmation text.
                    editText.setText("确认删除这个视频吗？");
                    editText.setEnabled(false);
                    editText.setFocusable(false);
                    TextView cancel = (TextView) layout.findViewById(R.id.btn_cancel);
                    TextView complete = (TextView) layout.findViewById(R.id.btn_complete);
                    final MaterialDialog materialDialog = new MaterialDialog.Builder(com.obnerel.www.video.VideoListActivity.this)
                            .customView(layout, false)
                            .show();
                    editText.setSelection(editText.getText().length());
                    AndroidUtils.showSoftKeyBoardForView(VideoListActivity.this, editText);
                    complete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //确认删除
                            Dentry removeItem = adapter.getItems().get(adapter.selectedPosition);
                            // After removal, if exactly one item remains it is cleared as well,
                            // leaving the grid empty.
                            adapter.getItems().remove(adapter.selectedPosition);
                            if (adapter.getItems().size() == 1) {
                                adapter.getItems().clear();
                            }
                            adapter.notifyDataSetChanged();
                            // Server items (an http accessUrl) are deleted by their remote path,
                            // and local items by their file path.
                            if (removeItem.accessUrl.startsWith("http")) {
                                VideoManager.init(VideoListActivity.this).deleteVideo(removeItem.path);
                            } else {
                                VideoManager.init(VideoListActivity.this).deleteVideo(removeItem.accessUrl);
                            }
                            materialDialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            materialDialog.dismiss();
                        }
                    });
                    // The flag is reset as soon as the dialog is shown, so the confirm handler
                    // above does not depend on it.
                    adapter.longPressSelected = false;
                } else {
                    Dentry clickItem = adapter.getItems().get(adapter.selectedPosition);
                    Intent intent = new Intent(VideoListActivity.this, VideoBingHouseActivity.class);
                    // These extra keys are the ones VideoBingHouseActivity.initData reads.
                    intent.putExtra("CHECKURL", clickItem.accessUrl);
                    intent.putExtra("CHECKCOVER", clickItem.getVideoInfo().videoAttr.coverUrl);
                    startActivity(intent);
                }
                adapter.setEditMode(false);
                actionButton.setVisibility(View.GONE);
            }
        });
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        newVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorder settings are built with the library's builder and passed to the
                // recorder under media_recorder_config_key.
                MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                        .a(true)
                        .g(480)//480
                        .f(360)//360
                        .d(60 * 1000)
                        .b(25)
                        .c(8)
                        .a(1)
                        .e(10 * 1000)
                        .a();

                Intent intent = new Intent(VideoListActivity.this, MediaRecorderActivity.class)
                        .putExtra("over_activity_name", VideoPlayerActivity.class.getName())
                        .putExtra("media_recorder_config_key", config);
                // Request code 888 makes onActivityResult refresh the whole list, whatever the
                // result code.
                startActivityForResult(intent, 888);
            }
        });
        // Title rows and the footer (view type 2) span both grid columns, and every other item
        // takes one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int positionType = adapter.getItemViewType(position);
                int titleType = adapter.titleViewType;
                int footerType = 2;
                if (positionType == titleType || positionType == footerType) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading more only hides the footer, since the whole list is already loaded.
                adapter.hideLoadMoreFooter();
            }
        });
        // The footer exists once the load-more listener is set.
        adapter.getFooter().setMinimumHeight(AndroidUtils.dpToPx(this, 133));
        // When enabled, the button shows the red delete style for a long-press selection and the
        // confirm style with text color #FA6933 otherwise; when disabled it is hidden.
        adapter.setToggleListener(new VideoListAdapter.ToggleListener() {
            @Override
            public void onToggle(boolean enabled) {
                if (enabled) {
                    actionButton.setVisibility(View.VISIBLE);
                    if (adapter.longPressSelected) {
                        actionButton.setText("删除");
                        actionButton.setTextColor(Color.WHITE);
                        actionButton.setBackgroundColor(Color.RED);
                    } else {
                        actionButton.setText("确认");
                        actionButton.setTextColor(Color.parseColor("#FA6933"));
                        actionButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        backButton = (TextView) findViewById(R.id.action_back);
        newVideoButton = (TextView) findViewById(R.id.tvNewVideo);
        backTextView = (TextView) findViewById(R.id.action_back);
        actionButton = (TextView) findViewById(R.id.action_enter);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        // Two columns; the span lookup reads the count back through getSpanCount.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new VideoListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 666 with RESULT_OK, param_list holds the index of the edited item, and -1
        // means no item. Only an http video_uri replaces the access URL and eauth, while the name
        // is always overwritten.
        if (resultCode == RESULT_OK && requestCode == 666) {
            int itemPos = data.getIntExtra("param_list", -1);
            if (itemPos != -1) {
                Dentry videoItem = adapter.getItems().get(itemPos);
                String modifyName = data.getStringExtra(MediaRecorderActivity.EXTRA_VIDEO_NAME);
                String videoUrl = data.getStringExtra("video_uri");
                if (StringUtils.isNotEmpty(videoUrl)) {
                    if (videoUrl.startsWith("http")) {//显示的是上传后的服务器视频
                        videoItem.setAccessUrl(videoUrl);
                        videoItem.eauth = 0x29a;
                    }
                }
                videoItem.setName(modifyName);
                adapter.notifyItemChanged(itemPos);
            }
        } else if (requestCode == 888) {
            onRefresh();//刷新视列表
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and only closes the screen on a second press.
        if (adapter != null && adapter.editMode) {
            adapter.setEditMode(false);
        } else {
            finish();
        }
    }

    /**
     * Shared state is cleared before any load, because loadServerDirectory and loadLocalVideos
     * only append to it. An empty cursor starts the server listing.
     */
    @Override
    public void onRefresh() {
        UIHelper.showMaterLoading(this, "正在加载...");
        dentryList.clear();
        monthPositions.clear();
        adapter.getItems().clear();
        if (!NetworkUtils.isNetworkConnected(this)) {
            loadLocalVideos();
        } else {
            loadServerDirectory("");//访问当前文件夹开始
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A raw Comparator ordering entries by createTime ascending. Equal times return -1, never 0,
     * and it is used only for the sort in loadLocalVideos.
     */
    class DateComparator implements Comparator {
        public int compareTime(Dentry dentry1, Dentry dentry2) {
            return dentry1.createTime > dentry2.createTime ? 1 : -1;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            Dentry dentry1 = (Dentry) lhs;
            Dentry dentry2 = (Dentry) rhs;
            return compareTime(dentry1, dentry2);
        }
    }
}
