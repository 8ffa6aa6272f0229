/*
 * Shows the login user's points and hosts two fragments, template and detail, which a radio group
 * swaps in one frame layout. The title bar's share slot is reused as a help button that opens a
 * web page. initView finds the views, initData fills in the points and title and shows the
 * template fragment first, and initListener wires the help button and the toggle. Both fragment
 * instances are created in initData and reused on each switch, so a tab returns the same fragment
 * object every time.
 */
package com.obnerel.www.ui.activity.person;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseFragmentActivity;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.fragment.JiFenDetailFragment;
import com.obnerel.www.ui.fragment.JiFenTemplateFragment;

public class JiFenActivity extends BaseFragmentActivity {

    private TextView pointsView;//积分显示
    private RadioGroup toggleGroup;
    private JiFenTemplateFragment templateFragment;
    private JiFenDetailFragment detailFragment;
    private TextView helpView;
    private TextView titleView;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_ji_fen);
    }

    @Override
    protected void initData() {
        // The points value is turned into text by concatenation, and reading it needs a logged-in
        // user.
        pointsView.setText(AppContext.getAppContext().getLoginUser().getJifen() + "");
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("积分兑换");
        helpView.setVisibility(View.VISIBLE);
        // The help icon is drawn on the left of the reused tv_share view.
        helpView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_jifen_help, 0, 0, 0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        templateFragment = new JiFenTemplateFragment();
        // The detail fragment is only built here; it is first attached when rb_detail is checked.
        detailFragment = new JiFenDetailFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses replace, not add, so the frame holds one fragment at a time.
        fragmentTransaction.replace(R.id.mFrameLayout, templateFragment).commit();
    }

    @Override
    protected void initListener() {
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JiFenActivity.this, TemplateWebViewActivity.class);
                // Passes the points-help page URL under the "h5url" extra.
                intent.putExtra("h5url", AppContext.getAppContext().getApiUrl().getJifen_help());
                startActivity(intent);
            }
        });
        toggleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                switch (i) {
                    case R.id.rb_template:
                        // Both fragments already exist from initData, so these null checks only
                        // matter if the fields have been cleared.
                        if (templateFragment == null) {
                            templateFragment = new JiFenTemplateFragment();
                        }
                        fragmentTransaction.replace(R.id.mFrameLayout, templateFragment).commit();
                        break;
                    case R.id.rb_detail:
                        if (detailFragment == null) {
                            detailFragment = new JiFenDetailFragment();
                        }
                        fragmentTransaction.replace(R.id.mFrameLayout, detailFragment).commit();
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.title_bar);
        toggleGroup = (RadioGroup) findViewById(R.id.rg_toggle_btn);
        helpView = (TextView) view.findViewById(R.id.tv_share);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        pointsView = (TextView) findViewById(R.id.tv_jifen);
    }

}
