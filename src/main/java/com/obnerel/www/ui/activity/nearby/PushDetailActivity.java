/*
 * Lets the user add a description and push one house book passed in from the previous screen.
 * initView finds the title bar and the embedded book row and makes the row static: the check icon
 * is hidden, swiping is off and the background is grey. initData fills the row from the
 * HouseSourceData in the "params_housebook" extra. onClick routes cancel, push and row taps. A
 * successful push posts a BaseEvent that lets the list screen drop the same book, sets RESULT_OK
 * and closes this screen.
 */
package com.obnerel.www.ui.activity.nearby;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.ui.widget.indexrecyclerview.widget.SwipeItemLayout;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class PushDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private TextView shareButton;
    private TextView titleView;
    private EditText descriptionInput;

    private ImageView photoView;
    private ImageView checkView;
    private RelativeLayout itemLayout;
    private SwipeItemLayout swipeLayout;

    private TextView nameView, priceView, addressView, typeView, dateView;

    /**
     * Set in initData from the intent and dereferenced without checks, both there and in the click
     * handlers.
     */
    private HouseSourceData houseData;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_push_detail);
    }

    @Override
    protected void initData() {
        titleView.setText("推送楼书");
        backButton.setText("取消");
        shareButton.setText("推送");
        // Clears all compound drawables so the push button shows only its text.
        shareButton.setCompoundDrawables(null, null, null, null);

        houseData = (HouseSourceData) getIntent().getSerializableExtra("params_housebook");

        PhotoLoader.loadUrl(this, houseData.getImage(), photoView);

        nameView.setText(houseData.getNiName());
        priceView.setText(houseData.getPrice());
        addressView.setText(houseData.getAddress());
        typeView.setText(houseData.getHuxing());
        dateView.setText(houseData.getAddTime());

    }

    @Override
    protected void initListener() {
        itemLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        View titleBar = findViewById(R.id.include_title_bar);
        backButton = (TextView) titleBar.findViewById(R.id.tv_back_preview);
        titleView = (TextView) titleBar.findViewById(R.id.tv_title);
        shareButton = (TextView) titleBar.findViewById(R.id.tv_share);

        descriptionInput = (EditText) findViewById(R.id.et_content);


        View bookView = findViewById(R.id.include_book);

        photoView = (ImageView) bookView.findViewById(R.id.iv_photo);
        nameView = (TextView) bookView.findViewById(R.id.tv_name);
        priceView = (TextView) bookView.findViewById(R.id.tv_price);
        addressView = (TextView) bookView.findViewById(R.id.tv_address);
        typeView = (TextView) bookView.findViewById(R.id.tv_type);
        dateView = (TextView) bookView.findViewById(R.id.tv_date);
        itemLayout = (RelativeLayout) bookView.findViewById(R.id.ll_item);

        swipeLayout = (SwipeItemLayout) bookView.findViewById(R.id.item_contact_swipe_root);
        checkView = (ImageView) bookView.findViewById(R.id.iv_check);
        checkView.setVisibility(View.GONE);
        swipeLayout.setEnabled(false);
        swipeLayout.setSwipeAble(false);
        itemLayout.setBackgroundResource(R.color.bg_grey_f8);
    }

    @Override
    public void onClick(View v) {
        URLBuilder builder;
        switch (v.getId()) {
            case R.id.tv_back_preview:
                finish();
                break;
            case R.id.tv_share:
                pushBook();
                break;

            case R.id.ll_item:
                // A row tap opens a web view whose address carries loushu_id and user_id pairs;
                // the second value comes from the login user's getUser_id_pwd.
                builder = new URLBuilder("https://www.app-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=view");
                builder.append("loushu_id", houseData.getLoushuId());
                builder.append("user_id", AppContext.getAppContext().getLoginUser().getUser_id_pwd());
                Router.openWebView(this, builder.build());
                break;
        }
    }

    /**
     * Sends the typed description, which may be empty, and the loushu id to the configured push
     * URL.
     */
    private void pushBook() {
        HashMap<String, String> params = new HashMap<>();
        params.put("push_desc", descriptionInput.getText().toString());
        params.put("loushu_id", houseData.getLoushuId());

        // When no push URL is configured, the screen closes without sending anything.
        if (StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_push())) {
            finish();
            return;
        }
        OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_push(), params,
                new OkHttpUtils.ResultCallback<BaseMsg>() {
                    @Override
                    public void onResponse(final BaseMsg msg) {
                        Log.e("推送成功：", msg.toString());
                        // Only status "1" counts as success: it shows the server message, posts
                        // the removal event, returns RESULT_OK, hides the keyboard and finishes;
                        // any other status leaves the screen open with no message.
                        if (msg.getStatus().equals("1")) {
                            UIHelper.toastMessage(PushDetailActivity.this, msg.getMsg());
                            EventHub.post(new BaseEvent("RecommendBookListActivity", 1, houseData.getLoushuId()));
                            setResult(RESULT_OK);
                            AndroidUtils.forceHideSoftKeyBoard(getWindow());
                            finish();

                        }
                    }

                    @Override
                    public void onError(Request request, final Exception e) {
                        // Errors are only logged, and the screen stays open so the user can push
                        // again.
                        e.printStackTrace();
                        Log.e("推送错误：", e.toString());
                    }
                });


    }
}
