/*
 * Pages full screen through a list of template images and lets the user save the current one to
 * the gallery. initTitleBar reads the template list and start position from the intent, hides the
 * title bar, shows the save text and inflates one page per template into pages. Tapping an image
 * closes the screen. Saving downloads the image with Glide on a new thread, copies it to a new
 * image file, adds that file to the gallery, shows its path and sends a statistics call with the
 * template id.
 */
package com.obnerel.www.ui.activity.housebook;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.galvafen.image.PhotoUtil;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.LoushuTemplateData;
import com.obnerel.www.ui.activity.BaseViewPagerActivity;
import com.obnerel.www.util.FileUtils;
import com.obnerel.www.util.ImageUtil;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.StatisticsUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PeiTuPreviewActivity extends BaseViewPagerActivity
{
    private List<LoushuTemplateData.Template> templates;

    @Override
    public void bindPage(View content, final int position) {
        ImageView photoView = (ImageView) content.findViewById(R.id.iv_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView saveButton = (TextView) content.findViewById(R.id.btn_save);
        saveButton.setVisibility(View.GONE);

        // Appending "" turns the image into a string, so a null image becomes the text "null".
        String imageUrl = templates.get(position).getImage() + "";
        if (StringUtils.isNotEmpty(imageUrl)) {
            PhotoLoader.loadUrl(this, templates.get(position).getImage() + "", photoView);
        }
        PhotoLoader.loadUrl(this, templates.get(position).getImage() + "", photoView);
    }

    @Override
    public void initTitleBar(TextView backView, View titleBar, TextView moreActionText) {
        titleBar.setVisibility(View.GONE);
        saveText.setVisibility(View.VISIBLE);
        // The "param_list" extra must be present, because the loop below iterates over it without
        // a null check; "param_key_id" falls back to page 0.
        templates = (List<LoushuTemplateData.Template>) getIntent().getSerializableExtra("param_list");
        currentPosition = getIntent().getIntExtra("param_key_id", 0);
        for (LoushuTemplateData.Template temp : templates) {
            View content = LayoutInflater.from(this).inflate(R.layout.view_photo_template, null);
            ImageView photoView = (ImageView) content.findViewById(R.id.iv_photo);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            TextView saveButton = (TextView) content.findViewById(R.id.btn_save);
            saveButton.setVisibility(View.GONE);
            // A template without an image still gets a page, but nothing is loaded into it.
            if (StringUtils.isNotEmpty(temp.getImage())) {
                PhotoLoader.loadUrl(this, temp.getImage(), photoView);
            }
            pages.add(content);
        }

        saveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FutureTarget.get() blocks until the download finishes, so it runs on a separate
                // thread and the file work is posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FutureTarget<File> target = null;
                        try {
                            // Saves the template at currentPosition when the thread runs, which is
                            // the page shown at that moment.
                            final LoushuTemplateData.Template temp = templates.get(currentPosition);
                            target = Glide.with(getAppContext())
                                    .load(temp.getImage())
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            final File imageFile = target.get();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The downloaded file is copied to a newly created image file,
                                    // and that copy goes to the gallery and into the toast.
                                    File saveFile = PhotoUtil.createImageFile();
                                    FileUtils.copyFile(imageFile, saveFile);
                                    ImageUtil.saveImageToGallery(AppContext.getAppContext(), saveFile);
                                    UIHelper.toastMessage(PeiTuPreviewActivity.this, "已保存:" + saveFile.getAbsolutePath());
                                    StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getDazibao_create(), temp.getTemplateId() + "");
                                }
                            });
                        } catch (InterruptedException e) {
                            // An interrupted or failed download only prints the stack trace, and
                            // no message is shown.
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }
}
