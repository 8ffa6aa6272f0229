/*
 * Shows JiFenList.ListBean entries in a RecyclerView through BaseRecyclerViewAdapter, which drives
 * the two item callbacks and supplies context. Each row takes its icon and niName from the entry's
 * option bean and its mark, add time and jifen value from the entry itself. All rows share one
 * view type and one layout.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.www.R;
import com.obnerel.www.entity.JiFenList;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.util.PhotoLoader;

public class JiFenDetailAdapter extends BaseRecyclerViewAdapter<JiFenList.ListBean> {

    public JiFenDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewType(int location) {
        // A single constant type means every row is created from the same layout.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the RecyclerView's layout
        // parameters and leaves attaching the view to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_jifen_detail, parent, false);
        return new DataHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, JiFenList.ListBean data) {
        DataHolder condensedHolder = (DataHolder) holder;
        // The option bean is dereferenced directly, so each entry needs a non-null option for its
        // icon and title.
        JiFenList.ListBean.OptionBean optionBean = data.get_option();

        PhotoLoader.loadUrl(context, optionBean.get_icon(), condensedHolder.iconView);

        condensedHolder.titleView.setText(optionBean.getNiName());
        condensedHolder.detailView.setText(data.getMark());
        condensedHolder.timeView.setText(data.get_addTime());
        condensedHolder.jifenView.setText(data.getJifen());
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView detailView;
        public TextView jifenView;
        public TextView timeView;

        public DataHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            detailView = (TextView) itemView.findViewById(R.id.tv_detail);
            jifenView = (TextView) itemView.findViewById(R.id.tv_jifen);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }

}
