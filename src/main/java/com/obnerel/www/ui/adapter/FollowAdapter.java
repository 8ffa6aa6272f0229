/*
 * Shows Follow records in a RecyclerView, one item_follow row each with the follow's date and a
 * type label. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder.
 * bindHolder turns the numeric type code into a label through getTypeName. Row clicks reach the
 * listener given to setOnItemClickListener through FollowHolder.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.util.Strings;
import com.obnerel.www.R;
import com.obnerel.www.entity.Follow;

import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Follow> follows;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public FollowAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Receives the parsed type code from bindHolder; codes 1 to 6 map to fixed labels and any
     * other value returns null.
     */
    private String getTypeName(int position){
        String type = null;
        switch (position){
            case 1 :
                type = "打电话";
                break;
            case 2 :
                type = "发房源";
                break;
            case 3 :
                type = "见客户";
                break;
            case 4 :
                type = "面谈";
                break;
            case 5 :
                type = "带看房";
                break;
            case 6 :
                type = "签约";
                break;
        }
        return type;
    }

    public FollowHolder createHolder(ViewGroup root, int viewType){
        View itemView = inflater.inflate(R.layout.item_follow, root, false);
        return new FollowHolder(itemView);
    }

    public List<Follow> getFollows() {
        return follows;
    }

    /**
     * A non-empty type must be an integer string or parseInt throws; an empty type is shown as it
     * is.
     */
    public void bindHolder(FollowHolder holder, int position){
        Follow follow = follows.get(position);
        if(!Strings.isEmpty(follow.getType())){
            holder.typeView.setText(getTypeName(Integer.parseInt(follow.getType())));
        } else {
            holder.typeView.setText(follow.getType());
        }

        holder.dateView.setText(follow.get_followTime());
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only swaps the reference; the rows refresh when the caller notifies the adapter.
     */
    public void setFollows(List<Follow> follows) {
        this.follows = follows;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setFollows is called, reports zero rows.
        return follows != null ? follows.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FollowHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public class FollowHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView dateView, typeView;
        private RelativeLayout rootLayout;

        public FollowHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            typeView = (TextView) itemView.findViewById(R.id.tv_followType);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_item_follow);
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until a listener is set; getLayoutPosition gives the row's current
            // place in the layout.
            if(itemClickListener != null)
                itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
