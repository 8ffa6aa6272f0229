/*
 * Shows the user's house books in a grid with edit-mode multi-select and upload status on each
 * cover. Each `DataHolder` is bound to a book and, if the book has local data, also registered as
 * an `Observer` of the fragment's `UploadObservable`. Progress updates then change only the row
 * whose adapter position matches. Click and upload listeners are read when a holder is
 * constructed, so they must be set before rows are created. Selection is keyed by position, and
 * the last position is never selectable. The first bind of position 0 posts a one-time `FirstEdit`
 * event.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.util.NumberUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.dao.PhotoDao;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Element;
import com.obnerel.www.event.FirstEdit;
import com.obnerel.www.ui.fragment.HouseBookListFragment;
import com.obnerel.www.ui.widget.RatingBarView;
import com.obnerel.www.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * HouseBook列表Adapter
 */

public class BookListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Book> books;
    //是否编辑模式
    private boolean editMode;
    //多选的位置
    private SparseArray<Integer> selectedPositions;
    //是否还需发送首次编辑事件
    private boolean firstEditPending;
    //监听者
    private OnRecyclerViewItemClickListener itemClickListener;
    private OnUploadClickListener uploadClickListener;
    /**
     * The shared upload source. Its position and progress are read by every registered holder in
     * `update`.
     */
    private HouseBookListFragment.UploadObservable uploadObservable;

    private Logger logger = LoggerFactory.getLogger(BookListAdapter.class);

    //条目点击监听
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }

    public final int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Linear scan comparing ids with `StringUtils.equals`; it returns the first match's index, or
     * -1 if none matches.
     */
    public int indexOfBook(String bookId) {
        int index = 0;
        for (Book book : getBooks()) {
            if (StringUtils.equals(bookId, book.getId())) {
                return index;
            }
            index += 1;
        }
        return -1;
    }

    /**
     * The same drawable serves as placeholder and error image. `DiskCacheStrategy.ALL` caches both
     * the source and the resized result.
     */
    public static void loadImage(Context context, int defaultImage, String url, ImageView image) {
        Glide.with(context).load(url)
                .placeholder(defaultImage)
                .error(defaultImage)
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image);
    }

    //内部类，RecyclerView.ViewHolder
    public class DataHolder extends RecyclerView.ViewHolder implements Observer {
        private ImageView coverImage;
        private ImageView checkImage;
        public View uploadLayout;
        public ProgressBar uploadProgress;
        public View uploadText;

        private View simpleMarker;
        private ImageView shadowImage;
        private RatingBarView ratingBar;

        public DataHolder(View view) {
            super(view);
            findViews(view);
            bindClickListeners(view);
        }

        private void findViews(View view) {
            ratingBar = (RatingBarView) view.findViewById(R.id.iv_stars);
            simpleMarker = view.findViewById(R.id.iv_simple_marker);
            coverImage = (ImageView) view.findViewById(R.id.iv_housebook);
            checkImage = (ImageView) view.findViewById(R.id.iv_check);
            uploadLayout = view.findViewById(R.id.rly_upload);
            uploadProgress = (ProgressBar) view.findViewById(R.id.pb_upload);
            uploadText = view.findViewById(R.id.tv_upload);
            shadowImage = (ImageView) view.findViewById(R.id.iv_shadow);
        }

        /**
         * Listeners are captured at construction, so a listener set after a holder exists never
         * reaches that holder.
         */
        private void bindClickListeners(final View rootView) {
            if (uploadClickListener != null) {
                uploadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadClickListener.onUploadClick(DataHolder.this);
                    }
                });
            }
            if (itemClickListener != null) {
                rootView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        //回调接口中的onItemClick方法
                        itemClickListener.onItemClick(rootView);
                    }
                });
            }
        }

        @Override
        public void update(Observable observable, Object data) {
            HouseBookListFragment.UploadObservable uploadObservable = (HouseBookListFragment.UploadObservable) observable;
            int progress = uploadObservable.getProgress();
            int position = uploadObservable.getPosition();
            if (position == getAdapterPosition()) {
                if (progress == -1) {
                    uploadLayout.setVisibility(View.VISIBLE);
                    uploadProgress.setProgress(0);
                    uploadProgress.setVisibility(View.GONE);
                    uploadText.setVisibility(View.VISIBLE);
                    uploadLayout.setClickable(true);
                } else {
                    uploadLayout.setVisibility(View.VISIBLE);
                    uploadProgress.setVisibility(View.VISIBLE);
                    uploadText.setVisibility(View.GONE);
                    uploadProgress.setProgress(progress);
                    if (progress == 100) {
                        // At 100 the overlay is hidden and the book is marked "success".
                        // `bindHolder` then no longer finds the "error" status needed to show the
                        // retry overlay.
                        uploadLayout.setVisibility(View.GONE);
                        uploadLayout.setClickable(true);
                        List<Book> books = getBooks();
                        books.get(position).setLocalStatus("success");
                    }
                }
            }
        }
    }

    public interface OnUploadClickListener {
        void onUploadClick(DataHolder holder);
    }

    public BookListAdapter(Context context, HouseBookListFragment.UploadObservable uploadObservable) {
        books = new ArrayList<>();
        selectedPositions = new SparseArray<>();
        firstEditPending = true;
        this.context = context;
        this.uploadObservable = uploadObservable;
    }

    public DataHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root's layout params are not applied.
        View view = View.inflate(context, R.layout.item_housebook, null);
        return new DataHolder(view);
    }

    public final void toggleSelection(int position) {
        // With 5 books, position 4 is ignored and positions 0–3 toggle.
        if (position == getItemCount() - 1) return;
        if (isSelected(position)) {
            selectedPositions.remove(position);
        } else {
            selectedPositions.put(position, position);
        }
    }

    public void insertBook(int index, Book book) {
        // Selection keys are positions and are not shifted by insertion or removal.
        books.add(index, book);
        notifyItemInserted(index);
    }

    public void bindHolder(final DataHolder holder, final int position) {
        // `getBook` reads the list directly, so this check only catches a null entry.
        Book book = getBook(position);
        if (book == null) {
            return;
        }

        // 记录上传进度监听者
        if (book.isHasLocalData() && position < getItemCount() - 1) {
            // `Observable.addObserver` skips an observer that is already registered, so rebinding
            // the same holder does not add it twice. The last position is not registered.
            uploadObservable.addObserver(holder);
        }

        holder.itemView.setVisibility(View.VISIBLE);
        holder.shadowImage.setVisibility(View.VISIBLE);
        holder.coverImage.setVisibility(View.VISIBLE);
        // Simple books always show a full five-star rating and the simple marker.
        if (book.isSimple()) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(5);
            holder.simpleMarker.setVisibility(View.VISIBLE);
            loadImage(context, R.drawable.ic_default_book, book.getImage(), holder.coverImage);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            // The level is capped at 5: "7" shows 5 stars and "3" shows 3.
            holder.ratingBar.setRating(NumberUtils.toInt(book.getLevel()) < 5 ? NumberUtils.toInt(book.getLevel()) : 5);
            holder.simpleMarker.setVisibility(View.GONE);
            if (book.isHasLocalData()) {
                String remoteImagePath = book.getImage();
                // For local books, the image field is used as a bundle id to look up the stored
                // photo. Its local path and creation time go to `PhotoLoader.loadWithSignature`.
                Element photo = new PhotoDao().getPhotosByBundleId(remoteImagePath);
                PhotoLoader.loadWithSignature(context, R.drawable.ic_default_book, photo
                        .getLocalPath(), photo.getCreateAt(), holder.coverImage);
            } else {
                loadImage(context, R.drawable.ic_default_book, book.getImage(), holder.coverImage);
            }
        }

        // The check icon shows only in edit mode; orange means selected and grey means not
        // selected.
        holder.checkImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkImage.setImageResource(isSelected(position) ? R.drawable.ic_chose_orange : R.drawable.ic_chose_grey);

        // The retry overlay shows only for full, locally stored books whose status is "error", and
        // only outside edit mode.
        if (!book.isSimple() && book.isHasLocalData() && StringUtils.equals(book.getLocalStatus(), "error") && !editMode) {
            holder.uploadLayout.setVisibility(View.VISIBLE);
            holder.uploadProgress.setVisibility(View.GONE);
            holder.uploadText.setVisibility(View.VISIBLE);
        } else {
            holder.uploadLayout.setVisibility(View.GONE);
        }

        // The flag is cleared before posting, so only the first bind of position 0 in this adapter
        // sends `FirstEdit`.
        if (firstEditPending && position == 0) {
            firstEditPending = false;
            EventHub.post(new FirstEdit(holder.coverImage));
        }
    }

    //监听者
    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnUploadClickListener(OnUploadClickListener uploadClickListener) {
        this.uploadClickListener = uploadClickListener;
    }

    public void setBooks(List<Book> books) {
        // A null or empty list is ignored and the current books stay; `clearBooks` is the way to
        // empty the list. Items are copied into the adapter's own list.
        if (books != null && books.size() > 0) {
            this.books.clear();
            this.books.addAll(books);
            notifyDataSetChanged();
        }
    }

    public void setEditMode(boolean editMode) {
        // Nothing is notified here; the caller must refresh so the check icons update.
        this.editMode = editMode;
    }

    /**
     * The live array is returned, so changes made through it change this adapter's selection.
     */
    public final SparseArray<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void updateBook(int index, Book book) {
        // An index at or past the end is ignored.
        if (books.size() > index) {
            this.books.set(index, book);
            notifyItemChanged(index);
        }
    }

    public final boolean isSelected(int position) {
        return this.selectedPositions.indexOfKey(position) >= 0;
    }

    public Book getBook(int index) {
        return books.get(index);
    }

    public final boolean hasSelection() {
        return getSelectedCount() > 0;
    }

    public final void clearSelection() {
        selectedPositions.clear();
    }

    public void removeBook(int position) {
        // A position at or past the end is ignored.
        if (books.size() > position) {
            books.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<Book> getBooks() {
        return books;
    }

    public void clearBooks() {
        // Notifies only when books were actually removed.
        if (books != null && books.size() > 0) {
            books.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DataHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
