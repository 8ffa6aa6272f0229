/*
 * Shows the about page: a fixed version name, an agreement row that opens ProtocolActivity, and an
 * info dialog reached by tapping the icon three times within 500 ms. clickTimes holds the times of
 * the last three taps as a sliding window, and the icon listener shifts it on every tap before
 * checking its oldest entry. The dialog lists the package name and fixed host and version text.
 */
package com.obnerel.www.ui.activity.person;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.umeng.analytics.MobclickAgent;

import ui.UIMaterial;

public class AboutMeActivity extends BaseActivity {
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private View agreementView ;
    private View updateView;
    private View iconView;
    private TextView versionNameView ;
    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_about_me);
    }

    @Override
    protected void initData() {
        versionNameView.setText("3.3.0");
    }

    @Override
    protected void initListener() {
        agreementView.setOnClickListener(clickListener);
        updateView.setOnClickListener(clickListener);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the window left by one, dropping the oldest tap time.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                //实例化数组中的最后一个元素
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // Opens when the oldest of the three stored taps is at most 500 ms old; for
                // example, taps at 1000, 1200 and 1400 ms pass because 1000 >= 1400 - 500, while
                // taps at 800, 1200 and 1400 fail. Until three taps have been made, the zero
                // entries keep it closed.
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 500)) {
                    logger.d("\"包名:\"+getPackageName()");
                    UIMaterial.showPromptDialog(AboutMeActivity.this, "包名:      " + getPackageName() + "\n"
                            + "host:        http://www.app-host.example/" + "\n"
                            + "版本号:    15" + "\n"
                            + "版本名:    3.3.0");
                }
            }
        });
    }
    //500毫秒内连续点击三次显示隐藏信息
    long[] clickTimes = new long[3];

    @Override
    protected void initView() {

        agreementView = findViewById(R.id.lly_agreement);
        updateView = findViewById(R.id.update_app);
        iconView = findViewById(R.id.iv_icon);
        versionNameView = (TextView) findViewById(R.id.tv_version_name);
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

    /**
     * Of the views given this listener, only the agreement row has a case.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.lly_agreement:
                    startActivity(new Intent(AboutMeActivity.this,ProtocolActivity.class));
                    break;
            }
        }
    };

}
