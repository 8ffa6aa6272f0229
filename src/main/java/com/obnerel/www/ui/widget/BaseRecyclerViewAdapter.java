/*
 * Wraps a list of items in a RecyclerView adapter that can add a header row at position 0 and a
 * load-more footer as the last row. View types 1 and 2 are reserved for the header and footer.
 * Every other position is passed to the subclass through getContentViewType,
 * onCreateItemViewHolder and onBindItemViewHolder. Adapter positions map to list indices by
 * subtracting one when a header is present. The footer exists only after setOnLoadMoreListener, is
 * counted only while items is non-empty, and calls onLoadMore each time it is bound.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.obnerel.www.R;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * getContentViewType receives the adapter position, header included. A subclass that returns 1 or
 * 2 from it would have those rows treated as header or footer when holders are created and bound.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;

    private List<T> items =new ArrayList<T>();
    private View headerView;
    /**
     * Stays null until setOnLoadMoreListener creates it. The code that touches it checks
     * loadMoreListener first.
     */
    private LoadingMoreFooter footer;

    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener loadMoreListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }


    protected abstract int getContentViewType(int position);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, T item);

    /**
     * Uses the layout position. For example, with a header, layout position 3 maps to items index
     * 2; without one it maps to index 3.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (headerView != null) {
            position = position - 1;
        }
        return position;
    }

    /**
     * Chooses the notification by comparing the old header with the new one. No header to a header
     * inserts row 0. A header to null removes row 0. One header replaced by another changes row 0.
     */
    public void setHeaderView(View msg) {
        View oldHeader = headerView;
        headerView = msg;
        if (oldHeader == null) {
            notifyItemInserted(0);
        } else if (msg == null) {
            notifyItemRemoved(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // A new footer view is built on every call and replaces any earlier one.
        footer = new LoadingMoreFooter(context);
        footer.setProgressStyle(-1);
        this.loadMoreListener = loadMoreListener;
    }

    public void addItem(final T item) {
        items.add(item);
        // The refreshed range starts at 1 when the header occupies row 0.
        if (headerView == null)
            notifyItemRangeChanged(0, getItemCount() - 1);
        else {
            notifyItemRangeChanged(1, getItemCount() - 1);
        }
    }

    public synchronized void addItems(final List<T> addItems) {
        // A null list is ignored. The method is synchronized, so concurrent calls append one list
        // at a time.
        if (addItems != null) {
            items.addAll(addItems);
            if (headerView == null)
                notifyItemRangeChanged(0, getItemCount());
            else {
                notifyItemRangeChanged(1, getItemCount() - 1);
            }
        }
    }

    public void removeItem(int positon) {
        // The index refers to items, not to the adapter position. Indices at or beyond the list
        // size are ignored, and the whole list is refreshed.
        if (items.size() > positon) {
            items.remove(positon);
            notifyDataSetChanged();
        }
    }

    /**
     * Has an effect only when the last row is the footer and a listener is set. The next time the
     * footer is bound, onBindViewHolder makes it visible again.
     */
    public void hideLoadMoreFooter() {
        // 类型 2 为加载更多底部
        if (getItemViewType(getItemCount() - 1) == 2 && loadMoreListener != null) {
            footer.setVisibility(View.GONE);
        }
    }

    public View getFooter() {
        return footer;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * 数据数量，另加头部和加载更多底部
     */
    @Override
    public int getItemCount() {
        // For example, 10 items with a header and a listener give 12 rows. An empty list with both
        // gives 1, because the footer is left out.
        int count = items.size();
        if (headerView != null) {
            count += 1;
        }
        if (loadMoreListener != null && items.size() > 0)
            count += 1;
        return count;
    }

    /**
     * 头部为 1，加载更多底部为 2，其余由子类决定
     */
    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so position 0 is the header even if the footer rules would
        // also apply.
        if (position == 0 && headerView != null) {
            return 1;
        } else if (loadMoreListener != null && items.size() > 0 && position == getItemCount() - 1) {
            return 2;
        } else {
            return getContentViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a grid, the header spans the whole row. The footer and content rows take
                    // one cell each.
                    return (getItemViewType(position) == 1) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Header rows need no binding, because their view is supplied whole.
        if (getItemViewType(i) != 1) {
            if (getItemViewType(i) == 2) {
                footer.setVisibility(View.VISIBLE);
                if (loadMoreListener != null)
                    loadMoreListener.onLoadMore();
            } else {
                final int position = getDataPosition(holder);
                // Exceptions from the index lookup or from the subclass bind are caught and
                // printed, not passed on.
                try {
                    final T item = items.get(position);
                    onBindItemViewHolder(holder, position, item);

                    if (onItemClickListener != null) {
                        // Item layouts need a view with id root_view. If it is missing, the null
                        // call throws and is caught below.
                        View root = holder.itemView.findViewById(R.id.root_view);
                        root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports the data index and item captured when the row was bound.
                                onItemClickListener.onItemClick(position, item);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // The same header view is reused for every header holder. A view can have only one parent,
        // so it is detached from its previous one first.
        if (headerView != null && viewType == 1) {
            itemView = headerView;
            ViewGroup parentView = (ViewGroup) headerView.getParent();
            if (parentView != null)
                parentView.removeView(headerView);
            return new Holder(itemView);
        } else if (loadMoreListener != null && viewType == 2) {
            itemView = footer;
            // Like the header, the footer may still be attached to the list by an earlier holder.
            ViewGroup parentView = (ViewGroup) footer.getParent();
            if (parentView != null)
                parentView.removeView(footer);
            return new Holder(itemView);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, position 0 spans the full width whether or not it is the header,
        // and every other row takes one span.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (holder.getLayoutPosition() == 0) {
                params.setFullSpan(true);
            } else {
                params.setFullSpan(false);
            }
        }
    }

    public interface OnLoadMoreListener<T> {
        /**
         * Called from onBindViewHolder whenever the footer row is bound.
         */
        void onLoadMore();
    }

    public interface OnItemClickListener<T> {
        /**
         * position is the data index, with the header already subtracted.
         */
        void onItemClick(int position, T item);
    }

    /**
     * Holds the header and footer rows, which need no view lookups.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }
}
