/*
 * Renders one book page: either a layout template chosen by type number and filled with text and
 * photo elements, or a user info page with avatar, name, area and phone. One constructor serves
 * the editor, taking its mode from HouseBookActivity; the other is read-only and adds a
 * BookObservable watched by a HelperObserver. Each bound photo raises bindCount and each
 * HPhotoView load callback raises finishCount; when they match, or nothing was bound, or the
 * avatar has finished, finishLoading notifies observers and then drops them. While attached, bus
 * events keep the page number in step with added and deleted pages and switch edit mode.
 */
package com.obnerel.www.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.Page;
import com.obnerel.www.entity.PageInfo;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.AddPageEvent;
import com.obnerel.www.event.BookModeChangeEvent;
import com.obnerel.www.event.DeletePageEvent;
import com.obnerel.www.event.HelperObserver;
import com.obnerel.www.event.PageObservable;
import com.obnerel.www.event.PhoneEvent;
import com.obnerel.www.ui.activity.housebook.HouseBookActivity;
import com.obnerel.www.ui.activity.person.MyAreaActivity;
import com.obnerel.www.ui.activity.person.MyPhoneNumActivity;
import com.obnerel.www.util.LayoutTraverser;
import com.squareup.otto.Subscribe;

import java.util.Observable;

import org.json.JSONException;

/**
 * 一个房书内容页的实现
 */
public class HouseBookView extends LinearLayout implements HPhotoView.OnLoadFinishListener {

    /**
     * User info page views; they stay null on template pages, which updateIcons checks for.
     */
    ImageView userPicView, phoneIcon, changeAreaIcon;
    TextView userNameView, changeAreaView, locationView;
    FrameLayout changeAreaLayout;
    View phoneLayout;


    Logger logger = LoggerFactory.getLogger(HouseBookView.class);

    /**
     * True in edit mode: the click overlay is hidden, text is editable and the change-photo
     * buttons show.
     */
    private boolean bookMode;
    /**
     * Photo views bound versus photo loads reported; loading is done when they are equal.
     */
    private int bindCount = 0;
    private int finishCount = 0;
    /**
     * Set only for template pages; the page events return early while it is null.
     */
    private PageInfo pageInfo;

    private OnHandleEditMenuListener editMenuListener;
    /**
     * Created only by the read-only constructor; while it is null, no finish or element
     * notifications are sent.
     */
    private BookObservable bookObservable;
    private PageObservable pageObservable;

    private Context context;
    private Page page;
    private View clickableView;

    /**
     * The context must be a HouseBookActivity, because it is cast for the mode and menu state.
     * setupViews must run before setupClickableView, since that is where clickableView is
     * assigned.
     */
    public HouseBookView(Context context, Page page, OnHandleEditMenuListener listener) {
        super(context);
        this.context = context;
        this.page = page;
        this.editMenuListener = listener;
        this.bookMode = ((HouseBookActivity) context).isEditMode();

        setupViews();
        setupClickableView();
        onPostInit();

    }

    /**
     * The helper observer is added before the views are set up, so a finish notification queued
     * during setup will reach it.
     */
    public HouseBookView(Context context, Page page, PageObservable pageObservable) {
        super(context);
        this.context = context;
        this.page = page;
        this.pageObservable = pageObservable;

        bookMode = false;
        bookObservable = new BookObservable();
        bookObservable.addObserver(new HelperObserver(getContext(), pageObservable));
        setupViews();
        setupClickableView();
        onPostInit();

    }

    /**
     * 绑定内容view
     */
    private void setupViews() {
        // A page type other than the two handled ones inflates nothing here.
        logger.d("mPage:" + page.toString());
        if (isTypeFromPage()) {
            pageInfo = new PageInfo(page);
            // 版式页的布局以版式号命名：layout/page_<typeNumber>
            View.inflate(context, getResources().getIdentifier("page_" + page.getTypeNumber(), "layout",
                    context.getPackageName()), this);
            // A JSON error is only printed; elements bound before it stay bound.
            try {
                bindElements(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // No photo views were bound, so no onLoadFinish will ever come and loading finishes at
            // once.
            if (bindCount == 0) finishLoading();

        }
        else if (isUserInfoPage()) {
            View.inflate(context, R.layout.housebook_user_info, this);
            findViews();
            updateIcons();
            fillUserInfo();
            bindClickListeners();
        }
        // Every page layout must contain view_clickable, because it is dereferenced without a null
        // check.
        clickableView = findViewById(R.id.view_clickable);
        clickableView.setVisibility(bookMode ? GONE : VISIBLE);

    }

    /**
     * 绑定内容view
     */
    private void bindElements(final Page mPage) throws JSONException {
        // For each element, walks the whole view tree and binds views whose tag text equals the
        // element's sequence, for example tag "2" with sequence "2". If two views match, both are
        // bound and each one counts in bindCount.
        for (final Element element : mPage.getElements()) {
            LayoutTraverser.create(new LayoutTraverser.Processor() {
                @Override
                public void process(View view) {
                    if (view.getTag() == null || element == null) return;
                    if (StringUtils.equals(element.getSequence(), view.getTag().toString())) {
                        if (isTextView(view, element.getElementType())) {
                            bindEditText(view, element);
                        } else if (isPhotoView(view, element.getElementType())) {
                            bindPhotoView(view, element);
                        }
                    }

                }
            }).traverse(this);
        }
    }

    /**
     * Both the element type and the view class must match, so a "text" element on a photo view is
     * skipped.
     */
    private boolean isTextView(View view, String elementType) {
        return StringUtils.equals(elementType, "text")
                && view instanceof HEditText;
    }

    private boolean isPhotoView(View view, String elementType) {
        return StringUtils.equals(elementType, "photo")
                && view instanceof HPhotoView;
    }

    private void bindEditText(View view, Element element) {
        HEditText textView = (HEditText) view;
        textView.setPageInfo(pageInfo);
        textView.setText(element);
        textView.setMaxLength(element.getTextLimit());
        textView.setEditable(bookMode);
    }

    /**
     * bindCount is raised before loading so the finish count cannot reach it early. A stored
     * matrix is parsed unless it is empty or the literal "null". requestLayout asks for a new
     * layout pass; the load itself starts in HPhotoView.onSizeChanged.
     */
    private void bindPhotoView(View view, Element element) {
        ++bindCount;
        if (!StringUtils.equals(element.getMatrixValues(), "null") &&
                StringUtils.isNotEmpty(element.getMatrixValues())) {
            element.setMatrix(parseMatrix(element.getMatrixValues()));
        }
        HPhotoView photoView = (HPhotoView) view;
        photoView.setPageInfo(pageInfo);
        photoView.setOnLoadFinishListener(this);
        photoView.setPhoto(element);
        photoView.requestLayout();
        photoView.setGuideVisible(bookMode);
    }

    /**
     * Expects the Arrays.toString form: "[2.0, 0.0, 10.0, 0.0, 2.0, 5.0, 0.0, 0.0, 1.0]" loses its
     * brackets, splits on commas into nine strings, and Float.valueOf trims the leading spaces.
     * With fewer values, the unused slots stay null.
     */
    private Float[] parseMatrix(String matrice) {
        String[] values = matrice.substring(1, matrice.length() - 1).split(",");
        Float[] matrix = new Float[9];
        int i = 0;
        for (String value : values) {
            matrix[i++] = Float.valueOf(value);
        }
        return matrix;
    }

    // 用户信息之内容页
    private void loadUserPic(String url) {
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.ic_default_user_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new BitmapImageViewTarget(userPicView) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        logger.d("load user pic fail");
                        finishLoading();
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                        drawable.setCircular(true);
                        userPicView.setImageDrawable(drawable);
                        finishLoading();
                    }
                });
    }

    private boolean isUserInfoPage() {
        return StringUtils.equals(page.getPageType(), "user_info");
    }

    private boolean isTypeFromPage() {
        return StringUtils.equals(page.getPageType(), "type_from_page");
    }

    /**
     * Only valid after the user info layout is inflated.
     */
    private void findViews() {
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        userPicView = (ImageView) findViewById(R.id.iv_user_pic);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        changeAreaIcon = (ImageView) findViewById(R.id.iv_change_area);
        locationView = (TextView) findViewById(R.id.tv_user_familiar_location);
        changeAreaLayout = (FrameLayout) findViewById(R.id.fl_change_area);
        changeAreaView = (TextView) findViewById(R.id.tv_change_area);
        phoneLayout = findViewById(R.id.ll_phone);
    }

    /**
     * Icons are orange when the value is set and grey otherwise; PhoneEvent is posted only by the
     * editor instance, which has no pageObservable.
     */
    private void updateIcons() {
        if (phoneIcon == null || changeAreaIcon == null) return;
        phoneIcon.setImageResource(hasPhone() ? R.drawable.ic_phone_orange : R.drawable.ic_phone_grey);
        changeAreaIcon.setImageResource(hasArea() ? R.drawable.ic_location_orange : R.drawable.ic_location_grey);
        if (pageObservable == null)
            EventHub.post(new PhoneEvent(phoneIcon, changeAreaIcon));
    }

    /**
     * When no user is logged in, nothing is filled and finishLoading is not called from here.
     */
    private void fillUserInfo() {
        if (AppContext.getAppContext().isLoggedIn()) {
            User user = AppContext.getAppContext().getLoginUser();
            userNameView.setText(user.getNikeName());
            if (hasArea()) {
                locationView.setText(user.getArea());
            }
            if (StringUtils.isNotEmpty(user.getHeadImgUrl())) {
                loadUserPic(user.getHeadImgUrl());
            } else {
                finishLoading();
            }
        }
    }

    /**
     * Posted to the handler so it runs after the current setup. deleteObservers makes each
     * registered observer hear the finish only once.
     */
    private void finishLoading() {
        if (bookObservable != null) {
            Tasks.handler().post(new Runnable() {

                @Override
                public void run() {
                    bookObservable.notifyFinished();
                    bookObservable.deleteObservers();
                }
            });
        }
    }

    /**
     * The logged-in user must exist and have a non-empty phone.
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
     * The phone row opens the phone editor (request code 555) in edit mode when logged in, and
     * otherwise tries to dial. Both area controls open the area editor (request code 666) when
     * logged in.
     */
    private void bindClickListeners() {
        phoneLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (AppContext.getAppContext().isLoggedIn() && bookMode) {
                    ((Activity)context).startActivityForResult(new Intent(context, MyPhoneNumActivity.class), 555);
                } else {
                    callPhone();
                }
            }
        });

        changeAreaView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (AppContext.getAppContext().isLoggedIn()) {
                    ((Activity)context).startActivityForResult(new Intent(context, MyAreaActivity.class), 666);
                }
            }
        });

        changeAreaLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (AppContext.getAppContext().isLoggedIn()) {
                    ((Activity)context).startActivityForResult(new Intent(context, MyAreaActivity.class), 666);
                }
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; nothing happens in edit mode or
     * without a phone.
     */
    private void callPhone() {
        logger.d("callNum");
        if (bookMode) return;

        if (phoneIcon != null && hasPhone()) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + AppContext.getAppContext().getLoginUser().getPhone()));
            context.startActivity(intent);
        }
    }

    /**
     * Click toggles the edit menu. The touch listener consumes ACTION_UP when the finger moved
     * more than 50 px on either axis, so swipes do not count as clicks: down at (100,100) and up
     * at (170,110) gives dx 70, and the click is dropped.
     */
    private void setupClickableView() {
        clickableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMenu();
            }
        });

        clickableView.setOnTouchListener(new OnTouchListener() {
            float downX = 0.f;
            float downY = 0.f;
            float upX = 0.f;
            float upY = 0.f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = event.getX();
                    upY = event.getY();
                    if (Math.abs(upX - downX) > 50 || Math.abs(upY - downY) > 50) {
                        return true;
                    }
                }
                return false;

            }
        });
    }

    private void onPostInit() {
    }

    //// ---- Event Process ---- ////

    @Subscribe
    public void OnAddPageEvent(AddPageEvent event) {
        // Pages after the insert point move up one: page 5 with page 3 added becomes 6, while page
        // 3 itself stays. Both numbers must parse as integers.
        if (pageInfo == null) return;
        int mPageNumber = Integer.parseInt(pageInfo.getPageNumber());
        int addPageNumber = Integer.parseInt(event.getPageName());
        if (mPageNumber > addPageNumber) {
            logger.d("page:" + mPageNumber + " addPage:" + addPageNumber);
            pageInfo.setPageNumber(++mPageNumber + "");
        }
    }

    @Subscribe
    public void OnBookModeChangeEvent(BookModeChangeEvent event) {
        // Refreshes icon colours and hides the click overlay in edit mode.
        bookMode = event.getBookMode();
        updateIcons();
        clickableView.setVisibility(bookMode ? GONE : VISIBLE);
    }

    @Subscribe
    public void OnDeletePageEvent(DeletePageEvent event) {
        // Pages after the deleted one move down: page 5 with page 3 deleted becomes 4.
        if (pageInfo == null) return;
        int mPageNumber = Integer.parseInt(pageInfo.getPageNumber());
        int deletePageNumber = Integer.parseInt(event.getPageId());
        if (mPageNumber > deletePageNumber) {
            logger.d("page:" + mPageNumber + " deletePage:" + deletePageNumber);
            pageInfo.setPageNumber(--mPageNumber + "");
        }
    }

    /**
     * 切换菜单显隐
     */
    public void toggleEditMenu() {
        // Opens or closes the menu depending on the activity's current menu visibility; does
        // nothing without a listener.
        if (editMenuListener != null) {
            if (!((HouseBookActivity) context).isMenuVisible()) {
                editMenuListener.onOpenEditMenu();
            } else {
                editMenuListener.onCloseEditMenu();
            }
        }
    }

    /**
     * Only the read-only instance acts. When the page count is 678, each load is forwarded as an
     * element change; otherwise loads are counted until they match the bound photos.
     */
    @Override
    public void onLoadFinish(HPhotoView view, Element element) {
        if (bookObservable != null) {
            if (pageObservable.getPageCount() == 678){
                bookObservable.notifyElementChanged(view,  element);
            } else {
                ++finishCount;
                logger.d("finishCount_" + finishCount);
                if (finishCount == bindCount) {
                    finishLoading();
                }
            }
        }
    }

    /**
     * Bus events are handled only while attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventHub.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventHub.unregister(this);
    }

    //// ---- Observer ---- ////
    public interface OnHandleEditMenuListener {
        /**
         * Called by toggleEditMenu when the menu is hidden.
         */
        void onOpenEditMenu();

        /**
         * Called by toggleEditMenu when the menu is visible.
         */
        void onCloseEditMenu();
    }

    /**
     * Inner class, so notifyFinished can pass the enclosing page view. setChanged must come before
     * notifyObservers, or no observer is called.
     */
    public class BookObservable extends Observable {
        public Element element;

        public void notifyFinished() {
            setChanged();
            notifyObservers(HouseBookView.this);
        }

        /**
         * The element is stored before notifying, so observers can read it with getElement.
         */
        public void notifyElementChanged(HPhotoView view, Element element) {
            setChanged();
            this.element = element;
            notifyObservers(view);
        }

        public Element getElement() {
            return element;
        }
    }
}
