/*
 * Shows round head images of the users in a list of like records, capped to the first twenty
 * entries. setItems swaps in the list and refreshes the view. getView inflates or reuses a row,
 * and its Holder loads that user's head image into it, with the default head icon as placeholder.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnerel.www.R;
import com.obnerel.www.entity.ZanData;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TagImageAdapter extends BaseAdapter {
	private List<ZanData> items=new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	public TagImageAdapter(Context context){
		inflater=LayoutInflater.from(context);
		this.context=context;
	}
	/**
	 * Keeps the given list itself rather than a copy, so later changes to it show up on the next
	 * refresh.
	 */
	public void setItems(List<ZanData> items){
		this.items=items;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Shows at most 20 items: a list of 35 gives 20, and a list of 7 gives 7.
		return  items.size()<=20?items.size():20;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view=convertView;
		if(convertView!=null&&convertView.getTag()!=null){
			holder=(Holder) view.getTag();
		}else{
			view=inflater.inflate(R.layout.item_tag_image, parent,false);
			 holder=new Holder(view);
		}
		holder.loadHead(position);
		return view;
	}
	private class Holder{
		private RoundImageView image;
		public Holder(View view){
			bindView(view);
		}
		private void loadHead(int position){
			PhotoLoader.loadCircle(context, R.drawable.icon_head1
					,items.get(position).getUser().getHeadImgUrl(), image);
		}
		private void bindView(View view){
			// The inflated row root itself is cast, so item_tag_image must have a RoundImageView
			// as its root.
			image= (RoundImageView) view;
		}
	}

}
