/*
 * Shows the device's external images in a four-column staggered grid and lets the user pick one. A
 * CursorLoader queries MediaStore for non-empty images, newest modified first, and onLoadFinished
 * hands each cursor to onImagesLoaded. That method turns the rows into SysImageInfo objects on a
 * queue thread and gives the list to the adapter on the UI thread. It then keeps working in the
 * background, building thumbnails and recording their paths until destroyed is set. Taps go
 * through toggleSelection, which clears any earlier pick before marking a new one. Confirm either
 * returns the image as a result, when the launching intent carries "user_photo", or posts a
 * replace event tagged with bundleId and compresses the image.
 */
package com.obnerel.www.ui.activity.housebook;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.SysImageInfo;
import com.obnerel.www.dao.CursorEntity;
import com.obnerel.www.event.ReplacePhotoEvent;
import com.obnerel.www.ui.adapter.BaseRecyclerAdapter;
import com.obnerel.www.ui.adapter.GridRecyclerAdapter;
import com.obnerel.www.ui.widget.SpacesItemDecoration;
import com.obnerel.www.util.GGlide;
import com.obnerel.www.util.HouseBookUtil;
import com.obnerel.www.util.RecycleUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

/**
 * 本地图库列表
 */
public class SelectPhotoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Target of the loader query built in onCreateLoader.
     */
    final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * readImageInfos reads columns by projection[0] to projection[3], so reordering this array
     * changes which column fills path, name, date and id.
     */
    public static String[] projection = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.MediaColumns._ID
    };

    private TextView backButton, confirmButton, titleRightButton;

    private RecyclerView photoRecyclerView;

    private RecyclerView.LayoutManager layoutManager;
    private GridRecyclerAdapter adapter;

    /**
     * Field initializers run when the object is built, before the activity has a usable context,
     * so the dimension is read through AppContext; the item decoration uses it as the gap.
     */
    private final int spacing = AppContext.getContext().getResources()
            .getDimensionPixelOffset(R.dimen.dp_2);
    /**
     * Shared by the layout manager and the item decoration so their column counts stay equal.
     */
    private final int spanCount = 4;

    private String bundleId;
    /**
     * Set in onDestroy and polled by the background thumbnail loop in onImagesLoaded so it stops
     * at the next image.
     */
    private boolean destroyed = false;


    /**
     * Looks up the MINI_KIND thumbnail row whose IMAGE_ID equals origin_id and returns its DATA
     * path. It returns null when the query gives no cursor or no row. The finally block closes the
     * cursor on every path, including when getColumnIndexOrThrow throws.
     */
    private String getThumbnailPath(long origin_id) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Images.Thumbnails.IMAGE_ID + " = " + origin_id + " AND " + MediaStore.Images.Thumbnails.KIND + " = "
                            + MediaStore.Images.Thumbnails.MINI_KIND,
                    null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Builds one SysImageInfo per cursor row and returns an empty list when count is 0, which also
     * keeps moveToFirst and the do-while off an empty cursor.
     */
    private List<SysImageInfo> readImageInfos(Cursor cursor, int count) {
        List<SysImageInfo> infos = new ArrayList<>();
        if (count > 0) {
            // The loader may deliver the same cursor again, so the position is reset to the first
            // row before each read instead of relying on where it was left.
            cursor.moveToFirst();
            CursorEntity cursorEntity = new CursorEntity(cursor);
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row; moveToNext returning false ends the loop after the last row.
            do {
                String path = cursorEntity.getString(projection[0]);
                String name = cursorEntity.getString(projection[1]);
                // MediaStore DATE_ADDED is a count of seconds; it is passed to DateTime without
                // conversion.
                long dateTime = cursorEntity.getLong(projection[2]);
                long imageId = cursorEntity.getLong(projection[3]);
                SysImageInfo info = new SysImageInfo();
                info.setName(name);
                info.setPath(path);
                info.setDateTime(new DateTime(dateTime));
                info.setImageId(imageId);
                infos.add(info);
            } while (cursor.moveToNext());
            logger.d("read cursor finished, infos.size():" + infos.size());
        }
        return infos;
    }

    // 初始化RecyclerView
    private void initRecyclerView() {
        photoRecyclerView = (RecyclerView) findViewById(R.id.rcv_photo);
        photoRecyclerView.setHasFixedSize(true);
        photoRecyclerView.addItemDecoration(new SpacesItemDecoration(false, spacing, spanCount));
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        photoRecyclerView.setLayoutManager(layoutManager);
        // The adapter is wrapped by SlideInBottomAnimationAdapter, so
        // photoRecyclerView.getAdapter() returns the wrapper, not this field.
        adapter = new GridRecyclerAdapter(this);
        // 设置动画
        SlideInBottomAnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(adapter);
        photoRecyclerView.setAdapter(animationAdapter);
    }

    /**
     * Example: with cell 3 selected, tapping 5 clears 3, which hides its check and scales it back
     * to 1, then marks 5, turns confirm orange and shrinks 5 to 0.8. Tapping 5 again takes the
     * else branch and clears everything. An off-screen cell has no holder, so only the adapter
     * state changes.
     */
    private void toggleSelection(int pos) {
        if (!adapter.isSelected(pos)) {
            if (adapter.hasSelection()) {
                clearSelection();
            }
            adapter.toggleSelection(pos);

            setConfirmTextColor(true);
            GridRecyclerAdapter.PhotoRecyclerViewHolder holder = (GridRecyclerAdapter.PhotoRecyclerViewHolder)
                    photoRecyclerView.findViewHolderForAdapterPosition(pos);
            if (holder != null) {
                holder.checkedView.setVisibility(View.VISIBLE);
                // The selection was just set, so isSelected is true here and the cell shrinks.
                animateScale(holder, adapter.isSelected(pos));
            }
        } else {
            clearSelection();
        }
    }

    /**
     * The event is posted on the UI thread before the compression starts on a pool thread, so
     * listeners receive the info before the compressed file exists.
     */
    private void replacePhoto(final SysImageInfo info) {
        // 发送替换图片的消息
        EventHub.post(new ReplacePhotoEvent(bundleId, info));
        // Compression runs on a pool thread so the UI thread is not blocked; the event above has
        // already gone out by then.
        Tasks.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                HouseBookUtil.compressImage(info);
            }
        });
    }

    /**
     * When reverse is true the photo shrinks from 1 to 0.8 on both axes; when it is false it grows
     * from 0.8 back to 1. Both axes are played together over 150 ms.
     */
    private void animateScale(GridRecyclerAdapter.PhotoRecyclerViewHolder holder, boolean reverse) {
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        if (reverse) {
            scaleX = ObjectAnimator.ofFloat(holder.photoView, "scaleX", 1f, 0.8f);
            scaleY = ObjectAnimator.ofFloat(holder.photoView, "scaleY", 1f, 0.8f);
        } else {
            scaleX = ObjectAnimator.ofFloat(holder.photoView, "scaleX", 0.8f, 1f);
            scaleY = ObjectAnimator.ofFloat(holder.photoView, "scaleY", 0.8f, 1f);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    /**
     * Orange signals that a photo is selected and grey that none is; toggleSelection and
     * clearSelection keep this in step with the adapter.
     */
    private void setConfirmTextColor(boolean isChecked) {
        confirmButton.setTextColor(isChecked ? getResources().getColor(R.color.font_orange_33) :
                getResources().getColor(R.color.font_grey_82));
    }

    /**
     * Each value in the selection array is used as an adapter position. Visible cells lose their
     * check and are scaled back up, and only then is the adapter state cleared, because clearing
     * first would leave no positions to reset.
     */
    private void clearSelection() {
        SparseArray<Integer> selectedItem = adapter.getSelectedItems();
        int size = selectedItem.size();
        int position;
        for (int i = 0; i < size; i++) {
            position = selectedItem.valueAt(i);
            GridRecyclerAdapter.PhotoRecyclerViewHolder holder = (GridRecyclerAdapter.PhotoRecyclerViewHolder)
                    photoRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.checkedView.setVisibility(View.GONE);
                animateScale(holder, false);
            }
        }
        adapter.clearSelection();
        setConfirmTextColor(false);
    }

    /**
     * Reads the cursor on a queue thread, then hands the list to the UI thread. The cursor stays
     * open: the loader owns it and may deliver it again.
     */
    public void onImagesLoaded(Loader<Cursor> loader, final Cursor cursor) {
        Tasks.runOnQueue(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, so a large library does not block scrolling.
                final List<SysImageInfo> infos = readImageInfos(cursor, cursor.getCount());
                logger.d("read ok:" + infos.size());
                // The list is posted to the UI thread while this queue thread moves straight on to
                // the thumbnail loop, so the grid can show before any thumbnail work is done.
                Tasks.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setImages(infos);
                        // Notification goes through the wrapping animation adapter so it sees the
                        // insert; the range runs from 0 over every image now in the adapter.
                        photoRecyclerView.getAdapter().notifyItemRangeInserted(0, adapter.getItemCount());
                    }
                });
                // getThumbnail blocks until MediaStore has a mini thumbnail for the image. Only
                // that side effect is wanted, so the bitmap is recycled at once and the thumbnail
                // file path is appended. Paths are appended in image order until destroyed stops
                // the loop.
                for (SysImageInfo info : infos) {
                    if (destroyed) {
                        break;
                    }
                    Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), info.getImageId(),
                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                    // 回收图片
                    RecycleUtil.recycleBitmap(bitmap);
                    adapter.getThumbnailPaths().add(getThumbnailPath(info.getImageId()));
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        toggleSelection(position);
    }

    @Override
    protected void beforeInitView() {
        // Tags the ReplacePhotoEvent sent by replacePhoto.
        bundleId = getIntent().getStringExtra("params_bundle_id");
        setContentView(R.layout.activity_select_photo);
    }

    @Override
    protected void initData() {
        // Loader id 0 with this as callbacks leads to onCreateLoader and then onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Dereferences the buttons and adapter, so initView must have run first.
     */
    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        photoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests pause while the user drags and resume on idle or settling, so
                // image loads do not compete with the drag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Glide.with(SelectPhotoActivity.this).pauseRequests();
                } else {
                    Glide.with(SelectPhotoActivity.this).resumeRequests();
                }
            }
        });
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        initRecyclerView();

        confirmButton = (TextView) findViewById(R.id.btn_bottom_right);
        titleRightButton = (TextView) findViewById(R.id.btn_titleRight);
        backButton = (TextView)findViewById(R.id.action_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back://返回
                // The back arrow sets RESULT_CANCELED explicitly; the title button below finishes
                // without setting a result.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_titleRight:   // 返回
                finish();
                break;
            case R.id.btn_bottom_right:   // 确定
                SysImageInfo info = adapter.getSelectedImage();
                logger.d("SysImageInfo------------>" + info);
                // With no selection the screen stays open and shows a toast.
                if (info != null) {
                    String userPhoto = getIntent().getStringExtra("user_photo");
                    // 判断当前的图片是选择图库还是替换头像
                    if (StringUtils.isNotEmpty(userPhoto)) {
                        Intent intent = new Intent();
                        // putExtra with a SysImageInfo compiles only because that type is
                        // Serializable or Parcelable.
                        intent.putExtra("user_photo", info);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        replacePhoto(info);
                    }
                    finish();
                } else {
                    UIHelper.toastMessageMiddle(getAppContext(),"请选择照片");
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The columns passed here fix the order that readImageInfos relies on.
        return new CursorLoader(this, // Parent activity context
                imageUri, //Uri to the content provider
                projection, //Name of the columns to return
                MediaStore.Images.Media.SIZE + " >= 1.0", //Skip empty images
                null, //All rows, don't use arguments
                MediaStore.Images.Media.DATE_MODIFIED + " desc"); //Newest modified first
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background loop checks this flag before each image, so a getThumbnail call already
        // running still finishes.
        destroyed = true;
        GGlide.clearMemory();
        // 回收图片
        RecycleUtil.scheduleGc();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onImagesLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected void onPause() {
        // MobclickAgent.onPause and onResume are called as a pair around each visible period for
        // session statistics.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
