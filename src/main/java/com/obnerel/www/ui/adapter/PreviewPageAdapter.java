/*
 * Shows page images in a two-column RecyclerView grid, sizing each item from the activity's width
 * and height so it keeps the screen's aspect ratio. Paths live in a SparseArray keyed by position.
 * addPagePaths merges new entries, and getItemCount is the number of entries. bindPage looks up
 * the path by item position, so only keys 0 to size minus one are shown; each found path is loaded
 * with Glide.
 */
package com.obnerel.www.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.util.HouseBookUtil;

/**
 * 模版页
 */
public class PreviewPageAdapter extends RecyclerView.Adapter {
    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    private Context context;
    private LayoutInflater inflater;
    private SparseArray<String> pagePaths;
    private float screenWidth;
    private float screenHeight;
    private float itemWidth;
    private float itemHeight;
    private float ratio;
    private int pageMargin;

    /**
     * The context must be an Activity, because it is cast to one to measure the screen.
     */
    public PreviewPageAdapter(Context context) {
        this.pagePaths = new SparseArray<>();
        this.context = context;
        pageMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        screenWidth = HouseBookUtil.getActivityWidth((Activity) this.context);
        screenHeight = HouseBookUtil.getActivityHeight((Activity) this.context);
        ratio = screenHeight / screenWidth;
        // Example: width 1080, height 1920 and margin 30 give itemWidth (1080 - 90) / 2 = 495 and
        // itemHeight 495 * 1920 / 1080 = 880. The three margins are the outer left, the outer
        // right and the gap between the columns.
        itemWidth = (screenWidth - pageMargin * 3) / 2;
        itemHeight = itemWidth * ratio;
        inflater = LayoutInflater.from(this.context);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        // With DiskCacheStrategy.NONE, Glide does not read or write its disk cache for these
        // images.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(view);
    }

    /**
     * Returns the live array, not a copy.
     */
    public SparseArray<String> getPagePaths() {
        return pagePaths;
    }

    public PageViewHolder createPageViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_add_page, parent, false);
        return new PageViewHolder(view);
    }

    /**
     * An entry whose key already exists replaces the old path. The adapter is not notified here,
     * so the caller must call a notify method afterwards.
     */
    public void addPagePaths(SparseArray<String> pagePaths) {
        for (int i = 0; i < pagePaths.size(); i++) {
            this.pagePaths.put(pagePaths.keyAt(i), pagePaths.valueAt(i));
        }
    }

    public void bindPage(PageViewHolder holder, int position) {
        // The float sizes are truncated to whole pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) itemWidth, (int) itemHeight);
        // Even positions form the left column, with the full margin on the outer left and half a
        // margin toward the middle. Odd positions mirror this, so the two halves add up to one
        // full gap between the columns.
        params.setMargins((position % 2 == 0 ? pageMargin : pageMargin / 2), 0, (position % 2 == 0 ? pageMargin / 2 : pageMargin), pageMargin);
        holder.pageImage.setLayoutParams(params);
        if (StringUtils.isNotEmpty(pagePaths.get(position))){
            loadImage(context, pagePaths.get(position), holder.pageImage);
        } else {
            logger.d("path is empty");
        }
    }

    @Override
    public int getItemCount() {
        return pagePaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((PageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPageViewHolder(parent, viewType);
    }

    public class PageViewHolder extends RecyclerView.ViewHolder {
        public ImageView pageImage;

        public PageViewHolder(View itemView) {
            super(itemView);
            pageImage = (ImageView) itemView.findViewById(R.id.iv_page);
        }
    }
}
