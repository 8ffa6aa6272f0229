/*
 * Turns User items into item_demo rows for the library ListAdapter, showing the String.valueOf
 * text of each item in tv_name.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galvafen.library.ui.adapter.ListAdapter;
import com.galvafen.library.ui.adapter.ViewHolder;
import com.obnerel.www.R;
import com.obnerel.www.entity.User;

public class CustomAdapter extends ListAdapter {
    public ViewHolder createHolder(Context context, int index, User item) {
        // Inflated with a null parent, so item_demo's root layout parameters are not applied; the
        // view is built from getContext() rather than the context argument.
        return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_demo,null));
    }

    public void updateHolder(ViewHolder holder, int index, User item) {
        TextView tv= (TextView) holder.findViewById(R.id.tv_name);
        // Reads the item again through getItem(index) instead of the item argument; a null item
        // shows as the text "null".
        tv.setText(""+String.valueOf(getItem(index)));
    }

    @Override
    public ViewHolder createView(Context context, int index, Object item) {
        // The untyped callback casts to User, so an item of any other type throws
        // ClassCastException.
        return createHolder(context, index, (User) item);
    }

    @Override
    public void updateView(ViewHolder holder, int index, Object item) {
        updateHolder(holder, index, (User) item);
    }

    protected CustomAdapter() {
        super(null);
    }
}
