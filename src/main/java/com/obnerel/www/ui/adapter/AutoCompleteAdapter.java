/*
 * Feeds a fixed list of address suggestions to an auto-complete drop-down. `getView` and
 * `getDropDownView` share one row builder that reuses views through a holder stored in the view
 * tag. The filter does no matching: for any non-null text it reports the whole list, and it
 * publishes nothing. The rows shown are therefore always the list passed to the constructor.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;

import java.util.List;

/**
 * 地址自动补全Adapter
 */

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * The caller's list is kept as is, so `getCount` and `getItem` always read its current
     * contents.
     */
    private List<String> items;
    private LayoutInflater inflater;
    private Context context;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public AutoCompleteAdapter(Context context, List<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }

    private View getItemView(final int position, View view) {
        DataHolder holder;
        View rowView = view;
        // A recycled view without a holder tag is treated like a missing one and inflated anew.
        if (rowView == null || rowView.getTag() == null) {
            // Inflating with a null parent means the layout params on the XML root are not
            // applied.
            rowView = inflater.inflate(R.layout.item_auto_complete, null);
            holder = new DataHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (DataHolder) rowView.getTag();
        }
        holder.bindText(position);
        return rowView;
    }

    public class DataHolder {
        private TextView tipsText;

        public DataHolder(View view) {
            initViews(view);
        }

        private void initViews(View view) {
            tipsText = (TextView) view.findViewById(R.id.tv_address_tips);
        }

        private void bindText(int position) {
            String item = items.get(position);
            // Cleared first, so empty entries do not keep the previous text in a recycled row.
            tipsText.setText("");
            if (StringUtils.isNotEmpty(item)) {
                tipsText.setText(item);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new AllItemsFilter();
    }

    private class AllItemsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // A null prefix yields null results. Otherwise, whatever was typed, the count and
            // values are the full list.
            FilterResults results = null;
            if (prefix != null) {
                results = new FilterResults();
                results.values = items;
                results.count = items.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return super.convertResultToString(resultValue);
        }
    }
}
