/*
 * Shows template pictures in a RecyclerView, one image per item. onCreateViewHolder inflates
 * item_peitu through createHolder, and onBindViewHolder loads the template's image through the
 * static Glide helper loadImage. setTemplates and clearTemplates replace or empty the adapter's
 * own list and refresh the view. The click listener must be set before holders are created to
 * reach them.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.LoushuTemplateData;

import java.util.ArrayList;
import java.util.List;

public class TemplatePeituAdapter extends RecyclerView.Adapter {
    private Context context;
    private Logger logger = LoggerFactory.getLogger(TemplatePeituAdapter.class);
    private List<LoushuTemplateData.Template> templates = new ArrayList<>();
    private OnRecyclerViewItemClickListener clickListener;
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }
    private boolean firstLoad=true;
    public TemplatePeituAdapter(Context context) {
        this.context = context;
    }
    /**
     * Loads url into imageView with Glide, showing drawable both while loading and on failure.
     * Animation and transformations are off, so the image is set as decoded, and
     * DiskCacheStrategy.ALL caches both the source and the resized result on disk.
     */
    public static void loadImage(Context context, int drawable, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(drawable)
                .error(drawable)
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
    public LoushuTemplateData.Template getTemplate(int position) {
        return templates.get(position);
    }

    public DataHolder createHolder(ViewGroup viewGroup, int type) {
        // Inflates with no parent, so the inflater does not apply layout params declared on the
        // item root.
        return new DataHolder(View.inflate(context, R.layout.item_peitu, null));
    }

    public List<LoushuTemplateData.Template> getTemplates() {
        // Returns the adapter's own list, so changes made through it skip notifyDataSetChanged.
        return templates;
    }



    public class DataHolder extends RecyclerView.ViewHolder {
        private ImageView bookImage;

        public DataHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            bindClick(itemView);
        }

        private void initViews(View itemView) {
            bookImage = (ImageView) itemView.findViewById(R.id.iv_housebook);
        }

        private void bindClick(final View itemView) {
            // The handler is attached only at construction; the listener receives the whole item
            // view.
            if (clickListener != null) {
                itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        clickListener.onItemClick(itemView);
                    }
                });
            }
        }
    }

    public void bindHolder(DataHolder holder, int position) {
        LoushuTemplateData.Template template = getTemplate(position);
        if (null != template) {
            // Only the template's image field is used, with no fallback to the cover.
            TemplatePeituAdapter.loadImage(context, R.drawable.ic_default_book, template.getImage(), holder.bookImage);

        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTemplates(List<LoushuTemplateData.Template> templateList) {
        // Null or empty input is ignored and the old items stay; the items are copied into the
        // adapter's own list.
        if (templateList != null && templateList.size() > 0) {
            templates.clear();
            templates.addAll(templateList);
            notifyDataSetChanged();
        }
    }

    public void clearTemplates() {
        // Skips the refresh when the list is already empty.
        if (templates != null && templates.size() > 0) {
            templates.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 获取Item总数量
     */
    @Override
    public int getItemCount() {
        return templates.size();
    }

    /**
     * 绑定View，在这里设置数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder comes from createHolder, so the cast to DataHolder holds.
        bindHolder((DataHolder) viewHolder, i);
    }

    /**
     * 创建View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }


}
