/*
 * Builds item_demo rows for User items; tapping the name label starts an activity that carries the
 * row's User as the "user" extra. createView and updateView cast each item to User and pass it to
 * typed helpers. Each DataHolder sets itself as its label's click listener, and every update
 * clears the label text.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.ui.adapter.ListAdapter;
import com.galvafen.library.ui.adapter.ViewHolder;
import com.obnerel.www.R;
import com.obnerel.www.entity.User;

public class DemoListAdapter extends ListAdapter {

    public ViewHolder createHolder(Context context, int index, User item) {
        return new DataHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_demo,null));
    }

    /**
     * Clears the label on every bind; the cast holds because createHolder only returns DataHolder.
     */
    public void updateHolder(ViewHolder holder, int index, User item) {

        ((DataHolder)holder).label.setText("");
    }

    @Override
    public ViewHolder createView(Context context, int index, Object item) {
        return createHolder(context, index, (User) item);
    }

    @Override
    public void updateView(ViewHolder holder, int index, Object item) {
        updateHolder(holder, index, (User) item);
    }

    protected DemoListAdapter() {
        super(null);
    }

    class DataHolder extends ViewHolder implements View.OnClickListener{

        /**
         * Field initializers run after super(itemView) returns, so this lookup runs before the
         * constructor body attaches the click listener.
         */
        TextView label = (TextView) findViewById(R.id.tv_name);
        public DataHolder(View itemView) {
            super(itemView);
            label.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The holder's own item goes in as the "user" extra, which compiles only because User
            // is Parcelable or Serializable.
            User user= (User) getItem();
            Intent intent=new Intent();
            intent.putExtra("user",user);
            Context context = DemoListAdapter.this.getContext();
            // startActivity throws ActivityNotFoundException when nothing matches, so the intent
            // is started only if the package manager resolves an activity; otherwise the tap does
            // nothing.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }

        }
    }
}
