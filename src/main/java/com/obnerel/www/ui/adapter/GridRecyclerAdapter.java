/*
 * Shows a grid of photo cells for a list of SysImageInfo entries, with a check mark on cells whose
 * position is selected in the base adapter. RecyclerView's create, bind and recycle calls are
 * forwarded to createPhotoViewHolder, bindHolder and clearHolder. A tap on a photo goes through
 * the holder to the base adapter's itemClickListener, which gets the layout position.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.bean.SysImageInfo;
import com.obnerel.www.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class GridRecyclerAdapter extends BasePhotoAdapter {

    private Logger logger = LoggerFactory.getLogger(getClass()
            .getSimpleName());
    private LayoutInflater inflater;
    private List<SysImageInfo> images = new ArrayList<>();
    /**
     * Indexed by the same positions as images but may be shorter; positions past its end load the
     * original image path instead. Callers fill it through getThumbnailPaths, which returns this
     * live list, and setImages leaves it untouched.
     */
    private List<String> thumbnailPaths = new ArrayList<>();

    public List<String> getThumbnailPaths() {
        return thumbnailPaths;
    }

    public GridRecyclerAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(this.context);
    }

    public PhotoRecyclerViewHolder createPhotoViewHolder(
            ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_photo, parent,
                false);
        return new PhotoRecyclerViewHolder(this, view);
    }

    /**
     * Glide.clear cancels any pending load on the reused ImageView, so a request started for an
     * old position cannot finish into a cell that now shows another photo.
     */
    public void clearHolder(PhotoRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.clear(holder.photoView);
    }

    public void bindHolder(PhotoRecyclerViewHolder holder, int position) {
        animateItem(holder.photoView, position);

        holder.checkedView.setVisibility(isSelected(position) ? View.VISIBLE
                : View.GONE);
        //加载缩略图
        if (position < thumbnailPaths.size()) {
            logger.d("load thumbnail" + thumbnailPaths.toString());
            // With 3 thumbnail paths and 10 images, position 2 loads thumbnailPaths.get(2) while
            // position 5 loads images.get(5).getPath(); the loading drawable shows until the
            // picture arrives.
            PhotoLoader.loadPlaceholderUrl(
                    context,
                    R.drawable.ic_photo_loading,
                    thumbnailPaths.get(position), holder.photoView);

        } else {
            //加载原图
            logger.d("load original" + images.toString());
            PhotoLoader.loadPlaceholderUrl(
                    context,
                    R.drawable.ic_photo_loading,
                    images.get(position).getPath(), holder.photoView);
        }

    }

    /**
     * The old items are reported as removed from 0 before the new ones are reported as inserted
     * from 0. The entries are copied into the adapter's own list, so later changes to the argument
     * list are not seen.
     */
    public void setImages(List<SysImageInfo> images) {
        int oldSize = this.images.size();
        this.images.clear();
        notifyItemRangeRemoved(0, oldSize);
        this.images.addAll(images);

        notifyItemRangeInserted(0, this.images.size());
    }

    /**
     * Uses the key at index 0 of getSelectedItems(), so with several selections only that one
     * image is returned; with no selection the result is null.
     */
    public SysImageInfo getSelectedImage() {
        return hasSelection() ? images.get(getSelectedItems().keyAt(0)) : null;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((PhotoRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        clearHolder((PhotoRecyclerViewHolder) holder);
    }

    public static class PhotoRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView photoView, checkedView;
        public GridRecyclerAdapter adapter;

        public PhotoRecyclerViewHolder(GridRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            checkedView = (ImageView) itemView
                    .findViewById(R.id.iv_photo_checked);
            photoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(v,
                        getLayoutPosition());
            }
        }
    }
}
