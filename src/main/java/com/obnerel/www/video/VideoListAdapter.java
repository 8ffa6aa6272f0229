/*
 * Shows a list of Dentry entries in a RecyclerView as two row kinds: month header rows for entries
 * with an empty accessUrl, and video rows for the rest. getContentViewType picks the kind,
 * onCreateItemViewHolder inflates the matching holder, and onBindItemViewHolder fills it and
 * attaches the tap, long-press and rename listeners. A long press switches edit mode through
 * setEditMode. In edit mode, cover taps keep at most one selected position in selectedMap, and
 * updateSelectState redraws the check icon and reports through ToggleListener whether anything is
 * selected. setToggleListener must be called before edit mode is entered, and the context must be
 * a VideoListActivity, because the listeners cast it.
 */
package com.obnerel.www.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.R;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.tencent.upload.task.Dentry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.MediaRecorderActivity;

class VideoListAdapter extends BaseRecyclerViewAdapter<Dentry> {

    /**
     * When true, each video row shows its select icon, and a cover tap selects the row instead of
     * opening it.
     */
    boolean editMode = false;
    /**
     * Non-null only while edit mode is on, since setEditMode creates it or sets it to null. It
     * holds at most one entry, because every tap clears it before adding.
     */
    public Map<Integer,Boolean> selectedMap;
    /**
     * Position of the last tapped row in edit mode, or -1 after that row is tapped again to
     * deselect it.
     */
    public int selectedPosition;
    public int lastPosition = -1;
    /**
     * True when a long press turned edit mode on. It lets a tap select a row even when the row has
     * no video info.
     */
    public boolean longPressSelected;
    /**
     * View type for header rows. Video rows use 0, so this value only needs to differ from 0.
     */
    public int titleViewType = 143;
    private ToggleListener toggleListener;
    public List<String> selectedPaths;
    /**
     * True while onBindItemViewHolder runs. updateSelectState then skips notifyDataSetChanged, so
     * a bind does not start a full refresh that binds every row again.
     */
    public boolean binding;

    public VideoListAdapter(Context context) {
        super(context);
    }

    class VideoListHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView timeView, nameView, editView;
        ImageView playView,loadView,selectView;

        public VideoListHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_title);
            editView = (TextView) itemView.findViewById(R.id.tv_edit);
            playView = (ImageView) itemView.findViewById(R.id.iv_play);
            loadView = (ImageView) itemView.findViewById(R.id.iv_load);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    class VideoListTitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public VideoListTitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * createTime is in seconds, and multiplying by 1000L turns it into the long milliseconds that
     * Date takes. For example, 86400 becomes 1970-01-02 UTC, shown as "01-02" when the default
     * time zone is UTC.
     */
    private String formatDate(Dentry dentry) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        Date date = new Date(dentry.createTime * 1000L);
        return simpleDateFormat.format(date);
    }

    /**
     * The icon is reset to unselected first, so a recycled view never keeps another row's check
     * mark. It shows selected only when the map holds true for this position. This needs
     * selectedMap to be non-null, so it may only run while edit mode is on.
     */
    private void updateSelectState(ImageView selectView,int position){
        selectView.setImageResource(R.drawable.ic_video_select_not);
        // A non-empty map means one row is selected. The listener gets true, and gets false once
        // the map is empty.
        if (selectedMap.size()>0){
            Boolean value = selectedMap.get(position);
            if (value!=null){
                if (value){
                    selectView.setImageResource(R.drawable.ic_video_select);
                }else {
                    selectView.setImageResource(R.drawable.ic_video_select_not);
                }
            }
            toggleListener.onToggle(true);
        }else {
            toggleListener.onToggle(false);
        }
        if (!binding){
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewType(int position) {
        // An entry with an empty accessUrl has no video, so it is drawn as a header row.
        Dentry dentry= getItems().get(position);
        return StringUtils.isEmpty(dentry.accessUrl)?titleViewType:0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType==0){ // 0是内容
            View view = LayoutInflater.from(context).inflate(R.layout.item_videolist,null);
            holder = new VideoListHolder(view);
        }else { // 否则是 title
            View view = LayoutInflater.from(context).inflate(R.layout.item_videolist_title,null);
            holder = new VideoListTitleHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, Dentry dentry) {
        binding = true;
        final Dentry item = getItems().get(position);
        String time = formatDate(item);
        // Header rows show year and month ("yyyy-MM"), while video rows show month and day from
        // formatDate.
        if (getContentViewType(position)==titleViewType){ // title 栏目
            VideoListTitleHolder listTitleHolder = (VideoListTitleHolder) holder;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            Date date = new Date(item.createTime * 1000L);
            listTitleHolder.titleView.setText(simpleDateFormat.format(date));
        }else { // content
            final VideoListHolder videoListHolder = (VideoListHolder) holder;
            videoListHolder.timeView.setText(time);
            videoListHolder.nameView.setText(item.name);
            // The loading icon shows only when eauth equals 423. The same value blocks renaming
            // below.
            videoListHolder.loadView.setVisibility(item.eauth==423?View.VISIBLE:View.GONE);
            // DiskCacheStrategy.NONE loads the cover without storing it in Glide's disk cache.
            Glide.with(context).load(item.sourceUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(videoListHolder.coverView);
            videoListHolder.selectView.setVisibility(editMode?View.VISIBLE:View.GONE);
            if (editMode){
                updateSelectState(videoListHolder.selectView,position);
            }

            // 设置点击事件
            videoListHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editMode){
                        // started for a result (the listing composer): an uploaded video goes back with its cover
                        if (((VideoListActivity) context).getCallingActivity() != null && item.accessUrl.startsWith("http")) {
                            ((VideoListActivity) context).setResult(VideoListActivity.RESULT_OK, new Intent()
                                    .putExtra("params_h5_url", item.accessUrl).putExtra("params_images", item.sourceUrl));
                            ((VideoListActivity) context).finish();
                            return;
                        }
                        // Otherwise the player opens with the position, URL, name and screenshot.
                        // Its result comes back to the activity under request code 666.
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra("param_list", position);
                        intent.putExtra("video_uri",item.accessUrl);
                        intent.putExtra(MediaRecorderActivity.EXTRA_VIDEO_NAME,item.name);
                        intent.putExtra("video_screenshot",item.sourceUrl);
                        ((VideoListActivity) context).startActivityForResult(intent,666);
                    }else {
                        // Tapping an unselected row clears the map and records the position.
                        // Without video info, and unless edit mode came from a long press, it
                        // shows a toast and leaves the map empty. Tapping the selected row again
                        // clears everything. For example, with {3:true}, tapping 5 gives {5:true},
                        // and tapping 5 again gives an empty map with selectedPosition -1.
                        if (selectedMap.get(position)==null){
                            selectedMap.clear();
                            selectedPosition = position;
                            if (item.getVideoInfo()==null &&!longPressSelected){
                                UIHelper.toastMessage(context,"请先上传视频！");
                                updateSelectState(videoListHolder.selectView,position);
                                return;
                            }
                            selectedMap.clear();
                            selectedMap.put(position,true);
                        }else {
                            selectedMap.clear();
                            selectedPosition=-1;
                        }
                        updateSelectState(videoListHolder.selectView,position);
                    }
                }
            });
            // 设置长按事件
            videoListHolder.coverView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press flips edit mode. setEditMode replaces or drops the map, so any
                    // selection is lost.
                    if (editMode){
                        setEditMode(false);
                        longPressSelected =false;
                    }else{
                        setEditMode(true);
                        longPressSelected=true;
                    }
                    return true;
                }
            });

            videoListHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Renaming is refused while eauth equals 423, the same state that shows the
                    // loading icon.
                    if (item.eauth==423){
                        UIHelper.toastMessage(context,"请先上传视频！");
                        return;
                    }
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit,null);
                    final EditText editText = (EditText) view.findViewById(R.id.et_text);
                    // The placeholder title is not prefilled, so the field starts empty for an
                    // untitled video.
                    if (!item.name.equals("点击输入标题")){
                        editText.setText(item.name);
                    };
                    TextView cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);
                    TextView completeBtn = (TextView) view.findViewById(R.id.btn_complete);
                    final MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                            .customView(view,false)
                            .show();
                    // Puts the cursor after any prefilled text.
                    editText.setSelection(editText.getText().length());
                    AndroidUtils.showSoftKeyBoardForView(context,editText);
                    completeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The last path segment is used as the file name; for example,
                            // "a/b/c.mp4" gives "c.mp4". getVideoInfo() must be non-null here to
                            // read the cover URL.
                            String[] pathParams = item.path.split("[/]");
                            VideoManager.init(context).updateVideoInfo(pathParams[pathParams.length - 1], item.getVideoInfo().videoAttr.coverUrl,editText.getText().toString());
                            // Both the view and the Dentry are updated, so later binds show the
                            // new name without reloading the list.
                            videoListHolder.nameView.setText(editText.getText().toString());
                            item.name = editText.getText().toString();
                            materialDialog.dismiss();
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            materialDialog.dismiss();
                        }
                    });
                }
            });
        }
        // Cleared at the end of the bind, so selection changes made by taps trigger a full refresh
        // again.
        this.binding = false;
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Entering edit mode always starts with an empty map, and leaving it sets the map to null. The
     * full refresh shows or hides the select icons on every row.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        if (editMode){
            selectedMap =  new HashMap<>();
        }else{
            selectedMap =null;
        }
        notifyDataSetChanged();
    }

    /**
     * Receives true while a row is selected and false when none is, each time updateSelectState
     * runs.
     */
    public interface ToggleListener{
        void onToggle(boolean toggle);
    }
}
