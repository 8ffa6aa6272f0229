/*
 * Robolectric tests drive the app's nearby screens against an in-process Backend that setUp starts
 * and seeds with two broker accounts and one house book owned by OWNER, and tearDown stops. Tests
 * change who is acting through signIn, which installs an account as the app's user and waits for
 * that user's URL table, and through logIn, which also waits for a location fix. A screen never
 * launches the activity it starts: each test reads the next started intent, builds the target
 * itself, and hands results back with receiveResult. Checks look both at views and at the
 * backend's books, likes, keeps and comments.
 */
package backend;

import static backend.AppRunner.layOut;
import static backend.AppRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.galvafen.library.Config;
import com.galvafen.library.ui.extend.BaseFragmentActivity;
import com.galvafen.library.core.event.EventHub;
import com.google.gson.Gson;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.CommentData;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.LookImagesActivity;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.housebook.H5BookViewerActivity;
import com.obnerel.www.ui.activity.housebook.HouseBookActivity;
import com.obnerel.www.ui.activity.housebook.SelectTemplateActivity;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;
import com.obnerel.www.ui.activity.nearby.DynamicActivity;
import com.obnerel.www.ui.activity.nearby.HousebookDataActivity;
import com.obnerel.www.ui.activity.nearby.NearbyBrokerActivity;
import com.obnerel.www.ui.activity.nearby.NearbyNewMessageActivity;
import com.obnerel.www.ui.activity.nearby.PushBookListActivity;
import com.obnerel.www.ui.activity.nearby.PushDetailActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.adapter.NearbyHouseBookAdapter;
import com.obnerel.www.ui.dialog.BottomDialog;
import com.obnerel.www.ui.fragment.DynamicFragment;
import com.obnerel.www.ui.fragment.MsgFragment;
import com.obnerel.www.ui.fragment.NearbyFragment;
import com.obnerel.www.ui.widget.CustomMapView;
import com.obnerel.www.util.BookUIUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * 附近：一位经纪人启动应用、允许定位，把楼书带着说明推送到附近；附近的另一位看到它，打开楼书和
 * 经纪人页，点赞、收藏、评论（空评论被拒）、回复楼主、删除自己的评论；楼书主人从"N条新消息"进
 * 最新消息、楼书详情并回复，再看经纪人页；动态里的图片打开大图，视频可播放；楼书地图页列出附近的地点，
 * 选一个把楼书放到那里
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobTest {

    /**
     * Ids are strings because they are used as map keys, intent extras and URL parameters; the
     * backend stores reply targets as Integers, so assertions convert with Integer.valueOf.
     */
    private static final String OWNER = "2001";
    private static final String NEIGHBOUR = "2002";

    private Backend backend;
    private Nearby nearby;
    /**
     * Id returned by addBook for the owner's seeded book; later checks compare against it in URLs,
     * extras and the backend's books map.
     */
    private String bookId;

    /** A plain host for the nearby tab, as MainActivity shows it in its content frame. */
    public static class Host extends BaseFragmentActivity {
        /**
         * Each lifecycle hook is left empty, so the activity shows nothing until openNearby puts
         * NearbyFragment into its content frame.
         */
        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListener() {
        }
    }

    /**
     * Each test starts from a fresh backend with both accounts and one book. Location permissions
     * are granted up front, so only the first test, which denies them on purpose, sees the
     * permission request.
     */
    @Before
    public void setUp() throws Exception {
        // The position goes in through system properties, which tearDown clears so no value
        // carries over into another test class.
        System.setProperty("location.latitude", "39.9087");
        System.setProperty("location.longitude", "116.3975");
        backend = Backend.start();
        nearby = backend.nearby;
        backend.accounts.users.put(OWNER, user(OWNER, "李经纪"));
        backend.accounts.users.put(NEIGHBOUR, user(NEIGHBOUR, "王经纪"));
        Map<String, String> book = new HashMap<>();
        book.put("niName", "翠湖花园");
        book.put("price", "320万");
        book.put("mianji", "120㎡");
        book.put("huxing", "3室2厅");
        book.put("address", "东城区翠湖路1号");
        book.put("maidian", "南北通透,近地铁");
        bookId = nearby.addBook(OWNER, book);
        // Takes its value from the stored user map; the account is converted to a User only when
        // signIn runs.
        Application app = AppContext.getAppContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Logging out at the end makes the next test start with no stored user, whatever this test
     * left signed in.
     */
    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        AppContext.getAppContext().logout();
    }

    @Test
    public void pushThenLikeCollectCommentReplyAndDelete() {
        // the owner starts the app (a later start), allows the location it asks for, opens the
        // nearby tab and pushes the book
        Application app = AppContext.getAppContext();
        // Denying first makes MainActivity's start ask for both permissions, so the request can be
        // read back from the activity after setup.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn(OWNER);
        Config.putString("start_guide_key", "false");
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = start.get();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // The activity is paused before permissions are granted and the result is delivered, then
        // resumed, so it comes back to the foreground already holding them, as after a real
        // dialog.
        start.pause();
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        start.resume();
        // The location is set asynchronously after the grant; the taps below need a fix before the
        // nearby tab can load and push.
        waitUntil(() -> AppContext.getAppContext().getLocation() != null);
        tap(main.findViewById(R.id.item_dynamic));
        ShadowLooper.idleMainLooper();
        tap(main.findViewById(R.id.tv_share));
        ShadowActivity.IntentForResult toList = shadowOf(main).getNextStartedActivityForResult();
        // The request code is checked because receiveResult below replays this exact intent; a
        // wrong code would send the result to the wrong handler.
        assertEquals(9, toList.requestCode);
        PushBookListActivity list = Robolectric.buildActivity(PushBookListActivity.class, toList.intent).setup().get();
        ListView books = (ListView) list.findViewById(R.id.xRecyclerView);
        // Only the book from setUp belongs to the owner, so the list is complete once it holds
        // exactly one row.
        waitUntil(() -> books.getAdapter().getCount() == 1);
        // Rows exist as child views only after a layout pass, so layOut must run before
        // getChildAt(0).
        layOut(list);
        tap(books.getChildAt(0).findViewById(R.id.ll_item));
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(222, toDetail.requestCode);
        PushDetailActivity detail = Robolectric.buildActivity(PushDetailActivity.class, toDetail.intent).setup().get();
        assertEquals("翠湖花园", ((TextView) detail.findViewById(R.id.include_book).findViewById(R.id.tv_name)).getText().toString());
        ((TextView) detail.findViewById(R.id.et_content)).setText("业主急售，随时看房");
        tap(detail.findViewById(R.id.tv_share));
        // The detail screen finishes only after the push reaches the backend, so the push_desc
        // check below reads a stored value.
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("业主急售，随时看房", nearby.books.get(bookId).get("push_desc"));
        // Passing OK back to the list makes the list finish with OK too, so the pushed result
        // travels up the chain.
        shadowOf(list).receiveResult(toDetail.intent, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // back on the nearby tab, which hears of the push
        shadowOf(main).receiveResult(toList.intent, Activity.RESULT_OK, null);
        assertTrue(main.getCurrentFragment() instanceof NearbyFragment);
        // a book's comment count in that list opens the message tab
        PushBookListActivity again = Robolectric.buildActivity(PushBookListActivity.class, toList.intent).setup().get();
        ListView listed = (ListView) again.findViewById(R.id.xRecyclerView);
        waitUntil(() -> listed.getAdapter().getCount() == 1);
        layOut(again);
        tap(listed.getChildAt(0).findViewById(R.id.ll_scores));
        assertTrue(again.isFinishing());
        assertTrue(main.getCurrentFragment() instanceof MsgFragment);
        EventHub.unregister(main.getCurrentFragment());   // this tab hears no later test's events
        // the owner greets the feed's readers
        nearby.comment(OWNER, bookId, "0", "欢迎咨询");

        // a broker nearby sees it in the feed
        logIn(NEIGHBOUR);
        Host host = openNearby();
        NearbyHouseBookAdapter adapter = feedAdapter(host);
        // The feed loads asynchronously; one entry means the pushed book reached the neighbour.
        waitUntil(() -> adapter.housebooks.size() == 1);
        NearbyHousebook shown = adapter.housebooks.get(0);
        assertEquals("翠湖花园", shown.getLoushuName());
        assertEquals("业主急售，随时看房", shown.getPush_desc());
        assertEquals("李经纪", shown.get_user().getNikeName());

        // the book opens its page, the avatar its broker's page
        layOut(host);
        View row = bookRow(host);
        tap(row.findViewById(R.id.ll_housebook));
        Intent toBook = shadowOf(host).getNextStartedActivity();
        assertEquals(TemplateWebViewActivity.class.getName(), toBook.getComponent().getClassName());
        // Only the loushu_id parameter is checked, not the whole URL.
        assertTrue(toBook.getStringExtra("h5url").contains("loushu_id=" + bookId));
        tap(row.findViewById(R.id.iv_user_portrait));
        Intent toBroker = shadowOf(host).getNextStartedActivity();
        assertEquals(FriendsDetailActivity.class.getName(), toBroker.getComponent().getClassName());
        assertEquals(OWNER, toBroker.getStringExtra("userId"));

        // like and collect through the row's action popup
        PopupWindow popup = openActions(host);
        tap(popup.getContentView().findViewById(R.id.ll_popwindow_applaud));
        // The like changes the adapter's own NearbyHousebook object in place, so the test polls
        // the instance it read at position 0.
        waitUntil(() -> "1".equals(shown.getZan()));
        assertTrue(nearby.likes.get(bookId).containsKey(NEIGHBOUR));
        popup = openActions(host);
        // The label reads 收藏 before collecting. The popup is reopened for each action because
        // every tap on an action closes it.
        assertEquals("收藏", ((TextView) popup.getContentView().findViewById(R.id.tv_collec)).getText().toString());
        tap(popup.getContentView().findViewById(R.id.ll_popwindow_collect));
        waitUntil(() -> "1".equals(shown.getIs_keep()));
        assertTrue(nearby.keeps.get(bookId).containsKey(NEIGHBOUR));

        // an empty comment is refused, a written one is posted
        popup = openActions(host);
        tap(popup.getContentView().findViewById(R.id.ll_popwindow_comment));
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_input_comment).getVisibility());
        // With the box still empty the send is refused with a toast, and the backend still holds
        // only the owner's greeting.
        tap(host.findViewById(R.id.tv_send));
        assertEquals("评论内容为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, nearby.comments.size());
        ((TextView) host.findViewById(R.id.et_input_comment)).setText("这套还在吗？");
        tap(host.findViewById(R.id.tv_send));
        // Two comments: the owner's greeting at 0 and the neighbour's new one at 1. The key_id
        // check ties the shown comment to the backend record.
        waitUntil(() -> shown.getCommentDataList().size() == 2);
        assertEquals(2, nearby.comments.size());
        CommentData mine = shown.getCommentDataList().get(1);
        assertEquals(nearby.comments.get(1).get("key_id"), mine.getKey_id());

        // tapping the owner's comment replies to them
        NearbyFragment fragment = (NearbyFragment) host.getCurrentFragment();
        // Arguments are the book's position (0) and the comment's index (0, the owner's greeting).
        // A blank View is enough because only the positions pick the reply target, shown in the
        // hint as 回复李经纪:.
        fragment.onItemChildClick(0, 0, new View(host));
        assertEquals("回复李经纪:", ((TextView) host.findViewById(R.id.et_input_comment)).getHint().toString());
        ((TextView) host.findViewById(R.id.et_input_comment)).setText("周末能看吗？");
        tap(host.findViewById(R.id.tv_send));
        waitUntil(() -> shown.getCommentDataList().size() == 3);
        // The reply is the third comment, at index 2, and its reply_id is the owner's id as an
        // Integer.
        assertEquals(Integer.valueOf(OWNER), nearby.comments.get(2).get("reply_id"));

        // tapping my own comment offers to delete it
        fragment.onItemChildClick(0, 1, new View(host));
        BottomDialog dialog = (BottomDialog) ShadowDialog.getLatestDialog();
        tap(dialog.twoButton);
        // After the delete the list drops from 3 to 2 (greeting plus reply), and no backend
        // comment keeps the deleted key_id.
        waitUntil(() -> shown.getCommentDataList().size() == 2);
        assertEquals(2, nearby.comments.size());
        assertTrue(nearby.comments.stream().noneMatch(comment -> mine.getKey_id().equals(comment.get("key_id"))));
    }

    @Test
    public void ownerReadsNewCommentAndReplies() {
        // The owner pushes through the screens first, so the book is in the neighbour's feed
        // before the neighbour opens it.
        pushAsOwner();
        logIn(NEIGHBOUR);
        Host neighbour = openNearby();
        NearbyHouseBookAdapter feed = feedAdapter(neighbour);
        waitUntil(() -> feed.housebooks.size() == 1);
        tap(openActions(neighbour).getContentView().findViewById(R.id.ll_popwindow_comment));
        ((TextView) neighbour.findViewById(R.id.et_input_comment)).setText("周末能看房吗？");
        tap(neighbour.findViewById(R.id.tv_send));
        // The backend starts with no comments in this test, so a size of one means the neighbour's
        // comment was stored.
        waitUntil(() -> nearby.comments.size() == 1);

        // the owner's feed shows "1条新消息", which opens the latest messages
        logIn(OWNER);
        Host owner = openNearby();
        View header = owner.findViewById(R.id.ll_new_message);
        // The header appears only once the owner's feed has loaded and counted the unread comment.
        waitUntil(() -> header.getVisibility() == View.VISIBLE);
        assertEquals("1条新消息", ((TextView) owner.findViewById(R.id.tv_new_message)).getText().toString());
        tap(header);
        Intent toMessages = shadowOf(owner).getNextStartedActivity();
        assertEquals(NearbyNewMessageActivity.class.getName(), toMessages.getComponent().getClassName());
        NearbyNewMessageActivity messages = Robolectric.buildActivity(NearbyNewMessageActivity.class, toMessages).setup().get();
        ListView messageList = (ListView) messages.findViewById(R.id.lv_new_message);
        waitUntil(() -> messageList.getAdapter().getCount() == 1);
        layOut(messages);
        TextView content = (TextView) messageList.getChildAt(0).findViewById(R.id.tv_system_helper_content);
        assertEquals("王经纪：周末能看房吗？", content.getText().toString());
        // Showing the messages list is expected to mark the comment read in the backend, so
        // nothing unread remains.
        assertEquals(0, unreadCount());

        // the comment opens the book's page, where the owner replies
        tap(messageList.getChildAt(0));
        Intent toData = shadowOf(messages).getNextStartedActivity();
        assertEquals(HousebookDataActivity.class.getName(), toData.getComponent().getClassName());
        // The message carries the book id as param_message_house_id, which HousebookDataActivity
        // uses to load that book's comments.
        assertEquals(bookId, toData.getStringExtra("param_message_house_id"));
        HousebookDataActivity data = Robolectric.buildActivity(HousebookDataActivity.class, toData).setup().get();
        // The input row becomes visible only after the book's data has loaded, so waiting for it
        // keeps the following onItemChildClick from running on an empty list.
        waitUntil(() -> data.findViewById(R.id.ll_input_comment).getVisibility() == View.VISIBLE);
        // Comment 0 is now the neighbour's, so the reply hint names 王经纪.
        data.onItemChildClick(0, 0, new View(data));
        assertEquals("回复王经纪:", ((TextView) data.findViewById(R.id.et_input_comment)).getHint().toString());
        ((TextView) data.findViewById(R.id.et_input_comment)).setText("可以，周六上午");
        tap(data.findViewById(R.id.tv_send));
        waitUntil(() -> nearby.comments.size() == 2);
        // The owner's reply is the second comment and targets the neighbour's id.
        assertEquals(Integer.valueOf(NEIGHBOUR), nearby.comments.get(1).get("reply_id"));
        assertEquals("可以，周六上午", nearby.comments.get(1).get("content"));

        // the book opens in the viewer, whose 分享 shares it
        data.onItemClick(0);
        H5BookViewerActivity viewer = Robolectric.buildActivity(H5BookViewerActivity.class, shadowOf(data).getNextStartedActivity()).setup().get();
        tap(viewer.findViewById(R.id.tv_share));
        // Only the share_title extra of the share intent is checked.
        assertEquals("翠湖花园", shadowOf(viewer).getNextStartedActivity().getStringExtra("share_title"));

        // the avatar opens the broker's page with the broker's native house book, which opens in the viewer
        backend.books.books.put("b1", Map.of("id", "b1", "userId", OWNER, "name", "翠湖新居", "description", "精装两居"));
        // Called directly with position 0 and no holder to trigger the avatar's route; the intent
        // that follows must target NearbyBrokerActivity with the owner's id.
        data.onBindHolder(0, null);
        Intent toBroker = shadowOf(data).getNextStartedActivity();
        assertEquals(NearbyBrokerActivity.class.getName(), toBroker.getComponent().getClassName());
        assertEquals(OWNER, toBroker.getStringExtra("nearby_user_id"));
        NearbyBrokerActivity broker = Robolectric.buildActivity(NearbyBrokerActivity.class, toBroker).setup().get();
        assertEquals("李经纪", ((TextView) broker.findViewById(R.id.tv_user_name)).getText().toString());
        ListView brokerBooks = (ListView) broker.findViewById(R.id.lv_broker_housebook);
        // The broker page lists only the native book b1 added above, so it settles at one row.
        waitUntil(() -> brokerBooks.getAdapter().getCount() == 1);
        layOut(broker);
        assertEquals("翠湖新居", ((TextView) brokerBooks.getChildAt(0).findViewById(R.id.tv_housebook_name)).getText().toString());
        // The item click opens the viewer, whose title must show the native book's name.
        brokerBooks.performItemClick(brokerBooks.getChildAt(0), 0, 0);
        viewer = Robolectric.buildActivity(H5BookViewerActivity.class, shadowOf(broker).getNextStartedActivity()).setup().get();
        assertEquals("翠湖新居", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void dynamicPicturesOpenTheViewerAndAVideoPlays() {
        // Three dynamics: type 1 with two pictures, type 4 with none, and type 2 with a video URL
        // and no cover picture.
        nearby.addDynamic(OWNER, 1, "新盘开放", Arrays.asList("http://photos.example/a.jpg", "http://photos.example/b.jpg"),
                null, null, null, 39.91, 116.40);
        nearby.addDynamic(OWNER, 4, "周末看房团", null, null, null, null, 31.23, 121.47);
        nearby.addDynamic(OWNER, 2, "样板间实拍", null, "http://videos.example/show.mp4", null, null, 39.90, 116.39);
        logIn(NEIGHBOUR);
        DynamicActivity dynamics = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ListView list = (ListView) dynamics.findViewById(R.id.mListView);
        // Two rows are expected out of three. The rows checked below put the last one added (the
        // video) at 0 and the picture post at 1, so the post at 31.23, 121.47, far from the
        // coordinates set in setUp, is the one not listed.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        layOut(dynamics);
        ViewGroup grid = (ViewGroup) list.getChildAt(1).findViewById(R.id.mGridLayout);
        assertEquals(2, grid.getChildCount());
        tap(grid.getChildAt(1));
        Intent toViewer = shadowOf(dynamics).getNextStartedActivity();
        assertEquals(LookImagesActivity.class.getName(), toViewer.getComponent().getClassName());
        // The viewer receives the index of the tapped picture, so tapping the grid's second child
        // passes 1.
        assertEquals(1, toViewer.getIntExtra("param_key_id", -1));

        // the newest, a video without a cover picture, plays in the player
        tap(list.getChildAt(0).findViewById(R.id.videoview));
        Intent play = shadowOf(dynamics).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://videos.example/show.mp4", play.getDataString());

        // 加载更多 puts the next page under the first
        for (int i = 0; i < Backend.PAGE_SIZE - 1; i++) {
            nearby.addDynamic(OWNER, 1, "新盘" + i, Arrays.asList("http://photos.example/a.jpg"), null, null, null, 39.91, 116.40);
        }
        DynamicFragment fragment = (DynamicFragment) dynamics.getCurrentFragment();
        // Refreshing first resets paging to page one, so the count check is not thrown off by the
        // earlier load.
        fragment.onRefresh();
        waitUntil(() -> list.getAdapter().getCount() == Backend.PAGE_SIZE);
        fragment.onLoadMore();
        waitUntil(() -> list.getAdapter().getCount() == Backend.PAGE_SIZE + 1);
    }

    @Test
    public void mapPageListsPlacesNearbyAndMovesToThePickedOne() {
        // A second book owned by NEIGHBOUR at known coordinates; it is the place the map page must
        // list and the one the owner picks.
        Map<String, Object> place = new HashMap<>();
        place.put("niName", "金融街中心");
        place.put("address", "西城区金融大街7号");
        place.put("latitude", "39.915");
        place.put("longitude", "116.36");
        nearby.addBook(NEIGHBOUR, place);
        logIn(OWNER);

        // a new book in the editor; its map page, once the editor has made it, in edit mode
        SelectTemplateActivity templates = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
        RecyclerView grid = templates.findViewById(R.id.rv_template);
        layOut(templates);
        // Grid child 1 picks the second template. The editor is then built from the intent that
        // this tap starts.
        grid.getChildAt(1).findViewById(R.id.image_view).performClick();
        HouseBookActivity editor = Robolectric.buildActivity(HouseBookActivity.class,
                shadowOf(templates).getNextStartedActivity()).setup().get();
        ViewPager pager = editor.findViewById(R.id.view_pager);
        // The pager counts as ready once it has an adapter and at least one child view.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // the map page is made 400 ms after the pages
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The map page's index is derived from the page count, so the jump follows whatever number
        // of pages the template makes.
        pager.setCurrentItem(BookUIUtil.getMapPagePosition(pager.getAdapter().getCount()), false);
        // Edit mode has to be switched on before the map lists its places.
        tap(editor.findViewById(R.id.tv_edit));
        CustomMapView map = null;
        // Each child is checked in turn and the last CustomMapView found is kept; the pager holds
        // only the pages it has created.
        for (int i = 0; i < pager.getChildCount(); i++) {
            map = pager.getChildAt(i) instanceof CustomMapView ? (CustomMapView) pager.getChildAt(i) : map;
        }
        ListView places = (ListView) map.findViewById(R.id.lv_pois);
        // Two places are expected, and the book from this test's setup sits in row 1.
        waitUntil(() -> places.getAdapter().getCount() == 2);
        layOut(editor);
        View row = places.getChildAt(1);
        assertEquals("金融街中心", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // picking it puts the book there
        places.performItemClick(row, 1, 1);
        ShadowLooper.idleMainLooper();
        Book book = AppContext.getAppContext().getHouseBookHelper().getBook();
        // Coordinates are stored as strings, so they are parsed and compared within 1e-4.
        assertEquals(39.915, Double.parseDouble(book.getLatitude()), 1e-4);
        assertEquals(116.36, Double.parseDouble(book.getLongitude()), 1e-4);

        // the search box suggests places by name
        AutoCompleteTextView search = (AutoCompleteTextView) map.findViewById(R.id.tv_autoComplete);
        search.setText("金融");
        // Typing 金融 matches only the one place whose name contains it.
        waitUntil(() -> search.getAdapter().getCount() == 1);
        assertEquals("金融街中心", search.getAdapter().getItem(0));
    }

    /** The owner pushes the book with a note, as the first test does through the screens. */
    private void pushAsOwner() {
        logIn(OWNER);
        Host host = openNearby();
        // The share button on the nearby fragment starts the push list for a result. Unlike the
        // first test, no request codes or results are checked here.
        tap(host.findViewById(R.id.tv_share));
        Intent toList = shadowOf(host).getNextStartedActivityForResult().intent;
        PushBookListActivity list = Robolectric.buildActivity(PushBookListActivity.class, toList).setup().get();
        waitUntil(() -> ((ListView) list.findViewById(R.id.xRecyclerView)).getAdapter().getCount() == 1);
        layOut(list);
        tap(((ListView) list.findViewById(R.id.xRecyclerView)).getChildAt(0).findViewById(R.id.ll_item));
        Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
        PushDetailActivity detail = Robolectric.buildActivity(PushDetailActivity.class, toDetail).setup().get();
        tap(detail.findViewById(R.id.tv_share));
        // The detail screen finishes once the push is stored; no note is typed, so the push goes
        // out with the field as the screen leaves it.
        waitUntil(detail::isFinishing);
    }

    /** Logs a user in as the login screens leave them: the stored user and their URL table. */
    private void signIn(String userId) {
        AppContext app = AppContext.getAppContext();
        Gson gson = new Gson();
        // The backend keeps accounts as maps. A Gson round trip to JSON and back turns the map
        // into the app's User type, with JSON keys matched to User's fields.
        app.setUser(gson.fromJson(gson.toJson(backend.accounts.user(userId)), User.class));
        app.refreshApi();
        // Waiting for a loushu_list URL that ends with this user's id makes sure the table was
        // rebuilt for the new user and not left over from the one signed in before.
        waitUntil(() -> app.getApiUrl() != null && app.getApiUrl().getLoushu_list() != null
                && app.getApiUrl().getLoushu_list().endsWith("user_id=" + userId));
    }

    /** Logs a user in with a location fix from the location stand-in, as MainActivity gets one. */
    private void logIn(String userId) {
        AppContext app = AppContext.getAppContext();
        signIn(userId);
        // A new client and listener are made on each login. Every fix is passed to updateLocation,
        // and the wait ends at the first one stored.
        LocationClient client = new LocationClient(app);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation fix) {
                app.updateLocation(fix);
            }
        });
        client.start();
        waitUntil(() -> app.getLocation() != null);
    }

    private Host openNearby() {
        // setup runs the full create, start and resume sequence before the fragment is added.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showFragment(android.R.id.content, NearbyFragment.class);
        // Idling the main looper lets the fragment's transaction and first load run before the
        // caller looks up its views.
        ShadowLooper.idleMainLooper();
        return host;
    }

    private NearbyHouseBookAdapter feedAdapter(Host host) {
        ListView listView = (ListView) host.findViewById(R.id.lv_nearby);
        // The feed list has a header view, so ListView wraps the real adapter in a
        // HeaderViewListAdapter, which has to be unwrapped to reach housebooks.
        return (NearbyHouseBookAdapter) ((android.widget.HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    /** The row of the first book in the feed (the list's header comes first). */
    private static View bookRow(Host host) {
        // Rows are found by content rather than position: the first child that contains
        // ll_housebook is the book row, which skips the header. With no such row the test fails
        // with an AssertionError.
        ListView listView = (ListView) host.findViewById(R.id.lv_nearby);
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (listView.getChildAt(i).findViewById(R.id.ll_housebook) != null) {
                return listView.getChildAt(i);
            }
        }
        throw new AssertionError("no book in the feed");
    }

    /** Taps the "..." of the first book in the feed and answers the popup it opens. */
    private PopupWindow openActions(Host host) {
        // Laying out first makes sure the rows exist; the loop stops at the first child that has
        // an iv_comment view.
        layOut(host);
        ListView listView = (ListView) host.findViewById(R.id.lv_nearby);
        View comment = null;
        for (int i = 0; i < listView.getChildCount() && comment == null; i++) {
            comment = listView.getChildAt(i).findViewById(R.id.iv_comment);
        }
        assertNotNull(comment);
        tap(comment);
        // The popup is not reachable through views, so it is read by reflection from the current
        // fragment's popupWindow field; the wait ends once it is showing.
        PopupWindow popup = ReflectionHelpers.getField(host.getCurrentFragment(), "popupWindow");
        waitUntil(popup::isShowing);
        return popup;
    }

    private int unreadCount() {
        int count = 0;
        for (Map<String, Object> comment : nearby.comments) {
            // Each comment adds 1 when its read flag is false and 0 when it is true.
            count += (Boolean) comment.get("read") ? 0 : 1;
        }
        return count;
    }

    private static Map<String, Object> user(String userId, String nickname) {
        // A LinkedHashMap keeps the keys in insertion order when the map is serialized. The
        // password field is derived from the id, so "2001" gets "pwd2001".
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("nickname", nickname);
        user.put("headImgUrl", "");
        user.put("user_id_pwd", "pwd" + userId);
        user.put("jifen_alert", "0");
        user.put("jifen_level_alert", "0");
        return user;
    }

    /**
     * Lets the main thread and the backend run until the condition holds (10 s at most); the app's
     * clock moves on 25 ms a round too, for work it puts off (the editor makes its pages so).
     */
    private static void waitUntil(BooleanSupplier condition) {
        // Every test wait goes through this one setting, so polling and clock steps stay the same
        // across all tests.
        AppRunner.waitUntil(condition, 25, 25);
    }
}
