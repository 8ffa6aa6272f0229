/*
 * Inflates four text tabs and highlights one at a time: the chosen tab gets the bg_nav background
 * and red_2 text, and the others get a transparent background and white text. A click highlights
 * the tapped tab and reports its index to an AdapterView.OnItemClickListener, while selectTab sets
 * the highlight from code without notifying anyone.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.www.R;

public class NavgiationTabView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout tabContainer;
    /**
     * The array order fixes tab positions 0 to 3, both for click reports and for selectTab.
     */
    private int[] tabIds = {R.id.tv_loushu, R.id.tv_haibao, R.id.tv_postcards, R.id.tv_dazidao};

    private AdapterView.OnItemClickListener itemClickListener;

    private TextView loushuTab;
    private TextView haibaoTab;
    private TextView postcardsTab;
    private TextView dazidaoTab;

    public NavgiationTabView(Context context) {
        this(context, null);
    }

    public NavgiationTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_navgiation_tab, this, true);
        tabContainer = (LinearLayout) findViewById(R.id.ll_parent);
        loushuTab = (TextView) findViewById(R.id.tv_loushu);
        haibaoTab = (TextView) findViewById(R.id.tv_haibao);
        postcardsTab = (TextView) findViewById(R.id.tv_postcards);
        dazidaoTab = (TextView) findViewById(R.id.tv_dazidao);

        loushuTab.setOnClickListener(this);
        haibaoTab.setOnClickListener(this);
        postcardsTab.setOnClickListener(this);
        dazidaoTab.setOnClickListener(this);
    }

    /**
     * Restyles every tab and returns the clicked view's index in tabIds, or -1 if its id is not in
     * the array.
     */
    private int selectTabByView(View v) {
        int selectPosition = -1;
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = (TextView) findViewById(tabIds[i]);
            if (tabIds[i] == v.getId()) {
                tab.setBackgroundResource(R.drawable.bg_nav);
                tab.setTextColor(getResources().getColor(R.color.red_2));
                selectPosition = i;
            } else {
                tab.setBackgroundResource(R.color.transparent);
                tab.setTextColor(getResources().getColor(R.color.white));
            }

        }

        return selectPosition;
    }

    /**
     * Position i means tabIds[i], counted up to the container's child count; a position with no
     * match, such as -1, leaves every tab unhighlighted.
     */
    public void selectTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) findViewById(tabIds[i]);
            if (position == i) {
                tab.setBackgroundResource(R.drawable.bg_nav);
                tab.setTextColor(getResources().getColor(R.color.red_2));
            } else {
                tab.setBackgroundResource(R.color.transparent);
                tab.setTextColor(getResources().getColor(R.color.white));
            }

        }
    }

    @Override
    public void onClick(View v) {
        int position = selectTabByView(v);

        if (itemClickListener != null) {
            // With no AdapterView, the parent is null; position is the tab index and id is the
            // clicked view's resource id.
            itemClickListener.onItemClick(null, v, position, v.getId());
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
