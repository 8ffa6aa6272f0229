/*
 * Shows the signed-in user's house books in a three-column grid, built from three in-app
 * templates, books stored through BookDao and a list fetched from the server. loadBooks is the
 * single entry point: it rebuilds the source lists and ends in refreshList, which picks what the
 * adapter shows and persists the templates on a first load. The main activity drives adding, edit
 * mode and deletion through the listener interfaces registered in onAttach. Deletion is counted
 * down across synchronous and asynchronous removals in deleteTotal, so the list refresh and the
 * result toast happen once at the end. Otto upload events become UploadObservable notifications
 * keyed by adapter position, and editor results (request 111) move the edited book to the top.
 */
package com.obnerel.www.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import com.co.deanwild.materialshowcaseview.shape.RectangleShape;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.dao.BookDao;
import com.obnerel.www.dto.NearbyHousebookDTO;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.BookDeleteObject;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.event.BackFromBgEvent;
import com.obnerel.www.event.BookUpdateEvent;
import com.obnerel.www.event.DeleteHousebookEvent;
import com.obnerel.www.event.FirstEdit;
import com.obnerel.www.event.NotifyProgressEvent;
import com.obnerel.www.event.NotifyUploadFailEvent;
import com.obnerel.www.module.BookModule;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.housebook.H5BookViewerActivity;
import com.obnerel.www.ui.activity.housebook.HouseBookActivity;
import com.obnerel.www.ui.adapter.BookListAdapter;
import com.obnerel.www.ui.dialog.MateDialog;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.HouseBookUtil;
import com.obnerel.www.util.MessageUtil;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;


/**
 * Main Fragment for displaying a list of housebooks
 */
public class HouseBookListFragment extends BaseFragment
        implements View.OnClickListener,MainActivity.OnAddBookListener,
        MainActivity.OnDeleteBookListener,MainActivity.OnEditBookListener{

    private static String title = "我的楼书";

    private View emptyView;
    private TextView makingText;
    private Logger logger = LoggerFactory.getLogger(HouseBookListFragment.class);
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private BookListAdapter adapter;

    /**
     * Carries the latest upload state for one adapter position. Observers receive the progress as
     * the argument, and a value of -1 marks a failed upload.
     */
    public class UploadObservable extends Observable{
        private int progress;
        private int position;

        public int getPosition() {
            return position;
        }

        void notifyFail(int position){
            progress = -1;
            this.position = position;
            // java.util.Observable ignores notifyObservers unless setChanged was called first, so
            // both notify methods set it on every call.
            this.setChanged();
            this.notifyObservers(progress);
        }

        void notifyProgress(int progress , int position){
            this.progress = progress;
            this.position = position;
            this.setChanged();
            this.notifyObservers(progress);
        }

        public int getProgress() {
            return progress;
        }
    }

    /**
     * One shared instance, handed to the adapter in initView and fed by the two upload event
     * handlers at the end of the class.
     */
    private UploadObservable uploadObservable = new UploadObservable();

    private String userId;
    private List<Book> templateBooks = new ArrayList<>();
    private List<Book> books = new ArrayList<>();
    private List<NearbyHousebook> h5Books = new ArrayList<>();
    private BookDao bookDao = new BookDao();
    /**
     * Set from a BookUpdateEvent. While true, the next logged-in refreshList saves the templates
     * for this user and shows the first-edit guide, then clears it.
     */
    private boolean firstLoad = false;


    /**
     * A book with local data opens in the editor. Otherwise it needs the network and opens the
     * server-rendered viewer by id, or shows the no-network dialog when offline.
     */
    private void openBook(int position) {
        Book book = adapter.getBook(position);
        if (book.isHasLocalData()) {
            logger.e("run localPreview");
            openEditor(position);
        } else {
            if (NetworkUtils.isNetworkConnected(getAppContext())) {
                openH5Viewer(book.getId());
            } else {
                AppContext.getAppContext().showNoNetworkDialog(getActivity());
            }
        }
    }
    /**
     * 移除楼书
     * @param book
     */
    private void removeBook(final Book book) {
        // Template (simple) books live only on the device, so they are removed from the lists and
        // the DAO and counted as finished at once. Other books go to the server, and deleteBook's
        // callback counts them down later.
        if (book.isSimple()) {
            templateBooks.remove(book);
            books.remove(book);
            bookDao.remove(book);
            onDeleteFinished();
            trackTemplateUsage(book.getType());
        } else {
            deleteBook(book);
            onBookDeleted(book);
            // Messages for the book are deleted straight away, while the server deletion is still
            // pending.
            MessageUtil.deleteMessagesByLoushuId(book.getId());
        }
    }

    private void onBookDeleted(Book book) {
    }


    private void openH5Viewer(String housebookId) {
        Intent intent = new Intent(getActivity(), H5BookViewerActivity.class);
        intent.putExtra("params_housebook_id", housebookId);
        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
    }


    private void clearList(List<NearbyHousebook> h5Books){
        List<NearbyHousebook> books = new ArrayList<>();
        h5Books.removeAll(books);
        books.clear();
    }
    /**
     * Opens the editor for the book at an adapter position. A logged-in user opening a template
     * also records an analytics event.
     */
    private void openEditor(int position) {
        Intent intent = new Intent(getActivity(), HouseBookActivity.class);
        Book book = adapter.getBook(position);
        // Logged-out users have no stored book id, so the editor gets the template type instead of
        // an id.
        if (!AppContext.getAppContext().isLoggedIn()) {
            intent.putExtra("params_book_type", book.getType());
        } else {
            intent.putExtra("params_housebook_id", book.getId());
            if (book.isSimple()) {
                trackTemplateEvent(book.getType());
            }
        }

        // Request code 111 is the one onActivityResult checks for to reinsert the edited book.
        startActivityForResult(intent, 111);
        getActivity().overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
    }

    /**
     * deleteTotal is the number of removals still outstanding in a batch started by
     * deleteSelected. deleteFailCount counts failed server deletions in that batch and chooses the
     * final toast.
     */
    private int deleteTotal;
    private int deleteFailCount;

    private void deleteBook(final Book book) {
        BookDeleteObject bookDeleteObject = new BookDeleteObject(book.getId());
        // The request is asynchronous, and onFinish counts this book down whatever the outcome, so
        // every selected book reduces deleteTotal exactly once.
        ServiceGenerator.createService(BookModule.class)
                .deleteHouse(bookDeleteObject)
                .enqueue(new CallbackHandler<RawData>() {
                    @Override
                    public void onFinish() {
                        logger.d("delete service request onFinish");
                        onDeleteFinished();
                    }

                    @Override
                    public void onSuccess(RawData rawData) {
                        logger.d("rawData:" + rawData.toString() + " rawData.getCode():"+rawData.getCode());
                        // A "success" status drops the book from the DAO and the in-memory lists
                        // and posts DeleteHousebookEvent for other listeners.
                        if(StringUtils.equals(rawData.getStatus(),"success")){

                            bookDao.remove(book);
                            books.remove(book);
                            h5Books.remove(book);
                            EventHub.post(new DeleteHousebookEvent(book.getId()));
                        }
                        if(StringUtils.equals(rawData.getStatus(),"error")){
                            // An error with code 30001 still drops the book locally, but without
                            // the event. Any other error code counts as a failure.
                            if(rawData.getCode() == 30001){
                                bookDao.remove(book);
                                books.remove(book);
                                h5Books.remove(book);
                            }else {
                                deleteFailCount++;
                            }
                        }

                    }

                    @Override
                    public void onError(String errorMessage) {
                        logger.e(errorMessage);
                        // A request error leaves the book in place and counts as a failure for the
                        // toast.
                        deleteFailCount++;
                    }
                });

    }


    /**
     * 启用楼书使用事件
     *
     * @param bookType
     */
    private void trackTemplateEvent(String bookType) {
        //埋点启用楼书
        String eventType = null;
        // Maps the template type to an analytics event name. Any type other than "simple" or
        // "grand", such as the "art" template, falls through to the literary event.
        if (StringUtils.equals(bookType, "simple")) {
            eventType = getResources().getString(R.string.umeng_startusinghousebooktemplatesimple);
        } else if (StringUtils.equals(bookType, "grand")) {
            eventType = getResources().getString(R.string.umeng_startusinghousebooktemplategrand);
        } else {
            eventType = getResources().getString(R.string.umeng_startusinghousebooktemplateliterary);
        }
        if (StringUtils.isNotEmpty(eventType)) {
            MobclickAgent.onEvent(getActivity(), eventType);
        }
    }


    /**
     * A logged-in load gathers templates, then local books, then starts the remote request, whose
     * onFinish calls refreshList. A logged-out load shows the templates at once.
     */
    private void loadBooks() {
        if (AppContext.getAppContext().isLoggedIn()) {
            // userId must be set before loadLocalBooks and refreshList use it.
            userId = AppContext.getAppContext().getLoginUser().getUserId();
            loadTemplates();
            loadLocalBooks();
            loadRemoteBooks();

        } else {
            loadTemplates();
            refreshList();
        }
    }

    /**
     * 使用模板楼书埋点处理
     *
     * @param bookType
     */
    private void trackTemplateUsage(String bookType) {
        //埋点使用楼书模板
        String eventType = null;
        // Same type-to-event mapping as trackTemplateEvent, used here when a template is deleted.
        if (StringUtils.equals(bookType, "simple")) {
            eventType = getResources().getString(R.string.umeng_startusinghousebooktemplatesimple);
        } else if (StringUtils.equals(bookType, "grand")) {
            eventType = getResources().getString(R.string.umeng_startusinghousebooktemplategrand);
        } else {
            eventType = getResources().getString(R.string.umeng_startusinghousebooktemplateliterary);

        }
        if (StringUtils.isNotEmpty(eventType)) {
            MobclickAgent.onEvent(getActivity(), eventType);
        }
    }


    private void loadTemplates() {
        // The three templates are rebuilt on every load, so the list is cleared first to avoid
        // duplicates.
        templateBooks.clear();
        templateBooks.add(HouseBookUtil.createSimpleBook("art", true));
        templateBooks.add(HouseBookUtil.createSimpleBook("grand", true));
        templateBooks.add(HouseBookUtil.createSimpleBook("simple", true));
    }

    private void loadLocalBooks() {
        books.clear();
        // Replaces the local list with the stored books for the current userId.
        books.addAll(bookDao.getBooksByUserId(userId));
    }

    /**
     * 获取楼书列表数据
     */
    private void loadRemoteBooks() {
        // Cleared before the request, so h5Books holds only the latest response.
        h5Books.clear();
        logger.d("initH5Books");
        ServiceGenerator.createService(BookModule.class)
                .getNearbyHousebook(AppContext.getAppContext().getLoginUser().getUserId())
                .enqueue(new CallbackHandler<NearbyHousebookDTO>() {
                    @Override
                    public void onFinish() {
                        // refreshList is reached through onFinish, so the grid is rebuilt after
                        // each remote request.
                        refreshList();
                    }

                    @Override
                    public void onSuccess(NearbyHousebookDTO nearbyHousebooks) {
                        // Remote items are kept only when the list is non-null and the status is
                        // "success". An "error" status is just logged.
                        if(nearbyHousebooks.getList() != null){
                            if(StringUtils.equals(nearbyHousebooks.getStatus(),"success")){
                                h5Books.addAll(nearbyHousebooks.getList());
                                clearList(h5Books);
                            }else if(StringUtils.equals(nearbyHousebooks.getStatus(),"error")){
                                logger.d("h5Books:" + nearbyHousebooks.toString());
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        logger.d("message:" + errorMessage);
                    }
                });
    }


    /**
     * 刷新列表数据
     */
    private void refreshList() {
        // The adapter is emptied first, so each refresh shows exactly one of the lists below.
        adapter.clearBooks();

        if (AppContext.getAppContext().isLoggedIn()) {
            // On a first load the templates are saved under this user and added to books, but only
            // the templates are shown, and the guide is offered on top of them.
            if (firstLoad) {
                for (Book template : templateBooks) {
                    template.setUserId(userId);
                    bookDao.saveOrUpdate(template);
                }
                books.addAll(templateBooks);
                adapter.setBooks(templateBooks);

                showFirstEditGuide();
            } else {
                adapter.setBooks(books);
            }
            // Reset here so that later refreshes show the full books list.
            firstLoad = false;

            refreshItems();
            logger.i(adapter.getItemCount() + "HouseBookListFragment");
        } else {
            // Logged-out users only ever see the three templates.
            adapter.setBooks(templateBooks);
            refreshItems();
        }
    }

    /**
     * RecyclerView list items refresh
     */
    private void refreshItems() {
        // Drops any selection left from edit mode and syncs the empty view with the new item
        // count.
        adapter.clearSelection();
        updateEmptyView();
    }

    /**
     * remove selected items from list
     */
    private void deleteSelected() {
        logger.d("run: removeSelections");
        // Does nothing when nothing is selected. deleteTotal is set to the selection size before
        // the loop because template removals call onDeleteFinished during the loop. For example,
        // with one template and two server books selected, the template brings the count from 3 to
        // 2 at once, and the two server callbacks bring it to 0.
        if (adapter.hasSelection()) {
            deleteFailCount = 0;
            UIHelper.showMaterLoading(getActivity(),getString(R.string.deleting));
            logger.d("run:in");
            int size = adapter.getSelectedPositions().size();
            deleteTotal = size;
            for (int i = 0; i < size; i++) {
                // keyAt(i) reads the i-th selected adapter position from the selection map.
                int index = adapter.getSelectedPositions().keyAt(i);
                Book deleteBook = adapter.getBook(index);
                logger.d("size:" + size);
                logger.d("index:" + index);
                logger.d("deleteBook:" + deleteBook.toString());
                removeBook(deleteBook);
            }
        }
    }

    /**
     * 获取删除消息回调
     */
    private void onDeleteFinished() {
        // Called once per removed book. Only the call that reaches zero refreshes the list, hides
        // the loading dialog, switches the activity's edit mode and shows a full-success or
        // partial-failure toast.
        --deleteTotal;
        logger.d("deleteSize:" + deleteTotal);
        if (deleteTotal == 0) {
            refreshList();
            UIHelper.hideMaterLoading();
            ((MainActivity) getActivity()).toggleEditMode();
            if(deleteFailCount == 0){
                UIHelper.toastMessageMiddle(getActivity(),getString(R.string.delete_success));
            }else {
                UIHelper.toastMessageMiddle(getActivity(),getString(R.string.delete_part_error));
            }
        }
    }

    /**
     * refresh the empty view when  data changed
     */
    private void updateEmptyView() {
        // The empty view is visible only when the adapter reports exactly one item. Visibility is
        // changed only when it differs from the current state.
        int count = adapter.getItemCount();
        if (count != 1) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 首次编辑引导提示
     */
    private void showFirstEditGuide() {
        // Shown only after a FirstEdit event has supplied a target view. The singleUse key limits
        // the guide to a single showing.
        if (guideTarget != null) {
            new MaterialShowcaseView.Builder(getActivity())
                    .setShape(new RectangleShape(guideTarget.getWidth(), guideTarget.getHeight()))
                    .setContentText("点击示例模板")
                    .setDismissText("开启你的第一本楼书吧~")
                    .setTarget(guideTarget)
                    .setFirstEdit(R.drawable.ic_edit_housebook)
                    .singleUse("housebook_first_guide")
                    .setDelay(300)
                    .show();
        }
    }


    private View guideTarget;

    @Subscribe
    public void OnPresentShowcaseView(FirstEdit firstEdit) {
        // Keeps the view from the event as the target for showFirstEditGuide.
        guideTarget = firstEdit.getView();
    }


    @Override
    public void onAddBook() {
        // The adapter is null until initView has run, so a reload before that is skipped.
        if (adapter != null) {
            loadBooks();
        }
    }
    private boolean selectMode;
    @Override
    public void onEditModeChanged(boolean isSelectMode) {
        // selectMode decides, in the item click listener, whether a tap opens a book or toggles
        // its selection.
        this.selectMode = isSelectMode;

        adapter.setEditMode(isSelectMode);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();

        if(isSelectMode){
            // The making entry is hidden while selecting and shown again when edit mode ends.
            makingText.setVisibility(View.GONE);
        }else {
            makingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteBook() {
        deleteSelected();
    }

    @Override
    public void onClick(View v) {
        // Registered only on makingText in initView, so this opens the dialog for that view.
        new MateDialog(getActivity())
                .showDialog(v);
    }



    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_housebook_list;
    }

    @Override
    protected void initData() {
        // The first load of the grid once the view and listeners exist.
        loadBooks();
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new BookListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The tapped view's layout position doubles as the adapter index for both open and
                // select.
                int index = layoutManager.getPosition(view);
                if (!selectMode) {
                    openBook(index);
                } else {
                    adapter.toggleSelection(index);
                    adapter.notifyItemChanged(index);
                }
            }
        });

        adapter.setOnUploadClickListener(new BookListAdapter.OnUploadClickListener() {
            @Override
            public void onUploadClick(BookListAdapter.DataHolder view) {
                // The progress UI is shown at 1 and the upload area made unclickable before the
                // upload starts, so a second tap cannot start another one. Later progress comes
                // back through NotifyProgressEvent.
                int index = view.getAdapterPosition();
                view.uploadLayout.setClickable(false);
                view.uploadLayout.setVisibility(View.VISIBLE);
                view.uploadProgress.setVisibility(View.VISIBLE);
                view.uploadProgress.setProgress(1);
                view.uploadText.setVisibility(View.GONE);
                HouseBookUtil.uploadBook(adapter.getBook(index));//启动上传事件
            }
        });
    }

    @Override
    protected void initView() {
        makingText = (TextView) getView().findViewById(R.id.tv_making);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_main);
        emptyView = getView().findViewById(R.id.empty_view);
        // Books are laid out in three columns.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BookListAdapter(getActivity(), uploadObservable);
        recyclerView.setAdapter(adapter);

        makingText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // After a successful edit, waits 300 ms and then reloads the book from the DAO by the
        // returned id. A book not yet in the adapter is inserted at the top and into books; one at
        // position 0 is updated in place; any other is moved to the top. For example, a book at
        // position 4 is removed there and reinserted at 0.
        if (requestCode == 111) {
            if(resultCode == Activity.RESULT_OK){
                final String housebookId = data.getStringExtra("params_housebook_id");
                // The adapter may not exist yet, in which case the result is ignored.
                if(adapter == null){
                    return;
                }
                Tasks.handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Book book = bookDao.getBookById(housebookId);
                        int position = adapter.indexOfBook(housebookId);
                        if(position == -1){
                            books.add(0,book);
                            adapter.insertBook(0, book);
                            updateEmptyView();
                            recyclerView.scrollToPosition(0);
                        }else {
                            logger.d("update position: " + position);
                            if(position == 0){
                                adapter.updateBook(0,book);
                            }else {
                                adapter.removeBook(position);
                                adapter.insertBook(0, book);
                            }
                            updateEmptyView();
                            recyclerView.scrollToPosition(0);
                        }
                    }
                },300);
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The listeners are registered only when the host is MainActivity.
        if ((activity instanceof MainActivity)) {
            ((MainActivity) getActivity()).setAddBookListener(this);
            ((MainActivity) getActivity()).setEditBookListener(this);
            ((MainActivity) getActivity()).setDeleteBookListener(this);
        }
    }
    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).setAddBookListener(null);
        ((MainActivity) getActivity()).setEditBookListener(null);
        ((MainActivity) getActivity()).setDeleteBookListener(null);
        // The selection is cleared so no stale selection outlives the attachment.
        adapter.clearSelection();
        super.onDetach();
    }

    @Subscribe
    public void onBackFromBgEvent(BackFromBgEvent event) {
        // Returning from the background reloads only for logged-in users, whose server and local
        // data may have changed.
        if (AppContext.getAppContext().isLoggedIn()) {
            loadBooks();
        }
    }


    @Subscribe
    public void onBookUpdateEvent(BookUpdateEvent bookUpdateEvent){

        // The event's flag decides whether this reload is treated as a first load in refreshList.
        firstLoad = bookUpdateEvent.getBookUpdated();
        logger.d("isFirstLoad:"+firstLoad);
        loadBooks();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logger.d("onHiddenChanged,"+hidden);
        if (!hidden) {
            // Becoming visible reloads only for logged-out users, which rebuilds the template
            // list.
            if (AppContext.getAppContext().isLoggedIn()) {
                return;
            }
            logger.d("getbooklist");
            loadBooks();
        }

    }

    @Subscribe
    public void onNotifyProgressEvent(NotifyProgressEvent event) {
        String name = event.getName();
        float percent = event.getPercent();

        // The event's name is looked up as a book id in the adapter. The percent is rounded, so
        // 42.6 becomes 43, and books not in the list are ignored.
        int index = adapter.indexOfBook(name);
        if(index>-1){
            uploadObservable.notifyProgress(Math.round(percent),index);
        }
    }

    @Subscribe
    public void onNotifyFailEvent(NotifyUploadFailEvent event){
        String name = event.getId();
        // A failed upload marks its position with progress -1 through notifyFail.
        int index = adapter.indexOfBook(name);
        if(index>-1)
            uploadObservable.notifyFail(index);
    }
}
