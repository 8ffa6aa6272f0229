/*
 * Shows one book of pages and switches it between a read-only preview and an edit mode, using a
 * pair of slide-in menus at the top and bottom. The book is loaded or created first and wrapped in
 * a HouseBookHelper, which is also published on AppContext; a BookAdapter built from that helper
 * then drives the vertical pager and the dot indicators. Edits set the dirty and bookChanged
 * flags. Saving renders the pages through DrawBitMapActivity and then uploads them, and
 * Otto-subscribed progress and failure events drive the upload dialog until the screen shares the
 * book or closes. One-time showcase guides for editing, sharing, photos and phone/area are chained
 * off user state and page position.
 */
package com.obnerel.www.ui.activity.housebook;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import com.co.deanwild.materialshowcaseview.shape.CircleShape;
import com.co.deanwild.materialshowcaseview.shape.RectangleShape;
import com.co.deanwild.materialshowcaseview.shape.RoundRectShape;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.Constants;
import com.obnerel.www.dao.BookDao;
import com.obnerel.www.dao.PhotoDao;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.BookDetails;
import com.obnerel.www.entity.BookDetailsData;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.BookModeChangeEvent;
import com.obnerel.www.event.GetUnReadMessageEvent;
import com.obnerel.www.event.GuideMateriaEvent;
import com.obnerel.www.event.NotifyProgressEvent;
import com.obnerel.www.event.NotifyUploadFailEvent;
import com.obnerel.www.event.PageChangeEvent;
import com.obnerel.www.event.PhoneEvent;
import com.obnerel.www.event.RecycleEvent;
import com.obnerel.www.module.BookModule;
import com.obnerel.www.ui.activity.LoginActivity;
import com.obnerel.www.ui.adapter.BookAdapter;
import com.obnerel.www.ui.widget.CommentCounterView;
import com.obnerel.www.ui.widget.CounterListener;
import com.obnerel.www.ui.widget.GVerticalViewPager;
import com.obnerel.www.ui.widget.HouseBookView;
import com.obnerel.www.ui.widget.LikeCounterView;
import com.obnerel.www.ui.widget.ReadCounterView;
import com.obnerel.www.util.BookUIUtil;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.GGlide;
import com.obnerel.www.util.HouseBookHelper;
import com.obnerel.www.util.HouseBookUtil;
import com.obnerel.www.util.HousebookAnimationSet;
import com.obnerel.www.util.RecycleUtil;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity listens to its own pager for page changes and is handed to BookAdapter as the
 * HouseBookView edit-menu listener, so pages can open and close the slide menus.
 */
public class HouseBookActivity extends BaseActivity implements ViewPager.OnPageChangeListener, HouseBookView.OnHandleEditMenuListener {
    private Logger logger = LoggerFactory.getLogger(HouseBookActivity.class);
    /**
     * Request codes for the activities started here; each one is matched by a case in
     * onActivityResult.
     */
    private final int addPageRequest = 0x1c8;
    private final int previewRequest = 0x1bc;
    private final int drawBitmapRequest = 0x1e9;
    private CommentCounterView commentCounterView;

    private View slideMenuTop;
    private RelativeLayout topPreviewLayout;
    private RelativeLayout topEditLayout;
    private TextView backEditText;
    private TextView backPreviewText;
    private TextView shareText;
    private TextView previousText;
    private TextView nextText;
    private TextView doneText;
    private View slideMenuBottom;
    private RelativeLayout bottomPreviewLayout;
    private RelativeLayout bottomEditLayout;
    private TextView editText;
    private RelativeLayout fullModeLayout;
    private RelativeLayout addPageLayout;
    private RelativeLayout deletePageLayout;
    private ImageView deletePageIcon;
    private ImageView addPageIcon;

    private GVerticalViewPager viewPager;
    private BookAdapter adapter;
    /**
     * Local stores: books are saved before rendering and reloaded by id, and photos are removed by
     * bundle id when a page is deleted.
     */
    private BookDao bookDao = new BookDao();
    private PhotoDao photoDao = new PhotoDao();
    private LinearLayout pointsLayout;
    private CounterListener readCounter;
    private CounterListener likeCounter;
    private ImageView slideUpIcon;

    /**
     * Index of the page the pager last reported in onPageScrolled. Deleting, inserting and the
     * info/end page checks all act on this index.
     */
    private int pageIndex = 0;
    /**
     * Height threshold in pixels used by the keyboard listener; a hidden-area difference larger
     * than this counts as the soft keyboard being open.
     */
    private int navigationBarSize = 0;

    /**
     * True while the slide menus are shown by showSlideMenus; hideSlideMenus clears it.
     */
    private boolean menuVisible = false;
    /**
     * Edit mode as opposed to preview; refreshEditMode reads it and broadcasts it in a
     * BookModeChangeEvent.
     */
    private boolean editMode = false;

    /**
     * Per-instance guide switches. Each guide turns its own flag off when it first runs,
     * setGuideFlags(false) turns them all off for logged-out or returning users, and any page
     * scroll clears the zoom flag.
     */
    private boolean photoGuideEnabled = true;
    private boolean shareGuideEnabled = true;
    private boolean phoneAreaGuideEnabled = true;
    private boolean zoomGuideEnabled = true;
    /**
     * Set when Share is tapped on a book that must be saved first, so that completing the upload
     * opens sharing instead of closing the screen.
     */
    private boolean shareAfterUpload = false;

    /**
     * Upload progress dialog. It is captured in onShow, so it stays null until the dialog is on
     * screen and is never set on the offline path, which uses UIHelper's loading view instead.
     */
    private MaterialDialog progressDialog;
    /**
     * Non-null while a showcase guide is open; every guide's touch listener resets it to null, and
     * onBackPressed hides it rather than leaving the screen.
     */
    private MaterialShowcaseView.Builder showcaseBuilder;
    /**
     * dirty marks unsaved edits and decides whether leaving asks to save. bookChanged is set on
     * any edit and is never cleared here; it decides whether a result is returned to the caller.
     */
    boolean dirty;
    boolean bookChanged;

    private HouseBookHelper houseBookHelper;
    private Book book;
    private String housebookId;


    private View rootView;
    private ImageView phoneIcon;
    private ImageView areaIcon;
    private View decorView;

    /**
     * Single click handler shared by all menu buttons and the comment counter. Edit, share and
     * comments first require a logged-in user and otherwise show the login prompt.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            switch (view.getId()) {
                case R.id.tv_edit:
                    if (!AppContext.getAppContext().isLoggedIn()) {
                        showLoginPrompt();
                        return;
                    }
                    editMode = true;
                    refreshEditMode();
                    break;
                case R.id.tv_back_edit:
                    back();
                    break;
                case R.id.tv_back_preview:
                    back();
                    break;
                case R.id.tv_share:
                    if (!AppContext.getAppContext().isLoggedIn()) {
                        showLoginPrompt();
                        return;
                    }
                    if (!NetworkUtils.isNetworkConnected(HouseBookActivity.this)) {
                        AppContext.getAppContext().showNoNetworkDialog(HouseBookActivity.this);
                        return;
                    }
                    // Share goes straight to ShareBookActivity only when the stored book's local
                    // status is "success" and nothing is unsaved. Otherwise it saves and uploads
                    // first, and shareAfterUpload makes the finished upload open sharing.
                    if (StringUtils.equals("success", book.getLocalStatus()) && !dirty) {
                        Intent intent = new Intent(HouseBookActivity.this, ShareBookActivity.class);
                        intent.putExtra("params_housebook_id", book.getId());
                        startActivity(intent);
                    } else {//先保存再分享
                        shareAfterUpload = true;
                        bookChanged = true;
                        finishEdit(true);
                    }
                    break;
                case R.id.rly_full_mode:
                    openPreview();
                    break;
                case R.id.rly_add_page:
                    // Add and delete are only allowed where BookUIUtil.canChangePage permits for
                    // the current index. The dirty flags are set before the action even if the
                    // user later cancels the dialog or the add screen.
                    if (canAddPage()) {
                        dirty = true;
                        bookChanged = true;
                        openAddPage();
                    }
                    break;
                case R.id.rly_delete_page:
                    if (canDeletePage()) {
                        dirty = true;
                        bookChanged = true;
                        confirmDeletePage();
                    }
                    break;
                case R.id.tv_previous:
                    // These two buttons are only visible on the info page. Previous jumps to the
                    // item two before the last and next to the last item, both animated; with 6
                    // items they go to positions 3 and 5.
                    viewPager.setCurrentItem(adapter.getCount() - 3, true);
                    break;
                case R.id.tv_next:
                    viewPager.setCurrentItem(adapter.getCount() - 1, true);
                    break;
                case R.id.tv_done:
                    finishEdit(false);
                    break;
                case R.id.comment_counter_view:
                    if (!AppContext.getAppContext().isLoggedIn()) {
                        showLoginPrompt();
                        return;
                    }
                    // The comment screen opens only for an uploaded book whose counter shows a
                    // non-empty value other than "0".
                    if (hasCommentCount()) {
                        Intent intent = new Intent(getAppContext(), HousebookBookCommentActivity.class);
                        intent.putExtra("params_housebook_id", book.getId());
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Publishes the current helper on the app context again before starting the preview. A
     * RESULT_OK from it is handled under previewRequest and drops back to preview mode with the
     * menus hidden.
     */
    private void openPreview() {
        AppContext.getAppContext().setHouseBookHelper(houseBookHelper);
        Intent intent = new Intent(this, PreviewPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, previewRequest);
    }

    private void openAddPage() {
        startActivityForResult(new Intent(this, AddPageActivity.class), addPageRequest);
    }

    /**
     * Asks for confirmation; only the positive button goes on to deletePage, and the negative
     * button just dismisses the dialog.
     */
    private void confirmDeletePage() {
        new MaterialDialog.Builder(this)
                .content("是否删除此页楼书")
                .positiveText("确定")
                .negativeText("取消")
                .positiveColorRes(R.color.font_orange_33)
                .negativeColorRes(R.color.font_orange_33)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        deletePage();
                    }
                })
                .show();
    }

    private void deletePage() {
        // The photo bundle ids are read before the page is removed, because they are looked up by
        // pageIndex and that index names a different page once the list shrinks.
        List<String> bundleIds = houseBookHelper.getPhotoBundleIds(pageIndex);
        for (String bundleId : bundleIds) {
            photoDao.removeByBundleId(bundleId);
        }
        houseBookHelper.getBook().getData().remove(pageIndex);
        // Buttons are refreshed against the new adapter count so the add/delete icons reflect
        // whether another change is still allowed, and then one indicator dot is dropped to match.
        updateBottomButtons();
        updateTopButtons();
        adapter.notifyDataSetChanged();
        BookUIUtil.removePoint(pointsLayout);
    }

    private boolean keyboardShown = false;

    /**
     * Watches global layout changes to detect the soft keyboard by comparing the full root height
     * with the visible window frame. When no keyboard is detected, immersive mode is re-applied
     * 100 ms later. Any failure while registering is only printed.
     */
    private void setupKeyboardListener() {
        try {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootView.getRootView().getHeight();
                    // Example: with a 1920 px root view and a visible frame from 0 to 1200, the
                    // difference is 720; that exceeds a 144 px navigation bar, so the keyboard
                    // counts as shown.
                    int heightDiff = screenHeight - (r.bottom - r.top);
                    if (heightDiff > navigationBarSize) {
                        keyboardShown = true;
                    } else {
                        if (keyboardShown) {
                            keyboardShown = false;
                        }
                        Tasks.handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BookUIUtil.hideSystemUI(HouseBookActivity.this, decorView);
                            }
                        }, 100l);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean canDeletePage() {
        // Delete passes true and add passes false to the same BookUIUtil check, which decides from
        // the index and page count whether the current page may change.
        return BookUIUtil.canChangePage(pageIndex, adapter.getCount(), true);
    }

    private boolean canAddPage() {
        return BookUIUtil.canChangePage(pageIndex, adapter.getCount(), false);
    }

    /**
     * Posted 100 ms later, likely so that it runs after the pager is laid out. singleUse with its
     * key lets the showcase library show this guide only once; touching it clears showcaseBuilder
     * through the shared listener.
     */
    private void showEditGuide() {
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showcaseBuilder = new MaterialShowcaseView.Builder(HouseBookActivity.this).setShape(new RectangleShape(0, 0))
                        .setContentText("点击屏幕").setDismissText("就会弹出编辑菜单呦~~")
                        .setEditHint(R.drawable.ic_edit_housebook)
                        .setDelay(100).setMaterialShowcaseListener(showcaseListener)
                        .singleUse("housebook_edit_guide");
                showcaseBuilder.show();
            }
        }, 100l);
    }

    /**
     * Runs at most once per activity. It opens the slide menus so the share button is visible as
     * the highlight target, and closes them again when the guide is touched.
     */
    private void showShareGuide() {
        if (shareGuideEnabled) {
            shareGuideEnabled = false;
            showSlideMenus();
            CircleShape circleShape = new CircleShape();
            showcaseBuilder = new MaterialShowcaseView.Builder(HouseBookActivity.this).setShape(circleShape)
                    .setContentText("一键分享").setTarget(shareText)
                    .setDismissText("让你的房源更快更广的传播")
                    .setShare(R.drawable.ic_share_hint).setMaterialShowcaseListener(new MaterialShowcaseView.MaterialShowcaseListener() {
                        @Override
                        public void OnTouchListener() {
                            hideSlideMenus();
                            showcaseBuilder = null;
                        }
                    }).setDelay(100).singleUse("housebook_share_guide");
            showcaseBuilder.show();
        }
    }

    /**
     * Runs at most once per activity, and only while the "housebook_guide" preference key still
     * reads 0. It depends on phoneIcon and areaIcon having already been delivered by a PhoneEvent.
     */
    private void showPhoneAreaGuide() {
        if (phoneAreaGuideEnabled) {
            phoneAreaGuideEnabled = false;
            SharedPreferences sp = this.getSharedPreferences("housebook_guide", MODE_PRIVATE);
            int flag = sp.getInt("housebook_housebook_phone_area_guide", 0);
            if (flag == 0) {
                // During the guide the icons switch to round variants, orange when the user has a
                // phone or area and grey when not; the touch handler restores the normal variants
                // 100 ms later.
                if (hasPhone()) {
                    phoneIcon.setImageResource(R.drawable.ic_phone_round_orange);
                } else {
                    phoneIcon.setImageResource(R.drawable.ic_phone_round_grey);
                }
                if (hasArea()) {
                    areaIcon.setImageResource(R.drawable.ic_location_round_orange);
                } else {
                    areaIcon.setImageResource(R.drawable.ic_location_round_grey);
                }
                // The highlight is a rounded rectangle twice as wide as the phone icon and as
                // tall; a 60x60 icon gives a 120x60 shape.
                showcaseBuilder = new MaterialShowcaseView.Builder(HouseBookActivity.this).setShape(new RoundRectShape(2 * phoneIcon.getWidth(), phoneIcon.getHeight()))
                        .setContentText("输入片区与电话").setDismissText("让更多人通过房源找到你")
                        .setPhoneAndAreaTarget(phoneIcon,areaIcon).setPhoneAndArea(R.drawable.ic_edit_housebook)
                        .setMaterialShowcaseListener(new MaterialShowcaseView.MaterialShowcaseListener() {
                            @Override
                            public void OnTouchListener() {
                                Tasks.handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (hasPhone()) {
                                            phoneIcon.setImageResource(R.drawable.ic_phone_orange);
                                        } else {
                                            phoneIcon.setImageResource(R.drawable.ic_phone_grey);
                                        }
                                        if (hasArea()) {
                                            areaIcon.setImageResource(R.drawable.ic_location_orange);
                                        } else {
                                            areaIcon.setImageResource(R.drawable.ic_location_grey);
                                        }
                                    }
                                }, 100L);
                                showcaseBuilder = null;
                            }
                        }).singleUse("housebook_phone_area_guide");
                showcaseBuilder.show();
            }
        }
    }

    /**
     * Both checks are false when nobody is logged in, and otherwise require a non-empty phone or
     * area on the logged-in user.
     */
    private boolean hasPhone() {
        return AppContext.getAppContext().getLoginUser() != null
                && StringUtils.isNotEmpty(AppContext.getAppContext().getLoginUser().getPhone());
    }

    private boolean hasArea() {
        return AppContext.getAppContext().getLoginUser() != null
                && StringUtils.isNotEmpty(AppContext.getAppContext().getLoginUser().getArea());
    }


    /**
     * Decides whether this screen runs guides. Logged-out and returning users get all guide flags
     * turned off. A new user is marked not-new and saved back to the app context first, so the
     * edit guide is offered only on this visit, and the other guide flags stay on.
     */
    private void checkNewUser() {
        if (!AppContext.getAppContext().isLoggedIn()) {
            setGuideFlags(false);
            return;
        } else if (AppContext.getAppContext().getLoginUser().isNew()) {
            User user = AppContext.getAppContext().getLoginUser();
            user.setNew(false);
            AppContext.getAppContext().setUser(user);
            showEditGuide();
        } else {
            setGuideFlags(false);
        }
    }

    /**
     * Opens sharing only when the book's local status is "success"; with any other status nothing
     * happens.
     */
    private void shareBook() {
        if (StringUtils.equals("success", book.getLocalStatus())) {
            Intent intent = new Intent(this, ShareBookActivity.class);
            intent.putExtra("params_housebook_id", book.getId());
            startActivity(intent);
        }
    }


    /**
     * A result is returned to the caller only for a logged-in user after at least one change on
     * this screen.
     */
    private boolean shouldSetResult() {
        return AppContext.getAppContext().isLoggedIn() && bookChanged;
    }

    private void exitActivity() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Shows a progress bar from 0 to 100 that the user can neither cancel nor auto-dismiss; the
     * progress events here advance it and close it.
     */
    private void showUploadDialog() {
        new MaterialDialog.Builder(this)
                .title("正在上传")
                .content("请稍后...")
                .contentGravity(GravityEnum.CENTER)
                .progress(false, 100)
                .widgetColorRes(R.color.bg_orange_32)
                .autoDismiss(false)
                .cancelable(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        progressDialog = (MaterialDialog) dialogInterface;
                    }
                })
                .show();
    }

    private void bindBookDetails(BookDetails bookDetails) {
        // Missing counts from the server are shown as "0".
        readCounter.setValue(bookDetails.getHits() == null ? "0" : bookDetails.getHits());
        likeCounter.setValue(bookDetails.getLikeNumber() == null ? "0" : bookDetails.getLikeNumber());
        commentCounterView.setValue(bookDetails.getComment() == null ? "0" : bookDetails.getComment());
    }

    /**
     * Fetches read, like and comment counts when online and does nothing offline. Status "success"
     * binds the returned details, "error" binds empty details so all counters show "0", any other
     * status changes nothing, and a transport error is only logged.
     */
    private void loadBookDetails(String bookId) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            return;
        }
        BookModule bookModule = ServiceGenerator.createService(BookModule.class);
        bookModule.getHouseDetails(bookId).enqueue(new CallbackHandler<BookDetailsData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BookDetailsData bookDetailsData) {
                logger.d("bookDetailsData:" + bookDetailsData.toString());
                if (StringUtils.equals(bookDetailsData.getStatus(), "success")) {
                    bindBookDetails(bookDetailsData.getData());
                } else if (StringUtils.equals(bookDetailsData.getStatus(), "error")) {
                    bindBookDetails(new BookDetails());
                }
            }

            @Override
            public void onError(String s) {
                logger.e("message:" + s);
            }
        });
    }

    @Override
    protected void beforeInitView() {
        // The decor view is kept for the many later hideSystemUI calls. loadBook runs here, so
        // book and houseBookHelper are set as soon as the layout is.
        setContentView(R.layout.activity_housebook);
        decorView = getWindow().getDecorView();
        BookUIUtil.hideSystemUI(this, decorView);
        loadBook();
    }

    /**
     * Public read access to the menu and mode flags for other components that hold this activity.
     */
    public boolean isMenuVisible() {
        return menuVisible;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected void initData() {
        // The adapter is built 300 ms later, so adapter is null until then; onPause and onDestroy
        // check for that. The dots are created for the full page count and the current page is
        // marked before the new-user guides are decided.
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = new BookAdapter(HouseBookActivity.this, houseBookHelper, HouseBookActivity.this);
                viewPager.setAdapter(adapter);
                BookUIUtil.initPoints(HouseBookActivity.this, pointsLayout, adapter.getCount());
                BookUIUtil.selectPoint(pointsLayout, pageIndex);
                checkNewUser();
            }
        }, 300L);
    }

    @Override
    protected void initListener() {
        // Every menu button goes through the same single-click listener, which dispatches on view
        // id.
        editText.setOnClickListener(clickListener);
        backPreviewText.setOnClickListener(clickListener);
        backEditText.setOnClickListener(clickListener);
        shareText.setOnClickListener(clickListener);
        fullModeLayout.setOnClickListener(clickListener);
        addPageLayout.setOnClickListener(clickListener);
        deletePageLayout.setOnClickListener(clickListener);
        previousText.setOnClickListener(clickListener);
        nextText.setOnClickListener(clickListener);
        doneText.setOnClickListener(clickListener);
        commentCounterView.setOnClickListener(clickListener);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initView() {
        // Views must be found before hideSlideMenus reads the menus' visibility, and the
        // navigation bar size must be read before the keyboard listener compares against it.
        findCounterViews();
        findTopViews();
        findBottomViews();
        hideSlideMenus();
        readNavigationBarSize();
        setupKeyboardListener();
    }

    private void readNavigationBarSize() {
        navigationBarSize = AndroidUtils.getNavigationBarSize(this);
    }

    private void findCounterViews() {
        rootView = findViewById(R.id.root_view);
        viewPager = (GVerticalViewPager) findViewById(R.id.view_pager);
        // The custom pager is switched to vertical paging, so pages scroll up and down.
        viewPager.setOrientation(GVerticalViewPager.VERTICAL);
        likeCounter = (LikeCounterView) findViewById(R.id.like_counter_view);
        readCounter = (ReadCounterView) findViewById(R.id.read_counter_view);
        commentCounterView = (CommentCounterView) findViewById(R.id.comment_counter_view);
        pointsLayout = (LinearLayout) findViewById(R.id.lly_points);
        slideUpIcon = (ImageView) findViewById(R.id.iv_slidesUp);
    }

    private void findTopViews() {
        slideMenuTop = findViewById(R.id.rly_slide_menu_top);
        topPreviewLayout = (RelativeLayout) findViewById(R.id.rly_top_preview);
        topEditLayout = (RelativeLayout) findViewById(R.id.rly_top_edit);
        backEditText = (TextView) findViewById(R.id.tv_back_edit);
        backPreviewText = (TextView) findViewById(R.id.tv_back_preview);
        shareText = (TextView) findViewById(R.id.tv_share);
        previousText = (TextView) findViewById(R.id.tv_previous);
        nextText = (TextView) findViewById(R.id.tv_next);
        doneText = (TextView) findViewById(R.id.tv_done);
    }

    private void findBottomViews() {
        slideMenuBottom = findViewById(R.id.rly_slide_menu_bottom);
        bottomPreviewLayout = (RelativeLayout) findViewById(R.id.rly_bottom_preview);
        bottomEditLayout = (RelativeLayout) findViewById(R.id.rly_bottom_edit);
        editText = (TextView) findViewById(R.id.tv_edit);
        fullModeLayout = (RelativeLayout) findViewById(R.id.rly_full_mode);
        addPageLayout = (RelativeLayout) findViewById(R.id.rly_add_page);
        deletePageLayout = (RelativeLayout) findViewById(R.id.rly_delete_page);
        deletePageIcon = (ImageView) findViewById(R.id.iv_delete_page);
        addPageIcon = (ImageView) findViewById(R.id.iv_add_page);
    }

    private boolean hasCommentCount() {
        // Relies on the counter's displayed text, so it is false until loadBookDetails has bound a
        // non-zero comment count.
        String count = commentCounterView.getValue();
        return StringUtils.equals("success", book.getLocalStatus())
                && StringUtils.isNotEmpty(count)
                && !StringUtils.equals("0", count);
    }

    // Leaves edit mode; when save is true the book is rendered and uploaded
    private void finishEdit(boolean save) {
        // Immersive mode and the keyboard are dealt with before the mode switch. The share guide
        // is offered only when leaving without saving and it has not run yet. dirty is cleared
        // immediately after the upload is started, so a later back() exits without asking again.
        BookUIUtil.hideSystemUI(this, decorView);
        AndroidUtils.forceHideSoftKeyBoard(getWindow());
        editMode = false;
        refreshEditMode();
        if (!shareGuideEnabled) {
            hideSlideMenus();
        } else if (!save) {
            showShareGuide();
        }
        if (save) {
            startUpload();
            dirty = false;
        }
    }

    /**
     * With no unsaved edits it returns the book id to the caller when shouldSetResult allows it
     * and then closes; otherwise it asks whether to save.
     */
    private void back() {
        BookUIUtil.hideSystemUI(this, decorView);
        AndroidUtils.forceHideSoftKeyBoard(getWindow());
        if (!dirty) {
            if (shouldSetResult()) {
                setResult(RESULT_OK, getIntent().putExtra("params_housebook_id", book.getId()));
            }
            exitActivity();
        } else {
            confirmDiscard();
        }
    }

    /**
     * Three choices: negative discards by leaving edit mode, dropping cached thumbnails and
     * closing; neutral just dismisses and stays; positive saves and uploads through
     * finishEdit(true).
     */
    private void confirmDiscard() {
        BookUIUtil.showSaveDialog(this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog materialDialog) {
                finishEdit(false);
                savePageChanges();
                exitActivity();
                materialDialog.dismiss();
            }

            @Override
            public void onNeutral(MaterialDialog materialDialog) {
                materialDialog.dismiss();
            }

            @Override
            public void onPositive(MaterialDialog materialDialog) {
                finishEdit(true);
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Deletes the cached thumbnails for every page reported changed, removes the book's entry from
     * the thumbnail helper, and then drops the list reference.
     */
    private void savePageChanges() {
        for (String s : changedPageIds) {
            AppContext.getAppContext().getPageThumbHelper().deleteThumbs(s);
        }
        AppContext.getAppContext().getPageThumbHelper().removeBook(book.getId());
        changedPageIds = null;
    }

    private void showLoginPrompt() {
        // The positive button starts LoginActivity with request code 333 only if the user is still
        // logged out; a successful login is handled under that code in onActivityResult.
        BookUIUtil.showLoginDialog(this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog materialDialog) {
                materialDialog.dismiss();
            }

            @Override
            public void onPositive(MaterialDialog materialDialog) {
                if (!AppContext.getAppContext().isLoggedIn()) {
                    startActivityForResult(new Intent(HouseBookActivity.this, LoginActivity.class), 333);
                }
            }
        });
    }

    /**
     * Before rendering, the book is marked as not simple, given local status "error" and stored,
     * so a saved copy exists even if the upload never finishes. Online users get the progress
     * dialog and offline users a plain loading view. DrawBitMapActivity in upload mode returns
     * under drawBitmapRequest.
     */
    private void startUpload() {
        book.setIsSimple(false);
        book.setLocalStatus("error");
        bookDao.saveOrUpdate(book);
        if (NetworkUtils.isNetworkConnected(this)) {
            showUploadDialog();
        } else {
            UIHelper.showMaterLoading(this, "正在保存到本地...");
        }
        Intent intent = new Intent(this, DrawBitMapActivity.class);
        intent.putExtra(Constants.DRAW_BITMAP_MODE, Constants.DRAW_BITMAP_MODE_UPLOAD);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, drawBitmapRequest);
    }

    /**
     * Opening sets the flag first and then shows both menus; each half refreshes its buttons
     * whether or not it was already visible.
     */
    private void showSlideMenus() {
        menuVisible = true;
        showTopMenu();
        showBottomMenu();
    }

    private void showTopMenu() {
        // The slide-in animation only plays when the menu was hidden, so calling this repeatedly
        // just refreshes the buttons.
        if (slideMenuTop.getVisibility() == View.VISIBLE) {
            updateTopButtons();
        } else {
            slideMenuTop.setAnimation(HousebookAnimationSet.slideInTop());
            slideMenuTop.setVisibility(View.VISIBLE);
            updateTopButtons();
        }
    }

    private void showBottomMenu() {
        if (slideMenuBottom.getVisibility() == View.VISIBLE) {
            updateBottomButtons();
        } else {
            slideMenuBottom.setAnimation(HousebookAnimationSet.slideInBottom());
            slideMenuBottom.setVisibility(View.VISIBLE);
            updateBottomButtons();
        }
    }

    private void hideSlideMenus() {
        menuVisible = false;
        hideTopMenu();
        hideBottomMenu();
    }

    private void hideTopMenu() {
        // The slide-out animation only plays if the menu is not already GONE, so repeated hides do
        // not replay it.
        if (slideMenuTop.getVisibility() != View.GONE) {
            slideMenuTop.setAnimation(HousebookAnimationSet.slideOutTop());
            slideMenuTop.setVisibility(View.GONE);
        }
    }

    private void hideBottomMenu() {
        if (slideMenuBottom.getVisibility() != View.GONE) {
            slideMenuBottom.setAnimation(HousebookAnimationSet.slideOutBottom());
            slideMenuBottom.setVisibility(View.GONE);
        }
    }


    /**
     * Applies the current editMode to the whole screen. The bottom menu stays hidden on the info
     * and end pages, the mode change is posted on the event hub, and scrolling is re-enabled when
     * leaving edit mode because onPageScrolled locks it on the info page while editing.
     */
    private void refreshEditMode() {
        if (pageIndex == BookUIUtil.getInfoPageIndex(adapter.getCount())
                || pageIndex == BookUIUtil.getEndPageIndex(adapter.getCount())) {
            hideBottomMenu();
        } else {
            showBottomMenu();
        }
        EventHub.post(new BookModeChangeEvent(editMode));
        if (!editMode) {
            viewPager.setCanScroll(true);
        }
        updateTopButtons();
        updateBottomButtons();
        updateCounters();
    }

    private void updateTopButtons() {
        // Exactly one of the edit and preview top bars is visible. On the info page, back/done are
        // swapped for previous/next.
        topEditLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        topPreviewLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        if (pageIndex == BookUIUtil.getInfoPageIndex(adapter.getCount())) {
            showFirstPageButtons();
        } else {
            showNormalTopButtons();
        }
    }

    private void showFirstPageButtons() {
        backEditText.setVisibility(View.GONE);
        doneText.setVisibility(View.GONE);
        previousText.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.VISIBLE);
    }

    private void showNormalTopButtons() {
        backEditText.setVisibility(View.VISIBLE);
        doneText.setVisibility(View.VISIBLE);
        previousText.setVisibility(View.GONE);
        nextText.setVisibility(View.GONE);
    }

    private void updateBottomButtons() {
        bottomEditLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        bottomPreviewLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // The add and delete icons are orange only when editing and the change is allowed at the
        // current index, and grey in every other case.
        deletePageIcon.setImageResource(editMode && canDeletePage() ? R.drawable.ic_orange_delete : R.drawable.ic_grey_delete);
        addPageIcon.setImageResource(editMode && canAddPage() ? R.drawable.ic_orange_add : R.drawable.ic_grey_add);
    }

    private void updateCounters() {
        // Read, like and comment counters are shown only in preview mode.
        likeCounter.setVisible(!editMode);
        readCounter.setVisible(!editMode);
        commentCounterView.setVisible(!editMode);
    }


    /**
     * Without a book id in the intent a new book is created in the mode given by
     * "params_book_type": a full book owned by the logged-in user, or a simple book for a guest.
     * With an id the stored book is loaded, and server counts are fetched only for non-simple
     * books.
     */
    private void loadBook() {
        housebookId = getIntent().getStringExtra("params_housebook_id");
        if (StringUtils.isEmpty(housebookId)) {
            String mode = getIntent().getStringExtra("params_book_type");
            if (AppContext.getAppContext().isLoggedIn()) {
                book = HouseBookUtil.createBook(AppContext.getAppContext().getLoginUser().getUserId(), mode);
            } else {
                book = HouseBookUtil.createSimpleBook(mode, true);
            }

        } else {
            book = bookDao.getBookById(housebookId);
            if (!book.isSimple()) {
                loadBookDetails(housebookId);
            }
        }
        logger.d("mBook:" + book.getData().toString());
        // The helper wrapping the book is also published on AppContext, where openPreview sets it
        // again and onDestroy clears it.
        houseBookHelper = new HouseBookHelper();
        houseBookHelper.setBook(book);
        AppContext.getAppContext().setHouseBookHelper(houseBookHelper);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // An added page type defaults to -1 when missing, and then nothing happens. Otherwise
            // the page is inserted relative to pageIndex, one indicator dot is added and the pager
            // moves to pageIndex + 1.
            case addPageRequest:
                if (resultCode == RESULT_OK) {
                    Bundle extras = intent.getExtras();
                    int type = extras.getInt("params_inpage_type", -1);
                    if (type != -1) {
                        houseBookHelper.insertPage(type, pageIndex);
                        adapter.notifyDataSetChanged();
                        BookUIUtil.addPoint(pointsLayout);
                        viewPager.setCurrentItem(pageIndex + 1, true);
                    }
                }
                break;
            case 333:
                if (resultCode == RESULT_OK) {
                    // After a successful login only the info and end pages are redrawn, and only
                    // when the user is on one of them.
                    if (pageIndex == BookUIUtil.getEndPageIndex(adapter.getCount())
                            || pageIndex == BookUIUtil.getInfoPageIndex(adapter.getCount())) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case previewRequest:
                if (resultCode == RESULT_OK) {
                    editMode = false;
                    refreshEditMode();
                    hideSlideMenus();
                }
                break;
            // Online, the rendered book is handed to HouseBookUtil.uploadBook and the progress
            // events take over. Offline, whichever indicator is up is dismissed and back() runs;
            // because finishEdit already cleared dirty, that closes the screen.
            case drawBitmapRequest:
                if (resultCode == RESULT_OK) {
                    if (NetworkUtils.isNetworkConnected(HouseBookActivity.this)) {
                        HouseBookUtil.uploadBook(book);
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        } else {
                            UIHelper.hideMaterLoading();
                        }
                        back();
                    }
                }
                break;
            // Both codes mark the page at BookUIUtil.getEndPageIndex as changed in the thumbnail
            // helper, flag the book as edited and redraw the pages.
            case 555:
            case 666:
                if (resultCode == RESULT_OK) {
                    int index = BookUIUtil.getEndPageIndex(book.getData().size());
                    String pageId = book.getData().get(index).getPageId();
                    AppContext.getAppContext().getPageThumbHelper().updateChangeStatus(book.getId(), pageId, true);
                    dirty = true;
                    bookChanged = true;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Back first closes an open guide. While editing it only leaves edit mode, without saving, and
     * either hides the menus or shows the share guide if it has not run yet. Only in preview does
     * it go through back().
     */
    @Override
    public void onBackPressed() {
        if (showcaseBuilder != null) {
            showcaseBuilder.hide();
        } else if (editMode) {
            editMode = false;
            if (!shareGuideEnabled) {
                hideSlideMenus();
            } else {
                showShareGuide();
            }
            refreshEditMode();
        } else {
            back();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the activity's references and the helper published on AppContext, releases
        // adapter resources if the adapter was ever built, posts a RecycleEvent, clears Glide's
        // memory cache and schedules a garbage collection.
        super.onDestroy();
        houseBookHelper = null;
        progressDialog = null;
        AppContext.getAppContext().setHouseBookHelper(null);
        if (adapter != null) {
            adapter.onRecycle();
        }
        EventHub.post(new RecycleEvent());
        GGlide.clearMemory();
        RecycleUtil.scheduleGc();
    }

    @Subscribe
    public void onNotifyProgressEvent(NotifyProgressEvent event) {
        // Only events named with this book's id count, and only while the online progress dialog
        // exists.
        if (StringUtils.equals(event.getName(), book.getId()) && progressDialog != null) {
            // Steps with a non-zero current value add round(60 / (photos + 1)), where the division
            // is integer division done first: 3 photos add 15 per step and 7 photos add 7. Steps
            // with current 0 add the event's code instead.
            if (event.getCurrent() != 0) {
                int total = houseBookHelper.countPhotosInBook();
                progressDialog.incrementProgress(Math.round(60 / (total + 1)));
            } else {
                progressDialog.incrementProgress(event.getCode());
            }
            logger.d("progress: " + progressDialog.getCurrentProgress());
            // At 100 percent the bar is completed. Users whose level is "0" or empty trigger an
            // unread-message check. After one second the dialog closes and the screen either opens
            // sharing or returns its result and exits, and both flags are reset.
            if (event.getPercent() == 100.0F) {
                logger.d("upload finish");
                progressDialog.setContent("上传完成");
                progressDialog.setProgress(100);
                if (StringUtils.equals(AppContext.getAppContext().getLoginUser().getLevel(), "0")
                        || StringUtils.isEmpty(AppContext.getAppContext().getLoginUser().getLevel())) {
                    EventHub.post(new GetUnReadMessageEvent(true));
                }
                Tasks.handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (shareAfterUpload) {
                            shareBook();
                        } else {
                            if (shouldSetResult()) {
                                setResult(RESULT_OK, getIntent().putExtra("params_housebook_id", book.getId()));
                            }
                            exitActivity();
                        }
                        dirty = false;
                        shareAfterUpload = false;
                    }
                }, 1000L);
            }
        }
    }

    @Subscribe
    public void onNotifyUploadFailEvent(NotifyUploadFailEvent event) {
        // On a failure for this book the message is shown and the dialog closes after one second.
        // The activity stays open, and dirty remains false from finishEdit.
        if (StringUtils.equals(event.getName(), book.getId()) && progressDialog != null) {
            logger.d("upload fail");
            progressDialog.setContent("上传失败，请稍后重试");
            Tasks.handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 1000L);
        }
    }

    /**
     * Any page edit marks the book as dirty. When the thumbnail helper already has an entry for
     * this book, the page is also flagged as changed there and its id is kept, so discarding can
     * delete that page's thumbnails.
     */
    @Subscribe
    public void OnPageChangeEvent(PageChangeEvent event) {
        if (AppContext.getAppContext().getPageThumbHelper().getThumbMap().get(book.getId()) != null) {
            AppContext.getAppContext().getPageThumbHelper().updateChangeStatus(book.getId(), event.getPageId(), true);
            changedPageIds.add(event.getPageId());
        }
        logger.d("OnPageChangeEvent");
        dirty = true;
        bookChanged = true;
    }

    /**
     * Runs at most once per activity. It highlights the second view from the event, and touching
     * it chains straight into the zoom guide for the first view.
     */
    @Subscribe
    public void OnPresentShowcaseViewChangePhoto(GuideMateriaEvent event) {
        if (photoGuideEnabled) {
            photoGuideEnabled = false;
            final View firstView = event.getFirstView();
            final View secondView = event.getSecondView();
            CircleShape circleShape = new CircleShape();
            showcaseBuilder = new MaterialShowcaseView.Builder(HouseBookActivity.this).setShape(circleShape).setWidth(300)
                    .setContentText("点击添加图片").setTarget(secondView)
                    .setDismissText("自由更换项目帅帅的图片~~")
                    .setFirstEdit(R.drawable.ic_edit_housebook).setDelay(500).singleUse("housebook_photo_change_guide");
            showcaseBuilder.setMaterialShowcaseListener(new MaterialShowcaseView.MaterialShowcaseListener() {
                @Override
                public void OnTouchListener() {
                    showcaseBuilder = null;
                    showPhotoZoomGuide(firstView, secondView);
                }
            });
            showcaseBuilder.show();
        }
    }

    /**
     * Stores the phone and area icons delivered by the event; showPhoneAreaGuide needs both.
     */
    @Subscribe
    public void OnPresentShowcaseViewPhone(PhoneEvent event) {
        phoneIcon = (ImageView) event.getFirstView();
        areaIcon = (ImageView) event.getSecondView();
    }

    /**
     * Called by a page through the HouseBookView listener to show both slide menus.
     */
    @Override
    public void onOpenEditMenu() {
        showSlideMenus();
    }

    /**
     * Ids of pages reported by PageChangeEvent, used by savePageChanges to delete their
     * thumbnails.
     */
    private List<String> changedPageIds = new ArrayList<>();

    /**
     * Shared guide listener that only marks that no guide is open, so back works normally again.
     */
    private MaterialShowcaseView.MaterialShowcaseListener showcaseListener = new MaterialShowcaseView.MaterialShowcaseListener() {
        @Override
        public void OnTouchListener() {
            showcaseBuilder = null;
        }
    };

    /**
     * Runs at most once and never after any page scroll, since onPageScrolled clears the flag. The
     * second view is hidden while a rectangle the size of the target is highlighted, and it is
     * shown again when the guide is touched.
     */
    public void showPhotoZoomGuide(final View targetView, final View hiddenView) {
        if (zoomGuideEnabled) {
            zoomGuideEnabled = false;
            hiddenView.setVisibility(View.GONE);
            showcaseBuilder = new MaterialShowcaseView.Builder(HouseBookActivity.this)
                    .setShape(new RectangleShape(targetView.getWidth(), targetView.getHeight()))
                    .setContentText("放大缩小照片").setDismissText("随时调整照片构图")
                    .setTarget(targetView)
                    .setAdjustPhoto(R.drawable.ic_photo_finger)
                    .singleUse("housebook_photo_zoom_guide")
                    .setMaterialShowcaseListener(new MaterialShowcaseView.MaterialShowcaseListener() {
                        @Override
                        public void OnTouchListener() {
                            hiddenView.setVisibility(View.VISIBLE);
                            showcaseBuilder = null;
                        }
                    });
            showcaseBuilder.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter is created late in initData, so it may still be null if the screen pauses
        // within the first 300 ms.
        if (adapter != null) {
            adapter.onPause();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is re-applied whenever the window gains or loses focus.
        BookUIUtil.hideSystemUI(this, decorView);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Used as the main page-change hook. Every scroll callback updates pageIndex, re-hides system
     * UI and the slide-up hint, and closes the menus when previewing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        BookUIUtil.hideSystemUI(this, decorView);
        pageIndex = position;
        slideUpIcon.setVisibility(View.GONE);
        if (menuVisible && !editMode) {
            onCloseEditMenu();
        }
        // While editing, the keyboard is closed and scrolling is locked on the info page. The
        // bottom menu is hidden on the info and end pages and shown on all others.
        if (editMode) {
            AndroidUtils.hideSoftKeyBoard(getWindow());
            viewPager.setCanScroll(true);
            if (position == BookUIUtil.getInfoPageIndex(adapter.getCount())) {
                viewPager.setCanScroll(false);
                hideBottomMenu();
            } else if (position == BookUIUtil.getEndPageIndex(adapter.getCount())) {
                hideBottomMenu();
            } else {
                showBottomMenu();
            }
        }
        BookUIUtil.selectPoint(pointsLayout, position);
        // Reaching the last item triggers the phone/area guide, and any scroll at all stops the
        // zoom guide from appearing later.
        if (position == adapter.getCount() - 1) {
            showPhoneAreaGuide();
        }
        zoomGuideEnabled = false;
        updateBottomButtons();
    }

    @Override
    public void onPageSelected(int position) {
        // Only in edit mode is the top bar switched between the info-page buttons and the normal
        // back/done buttons for the newly selected page.
        if (editMode) {
            if (position == BookUIUtil.getInfoPageIndex(adapter.getCount())) {
                showFirstPageButtons();
            } else {
                showNormalTopButtons();
            }
        }
    }

    @Override
    public void onCloseEditMenu() {
        hideSlideMenus();
    }

    /**
     * Sets all four guide switches together; only false is passed here, to suppress the guides.
     */
    private void setGuideFlags(boolean val) {
        shareGuideEnabled = val;
        photoGuideEnabled = val;
        phoneAreaGuideEnabled = val;
        zoomGuideEnabled = val;
    }
}
