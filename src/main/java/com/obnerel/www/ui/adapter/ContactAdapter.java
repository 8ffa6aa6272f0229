/*
 * Shows a list of Custom records in a RecyclerView, each row with an avatar, an alias and call and
 * message buttons. The list is held by reference after setCustoms and extended by addCustoms;
 * getItemCount, binding and the click handlers all read that same list by position.
 * onCreateViewHolder and onBindViewHolder hand off to typed helper methods. Each holder passes row
 * taps to a registered click listener, while the call and message buttons open the dialer or SMS
 * app directly.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnerel.www.R;
import com.obnerel.www.entity.Custom;
import com.obnerel.www.util.PhotoLoader;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private List<Custom> customs;
    private Context context;
    private LayoutInflater inflater;
    public ContactAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Inflates item_contact without attaching it to parent, because RecyclerView adds the row view
     * itself later.
     */
    public ConViewHolder createConViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_contact,parent,false);
        return new ConViewHolder(itemView);
    }


    public List<Custom> getCustoms(){
        return customs;
    }
    public void bindConViewHolder(ConViewHolder holder, int position) {

        // The record's add time is passed to PhotoLoader as the image source, with default_image
        // as the placeholder.
        PhotoLoader.loadPlaceholderUrl(context, R.drawable.default_image,customs.get(position).getAddTime(),holder.avatar);
        // Concatenating with an empty string turns a null alias into the text "null" rather than
        // passing null to setText.
        holder.nameText.setText(""+customs.get(position).getAlias());

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener=listener;
    }
    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so shown rows change
     * only after the caller notifies the adapter.
     */
    public void setCustoms(List<Custom> customs){
        this.customs=customs;


    }
    /**
     * Appends in place to the list set by setCustoms, so that list must accept additions, then
     * redraws every row.
     */
    public void addCustoms(List<Custom> customs){
        this.customs.addAll(customs);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be attached before setCustoms is
        // called.
        return customs != null ? customs.size() : 0 ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ConViewHolder instances.
        bindConViewHolder((ConViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createConViewHolder(parent, viewType);
    }


    public interface OnItemClickListener{
        public void onItemClick(View view,int position);
    }

    public interface OnItemLongClickListener{
        public void onItemLongClick(View view,int position);
    }

    public class ConViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        private RelativeLayout rootLayout;
        private ImageView avatar;
        private TextView nameText;
        private ImageView callButton;
        private ImageView chatButton;

        public ConViewHolder(View itemView) {
            super(itemView);
            rootLayout= (RelativeLayout) itemView.findViewById(R.id.root_cont);
            avatar= (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameText= (TextView) itemView.findViewById(R.id.tv_client_name);
            callButton= (ImageView) itemView.findViewById(R.id.iv_call);
            chatButton= (ImageView) itemView.findViewById(R.id.iv_toChat);
            setListeners();
        }

        private void setListeners(){
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
            callButton.setOnClickListener(this);
            chatButton.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Chooses by the tapped view's id: the row root goes to the external listener, while
            // the message and call buttons build intents from the phone of the record at the
            // holder's current layout position.
            switch (v.getId()){
                case R.id.root_cont:
                    if (clickListener!=null){
                        clickListener.onItemClick(v,getLayoutPosition());
                    }
                    break;
                case R.id.iv_toChat:
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + customs.get(getLayoutPosition()).getPhone()));
                    context.startActivity(intent);
                    break;
                case R.id.iv_call:
                    Intent intent1=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customs.get(getLayoutPosition()).getPhone()));
                    // NEW_TASK lets the dialer start even when context is not an Activity.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true only when a long-click listener is set; otherwise the long press is
            // left unconsumed for other handling.
            boolean isConsumed=false;
            if (longClickListener!=null){
                longClickListener.onItemLongClick(v,getLayoutPosition());
                isConsumed=true;
            }
            return isConsumed;
        }
    }
}
