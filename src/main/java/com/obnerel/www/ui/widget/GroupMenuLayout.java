/*
 * Builds a horizontal row of text menu items: a fixed "最热" item, one item per group in the list,
 * and an optional "自定义" item. bindMenu rebuilds the row and selects the first item. Tapping an
 * item recolours the row through selectItem and then forwards the tap to the listener stored by
 * bindMenu or setOnItemClickListener. The position passed on is the child index in the row.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.www.R;
import com.obnerel.www.entity.LoushuGroupData;

import java.util.List;

public class GroupMenuLayout extends LinearLayout {
    private Context context;
    private LinearLayout parentLayout;
    private AdapterView.OnItemClickListener onItemClickListener;

    public GroupMenuLayout(Context context) {
        this(context, null);
    }

    public GroupMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_group_menu, this, true);
        // Items are added only to ll_parent, so child indices there equal item positions, which
        // selectItem relies on.
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
    }

    /**
     * 添加菜单项
     */
    private void addMenuItem(String name, final int position) {
        View menuItem = View.inflate(context, R.layout.view_group_menu_item, null);
        TextView tvName = (TextView) menuItem.findViewById(R.id.tv_name);
        tvName.setText(name);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params).weight = 1;
        menuItem.setLayoutParams(params);
        parentLayout.addView(menuItem);

        menuItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
                // A listener must be set before any tap, as it is called without a null check; the
                // AdapterView argument is always null and the id is the view's own id.
                onItemClickListener.onItemClick(null, v, position, v.getId());
            }
        });
    }

    /**
     * 选择group
     */
    public void selectItem(int position) {
        int colorRed = getResources().getColor(R.color.red_2); // 圈子按钮选中
        int colorGrey = getResources().getColor(R.color.bg_grey_53); // 圈子按钮未选中
        int count = parentLayout.getChildCount();
        for (int i = 0; i < count; i ++) {
            // The cast requires the root of view_group_menu_item to be a TextView.
            TextView child = (TextView) parentLayout.getChildAt(i);
            // A position outside 0..count-1 leaves every item grey.
            if (position == i) {
                child.setTextColor(colorRed);
            } else {
                child.setTextColor(colorGrey);
            }
        }
    }

    public void bindMenu(List<LoushuGroupData.LoushuGroup> list, AdapterView.OnItemClickListener onItemClickListener, boolean custom) {
        this.onItemClickListener = onItemClickListener;
        parentLayout.removeAllViews();
        addMenuItem("最热", 0);
        for (int i = 0; i < list.size(); i ++) {
            addMenuItem(list.get(i).getNiName(), i + 1);
        }
        if (custom) {
            // The child count here is list.size()+1; with three groups, "最热" is 0, the groups are
            // 1 to 3 and "自定义" gets 4.
            addMenuItem("自定义", parentLayout.getChildCount());
        }
        // Every rebind resets the highlight to the first item.
        selectItem(0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
