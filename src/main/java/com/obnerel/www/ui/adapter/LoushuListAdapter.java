/*
 * Binds HouseSourceData items to simple list rows showing photo, name, price, address,
 * huxing/mianji and a date. The ListAdapter base calls createView and updateView, which cast each
 * item and hand off to newHolder and bindHolder. No listeners are set, so the rows display only.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.ui.adapter.ListAdapter;
import com.galvafen.library.ui.adapter.ViewHolder;
import com.galvafen.library.util.date.DateUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.util.PhotoLoader;

import java.util.Date;

public class LoushuListAdapter extends ListAdapter {
    private Logger logger = LoggerFactory.getLogger(LoushuListAdapter.class);
    private Context context;

    public LoushuListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public ViewHolder newHolder(Context context, int position, HouseSourceData data) {
        // Inflates with no parent view, leaving layout parameters to the list.
        return new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_loushu_list, null));
    }

    /**
     * getUpTime must hold a whole number of milliseconds since the epoch, since it goes through
     * Long.parseLong into a Date; a null or non-numeric value throws NumberFormatException. The
     * date is then formatted as yyyy-MM-dd.
     */
    public void bindHolder(ViewHolder holder, int position, final HouseSourceData data) {
        final DataHolder dataHolder = (DataHolder) holder;

        PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_photo_loading, data.getImage(), dataHolder.photoView);
        dataHolder.nameView.setText(data.getNiName());
        dataHolder.priceView.setText(data.getPrice());
        dataHolder.addressView.setText(data.getAddress());
        dataHolder.typeView.setText(data.getHuxing() + "/" + data.getMianji());
        dataHolder.dateView.setText(DateUtils.format("yyyy-MM-dd",new Date(Long.parseLong(data.getUpTime()))));
    }


    /**
     * Field initializers run after super(view) returns, so each findViewById searches the row view
     * handed to the base holder.
     */
    public class DataHolder extends ViewHolder {
        ImageView photoView = (ImageView) findViewById(R.id.iv_photo);
        TextView nameView = (TextView) findViewById(R.id.tv_name);
        TextView priceView = (TextView) findViewById(R.id.tv_price);
        TextView addressView = (TextView) findViewById(R.id.tv_address);
        TextView typeView = (TextView) findViewById(R.id.tv_type);
        TextView dateView = (TextView) findViewById(R.id.tv_date);

        public DataHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder createView(Context context, int position, Object value) {
        // Every item must be a HouseSourceData or this cast throws.
        return newHolder(context, position, (HouseSourceData) value);
    }

    @Override
    public void updateView(ViewHolder holder, int position, Object value) {
        bindHolder(holder, position, (HouseSourceData) value);
    }
}
