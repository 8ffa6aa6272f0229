/*
 * Full-screen viewer for a list of image URLs passed in the intent, built on
 * BaseViewPagerActivity. initTitleBar reads the start position, the delete-button flag and the
 * list, then adds one PhotoView per URL to the inherited pages list, each loaded through
 * PhotoLoader. Tapping an image, the back action or the back key returns the list under
 * "param_list" with RESULT_OK.
 */
package com.obnerel.www.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.photoview.PhotoView;
import com.galvafen.library.photoview.PhotoViewAttacher;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.ui.widget.LongImageView;
import com.obnerel.www.util.PhotoLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LookImagesActivity extends BaseViewPagerActivity {
    private ArrayList<String> imageUrls;
    private boolean showDeleteButton;
   Logger logger = LoggerFactory.getLogger(LookImagesActivity.class);

    @Override
    public void bindPage(View view, int position) {
        // Only LongImageView pages are filled here; the PhotoViews built in initTitleBar get their
        // image when they are created.
        if (view instanceof LongImageView) {
            ((LongImageView) view).setImage(imageUrls.get(position));
        }
    }

    @Override
    public void initTitleBar(TextView titleMessage, View titleBar, TextView deleteButton) {
        // The leading 00 alpha byte makes the title bar fully transparent over the images.
        titleBar.setBackgroundColor(Color.parseColor("#00FF4422"));
        currentPosition = getIntent().getIntExtra("param_key_id", 0);
        showDeleteButton = getIntent().getBooleanExtra("module", false);
        imageUrls = null;
        imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("params_images");
        deleteButton.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
        titleMessage.setVisibility(View.VISIBLE);
        // Shows the start position as given over the count, so a start position of 2 with 5 URLs
        // reads "2/5".
        titleMessage.setText(currentPosition + "/"
                + imageUrls.size());
        titleMessage.setTextColor(Color.WHITE);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_grey_delete), null, null, null);
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                PhotoView photoView = new PhotoView(this);
                // A tap on any image acts as back, so it closes the viewer with the result.
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float v, float v1) {
                        onBackPressed();
                    }
                });
                PhotoLoader.loadUrl(this, imageUrls.get(i), photoView);
                pages.add(photoView);
            }
        }


        titleBar.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super: the list is set as the result for the caller before finishing.
        Intent intent = new Intent();
        intent.putExtra("param_list", imageUrls);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
