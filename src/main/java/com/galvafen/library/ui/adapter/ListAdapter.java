/*
 * Feeds a list view from an in-memory item list and leaves row creation and binding to subclasses.
 * getView calls createView only when no recycled view is passed. Otherwise it reuses the holder
 * stored as that view's tag, and it calls updateView on every pass. addAll and clear do not notify
 * the view.
 */
package com.galvafen.library.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器：子类创建 ViewHolder 并把数据绑定上去，条目视图被复用。
 * 修改数据后由调用者 notifyDataSetChanged
 */
public abstract class ListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list = new ArrayList<>();

    public ListAdapter(Context context) {
        this.context = context;
    }

    public abstract ViewHolder createView(Context context, int position, T item);

    public abstract void updateView(ViewHolder holder, int position, T item);

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        return list;
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            list.addAll(items);
        }
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // The cast relies on the ViewHolder constructor having set itself as the row view's tag,
        // so createView must return a holder wrapping the view it inflates.
        ViewHolder holder = convertView == null
                ? createView(parent.getContext(), position, item)
                : (ViewHolder) convertView.getTag();
        holder.setItem(item);
        updateView(holder, position, item);
        return holder.getView();
    }
}
