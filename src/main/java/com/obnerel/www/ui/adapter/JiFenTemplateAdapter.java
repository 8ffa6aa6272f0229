/*
 * Lays out a JIFenInfo as two titled sections in a RecyclerView: a title, the haibao templates, a
 * second title, then the loushu templates. setInfo stores the info and flattens both template
 * lists into templates, getItemCount and getItemViewType derive the positions from the haibao
 * count, and onBindViewHolder maps each position to a title or a template. Under a
 * GridLayoutManager the title rows span the full width. Each template row shows image, points and
 * name, and a tap on the row or its button opens TemplateWebViewActivity with that template's web
 * view URL.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.util.CollectionUtils;
import com.obnerel.www.R;
import com.obnerel.www.entity.JIFenInfo;
import com.obnerel.www.entity.Template;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.util.PhotoLoader;

import java.util.ArrayList;

public class JiFenTemplateAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    JIFenInfo info;
    private final Context context;
    /**
     * The two view-type values only need to differ; onCreateViewHolder picks the data layout for
     * dataViewType and the title layout for any other value.
     */
    private int dataViewType = 564;
    private ArrayList<Template> templates;
    private static int TYPE_TITLE = 43;

    public JiFenTemplateAdapter(Context context) {
        this.context = context;
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public class DataHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView titleView;
        private final TextView jifenView;
        private final TextView conversionView;

        public DataHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_template);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            jifenView = (TextView) itemView.findViewById(R.id.tv_jifen);
            conversionView = (TextView) itemView.findViewById(R.id.tv_conversion);
        }
    }

    /**
     * Shows the image with a default book placeholder and the points followed by "积分". The row and
     * its button get the same action, so either tap opens the template page.
     */
    private void bindData(final DataHolder holder, final Template template) {
        PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_default_book, template.getImage(), holder.imageView);
        holder.jifenView.setText(template.getJifen() + "积分");
        holder.titleView.setText(template.getNiName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateWebViewActivity.class);
                intent.putExtra("h5url", template.getWeb_view_url());
                context.startActivity(intent);
            }
        });

        holder.conversionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateWebViewActivity.class);
                intent.putExtra("h5url", template.getWeb_view_url());
                context.startActivity(intent);
            }
        });

        updateExchangeState(holder, template);
    }

    private void updateExchangeState(DataHolder holder, Template data) {
        // Any non-zero is_exchange gets the grey "已兑换" style; only zero gets the red "兑换" style.
        if (data.getIs_exchange() != 0) {
            holder.conversionView.setTextColor(Color.parseColor("#a2a2a2"));
            holder.conversionView.setBackgroundResource(R.drawable.shape_jifen_nomarl);
            holder.conversionView.setText("已兑换");
        } else {
            holder.conversionView.setTextColor(Color.parseColor("#fb4238"));
            holder.conversionView.setBackgroundResource(R.drawable.shape_jifen_press);
            holder.conversionView.setText("兑换");
        }
    }

    /**
     * Rebuilds templates from scratch each call, haibao first and then loushu, skipping a section
     * that is null or empty, then refreshes every row. The info is dereferenced, so it must not be
     * null.
     */
    public void setInfo(JIFenInfo info) {
        this.info = info;
        templates = new ArrayList<>();
        if (info.getHaibao() != null && CollectionUtils.isNotEmpty(info.getHaibao().get_template())) {
            templates.addAll(info.getHaibao().get_template());
        }
        if (info.getLoushu() != null && CollectionUtils.isNotEmpty(info.getLoushu().get_template())) {
            templates.addAll(info.getLoushu().get_template());
        }
        notifyDataSetChanged();
    }

    private int haibaoCount() {
        return info.getHaibao() != null && info.getHaibao().get_template() != null
                ? info.getHaibao().get_template().size() : 0;
    }

    /**
     * Before setInfo the count is 0; afterwards it is both template counts plus two title rows, so
     * 3 haibao and 4 loushu templates give 9.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (info != null) {
            itemCount = haibaoCount();
            if (info.getLoushu() != null && info.getLoushu().get_template() != null) {
                itemCount += info.getLoushu().get_template().size();
            }
            itemCount += 2;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The second title sits right after the first section; with 3 haibao templates it is
        // position 4. A missing haibao section counts as 0 templates.
        return (position == 0 || position == haibaoCount() + 1) ? TYPE_TITLE : dataViewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Title rows take the whole span count, so each starts a full-width line; template
            // rows take one cell.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_TITLE ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * With 3 haibao templates: position 0 is the first title and 4 the second. The pre-increment
     * makes i 4 only after the second-title test, so positions 1 to 3 read haibao template
     * position minus 1, and positions 5 on read templates at position minus 2: position 5 gives
     * index 3, the first loushu template, since the 3 haibao entries come first.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int i = haibaoCount();
        if (position == 0) {
            String title = "";
            if (info.getHaibao() != null){
                title += info.getHaibao().getNiName();
            }
            ((TitleHolder) holder).titleView.setText(title);
        } else if (position == i + 1) {
            String title = "";
            if (info.getLoushu() != null) {
                title += info.getLoushu().getNiName();
            }
            ((TitleHolder) holder).titleView.setText(title);
        } else if (position < ++i) {
            Template template = info.getHaibao().get_template().get(position - 1);
            bindData((DataHolder) holder, template);
        } else {
            Template template = templates.get(position - 2);
            bindData((DataHolder) holder, template);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder;
        if (viewType == dataViewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_template_jifen, parent, false);
            itemHolder = new DataHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_template_jifen_title, parent, false);
            itemHolder = new TitleHolder(itemView);
        }
        return itemHolder;

    }


}
