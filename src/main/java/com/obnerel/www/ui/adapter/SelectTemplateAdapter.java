/*
 * Shows template images in a RecyclerView, using each Template's path as a drawable resource set
 * as the image's background. Taps on the image go to the OnItemClickListener with the holder's
 * layout position; with no listener set, taps are ignored. templates may be null, which
 * getItemCount counts as empty.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.Template;

import java.util.List;

/**
 * 选择模版
 */
public class SelectTemplateAdapter extends RecyclerView.Adapter {

    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    private Context context;
    private LayoutInflater inflater;
    private List<Template> templates;
    private OnItemClickListener listener;

    public SelectTemplateAdapter(Context context, List<Template> templates) {
        this.context = context;
        this.templates = templates;
        inflater = LayoutInflater.from(context);
    }

    public SelectTemplateViewHolder createTemplateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_template, parent, false);
        return new SelectTemplateViewHolder(view);
    }

    public final void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindTemplate(SelectTemplateViewHolder holder, int position) {
        // getPath is used as a resource id, so it must name a drawable. It is set as the
        // background, not as the image source.
        holder.imageView.setBackgroundResource(templates.get(position).getPath());
    }

    @Override
    public int getItemCount() {
        return templates != null ? templates.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTemplate((SelectTemplateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTemplateHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class SelectTemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;

        public SelectTemplateViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            // Only the image view takes taps, not the whole item view.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
