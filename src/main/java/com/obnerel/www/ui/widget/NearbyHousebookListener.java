/*
 * Callbacks for binding a NearbyHouseBookAdapter.HousebookHolder at a position and for item clicks
 * and for child-view clicks and long clicks.
 */
package com.obnerel.www.ui.widget;

import android.view.View;

import com.obnerel.www.ui.adapter.NearbyHouseBookAdapter;

public  interface NearbyHousebookListener{
    void onBindHolder(int position, NearbyHouseBookAdapter.HousebookHolder holder);
    void onItemChildClick(int childId, int position, View rootView);
    void onItemChildLongClick(int childId, View rootView, int position);
    void onItemClick(int position);
}
