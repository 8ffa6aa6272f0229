/*
 * Builds a template screen where the user adds photos through a camera-or-gallery dialog, names
 * each photo with a room tag, and picks a video from another screen. Each photo is inflated as an
 * item view and inserted before the last child of photoContainer. Tapping a photo's label stores
 * that TextView in selectedTagView and expands the room tag row; the next room tag tap writes its
 * name into the label and collapses the row. Selling-point tags are drawn with random tinted
 * colours. The video screen returns a page URL kept in h5Url and a preview image shown in
 * addVideoView.
 */
package com.obnerel.www.ui.activity.template;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.image.PhotoUtil;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.AndroidUtils;
import com.obnerel.www.R;
import com.obnerel.www.ui.activity.CameraActivity;
import com.obnerel.www.ui.dialog.ReplacePictureDialog;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.util.ImageUtil;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.video.VideoListActivity;
import com.jph.takephoto.model.TResult;
import com.nineoldandroids.animation.ValueAnimator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.Random;

/**
 * 楼书模版
 */
public class TemplateActivity extends CameraActivity implements View.OnClickListener, ReplacePictureListener {

    private LinearLayout photoContainer;
    private File imageFile;
    private TagFlowLayout tabLayout;
    private TagFlowLayout sellingTabLayout;
    private ImageView addVideoView;
    /**
     * Request code for VideoListActivity; its result carries params_h5_url and params_images.
     */
    private final int videoRequestCode = 0x142;
    private String h5Url;
    private ReplacePictureDialog replacePictureDialog;
    /**
     * True while the room tag row is expanded; every toggleTabLayout call flips it, so opening and
     * closing must alternate.
     */
    private boolean tabExpanded;
    /**
     * Label of the photo currently being named; null when no label tap is pending.
     */
    TextView selectedTagView;
    String[] roomNames = {"客厅", "主卧", "厨房", "阳台", "儿童房", "客房", "书房", "洗手间", "自定义"};
    String[] sellingPointNames = {"精装修", "大户型", "低总价", "地铁盘", "品牌地产", "景观阳台", "全名格局",
            "真实房源", "证过两年", "学位房", "南北对流", "+ 添加标签"};

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_template);
    }

    @Override
    public void openCamera() {
        // The returned file is checked and added in onActivityResult under REQUEST_TAKE_PHOTO.
        imageFile = PhotoUtil.takePhoto(this);
    }

    @Override
    public void openAlbum() {
        // The picked image arrives in takeSuccess, without cropping.
        getTakePhoto().onPickFromGallery();
    }

    @Override
    protected void initData() {
        // Converts 5dp to pixels once, for use as every side's padding on both tag rows.
        final int padding = AndroidUtils.dpToPx(this, 5);

        findViewById(R.id.addPhoto).setOnClickListener(this);
        tabLayout.setAdapter(new TagAdapter<String>(roomNames) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                return createRoomTagView(parent, position, s);
            }

            public View createRoomTagView(FlowLayout parent, int position, String roomName) {
                TextView tagView = new TextView(TemplateActivity.this);
                tagView.setPadding(padding, padding, padding, padding);
                tagView.setText(roomName);
                return tagView;
            }
        });

        sellingTabLayout.setAdapter(new TagAdapter<String>(sellingPointNames) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                return createSellingTagView(parent, position, s);
            }

            public View createSellingTagView(FlowLayout parent, int position, String sellingPoint) {
                TextView tagView = new TextView(TemplateActivity.this);
                // Colours are drawn anew on every getView call, so a tag's colour can change when
                // the adapter redraws.
                Random rand = new Random();
                tagView.setPadding(padding, padding, padding, padding);
                // Each channel lies in 100..254, and the text uses the same hue 80 darker, e.g.
                // r=200 gives a 200 background and 120 text; the lower bound keeps text channels
                // at 20 or above.
                int r = rand.nextInt(155) + 100;
                int g = rand.nextInt(155) + 100;
                int b = rand.nextInt(155) + 100;
                int backColor = Color.argb(150, r, g, b);
                int textColor = Color.argb(150, r - 80, g - 80, b - 80);
                tagView.setBackgroundColor(backColor);
                tagView.setTextColor(textColor);
                tagView.setText(sellingPoint);
                return tagView;
            }
        });
    }

    @Override
    protected void initListener() {
        addVideoView.setOnClickListener(this);
        tabLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // selectedTagView is set only by a photo's tab click. A tag click without one
                // is ignored.
                if (selectedTagView == null) {
                    return true;
                }
                // Writes the room name into the pending label, clears it so later tag taps are
                // ignored, then collapses the row.
                selectedTagView.setText(roomNames[position]);
                selectedTagView = null;
                toggleTabLayout();
                return true;
            }
        });
    }

    @Override
    protected void initView() {
        photoContainer = (LinearLayout) findViewById(R.id.llPhoto);
        tabLayout = (TagFlowLayout) findViewById(R.id.mTabLayout);
        sellingTabLayout = (TagFlowLayout) findViewById(R.id.mSellingTabLayout);
        addVideoView = (ImageView) findViewById(R.id.ivAddVideo);
        tabLayout.setSoundEffectsEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case videoRequestCode:
                // Only a non-null data intent is read; the result code is not checked.
                if (data != null) {
                    h5Url = data.getStringExtra("params_h5_url");
                    PhotoLoader.loadUrl(this, data.getStringExtra("params_images"), addVideoView);
                }
                break;
            case PhotoUtil.REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (imageFile != null && imageFile.exists()) {
                        // A camera photo is also saved to the gallery before being added; request
                        // 999 adds imageFile without that step and without checking the result
                        // code.
                        ImageUtil.saveImageToGallery(this, imageFile);
                        addPhotoView(imageFile.getAbsolutePath());
                    }
                }
                break;
            case 999:
                if (imageFile != null && imageFile.exists()) {
                    addPhotoView(imageFile.getAbsolutePath());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddVideo:
                Intent intent = new Intent(this, VideoListActivity.class);
                startActivityForResult(intent, videoRequestCode);
                break;
            case R.id.addPhoto:
                showReplaceDialog();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0x1F9:
                //处理回调
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        UIHelper.toastMessage(this, "授权成功");
                        showReplaceDialog();
                    } else {
                        UIHelper.toastMessage(this, "授权失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Gallery picks are added straight from the original image path.
        addPhotoView(result.getImage().getOriginalPath());
    }

    private void addPhotoView(String path) {
        // Inflated with a null parent, so the item root's layout params from XML are not applied.
        final View photoView = LayoutInflater.from(this).inflate(R.layout.item_template_add_image, null);
        ImageView coverView = (ImageView) photoView.findViewById(R.id.ivCover);
        TextView tabView = (TextView) photoView.findViewById(R.id.tvTab);
        View closeIcon = photoView.findViewById(R.id.ivClose);

        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which label to fill and makes the row visible. If the row was already
                // open, toggleTabLayout collapses it instead, while the label stays pending.
                selectedTagView = (TextView) v;
                tabLayout.setVisibility(View.VISIBLE);
                toggleTabLayout();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this photo's item view; the image file is left untouched.
                photoContainer.removeView(photoView);
            }
        });

        // The bitmap is decoded with sampling before display rather than at full size.
        Bitmap bitmap = ImageUtil.decodeSampledBitmap(path);
        coverView.setImageBitmap(bitmap);

        // Inserting at childCount-1 keeps the container's last child at the end; with an empty
        // container the index is -1, which appends.
        photoContainer.addView(photoView, photoContainer.getChildCount() - 1);
    }

    private void showReplaceDialog() {
        // Created once and reused; not cancelable, so only its own controls close it.
        if (replacePictureDialog == null) {
            replacePictureDialog = new ReplacePictureDialog(this, this);
        }
        replacePictureDialog.setCancelable(false);
        replacePictureDialog.show();
    }

    private void toggleTabLayout() {
        tabExpanded = !tabExpanded;
        // The row's height is animated between 0 and 90dp in pixels; its visibility is left as it
        // is.
        int height = AndroidUtils.dpToPx(this, 90);

        ValueAnimator valueAnimator;
        if (tabExpanded) {
            valueAnimator = ValueAnimator.ofInt(0, height);
        } else {
            valueAnimator = ValueAnimator.ofInt(height, 0);
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame writes the height into the existing layout params and requests a new
                // layout so the change shows.
                tabLayout.getLayoutParams().height = value;
                tabLayout.requestLayout();
            }
        });
        // Each expand or collapse runs for 250 ms.
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }
}
