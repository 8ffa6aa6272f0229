/*
 * Stand-in for XRecyclerView's com.jcodecraeer.xrecyclerview.LoadingMoreFooter (not served by the
 * registries this build uses). The "loading more" row at the end of a list: a small spinning
 * progress bar and a "正在加载..." label, centred.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {

    private final ProgressBar progressBar;

    public LoadingMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText("正在加载...");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding / 2;
        addView(text, textParams);
    }

    /**
     * The spinner's look. The library offers several animated indicators; the stand-in has only
     * the platform's spinner, shown whatever the style (the app passes -1).
     */
    public void setProgressStyle(int style) {
        progressBar.setVisibility(VISIBLE);
    }
}
