/*
 * Runs a chat screen in one of two modes, chosen by the intent extra "param_message_type": a
 * system conversation served by URLs from the app's API config, or a conversation with another
 * user identified by a key id and served through the Retrofit MessageModule. Pull-to-refresh
 * fetches older pages through loadSystemMessages or loadFriendMessages; each non-empty page goes
 * through formatTimes and then appendChats, which puts it above the rows already shown. The paging
 * cursor is shared state: pageData is replaced after each response and decides whether a further
 * refresh asks for another page. Text replies go through submitReply, and pictures from the camera
 * or gallery go through uploadImageReply; in both cases the row is added to the end of the adapter
 * locally. Otto events add pushed messages while the screen is open. initView must run before
 * initData, because initData reads the views that initView looks up.
 */
package com.obnerel.www.ui.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galvafen.image.PhotoUtil;
import com.galvafen.library.AppManager;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.cache.Cache;
import com.galvafen.library.core.cache.CacheTarget;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.FileUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.date.DateUtils;
import com.galvafen.library.util.date.FriendlyDate;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.ChatsData;
import com.obnerel.www.entity.ChatsDataResult;
import com.obnerel.www.entity.Custom;
import com.obnerel.www.entity.FriendsData;
import com.obnerel.www.entity.JPushExtras;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.MessageDetailMenu;
import com.obnerel.www.entity.MessageType;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.entity.PageData;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.jpush.NotificationHandler;
import com.obnerel.www.module.MessageModule;
import com.obnerel.www.ui.activity.CameraActivity;
import com.obnerel.www.ui.activity.clinet.CustomDetailActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.adapter.MessageDetailAdapter;
import com.obnerel.www.ui.dialog.ReplacePictureDialog;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.CustomUtil;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.FriendsUtil;
import com.obnerel.www.util.ImageUtil;
import com.obnerel.www.util.MessageUtil;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;
import com.jph.takephoto.model.TResult;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ui.SwipeRefreshView;

/**
 * 私信详情
 *
 */
public class MessageDetailActivity extends CameraActivity implements
        View.OnClickListener, ReplacePictureListener,
        SwipeRefreshView.OnRefreshListener {
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Web page URL from the intent; initData opens it at start unless it is empty or the literal
     * text "null".
     */
    private String h5Url;
    /**
     * Holds the most recently shown child-menu popup. Each showChildMenu call replaces it, and
     * dismissPopupDelayed closes it.
     */
    private PopupWindow popupWindow;
    /**
     * Row that showMenus fills with one weighted cell per top-level menu, with a 1 px divider
     * after each cell.
     */
    private LinearLayout menuContainer;

    public TextView titleView;
    private ImageView titleRightButton;

    private EditText replyEditText;
    public ListView messageListView;
    private View replyButton;
    private View backButton;

    private SwipeRefreshView refreshView;

    /**
     * Backs messageListView. It is created once in initData; older pages are prepended to it and
     * new replies are appended.
     */
    private MessageDetailAdapter adapter;
    /**
     * Copy of userId, used to look up the other user's display name in the cached friends list on
     * refresh and on result 789.
     */
    private String friendUserId;
    private FriendsData friendsData;

    //聊天记录是否第一次加载，
    private boolean initialLoaded;
    //聊天MODULE
    private MessageModule messageModule = ServiceGenerator.createService(MessageModule.class);
    private MessageData messageData;

    /**
     * Conversation key from "param_key_id". It is used to request friend pages, is stamped on the
     * house-book row, and is compared with the key id in pushed messages.
     */
    private String keyId;
    private String userId;
    //分页对象
    private PageData pageData;
    /**
     * Set from the first response that carries one. Friend replies need its id, so submitReply
     * keeps the text unsent until it is loaded.
     */
    private NearbyHousebook housebook;

    /**
     * Created on first use and then reused, so the dialog keeps its state between openings.
     */
    private ReplacePictureDialog replacePictureDialog;
    private ImageView uploadButton;
    private ImageView menuReplyButton;
    private ImageView menuButton;
    private View menuLayout;
    private View replyLayout;

    /**
     * True only when "param_message_type" is "system". It decides which loader, reply path, menu
     * and upload button the screen uses.
     */
    private boolean isSystemMessage = false;
    /**
     * Capture file returned by PhotoUtil.takePhoto. It is read back when the REQUEST_TAKE_PHOTO
     * result arrives.
     */
    private File cameraFile;
    /** The sent pictures' rows show these copies, so they are deleted with the screen. */
    private final List<File> sentPictures = new ArrayList<>();
    /**
     * Set only when loading a friend page fails while the list is still empty.
     */
    private boolean loadFailed = false;

    /**
     * Opens a system push item in the web view, using the configured view URL with key_id
     * appended. If no view URL is configured, nothing opens.
     */
    private void openSystemPushView(int sort, String keyId) {

        if (StringUtils.isEmpty(AppContext.getInstance().getApiUrl().getSystem_push_view())) {
            return;
        }
        final String viewUrl = AppContext.getInstance().getApiUrl().getSystem_push_view();
        Intent intent = new Intent();
        intent.setClass(MessageDetailActivity.this, TemplateWebViewActivity.class);
        URLBuilder builder = new URLBuilder(StringUtils.isEmpty(viewUrl) ? "" : viewUrl);
        builder.append("key_id", keyId);
        intent.putExtra("h5url", builder.build());
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

    }

    /**
     * addTime is in seconds, because onRefresh passes the current millis divided by 1000. The
     * first request has no page parameter; later requests send the page number the previous
     * response reported as next. For example, if the last page data says next 3, "page" is sent as
     * "3".
     */
    private void loadSystemMessages(long addTime) {
        Map<String, String> map = new HashMap<>();
        map.put("lastTime", "" + addTime);
        //处理分页
        if (pageData != null) {
            // A next value of 0 or below means there are no older pages, so the spinner stops
            // without a request.
            if (pageData.getNext() > 0) {
                map.put("page", pageData.getNext() + "");
            } else {
                refreshView.onRefreshComplete();
                return;
            }
        }
        if (!StringUtils.isEmpty(AppContext.getInstance().getApiUrl().getSystem_push_list())) {
            OkHttpUtils.post(AppContext.getInstance().getApiUrl().getSystem_push_list(), map, new OkHttpUtils.ResultCallback<ChatsData>() {
                @Override
                public void onResponse(ChatsData data) {
                    // Status "1" means success. Rows are appended only when the list is non-empty,
                    // but the page cursor still advances.
                    if (data.getStatus().equals("1")) {
                        if (CollectionUtils.isNotEmpty(data.getList())) {
                            formatTimes(data.getList());
                            appendChats(data, MessageType.ADMIN);
                        }
                        if (data.getPage() != null) {
                            // This is updated after appendChats, so appendChats still sees the
                            // previous response's page size when it chooses a scroll position.
                            pageData = data.getPage();
                        }
                    }
                    refreshView.onRefreshComplete();
                }

                @Override
                public void onError(Request request, Exception e) {
                    refreshView.onRefreshComplete();
                }
            });
        }
    }


    /**
     * 显示二级菜单
     *
     * @param view
     * @param childMenus
     */
    private void showChildMenu(View view, final List<MessageDetailMenu.Menu.ChildMenu> childMenus) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.parseColor("#ededed"));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        for (final MessageDetailMenu.Menu.ChildMenu childMenu : childMenus) {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dpToPx(this, 40)));
            Drawable dra = getResources().getDrawable(R.drawable.line_black);
            dra.setAlpha(80);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            textView.setLines(1);
            textView.setText(childMenu.getNiName());
            textView.setTextSize(16f);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.ripple_default);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any material id other than "0" only reports the click. The id "0" falls
                    // through to the item's URL, if it has one. The popup closes after a delay on
                    // every path.
                    if (!childMenu.getMaterial_id().equals("0")) {
                        reportMenuClick(childMenu.getMaterial_id());
                        dismissPopupDelayed();
                    } else if (StringUtils.isNotEmpty(childMenu.getUrl())) {
                        openWebPage(childMenu.getNiName(), childMenu.getUrl());
                        dismissPopupDelayed();
                    } else {
                        dismissPopupDelayed();
                    }
                }
            });
            linearLayout.addView(textView);
        }

        popupWindow = new PopupWindow(
                linearLayout,
                view.getWidth(),
                AndroidUtils.dpToPx(this, 40) * childMenus.size());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.MyDialogStyleBottom);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        linearLayout.setBackgroundResource(R.drawable.bg_chat_white_bottom);
        popupWindow.showAsDropDown(view);

    }

    /**
     * @param details 时间格式 yyyy-MM-dd HH:mm:ss
     */
    private void formatFriendlyTime(ChatsData.ChatsDataDetails details) {
        String dateTimeString = details.getAddTime();
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTimeString);
            FriendlyDate dateTime = new FriendlyDate(date);
            details.setAddTime(dateTime.toFriendlyDate(true));

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 追加并排版消息列表
     *
     * @param details：data
     */
    private void appendChats(ChatsData details, int type) {
        adapter.setViewMode(type);
        if (details.getLoushu() != null) {
            // When the response carries a house book, a "UserH5" row built from it goes first in
            // the page, carrying this screen's keyId.
            this.housebook = details.getLoushu();
            List<ChatsData.ChatsDataDetails> list = details.getList();
            ChatsData.ChatsDataDetails cd = new ChatsData.ChatsDataDetails();
            cd.setSort("UserH5");
            cd.setNiName(this.housebook.getLoushuName());
            cd.setContent(this.housebook.getMaidian());
            cd.setNickname(housebook.getNickname());
            cd.setImage(this.housebook.getImage());
            cd.setKey_id(keyId);
            cd.setAddTime(housebook.getAddTime());
            cd.set_user(list.get(0).get_user());
            logger.e("消息详情：" + cd.toString());
            list.add(0, cd);
        }


        adapter.prependDetails(details.getList());
        final int finalCount = adapter.getCount();
        // The first load jumps to the bottom, which is the full count. Later loads land near the
        // end of the newly prepended block: page size minus 1, or 19 when no page data has arrived
        // yet. For example, with a page size of 20 the selection is 19.
        messageListView.setSelection(initialLoaded ? pageData == null ? 19 : pageData.getPagesize() - 1 : finalCount);
        adapter.setOnH5ClickListener(new MessageDetailAdapter.OnH5ClickListener() {
            @Override
            public void onH5Click(View v, int position, String keyId) {
                // Uses the row's own key id when it has one, and otherwise the screen's keyId.
                openSystemPushView(position, StringUtils.isEmpty(keyId) ? MessageDetailActivity.this.keyId : keyId);
            }
        });

        initialLoaded = true;
        refreshView.onRefreshComplete();
    }

    /**
     * Does nothing for a null or missing file. Otherwise the file is deleted through FileUtils by
     * its absolute path.
     */
    private void deleteFileIfExists(File file) {
        if (file != null) {
            if (file.exists()) {
                String absolutePath = file.getAbsolutePath();
                if (FileUtils.checkFilePathExists(absolutePath)) {
                    FileUtils.deleteFile(absolutePath);
                }
            }
        }
    }


    /**
     * 上报客户点击了哪个菜单
     *
     * @param materialId
     */
    private void reportMenuClick(String materialId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_id", materialId);
        OkHttpUtils.post(AppContext.getInstance().getApiUrl().getSystem_push_menu_click(), map, new OkHttpUtils.ResultCallback<BaseMsg>() {
            @Override
            public void onResponse(BaseMsg baseMsg) {

            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });

    }

    /**
     * hbId is the house-book id, and keyId is the numeric key of the first loaded row. Only a body
     * with status "1" adds the local row. Other statuses are ignored, and failures are only
     * logged.
     */
    private void sendChatReply(String hbId, int keyId, final String content) {
        messageModule.postComment(hbId, keyId, content, AppContext.getInstance().getLoginUser().getUserId()).enqueue(new Callback<ChatsDataResult>() {
            @Override
            public void onResponse(Response<ChatsDataResult> response, Retrofit retrofit) {
                if (response.body() != null && response.body().getStatus().equals("1")) {
                    //发送成功直接在当前页加载数据
                    ChatsData.ChatsDataDetails chatsDataDetails = new ChatsData.ChatsDataDetails();
                    User u = AppContext.getInstance().getLoginUser();
                    // A fresh User holding only id, head image and nickname is attached to the
                    // row, so the row does not hold the login user object.
                    User user = new User();
                    user.setUserId(u.getUserId());
                    user.setHeadImgUrl(u.getHeadImgUrl());
                    user.setNikeName(u.getNikeName());

                    chatsDataDetails.setUser_id(u.getUserId());
                    chatsDataDetails.setHeadimgurl(u.getHeadImgUrl());
                    chatsDataDetails.setContent(content);
                    chatsDataDetails.setNickname(u.getNikeName());
                    // The time is stored as epoch millis, not in the formatted form that loaded
                    // rows carry.
                    chatsDataDetails.setAddTime(System.currentTimeMillis() + "");
                    chatsDataDetails.set_user(user);
                    chatsDataDetails.setSort("H5");
                    adapter.addDetail(chatsDataDetails);
                    messageListView.setSelection(adapter.getCount());
                }

            }

            @Override
            public void onFailure(Throwable t) {
                logger.e("error", t);
            }
        });


    }

    /**
     * Opens the URL in the web view with the login user's getUser_id_pwd value appended as
     * user_id.
     */
    private void openWebPage(String title, String contentUrl) {
        Intent intent = new Intent();
        intent.setClass(MessageDetailActivity.this, TemplateWebViewActivity.class);
        URLBuilder builder = new URLBuilder(StringUtils.isEmpty(contentUrl) ? "" : contentUrl);
        builder.append("user_id", AppContext.getInstance().getLoginUser().getUser_id_pwd());
        intent.putExtra("h5url", builder.build());
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * 展示菜单
     *
     * @param menus
     */
    private void showMenus(List<MessageDetailMenu.Menu> menus) {
        logger.d("menu：" + menus.toString());
        // With no menus, the button that switches to the menu panel stays hidden.
        if (CollectionUtils.isEmpty(menus)) {
            menuReplyButton.setVisibility(View.GONE);
        } else if (menus.size() > 0) {
            menuReplyButton.setVisibility(View.VISIBLE);
            for (final MessageDetailMenu.Menu menu : menus) {
                final LinearLayout linearLayout = new LinearLayout(this);
                // Width 0 with weight 1 makes the top-level items share the row equally. For
                // example, 3 menus each get a third of the width, minus the dividers.
                LinearLayout.LayoutParams lpMenu = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                LinearLayout.LayoutParams lpTextMenu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                //属性设置
                linearLayout.setLayoutParams(lpMenu);
                linearLayout.setGravity(Gravity.CENTER);


                // The list icon marks items that open a child popup rather than acting directly.
                if (menu.get_child() != null && menu.get_child().size() > 0) {
                    ImageView img = new ImageView(this);
                    img.setImageResource(R.drawable.ic_list_black);
                    linearLayout.addView(img);
                }


                TextView textView = new TextView(this);
                textView.setText(menu.getNiName());
                textView.setLayoutParams(lpTextMenu);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16f);
                textView.setTextColor(Color.BLACK);
                linearLayout.setBackgroundResource(R.drawable.ripple_default);
                linearLayout.addView(textView);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CollectionUtils.isNotEmpty(menu.get_child())) {
                            // The tapped cell is the anchor, so the popup matches that cell's
                            // width.
                            showChildMenu(linearLayout, menu.get_child());
                        } else {
                            if (!menu.getMaterial_id().equals("0")) {
                                reportMenuClick(menu.getMaterial_id());
                                dismissPopupDelayed();
                            } else if (StringUtils.isNotEmpty(menu.getUrl())) {
                                openWebPage(menu.getNiName(), menu.getUrl());
                                dismissPopupDelayed();
                            } else {
                                dismissPopupDelayed();
                            }
                        }
                    }
                });
                menuContainer.addView(linearLayout);
                //增加矩形
                View view = new View(this);
                view.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                view.setBackgroundColor(Color.parseColor("#b2b2b2"));
                menuContainer.addView(view);

            }
        }
    }

    private void refreshReplyUserName(boolean isTag) {
    }

    /**
     * 组装消息
     *
     * @param outline
     * @param image
     * @return
     */
    private ChatsData.ChatsDataDetails buildOutgoingDetails(String outline, String image) {
        final ChatsData.ChatsDataDetails cd = new ChatsData.ChatsDataDetails();
        cd.setUser_id(AppContext.getInstance().getLoginUser().getUserId());
        cd.setHeadimgurl(AppContext.getInstance().getLoginUser().getHeadImgUrl());
        cd.setOutline(outline);
        cd.setSort(StringUtils.isEmpty(outline) ? "image" : "text");
        cd.setImage("" + image);
        cd.setAddTime(System.currentTimeMillis() + "");
        cd.set_user(AppContext.getInstance().getLoginUser());
        return cd;
    }


    /**
     * 图片上传
     *
     * @param image
     */
    private void uploadImageReply(File image) {
        if (image != null) {
            final ChatsData.ChatsDataDetails cd = buildOutgoingDetails("", "file:///" + image.getAbsolutePath());
            adapter.addDetail(cd);
            messageListView.setSelection(adapter.getCount());

            logger.d("meg-->file_upload:" + image.getAbsolutePath());
            if (StringUtils.isEmpty(AppContext.getInstance().getApiUrl().getSystem_push_reply_image())) {
                logger.d("上传地址为空！！！");
                return;
            }
            Map<String, String> params = new HashMap<>();
            // The image is sent as the hex string from fileToHexString, not as base64.
            String imageHex = ImageUtil.fileToHexString(image);
            String url = AppContext.getInstance().getApiUrl().getSystem_push_reply_image();
            params.put("image", imageHex);
            logger.d("图片：base64:" + imageHex);
            OkHttpUtils.post(url, params, new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onResponse(BaseMsg baseMsg) {
                    logger.d("发送成功");
                }

                @Override
                public void onError(Request request, Exception e) {
                    UIHelper.toastMessage(MessageDetailActivity.this, "图片发送失败！");
                    logger.e("发送失败：" + e.toString());
                }
            });
        }
    }

    /**
     * 提交评论
     *
     * @param comment
     */
    private void submitReply(String comment) {
        if (StringUtils.isNotEmpty(comment)) {
            replyEditText.setText("");
            final List<ChatsData.ChatsDataDetails> lists = adapter.getDetailsList();

            // System replies go out without reading the list; friend replies take the key id from
            // the first loaded row and, while the list is empty or no house book is loaded, stay in
            // the box unsent; a non-numeric key id throws.
            if (isSystemMessage) {
                //如果是系统私信走系统私信
                sendSystemReply(comment);
            } else if (CollectionUtils.isNotEmpty(lists) && housebook != null) {
                String keyId = lists.get(0).getKey_id();
                sendChatReply(housebook.getLoushu_id() + "", Integer.valueOf(keyId), comment);
            } else {
                replyEditText.setText(comment);
            }

        }
    }

    /**
     * 为列表增加时间标识
     *
     * @param lists
     */
    private void formatTimes(List<ChatsData.ChatsDataDetails> lists) {
        try {
            // lastIndex grows in step with index, so lastIndex - 1 is always the row just before
            // the current one.
            int lastIndex = 0;

            for (int index = 0; index < lists.size(); index++) {
                ChatsData.ChatsDataDetails currentDetail = lists.get(index);
                String dateStr = DateUtil.toDateTimeString(lists.get(lastIndex).getAddTime());
                Date currentDate = DateTime.FORMATTER.parse(dateStr);

                // The first row always shows its time. Each later row's flag comes from comparing
                // its time with the previous row's time.
                if (lastIndex == 0) {
                    currentDetail.setShowTime(true);
                } else {
                    ChatsData.ChatsDataDetails lastDetail = lists.get(lastIndex - 1);
                    String lastDateStr = DateUtil.toDateTimeString(lastDetail.getAddTime());
                    Date lastDate = DateTime.FORMATTER.parse(lastDateStr);
                    currentDetail.setShowTime(DateUtils.isBetweenWithToday(
                            currentDate, lastDate));
                    // Each iteration finishes the previous row by converting its time and then
                    // making it friendly. For example, with 3 rows: i=1 finishes row 0, i=2
                    // finishes row 1, and the code after the loop finishes row 2.
                    lists.get(lastIndex - 1).setAddTime(lastDateStr);
                    //是否显示显示时间后格式化时间
                    formatFriendlyTime(lists.get(lastIndex - 1));
                }

                lastIndex++;

            }
            // Row 0 is passed through formatFriendlyTime once more after the loop.
            formatFriendlyTime(lists.get(0));
            String lastAddTime = DateUtil.toDateTimeString(
                    lists.get(lists.size() - 1).getAddTime()
            );

            lists.get(lists.size() - 1).setAddTime(lastAddTime);
            formatFriendlyTime(lists.get(lists.size() - 1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回按钮，结束当前页面
     */
    private void back() {
        // The keyboard is hidden first so that it does not stay open over the screen that is shown
        // next.
        AndroidUtils.forceHideKeyboard(getWindow());
        finish();
    }

    /**
     * Posts the text as "outline". It does nothing when no reply URL is configured, and it ignores
     * errors.
     */
    private void sendSystemReply(final String outline) {
        Map<String, String> map = new HashMap<>();
        map.put("outline", outline);
        if (StringUtils.isEmpty(AppContext.getInstance().getApiUrl().getSystem_push_reply())) {
            return;
        }
        OkHttpUtils.post(AppContext.getInstance().getApiUrl().getSystem_push_reply(), map, new OkHttpUtils.ResultCallback<BaseMsg>() {
            @Override
            public void onResponse(BaseMsg baseMsg) {
                if (baseMsg.getStatus().equals("1")) {
                    //发送成功直接在当前页加载数据
                    ChatsData.ChatsDataDetails cd = buildOutgoingDetails(outline, "");
                    adapter.addDetail(cd);
                    messageListView.setSelection(adapter.getCount());

                    // Code 0 tells other subscribers about the sent text. This screen's own
                    // handler reacts to "system_push" only with code 3, so the row is not added
                    // twice here.
                    EventHub.post(new BaseEvent("system_push", 0, outline));
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * 加载评论
     *
     * @param keyId
     */
    private void loadFriendMessages(final String keyId) {
        messageModule.getCommentInfo(keyId, AppContext.getInstance().getLoginUser().getUserId(), pageData == null ? "" : pageData.getNext() + "").enqueue(new CallbackHandler<ChatsData>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(ChatsData chatsData) {
                //直到翻到没有数据的时候不在缓存记录
                if (CollectionUtils.isNotEmpty(chatsData.getList())) {
                    final List<ChatsData.ChatsDataDetails> lists = chatsData.getList();

                    // Each non-empty page is cached under the conversation key before its times
                    // are rewritten.
                    MessageUtil.cacheChats(keyId, chatsData);
                    formatTimes(lists);
                    appendChats(chatsData, MessageType.USER);
                }
                if (chatsData.getPage() != null) {
                    pageData = chatsData.getPage();
                }
            }

            @Override
            public void onError(String error) {
                logger.e("加载评论失败:" + error);
                // The failure is recorded only when nothing is on screen yet. Errors after rows
                // have loaded only end the spinner.
                if ((adapter != null) && (adapter.getCount() == 0)) {
                    loadFailed = true;
                }
                refreshView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void beforeInitView() {
        // The layout must be in place before initView looks up the views.
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    public void openCamera() {
        // The returned file is kept for onActivityResult, which decodes it when the capture
        // succeeds.
        cameraFile = PhotoUtil.takePhoto(this);
        logger.e("从相机获得文件" + cameraFile);
    }

    @Override
    public void openAlbum() {
        ImageUtil.pickFromGallery(getTakePhoto());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //隐藏
    public TranslateAnimation slideOutDownAnimation() {
        // Slides the view down by its own height over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200);
        return animation;
    }

    //弹出
    public TranslateAnimation slideInUpAnimation() {
        // Slides the view up from one own-height below into place over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        return animation;
    }

    @Override
    protected void initData() {
        // This must be set first, because loadMenu, the upload button and the choice of loader
        // below all read it.
        isSystemMessage = StringUtils.equals(getIntent().getStringExtra("param_message_type"), "system");
        // Hidden before loadMenu, which shows it again only if cached menus are non-empty.
        menuReplyButton.setVisibility(View.GONE);
        loadMenu();

        uploadButton.setVisibility(isSystemMessage ? View.VISIBLE : View.GONE);
        userId = getIntent().getStringExtra("param_user_id");
        friendUserId = userId;
        h5Url = getIntent().getStringExtra("h5url");
        //取出KEYID用于Https请求
        keyId = getIntent().getStringExtra("param_key_id");
        //获取传递对象
        messageData = (MessageData) getIntent().getSerializableExtra("param_user");

        if (adapter == null) {
            adapter = new MessageDetailAdapter(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        // In friend mode the first page is requested here. onRefresh asks for more only once a
        // response has set pageData.
        if (!isSystemMessage) {
            loadFriendMessages(keyId);
        }
        messageListView.setAdapter(adapter);
        // Posted so that the refresh runs after the view is laid out. In system mode this is what
        // triggers the first load.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefresh();
            }
        });
        // The check rejects both an empty URL and the literal "null" text that an extra can carry.
        if (StringUtils.isNotEmpty(h5Url) & !"null".equals(h5Url)) {
            Intent intent = new Intent(this, TemplateWebViewActivity.class);
            intent.putExtra("h5url", h5Url);
            startActivity(intent);
        }
    }

    @Override
    protected void initListener() {
        refreshView.setOnRefreshListener(this);
        replyButton.setOnClickListener(this);
        replyEditText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        menuReplyButton.setOnClickListener(menuClickListener);
        menuButton.setOnClickListener(menuClickListener);
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In system mode the upload button and typed text take turns: the button hides
                // while there is text and returns when the box is empty.
                if (isSystemMessage && replyEditText.isShown()) {
                    uploadButton.setVisibility(editable.length() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);

        titleRightButton = (ImageView) findViewById(R.id.btn_titleRight);
        replyButton = findViewById(R.id.btn_reply);
        uploadButton = (ImageView) findViewById(R.id.iv_upload);
        menuReplyButton = (ImageView) findViewById(R.id.iv_menu_reply);
        menuButton = (ImageView) findViewById(R.id.iv_menu_menu);
        menuContainer = (LinearLayout) findViewById(R.id.ll_menu);


        replyEditText = (EditText) findViewById(R.id.et_reply);
        backButton = findViewById(R.id.action_back);
        replyLayout = findViewById(R.id.rly_reply);
        menuLayout = findViewById(R.id.rly_menu_menu);
        //判断是否为好友
        userId = getIntent().getStringExtra("param_user_id");
        // A title icon is chosen depending on whether the user is found in the cached customs; the
        // same lookup decides the title button's action in onClick.
        int rightMenuImgRes = CustomUtil.findCustom(CustomUtil.getCachedCustoms(), userId) != null ? R.drawable.ic_friends_status
                : R.drawable.ic_make_friends;
        PhotoLoader.loadResource(this, rightMenuImgRes, titleRightButton);
        initRefreshAndList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 closes this screen through onBackPressed, which also posts the back
            // event.
            case 1:
                onBackPressed();
                break;
            case PhotoUtil.REQUEST_TAKE_PHOTO:
                Bitmap bitmap;
                logger.d("run 1:");
                logger.d("data:" + data + "resultCode:" + resultCode);
                if (resultCode == RESULT_OK) {
                    if (cameraFile != null && cameraFile.exists()) {
                        logger.d("run 2:");
                        bitmap = PhotoUtil.decodeImage(cameraFile.getAbsolutePath());
                        ImageUtil.saveImageToGallery(this, cameraFile);
                        // The capture is deleted once decoded; the copy saved from the bitmap is
                        // what gets uploaded.
                        deleteFileIfExists(cameraFile);
                        File saveFile = PhotoUtil.saveBitmap(bitmap, PhotoUtil.createImageFilePath());
                        uploadImageReply(saveFile);
                        sentPictures.add(saveFile);
                    }
                }
                break;
            // On result 789 the title is refreshed from the cached friend: the remark for a
            // friend, and the nickname otherwise.
            case 789:
                if (resultCode == RESULT_OK) {
                    logger.d("refresh reply user name");
                    refreshReplyUserName(true);
                    //更新对方名称
                    FriendsData fd = FriendsUtil.findFriend(FriendsUtil.getCachedFriends(), friendUserId);
                    if (fd != null) {
                        titleView.setText(fd.isFriend() ? fd.getRemark() : fd.getInfo().getNickname());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The event has code 1. This screen's handler reacts to "MsgFragment" only with code 0, so
        // it ignores this event itself.
        super.onBackPressed();
        EventHub.post(new BaseEvent("MsgFragment", 1, "delRedPoit"));
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                back();
                break;
            case R.id.btn_titleRight:
                // A cached custom opens the detail screen with status 7 and the custom object.
                // Otherwise the screen gets the user id and status 6.
                Custom custom = CustomUtil.findCustom(CustomUtil.getCachedCustoms(), userId);//判断是否是好友
                Intent intent = new Intent(this, CustomDetailActivity.class);
                if (custom != null) {
                    intent.putExtra("custom", custom);
                    intent.putExtra("status", 7);
                } else {
                    intent.putExtra("fromId", userId);
                    intent.putExtra("status", 6);
                }
                startActivity(intent);
                break;
            case R.id.et_reply:
                // Scrolls to the last row after 100 ms instead of immediately.
                messageListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageListView.setSelection(adapter.getCount());
                    }
                }, 100);
                break;
            case R.id.btn_reply:
                submitReply(replyEditText.getText().toString());
                break;
            case R.id.iv_upload:
                showReplacePictureDialog();
                break;
        }
    }

    /**
     * 真正处理本地消息的地方
     *
     * @param data
     */
    @Subscribe
    public void onEventBackground(BaseEvent data) {
        // Any event arriving while this type of screen is on top clears every JPush notification.
        // The instanceof check is false for null.
        if (AppManager.getInstance().currentActivity() != null
                & AppManager.getInstance().currentActivity() instanceof MessageDetailActivity) {
            JPushInterface.clearAllNotifications(AppContext.getInstance());
        }
        switch (data.getTag()) {
            case "system_push":
                // Only code 3 in system mode adds a pushed row. The row's text is the outline,
                // replaced by msg when msg is non-empty. Every field goes through string
                // concatenation, so missing values show as "null". The user id "0" marks the row
                // as coming from the other side.
                if (isSystemMessage && data.getCode() == 3) {
                    final ChatsData.ChatsDataDetails cd = new ChatsData.ChatsDataDetails();
                    if (data.getPayload() != null) {
                        JPushExtras extras = (JPushExtras) data.getPayload();
                        cd.setSort(extras.getSort() + "");
                        cd.setNiName(extras.getNiName() + "");
                        cd.setAddTime(com.galvafen.library.util.date.Date.newInstance().toFriendly());
                        cd.setImage(extras.getImage() + "");
                        cd.setOutline(extras.getOutline() + "");
                        if (StringUtils.isNotEmpty(extras.getMsg())) {
                            cd.setOutline(extras.getMsg() + "");
                        }
                        cd.setShowTime(false);
                        cd.setUser_id("0");
                        adapter.addDetail(cd);
                        messageListView.setSelection(adapter.getCount());
                    }

                }
                break;
            case "MsgFragment":
                //不处理系统聊天信息
                if (!isSystemMessage && data.getCode() == 0) {
                    if (data.getPayload() != null) {
                        final ChatsData.ChatsDataDetails chatsDataDetails = new ChatsData.ChatsDataDetails();
                        JPushExtras extras = (JPushExtras) data.getPayload();
                        logger.d("对比当前keyid" + keyId + "--:--" + extras.getKeyId());
                        // Pushed friend messages are shown only when their key id matches this
                        // conversation. They carry created_at instead of addTime.
                        if (keyId.equals(extras.getKeyId())) {
                            chatsDataDetails.setUser_id(extras.getUser_id() + "");
                            chatsDataDetails.setContent(extras.getContent() + "");
                            chatsDataDetails.setShowTime(false);
                            chatsDataDetails.setCreated_at(System.currentTimeMillis() + "");
                            chatsDataDetails.setHeadimgurl(extras.getHeadimgurl() + "");
                            chatsDataDetails.setSort("H5");
                            adapter.addDetail(chatsDataDetails);
                            messageListView.setSelection(adapter.getCount());
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume to report page sessions to Umeng analytics.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        if (isSystemMessage) {
            titleView.setText("楼书小助手");
            titleRightButton.setVisibility(View.GONE);
            // The title is fixed for system mode, and pushed system notifications are cleared on
            // each refresh.
            loadSystemMessages(System.currentTimeMillis() / 1000);
            NotificationHandler.clearNotificationsByType(this, "system_push");
        } else {
            titleRightButton.setVisibility(View.VISIBLE);
            friendsData = FriendsUtil.findFriend(FriendsUtil.getCachedFriends(), friendUserId);

            if (friendsData != null) {
                titleView.setText(friendsData.isFriend() ? friendsData.getRemark() : friendsData.getInfo().getNickname());
            }
            // Another friend page is requested only when the last response reported a next page
            // above 0. For example, next 0 or no page data yet just stops the spinner.
            if (pageData != null) {
                if (pageData.getNext() > 0) {
                    loadFriendMessages(keyId);
                } else {
                    refreshView.onRefreshComplete();
                }

            } else {
                refreshView.onRefreshComplete();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only copies made from the camera or gallery are tracked and deleted; the gallery
        // originals are left alone.
        for (File file : sentPictures) {
            deleteFileIfExists(file);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The original gallery path is used; onGalleryPicked compresses it and uploads a copy.
        onGalleryPicked(result.getImage().getOriginalPath());
    }

    private void onGalleryPicked(String picturePath) {
        logger.e("选择图库返回的路径:" + picturePath);
        if (FileUtils.checkFilePathExists(picturePath)) {
            Bitmap bitmap = PhotoUtil.compressImage(picturePath);
            // A picture that cannot be decoded is skipped without any message.
            if (bitmap == null) {
                return;
            }
            logger.d("压缩后大小：" + bitmap.getByteCount() + "  宽：" + bitmap.getWidth() + "    高：" + bitmap.getHeight());
            File file = PhotoUtil.saveBitmap(bitmap, PhotoUtil.createImageFilePath());
            logger.e("从图库获得文件------>" + file);
            uploadImageReply(file);
            sentPictures.add(file);
        }
    }

    //刷新和列表视图
    private void initRefreshAndList() {
        refreshView = (SwipeRefreshView) findViewById(R.id.srv_houselist);
        // Pull-to-refresh is on and load-more is off, so paging runs through onRefresh alone.
        refreshView.setEnabled(true);
        refreshView.enableLoadMore(false);
        messageListView = (ListView) findViewById(R.id.lv_message_detail);
    }

    private void loadMenu() {
        if (isSystemMessage) {
            // In system mode the panels are switched once at start. Menus come only from the
            // per-user cache, and nothing is fetched from the network here.
            toggleMenuPanel();
            final String cacheKey = "cache_message_detail_menu" + AppContext.getInstance().getLoginUser().getUserId();
            Cache cache = AppContext.getInstance().getCache();
            if (cache.contains(cacheKey)) {
                cache.getAsync(cacheKey, new CacheTarget() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onLoaded(Object o) {
                        showCachedMenus((List<MessageDetailMenu.Menu>) o);
                    }

                    public void showCachedMenus(List<MessageDetailMenu.Menu> menu) {
                        showMenus(menu);
                        logger.d("从缓存加载Menu" + menu.toString());
                    }
                });
            }
        } else {
            menuReplyButton.setVisibility(View.GONE);
        }
    }

    /**
     * 延时关闭弹出菜单
     */
    private void dismissPopupDelayed() {
        // The close is delayed by 500 ms. The null check covers top-level items without children,
        // which call this even though no popup was shown.
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        }, 500);
    }

    /**
     * Swaps the menu panel and the reply panel, sliding one out and the other in. Any exception is
     * printed instead of being thrown.
     */
    private synchronized void toggleMenuPanel() {
        try {
            if (menuLayout.getVisibility() == View.VISIBLE) {

                menuLayout.setVisibility(View.GONE);
                menuLayout.setAnimation(slideOutDownAnimation());
                replyLayout.setVisibility(View.VISIBLE);
                replyLayout.setAnimation(slideInUpAnimation());

            } else {
                replyLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                replyLayout.setAnimation(slideOutDownAnimation());
                menuLayout.setAnimation(slideInUpAnimation());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the menu button and the reply button switch between the two panels.
     */
    private OnSingleClickListener menuClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_menu_reply:
                    toggleMenuPanel();
                    break;
                case R.id.iv_menu_menu:
                    toggleMenuPanel();
                    break;
            }
        }
    };

    public void showReplacePictureDialog() {
        if (replacePictureDialog == null) {
            // This activity is the listener, so the dialog's choices come back to openCamera or
            // openAlbum.
            replacePictureDialog = new ReplacePictureDialog(this, this);
        }
        replacePictureDialog.setCancelable(false);
        replacePictureDialog.show();
    }

}
