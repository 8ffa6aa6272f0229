/*
 * Pairs a list row's view with the item it currently shows; the constructor stores the holder as
 * the view's tag, which is how ListAdapter finds it again when a row is recycled.
 */
package com.galvafen.library.ui.adapter;

import android.view.View;

/**
 * ListAdapter 的条目视图与它当前显示的数据
 */
public class ViewHolder {

    private final View itemView;
    private Object item;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public View getView() {
        return itemView;
    }

    public Object getItem() {
        return item;
    }

    void setItem(Object item) {
        this.item = item;
    }
}
