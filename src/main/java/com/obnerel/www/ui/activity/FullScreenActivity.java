/*
 * Shows the logged-in user's pending pop-ups over a full-screen layout, chosen from flags on the
 * User held by AppContext. When jifen_alert is "1", a weekly summary toast with highlighted
 * figures appears first, and tapping it leads on to the level pop-up. The level pop-up appears
 * when jifen_level_alert is "1", and tapping it closes the activity. If a step has nothing to
 * show, the activity finishes with activity_zoom_out as its exit animation.
 */
package com.obnerel.www.ui.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.User;

public class FullScreenActivity extends BaseActivity{
    private View toastView;
    private View jifenView;
    private TextView nameText;
    private TextView jifenText;
    private TextView levelText;
    private TextView rankingText;
    private TextView countText;
    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity__user_info);
    }

    @Override
    protected void initView() {
        toastView = findViewById(R.id.rl_toast);
        // The level pop-up is an included layout, so its three text views are looked up inside it
        // rather than in the activity root.
        jifenView = findViewById(R.id.icu_jifen);
        nameText = (TextView) jifenView.findViewById(R.id.tv_name);
        jifenText = (TextView) jifenView.findViewById(R.id.tv_jifen);
        levelText = (TextView) jifenView.findViewById(R.id.tv_level);
        countText = (TextView) findViewById(R.id.tv_count);
        rankingText = (TextView) findViewById(R.id.tv_ranking);
    }

    @Override
    protected void initData() {
        User user = AppContext.getAppContext().getLoginUser();
        // The flags are compared as strings; any value other than "1", including an empty one,
        // counts as no alert.
        if(user.getJifen_alert().equals("1")){
            SpannableStringBuilder builder = new SpannableStringBuilder("你上周累计获得"+user.getJifen_alert_week_jifen()+"积分");
            // The whole line gets the base color first; the next two spans restyle only the
            // number.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#eeeeee")),0,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The number starts after the fixed 7-character prefix, so for a weekly value of "120"
            // the yellow, 25dp spans cover characters 7 to 10.
            builder.setSpan(new ForegroundColorSpan(Color.YELLOW),7,7+user.getJifen_alert_week_jifen().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(AndroidUtils.dpToPx(this,25)),7,7+user.getJifen_alert_week_jifen().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countText.setText(builder);
            SpannableStringBuilder builder1 = new SpannableStringBuilder("区域排名第"+user.getJifen_alert_week_order()+"名");
            builder1.setSpan(new ForegroundColorSpan(Color.parseColor("#eeeeee")),0,builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Same layout for the ranking line with a 5-character prefix: an order of "3" is
            // highlighted over characters 5 to 6.
            builder1.setSpan(new ForegroundColorSpan(Color.YELLOW),5,5+user.getJifen_alert_week_order().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.setSpan(new AbsoluteSizeSpan(AndroidUtils.dpToPx(this,25)),5,5+user.getJifen_alert_week_order().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rankingText.setText(builder1);
            // Only the toast is made visible here; the level pop-up waits until the toast is
            // tapped.
            toastView.setVisibility(View.VISIBLE);
            final Animation animation= AnimationUtils.loadAnimation(this,R.anim.activity_zoom_in);
            toastView.startAnimation(animation);
        }else{
            toastView.setVisibility(View.GONE);
            if(user.getJifen_level_alert().equals("1")){
                nameText.setText("获得“"+user.getJifen_level().getNiName()+"”称号");
                jifenText.setText("赠送"+user.getJifen_level().getReward_jifen()+"积分");
                // Appending "" makes the argument a String, so setText shows it as text rather
                // than treating it as a resource id.
                levelText.setText(user.getJifen_level().getLevel_id()+"");
                jifenView.setVisibility(View.VISIBLE);
                final Animation animation= AnimationUtils.loadAnimation(this,R.anim.activity_zoom_in);
                jifenView.startAnimation(animation);
            }else{
                jifenView.setVisibility(View.GONE);
                // With nothing to show, the screen closes straight from initData.
                FullScreenActivity.this.finish();
                overridePendingTransition(-1,R.anim.activity_zoom_out);
            }
        }
    }

    @Override
    protected void initListener() {
        // Dismissing the toast repeats the level branch of initData, reading the user again so the
        // level pop-up follows, or the activity closes if there is none.
        toastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation= AnimationUtils.loadAnimation(FullScreenActivity.this,R.anim.activity_zoom_out);
                toastView.startAnimation(animation);
                toastView.setVisibility(View.GONE);
                User user = AppContext.getAppContext().getLoginUser();
                if(user.getJifen_level_alert().equals("1")){
                    nameText.setText("获得“"+user.getJifen_level().getNiName()+"”称号");
                    jifenText.setText("赠送"+user.getJifen_level().getReward_jifen()+"积分");
                    levelText.setText(user.getJifen_level().getLevel_id()+"");
                    jifenView.setVisibility(View.VISIBLE);
                    final Animation animation1= AnimationUtils.loadAnimation(FullScreenActivity.this,R.anim.activity_zoom_in);
                    jifenView.startAnimation(animation1);
                }else{
                    jifenView.setVisibility(View.GONE);
                    FullScreenActivity.this.finish();
                    overridePendingTransition(-1,R.anim.activity_zoom_out);
                }
            }
        });
        // The level pop-up is always the last step, so tapping it just closes the screen.
        jifenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullScreenActivity.this.finish();
                overridePendingTransition(-1,R.anim.activity_zoom_out);
            }
        });
    }


}
