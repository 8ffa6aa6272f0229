/*
 * Feeds a ListView with Book entries, each row showing a cover, star rating, title, description
 * and price. getView reuses a row whose tag holds a Holder; otherwise it inflates the housebook
 * row layout and stores a new Holder as the tag. The holder then binds the Book at that position,
 * read from the adapter's list. Item ids are simply the positions.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.www.R;
import com.obnerel.www.entity.Book;
import com.obnerel.www.ui.widget.RatingBarView;
import com.obnerel.www.util.PhotoLoader;

import java.util.List;

public class NearbyBrokerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference; getCount and bindBook read it live.
     */
    private List<Book> books;

    public NearbyBrokerAdapter(Context context, List<Book> books) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Checking the tag as well as null means any convertView handed back without a Holder is
        // rebuilt instead of failing the cast below.
        if (convertView == null || convertView.getTag() == null) {
            // Inflated with no parent, so the parent does not supply layout params for the row
            // root.
            convertView = inflater.inflate(R.layout.item_broker_housebook, null);
            holder = new Holder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bindBook(position);
        return convertView;
    }

    private class Holder {


        private ImageView coverView;
        private RatingBarView ratingBar;
        private TextView titleView;
        private TextView advantageView;
        private TextView priceView;

        public Holder(View convertView) {
            findViews(convertView);
        }

        private void bindBook(int position) {
            Book book =books.get(position);
            // The level string must parse as an integer: "4" sets a rating of 4, while a null or
            // non-numeric value throws NumberFormatException and breaks the row.
            ratingBar.setRating(Integer.parseInt(book.getLevel()));
            // The cover URL is passed through unchanged, with ic_default_book as the placeholder.
            PhotoLoader.loadPlaceholderUrl(context,R.drawable.ic_default_book,book.getImage(),coverView);
            advantageView.setText(book.getDescribe());
            titleView.setText(book.getTitle());
            priceView.setText(book.getPrice());
        }

        private void findViews(View convertView) {
            coverView = (ImageView) convertView.findViewById(R.id.iv_housebook);
            ratingBar = (RatingBarView) convertView.findViewById(R.id.iv_stars);
            titleView = (TextView) convertView.findViewById(R.id.tv_housebook_name);
            advantageView = (TextView) convertView.findViewById(R.id.tv_housebook_advantage);
            priceView = (TextView) convertView.findViewById(R.id.tv_housebook_price);
        }
    }
}
