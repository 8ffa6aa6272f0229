/*
 * Shows download progress as a bar, a size readout and a percentage. Callers pass the total byte
 * count to setTotalSize first, then report bytes received through setDownloadedSize. Each report
 * posts a message to a Handler made in onCreate, which redraws the views on the thread that
 * created it. Updates must therefore start only after the dialog has been created.
 */
package com.obnerel.www.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnerel.www.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownLoadProgressDailog extends AlertDialog {
    private ProgressBar progressBar;
    private TextView numView;
    private TextView percentView;
    private double downloadedSize;
    private double totalSize;
    private static final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    private static final DecimalFormat decimalFormat = new DecimalFormat("###.##");
    private Handler handler;
    /**
     * Divisor for displayed sizes: 1024 for K, 1048576 for M.
     */
    private int unit = 1024;
    /**
     * Integer percent last drawn, used to skip redundant redraws.
     */
    private int lastPercent = 0;

    public DownLoadProgressDailog(Context context) {
        super(context);
    }

    private void notifyProgress() {
        handler.sendEmptyMessage(0);
    }

    public void setTotalSize(double _totalSize) {
        // For example, 5242880 bytes is above 1048576, so the unit becomes M and totalSize 5.0,
        // while 512000 bytes stays in K as 500.0.
        if (_totalSize > 1024 * 1024) {
            unit = 1024 * 1024;
        } else {
            unit = 1024;
        }
        totalSize = _totalSize / unit;
    }

    public void setDownloadedSize(double length) {
        downloadedSize = length / unit;
        notifyProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                double percent = downloadedSize / totalSize;
                // Redraws only when the integer percent changes: 2621440 of 5242880 bytes gives
                // 2.5/5.0 = 0.5, so progress is 50, the readout is "2.5/5M" and the percentage is
                // "50%".
                if (lastPercent != (int) (percent * 100)) {
                    progressBar.setProgress((int) (percent * 100));
                    numView.setText(decimalFormat.format(downloadedSize) + "/" + decimalFormat.format(totalSize) + (unit == 1024 ? "K" : "M"));
                    percentView.setText(percentFormat.format(percent));
                    lastPercent = (int) (percent * 100);

                }
                // At 100 the percent text is forced to the formatted value of 1, that is, full.
                if (progressBar.getProgress() == 100) {
                    percentView.setText(percentFormat.format(1L));
                }
            }
        };
        View view = inflater.inflate(R.layout.dialog_download, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        numView = (TextView) view.findViewById(R.id.progress_num);
        percentView = (TextView) view.findViewById(R.id.progress_percent);
        setView(view);
        // Queues a first draw so the views show the current sizes as soon as the dialog is
        // created.
        notifyProgress();
        super.onCreate(savedInstanceState);
    }


}
