/*
 * Stand-in for the flow layout library's com.zhy.view.flowlayout.TagAdapter (not served by the
 * registries this build uses). The tags of a TagFlowLayout: their data, and getView making the view
 * of one tag.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(T[] data) {
        this.data = new ArrayList<>(Arrays.asList(data));
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** The view of the tag at position; parent is the layout it goes into. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
