package com.obnerel.www.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvafen.library.util.AndroidUtils;
import com.obnerel.www.R;

/**
 * Page-index rules of a house book and the UI around its pager (the page dots, the system bars,
 * the editor's dialogs).
 * <p>
 * A book's page list always ends with two fixed pages: the map page (the house's location, shown
 * by the pager's shared map view and edited with the pager locked) and, last of all, the
 * agent's user-info page (name, phone, area). Every page before them is a content page built
 * from a template ("type_from_page"); the first one is the cover, whose texts give the book's
 * title and which is drawn as the book's image. For a book of 10 pages: content 0..7, map 8,
 * user info 9.
 */
public class BookUIUtil {

    /**
     * The fixed pages after the content pages: the map page and the user-info page.
     */
    private static final int FIXED_END_PAGES = 2;
    /**
     * Smallest valid book: the cover plus the two fixed end pages.
     */
    private static final int MIN_PAGE_COUNT = 1 + FIXED_END_PAGES;

    /**
     * Each dot takes 12dp across: 6dp plus 3dp margin on both sides.
     */
    private static final int POINT_SIZE_DP = 6;
    private static final int POINT_MARGIN_DP = 3;
    /**
     * White at alpha 0x99, about 60% opaque, for unselected dots.
     */
    private static final int POINT_COLOR_NORMAL = 0x99FFFFFF;

    /**
     * Index of the map page, the second to last: 8 for a book of 10 pages. This is the page whose
     * coordinates and address hold the book's location.
     */
    public static int getLastPageIndex(int pageCount) {
        // For the smallest book of 3 pages this is 1. Counts below 2 give a negative index.
        return pageCount - FIXED_END_PAGES;
    }

    /**
     * Index of the info page, i.e. the map page with the house's location: in edit mode the
     * pager is locked there and the top bar offers previous and next instead.
     */
    public static int getInfoPageIndex(int pageCount) {
        // Returns the same index as getLastPageIndex and getMapPagePosition, so the three must
        // change together.
        return getLastPageIndex(pageCount);
    }

    /**
     * Pager position that shows the shared map view instead of a page view.
     */
    public static int getMapPagePosition(int pageCount) {
        return getLastPageIndex(pageCount);
    }

    /**
     * Index of the end page, the user-info page that closes the book: 9 for a book of 10 pages.
     */
    public static int getEndPageIndex(int pageCount) {
        return pageCount - 1;
    }

    /**
     * Position at which a page that isn't a template page is drawn off-screen: only the end page
     * (user info) has a page view of its own, the map page has none.
     */
    public static int getEndPosition(int pageCount) {
        return getEndPageIndex(pageCount);
    }

    /**
     * Whether the page at pageIndex may be deleted (isDelete) or have a new page added after it.
     * Only content pages may change: the map and end pages never, and the cover can't be
     * deleted, though a page may be added after it. A book of 10 pages allows adding at 0..7 and
     * deleting at 1..7.
     */
    public static boolean canChangePage(int pageIndex, int pageCount, boolean isDelete) {
        // A count below 3 isn't a whole book, so nothing may change. A 2-page count returns false
        // for any index.
        if (pageCount < MIN_PAGE_COUNT) {
            return false;
        }
        // Rejects the map page and everything after it. For 10 pages, 8 and 9 are refused.
        if (pageIndex < 0 || pageIndex >= getInfoPageIndex(pageCount)) {
            return false;
        }
        // The cover (index 0) may take an added page after it but can't be deleted.
        return !isDelete || pageIndex > 0;
    }

    /**
     * Fills the layout with one dot per page; none is selected until selectPoint.
     */
    public static void initPoints(Context context, LinearLayout pointsLayout, int pageCount) {
        // Cleared first so calling again with a new count doesn't stack dots.
        pointsLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            pointsLayout.addView(createPoint(context));
        }
    }

    /**
     * Adds the dot of a page inserted into the book, unselected.
     */
    public static void addPoint(LinearLayout pointsLayout) {
        // Always appended at the end, whatever the new page's index. Dots hold no per-page state
        // beyond selection.
        pointsLayout.addView(createPoint(pointsLayout.getContext()));
    }

    /**
     * Removes the dot of a page deleted from the book. When the removed dot was the selected one,
     * the new last dot takes the selection.
     */
    public static void removePoint(LinearLayout pointsLayout) {
        int count = pointsLayout.getChildCount();
        if (count == 0) {
            return;
        }
        // Always takes the last dot. With 5 dots and dot 4 selected, dot 3 becomes selected.
        // Removing the only dot leaves none selected.
        View removed = pointsLayout.getChildAt(count - 1);
        pointsLayout.removeViewAt(count - 1);
        if (removed.isSelected() && count > 1) {
            pointsLayout.getChildAt(count - 2).setSelected(true);
        }
    }

    /**
     * Selects the dot at position and clears the others; a position outside the dots clears all.
     */
    public static void selectPoint(LinearLayout pointsLayout, int position) {
        for (int i = 0; i < pointsLayout.getChildCount(); i++) {
            pointsLayout.getChildAt(i).setSelected(i == position);
        }
    }

    private static View createPoint(Context context) {
        int size = AndroidUtils.dpToPx(context, POINT_SIZE_DP);
        int margin = AndroidUtils.dpToPx(context, POINT_MARGIN_DP);
        View point = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        point.setLayoutParams(params);
        StateListDrawable background = new StateListDrawable();
        // The selected state goes first. StateListDrawable uses the first matching entry, and the
        // empty state set below matches every state.
        background.addState(new int[]{android.R.attr.state_selected},
                createDot(context.getResources().getColor(R.color.font_orange_0a)));
        background.addState(new int[]{}, createDot(POINT_COLOR_NORMAL));
        point.setBackgroundDrawable(background);
        return point;
    }

    private static GradientDrawable createDot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }

    /**
     * Full-screen editing: hides the status and navigation bars. The sticky immersive mode lets a
     * swipe show them for a moment; callers hide them again on focus changes and page scrolls.
     */
    public static void hideSystemUI(Activity activity, View decorView) {
        if (activity == null || decorView == null) {
            return;
        }
        // The window flag keeps the status bar hidden even after the system clears the visibility
        // flags, for example on a touch.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The LAYOUT_ flags keep content from shifting when the bars appear during a swipe.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19. Older devices get the plain
        // hidden flags.
        if (Build.VERSION.SDK_INT >= 19) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * One-time setup of a viewer screen: the status bar is hidden for the life of the window and
     * the content is laid out under it, while the navigation bar stays, so nothing needs to be
     * hidden again later.
     */
    public static void setupDecorView(Activity activity, View decorView) {
        if (activity == null || decorView == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // LAYOUT_FULLSCREEN draws the content under the status bar. LAYOUT_STABLE keeps the insets
        // fixed whether or not bars show.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Asked when leaving the editor with unsaved changes: positive saves (and uploads), negative
     * discards, neutral stays in the editor.
     */
    public static void showSaveDialog(Activity activity, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(activity)
                .content("楼书已修改，是否保存？")
                .positiveText("保存")
                .negativeText("不保存")
                .neutralText("取消")
                .positiveColorRes(R.color.font_orange_0a)
                .negativeColorRes(R.color.font_orange_0a)
                .neutralColorRes(R.color.font_grey_99)
                .callback(callback)
                .show();
    }

    /**
     * Asked when a logged-out user tries to edit, share or comment: positive goes to login.
     */
    public static void showLoginDialog(Activity activity, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(activity)
                .content("登录后才能编辑和分享楼书，是否现在登录？")
                .positiveText("登录")
                .negativeText("取消")
                .positiveColorRes(R.color.font_orange_0a)
                .negativeColorRes(R.color.font_orange_0a)
                .callback(callback)
                .show();
    }

    /**
     * Confirms logging out: positive logs out.
     */
    public static void showLogoutDialog(Activity activity, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(activity)
                .content("确定退出当前账号吗？")
                .positiveText("退出")
                .negativeText("取消")
                .positiveColorRes(R.color.font_orange_0a)
                .negativeColorRes(R.color.font_orange_0a)
                .callback(callback)
                .show();
    }
}
