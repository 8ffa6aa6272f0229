/*
 * Lists points of interest as rows showing a title and an address. getView reuses rows through the
 * tag, and PoiDataHolder fills them in. The DataHolder base calls bindViews from its constructor,
 * so the subclass override has found its views before bind runs.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.LocData;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends BaseAdapter {
    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    private Context context;
    private LayoutInflater inflater;
    /**
     * This empty list is replaced by the constructor argument, which getCount and getItem then
     * read directly.
     */
    private List<LocData> pois = new ArrayList<LocData>();

    public PoiListAdapter(Context context, List<LocData> datas) {
        this.pois = datas;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiDataHolder holder;
        View view = null;
        if (convertView == null || convertView.getTag() == null) {
            view = inflater.inflate(R.layout.item_pois_list, null);
            holder = new PoiDataHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PoiDataHolder) view.getTag();
        }
        holder.bind(position);
        return view;
    }

    /**
     * Base holder whose constructor calls the overridable bindViews. Here bind and bindViews do
     * nothing; subclasses supply the work.
     */
    public class DataHolder implements ViewHolder {

        public DataHolder(View view) {
            bindViews(view);
        }

        public void bind(int position) {

        }

        public void bindViews(View view) {

        }
    }

    /**
     * Marker interface with no methods.
     */
    public interface ViewHolder {

    }

    public class PoiDataHolder extends DataHolder {

        /**
         * These fields must have no initializers. bindViews sets them during DataHolder's
         * constructor, which runs before PoiDataHolder's field initializers, so an initializer
         * would overwrite the found views.
         */
        public TextView titleView;
        private TextView addressView;

        public PoiDataHolder(View view) {
            super(view);
        }

        @Override
        public void bind(int position) {
            titleView.setText(pois.get(position).getTitle());
            addressView.setText(pois.get(position).getAddress());
        }

        @Override
        public void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            addressView = (TextView) view.findViewById(R.id.tv_address);
        }
    }
}
