/*
 * Profile screen for a nearby agent. The user id, name and photo come from intent extras; the name
 * fills both the title bar and the profile text, and the photo is loaded as a circle. The agent's
 * books are then fetched through BookModule.getHouseList into the list the adapter renders.
 * Tapping a book opens H5BookViewerActivity with the book id and a NearbyHousebook built from that
 * book's fields.
 */
package com.obnerel.www.ui.activity.nearby;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.library.core.event.extend.OnSingleItemClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.dto.BooksDTO;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.module.BookModule;
import com.obnerel.www.ui.activity.housebook.H5BookViewerActivity;
import com.obnerel.www.ui.adapter.NearbyBrokerAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近-经纪人：头像、昵称和他的楼书列表。头像、昵称、用户 id 由打开它的界面以
 * nearby_user_photo、nearby_user_name、nearby_user_id 传入
 */
public class NearbyBrokerActivity extends BaseActivity {
    private Logger logger = LoggerFactory.getLogger(NearbyBrokerActivity.class);
    private TextView backView;
    private ListView listView;
    private View emptyView;
    private NearbyBrokerAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so it has to be changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<Book> books = new ArrayList<>();
    private String userId;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_nearby_broker);
    }

    @Override
    protected void initView() {
        backView = (TextView) findViewById(R.id.tv_back_preview);
        listView = (ListView) findViewById(R.id.lv_broker_housebook);
        emptyView = findViewById(R.id.empty_view);
        adapter = new NearbyBrokerAdapter(this, books);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("nearby_user_id");
        String name = getIntent().getStringExtra("nearby_user_name");
        ((TextView) findViewById(R.id.tv_title)).setText(name);
        ((TextView) findViewById(R.id.tv_user_name)).setText(name);
        PhotoLoader.loadCircle(this, R.drawable.icon_head1, getIntent().getStringExtra("nearby_user_photo"),
                (ImageView) findViewById(R.id.iv_user_portrait));
        loadBooks();
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // position indexes books directly, which matches the rows because the adapter renders this
        // same list.
        listView.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NearbyBrokerActivity.this, H5BookViewerActivity.class);
                intent.putExtra("params_housebook_id", books.get(position).getId());
                // what the viewer reads for its title and 分享
                NearbyHousebook housebook = new NearbyHousebook();
                // Fields are copied from Book: title becomes the name and describe becomes
                // maidian.
                housebook.setLoushu_id(books.get(position).getId());
                housebook.setLoushuName(books.get(position).getTitle());
                housebook.setImage(books.get(position).getImage());
                housebook.setMaidian(books.get(position).getDescribe());
                intent.putExtra("params_housebook", housebook);
                startActivity(intent);
            }
        });
    }

    /**
     * 经纪人的楼书
     */
    private void loadBooks() {
        // The list is replaced only when the reply is non-null, reports success and carries data;
        // any other reply keeps the previous contents.
        ServiceGenerator.createService(BookModule.class).getHouseList(userId, "").enqueue(new CallbackHandler<BooksDTO>() {
            @Override
            public void onSuccess(BooksDTO booksDTO) {
                if (booksDTO != null && booksDTO.isSuccess() && booksDTO.getData() != null) {
                    books.clear();
                    books.addAll(booksDTO.getData());
                    adapter.notifyDataSetChanged();
                }
                // The empty view follows the current list after every answer, success or failure.
                // A bad reply on the first load shows it, but after an earlier good load the old
                // books remain and it stays hidden.
                emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String message) {
                logger.e("获取经纪人楼书失败：" + message);
                emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
