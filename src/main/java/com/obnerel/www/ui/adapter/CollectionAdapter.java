/*
 * Binds collection entries to list rows: the owner's portrait and nickname, the item's title and
 * image, and a display time. The time is formatted from the creation date the first time a row is
 * bound and stored back on the entry, so later binds reuse that stored text. Tapping the portrait
 * opens NearbyBrokerActivity for that entry's user.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.adapter.ListAdapter;
import com.galvafen.library.ui.adapter.ViewHolder;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.CollectData;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.nearby.NearbyBrokerActivity;
import com.obnerel.www.util.PhotoLoader;

public class CollectionAdapter extends ListAdapter<CollectData> {
    /**
     * Kept to load photos and start activities from row callbacks.
     */
    private Context context;
    private Logger logger = LoggerFactory.getLogger(CollectionAdapter.class);

    public CollectionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public class DataHolder extends ViewHolder {
        /**
         * Field initializers run after super(itemView) returns, so these lookups can only use
         * state the base holder set up from itemView.
         */
        ImageView userPortrait = (ImageView) findViewById(R.id.iv_user_portrait);
        ImageView collectionImage = (ImageView) findViewById(R.id.iv_collec_item);
        TextView userName = (TextView) findViewById(R.id.tv_user_name);
        TextView collectionTitle = (TextView) findViewById(R.id.tv_collec_title);
        TextView collectionTime = (TextView) findViewById(R.id.tv_collec_time);

        public DataHolder(View itemView) {
            super(itemView);
        }
    }
    final void openUserProfile(CollectData data) {
        final User user = data.getUserInfo();
        final Intent intent = new Intent(context, NearbyBrokerActivity.class);
        intent.putExtra("nearby_user_photo", user.getHeadImgUrl());
        intent.putExtra("nearby_user_name", user.getNikeName());
        // The id comes from the entry, while the photo and name come from its nested User.
        intent.putExtra("nearby_user_id", data.getUserId());
        context.startActivity(intent);
    }

    @Override
    public ViewHolder createView(Context context, int itemType, CollectData data) {
        // Inflating with a null parent means the root's layout parameters from item_collection are
        // not applied.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_collection, null);
        return new DataHolder(view);
    }

    @Override
    public void updateView(ViewHolder holder, int position, final CollectData data) {
        DataHolder dataHolder = (DataHolder) holder;
        final User user = data.getUserInfo();
        PhotoLoader.loadCircle(context, R.drawable.ic_user_login, user.getHeadImgUrl(), dataHolder.userPortrait);
        dataHolder.userName.setText(user.getNikeName());
        dataHolder.collectionTitle.setText(data.getName());
        PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_default_book, data.getImage(), dataHolder.collectionImage);

        // A stored show time skips reparsing on later binds of the same entry.
        String showTime = data.getShowTime();
        if (StringUtils.isNotEmpty(showTime)) {
            dataHolder.collectionTime.setText(showTime);
        } else {
            DateTime dateTime = DateTime.parseFor(data.getCreatedAt());
            String showDateTime = dateTime.toDateTime();
            dataHolder.collectionTime.setText(showDateTime);
            data.setShowTime(showDateTime);
        }
        // A new listener is set on every bind, so a recycled row opens the profile of the entry it
        // currently shows.
        dataHolder.userPortrait.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openUserProfile(data);
            }
        });
    }
}
