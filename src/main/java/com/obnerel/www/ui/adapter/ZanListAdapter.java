/*
 * Lists the users found in like records, each row showing a portrait and a nickname. The library
 * ListAdapter calls createView to build a row and updateView to fill it. Both cast the item to
 * ZanData and forward to createHolder and bindHolder, which inflates item_zan_list and looks up
 * the two views.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.ui.adapter.ListAdapter;
import com.galvafen.library.ui.adapter.ViewHolder;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.ZanData;
import com.obnerel.www.util.PhotoLoader;

import java.io.File;

public class ZanListAdapter extends ListAdapter {
    private Logger logger = LoggerFactory.getLogger(ZanListAdapter.class);
    private Context context;
    public ZanListAdapter(Context context) {
        super(context);
        this.context=context;
    }

    public ViewHolder createHolder(Context context, int position, ZanData item) {
        return new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_zan_list, null));
    }

    public void bindHolder(ViewHolder holder, int position, ZanData item) {
        DataHolder dataHolder = (DataHolder)holder;
        // When the record has no user, nothing is bound to the row.
        if(null !=item.getUser()){
            String headImgUrl=item.getUser().getHeadImgUrl();
            if(!StringUtils.isEmpty(headImgUrl) && !headImgUrl.startsWith("http://") && !headImgUrl.startsWith("https://")){
                headImgUrl= "http://www.photo-host.example/"+ File.separator+headImgUrl;
            }
            PhotoLoader.loadPlaceholderUrl(context,R.drawable.ic_default_portait,headImgUrl,dataHolder.portraitView);
            dataHolder.nameView.setText(item.getUser().getNikeName());
        }
    }


    public class DataHolder extends ViewHolder {
        ImageView portraitView;
        TextView nameView;

        public DataHolder(View itemView) {
            super(itemView);
            portraitView=(ImageView)findViewById(R.id.iv_user_portrait);
            nameView=(TextView)findViewById(R.id.tv_user_name);
        }
    }

    @Override
    public ViewHolder createView(Context context, int position, Object item) {
        return createHolder(context, position, (ZanData) item);
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, Object item) {
        bindHolder(viewHolder, position, (ZanData) item);
    }


}
