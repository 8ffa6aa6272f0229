/*
 * Lists installed packages for a ListView-style widget, showing each package's application label
 * and icon. A DataHolder is stored as the tag of each row view and reused when the row is
 * recycled. Label and icon are looked up from the application's PackageManager on every bind,
 * using the package list held as passed to the constructor.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;

import java.util.List;

public class MapAdapter extends BaseAdapter {

    private Context context;
    private List<PackageInfo> packages;
    private LayoutInflater inflater;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Taken from the application context rather than the constructor's context; bindData uses it
     * for labels and icons.
     */
    private PackageManager packageManager = AppContext.getAppContext().getPackageManager();


    public MapAdapter(Context context, List<PackageInfo> packages) {
        this.context = context;
        this.packages = packages;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dataHolder;

        // A recycled view without a holder tag is treated like a missing one and inflated afresh.
        if (convertView == null || convertView.getTag() == null) {

            convertView = inflater.inflate(R.layout.item_map, null);
            dataHolder = new DataHolder(convertView);
            convertView.setTag(dataHolder);

        } else {
            dataHolder = (DataHolder) convertView.getTag();
        }

        dataHolder.bindData(position);

        return convertView;
    }

    private class DataHolder {

        private ImageView iconView;
        private TextView nameView;

        public DataHolder(View view) {
            initViews(view);
        }

        /**
         * Nothing is cached, so each bind repeats the label and icon lookups for that position.
         */
        private void bindData(int position) {

            String name = packageManager.getApplicationLabel(packages.get(position).applicationInfo).toString();
            Drawable icon = packages.get(position).applicationInfo.loadIcon(packageManager);

            nameView.setText(name);
            iconView.setImageDrawable(icon);
        }

        private void initViews(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_package_name);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
        }

    }


}
