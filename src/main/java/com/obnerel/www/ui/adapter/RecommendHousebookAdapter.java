/*
 * Shows books, each with a cover, a star rating and a check mark that the user toggles by tapping.
 * Selected positions live in one SparseArray shared by all rows, which callers read through
 * getSelectedPositions. Each toggle updates the check view and posts RecommendChangeColor through
 * EventHub: true whenever the count becomes one, false when it becomes zero, and nothing for other
 * counts.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.obnerel.www.R;
import com.obnerel.www.entity.Book;
import com.obnerel.www.event.RecommendChangeColor;
import com.obnerel.www.ui.widget.RatingBarView;
import com.obnerel.www.util.PhotoLoader;

import java.util.List;

/**
 * 推荐的 adapter
 */
public class RecommendHousebookAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Book> books;
    /**
     * 选中的位置，键和值都是位置
     */
    private SparseArray<Integer> selectedPositions = new SparseArray<>();

    /**
     * books 被引用而不复制，调用方改动列表后 notifyDataSetChanged
     */
    public RecommendHousebookAdapter(Context context, List<Book> books) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.books = books;
    }

    /**
     * Returns the live array, so callers see and can change the current selection. Entries are
     * positions and are not shifted if books changes.
     */
    public SparseArray<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View result;
        Holder holder = null;
        if (view == null || view.getTag() == null) {
            result = inflater.inflate(R.layout.item_recommend_housebook, null);
            holder = new Holder(result);
            result.setTag(holder);
        } else {
            result = view;
            holder = (Holder) result.getTag();
        }
        holder.bind(position);
        return result;
    }


    private class Holder {

        private ImageView coverView;
        private ImageView checkView;
        private RatingBarView ratingBar;
        private RelativeLayout itemLayout;

        public Holder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            coverView = (ImageView) view.findViewById(R.id.iv_housebook);
            checkView = (ImageView) view.findViewById(R.id.iv_check);
            ratingBar = (RatingBarView) view.findViewById(R.id.iv_stars);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_housebook_item);
        }

        private void bind(final int position) {
            Book data = books.get(position);
            PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_default_book, data.getImage(), coverView);
            // The level must be an integer string; Integer.parseInt throws NumberFormatException
            // for null or non-numeric values.
            ratingBar.setRating(Integer.parseInt(data.getLevel()));
            // checkView is reset on bind, so a recycled row shows this position's check state.
            checkView.setSelected(isSelected(position));
            // A new listener on each bind captures this row's current position.
            itemLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    toggleSelected(position);
                }
            });

        }

        public final void toggleSelected(int position) {
            if (isSelected(position)) {
                selectedPositions.remove(position);
                checkView.setSelected(false);
            } else {
                // The key and the value are both the position, so membership is checked with
                // indexOfKey.
                selectedPositions.put(position, position);
                checkView.setSelected(true);
            }
            // Example: selecting 3 posts true; then selecting 5 posts nothing (count 2);
            // deselecting 3 posts true again (count 1); deselecting 5 posts false.
            if (selectedPositions.size() == 0) {
                EventHub.post(new RecommendChangeColor(false));
            } else if (selectedPositions.size() == 1) {
                EventHub.post(new RecommendChangeColor(true));
            }
        }

        public final boolean isSelected(int position) {
            return selectedPositions.indexOfKey(position) >= 0;
        }
    }
}
