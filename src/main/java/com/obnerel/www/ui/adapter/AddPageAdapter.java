/*
 * Lays out page thumbnails in a two-column grid whose cells keep the screen's aspect ratio. The
 * constructor works out one cell size from the screen size and a padding dimension. `addPage`
 * appends a page value under the next insertion index and refreshes the list. `bindPage` then
 * sizes and offsets each row's image by column. Image clicks report the holder's layout position,
 * and `getPage` maps that position back to the stored page value.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;

/**
 * 添加页面Adapter
 */

public class AddPageAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    private float screenWidth;
    private float screenHeight;
    private float screenRatio;

    private int padding;

    private float itemWidth;
    private float itemHeight;

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Keys run 0, 1, 2… in insertion order, so a key equals the adapter position and
     * `getItemCount` can use the array size.
     */
    private SparseArray<Integer> pages = new SparseArray<>();
    private int pageCount = 0;

    public AddPageAdapter(Context context) {
        this.context = context;
        this.padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        this.screenWidth = AndroidUtils.getScreenWidth(this.context);
        this.screenHeight = AndroidUtils.getScreenHeight(this.context);
        // Example: a 1080×1920 screen gives a ratio of about 1.778, and every cell height is its
        // width scaled by this ratio.
        this.screenRatio = screenHeight / screenWidth;
        // Three paddings are taken off: the left edge, the gap between the columns and the right
        // edge. With a width of 1080 and padding 30, the width is (1080 − 90) / 2 = 495, and the
        // height is about 880.
        this.itemWidth = (screenWidth - (padding * 3)) / 2.0f;
        this.itemHeight = itemWidth * screenRatio;
        this.inflater = LayoutInflater.from(this.context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PageViewHolder createHolder(ViewGroup parent, int viewType) {
        //布局填充，使用xml文件中的根布局，且不需要添加到根布局中来
        View view = inflater.inflate(R.layout.item_add_page, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindPage(((PageViewHolder) holder), position);
    }

    /**
     * 添加页面
     */
    public void addPage(int page) {
        pages.put(pageCount,page);
        pageCount++;
        // The whole list is rebound rather than only the new item being inserted.
        notifyDataSetChanged();
    }

    /**
     * 绑定页面
     */
    public void bindPage(final PageViewHolder holder, int position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) itemWidth, (int) itemHeight);
        // Even positions form the left column (margins: padding on the left, padding/2 on the
        // right) and odd positions form the right column (padding/2 on the left, padding on the
        // right). The two half margins add up to one full gap; with padding 30 they give 30|15 and
        // 15|30, plus a bottom margin of 30.
        params.setMargins(position % 2 == 0 ? padding : padding / 2, 0, position % 2 == 0 ? padding / 2 : padding, padding);
        holder.image.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    private OnItemClickListener listener;

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class PageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;

        public PageViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.iv_page);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public int getPage(int position){
        // The stored Integer is unboxed, so the position must be one that `addPage` has filled.
        return pages.get(position);
    }
}
