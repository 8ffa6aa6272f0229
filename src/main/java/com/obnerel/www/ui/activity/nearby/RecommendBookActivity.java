/*
 * Shows the user's books in a selectable grid and sends the chosen ones to the server as a
 * recommendation. initView builds the adapter over the shared books list and initListener wires
 * the two buttons. loadBooks fills the list through handleBooks, and submitSelectedBooks turns the
 * adapter's selected positions into book ids for submitRecommend. Loading overlays cover both
 * requests and are hidden in onRequestFinished. A successful submission ends the activity with
 * RESULT_OK.
 */
package com.obnerel.www.ui.activity.nearby;

import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.dto.BooksDTO;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.RecommendHousebook;
import com.obnerel.www.event.RecommendChangeColor;
import com.obnerel.www.module.BookModule;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.adapter.RecommendHousebookAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookActivity extends BaseActivity {
    private TextView nearbyTextView;
    private TextView titleLeftButton;
    private GridView recommendGridView;
    View emptyView;
    private RecommendHousebookAdapter adapter;
    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    /**
     * Shared with the adapter from initView, so it must be changed in place and never reassigned,
     * or the grid would stop showing it.
     */
    private List<Book> books = new ArrayList<Book>();

    //提交选中的图书信息
    final void submitSelectedBooks() {
        // Each value is an index into books. Iterating by valueAt keeps the order the SparseArray
        // stores, for example values {2, 5} give the ids of books 2 and 5. With nothing selected
        // no request is made and nothing is shown.
        SparseArray<Integer> selectedBooks = adapter.getSelectedPositions();
        if (selectedBooks.size() > 0) {
            final List<String> bookIds = new ArrayList<>();
            for (int i = 0; i < selectedBooks.size(); i++) {
                final int position = selectedBooks.valueAt(i);
                bookIds.add(books.get(position).getId());
            }
            submitRecommend(bookIds);
        }
    }

    //处理服务器返回的数据
    private void handleBooks(BooksDTO booksDTO) {
        // Clearing first makes a reload replace the grid rather than append to it.
        books.clear();
        List<Book> booklist = booksDTO.getData();
        // Books whose complete flag is "0" are dropped from the returned list itself.
        for (int i = 0; i < booklist.size(); i++) {
            if (StringUtils.equals(booklist.get(i).getComplete(), "0")) {
                logger.d("removeItem:" + booklist.get(i).toString());
                booklist.remove(i);
                // Stepping back re-checks the index the next item has shifted into. With [A(0),
                // B(0), C(1)], A is removed at 0, i returns to 0, B is removed, then C is kept.
                i--;
            }
        }
        books.addAll(booklist);
        adapter.notifyDataSetChanged();
    }

    //点击监听事件
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_titleLeft:
                    finish();
                    break;
                case R.id.tv_recomment_nearby:
                    submitSelectedBooks();
                    break;
                default:
                    break;
            }
        }
    };

    //提交图书推荐
    private void submitRecommend(List<String> books) {
        // The overlay stays up until onRequestFinished.
        UIHelper.showMaterLoading(this, "正在提交数据");
        RecommendHousebook housebook = new RecommendHousebook(books);
        ServiceGenerator.createService(UserModule.class).recommendHousebook(housebook).enqueue(new CallbackHandler<RawData>() {
            @Override
            public void onRequestFinished() {
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(RawData rawData) {
                // Only a "success" status counts. Any other status leaves the screen open with no
                // message, while the loading overlay is still hidden.
                if (rawData != null && StringUtils.equals(rawData.getStatus(), "success")) {
                    UIHelper.toastMessage(getAppContext(), "推荐成功");
                    MobclickAgent.onEvent(getAppContext(), getResources().getString(R.string.umeng_nearbysharehousebook));
                    // Tells the caller that the recommendation went through before closing.
                    setResult(RESULT_OK);
                    finish();
                }

            }

            @Override
            public void onError(String desc) {
                UIHelper.toastMessage(getAppContext(), "推荐失败，请重新提交数据");
            }
        });
    }

    //加载图书信息
    private void loadBooks() {
        UIHelper.showMaterLoading(this, "正在获取数据");

        ServiceGenerator.createService(BookModule.class).getBooks().enqueue(new CallbackHandler<BooksDTO>() {
            @Override
            public void onRequestFinished() {
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(BooksDTO booksDTO) {

                // A null data list shows the empty view. A non-null list is used only when the
                // status is "success", and otherwise nothing changes.
                if (booksDTO.getData() == null) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if (StringUtils.equals(booksDTO.getStatus(), "success")) {
                    handleBooks(booksDTO);
                }

            }

            @Override
            public void onError(String desc) {
                UIHelper.toastMessage(getAppContext(), "网络错误");
            }
        });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_recommend_housebook);
    }

    @Override
    protected void initData() {
        loadBooks();
    }

    @Override
    protected void initListener() {
        // Both views come from initView, so that must have run before this.
        nearbyTextView.setOnClickListener(clickListener);
        titleLeftButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initView() {
        nearbyTextView = (TextView) findViewById(R.id.tv_recomment_nearby);
        titleLeftButton = (TextView) findViewById(R.id.btn_titleLeft);
        recommendGridView = (GridView) findViewById(R.id.gv_recomment_housebook);
        emptyView = findViewById(R.id.empty_view);
        adapter = new RecommendHousebookAdapter(this, books);
        recommendGridView.setAdapter(adapter);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume below so the analytics page session is opened and
        // closed around visibility.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Subscribe
    public void setTextColor(RecommendChangeColor changeColor) {
        if (changeColor.isHighlighted()) {
            nearbyTextView.setTextColor(getResources().getColor(R.color.font_orange_33));
        } else {
            nearbyTextView.setTextColor(getResources().getColor(R.color.line_grey_bc));
        }
    }
}
