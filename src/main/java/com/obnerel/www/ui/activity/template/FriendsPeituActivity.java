/*
 * Draws the text passed in the "name" extra in white, one character per cell, over one of five
 * background images, previews it and saves it as a JPEG. Picking a radio button swaps
 * backgroundResId and redraws. The newest bitmap is kept in peituBitmap; the save button writes it
 * to a randomly named file and onDestroy recycles it. drawTextOnBitmap scales the background to
 * 600 dp square, makes a mutable copy and lays out one to four characters in a fixed grid.
 */
package com.obnerel.www.ui.activity.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.FileUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.util.ImageUtil;
import com.obnerel.www.util.StatisticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 好友配图：在背景图上绘制文字并保存
 */
public class FriendsPeituActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup styleRadioGroup;
    private RadioButton firstRadioButton;
    private ImageView previewImageView;
    private Button saveButton;

    private String text;
    /**
     * Starts on the first style, matching the radio button checked in initData.
     */
    private int backgroundResId = R.drawable.bg_dzb1;
    private Bitmap peituBitmap;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_friends_peitu);

        text = getIntent().getStringExtra("name");
    }

    @Override
    protected void initData() {
        /**
         * 预先选中第一个
         */
        firstRadioButton.setChecked(true);

        peituBitmap = drawTextOnBitmap(getBaseContext(), backgroundResId, text);
        previewImageView.setImageBitmap(peituBitmap);
    }

    @Override
    protected void initListener() {
        saveButton.setOnClickListener(this);

        styleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the five cases keeps the previous background, but the image is
                // still redrawn below.
                switch (checkedId) {
                    case R.id.rb_peitu1:
                        backgroundResId = R.drawable.bg_dzb1;
                        break;

                    case R.id.rb_peitu2:
                        backgroundResId = R.drawable.bg_dzb2;
                        break;

                    case R.id.rb_peitu3:
                        backgroundResId = R.drawable.bg_dzb3;
                        break;

                    case R.id.rb_peitu4:
                        backgroundResId = R.drawable.bg_dzb4;
                        break;

                    case R.id.rb_peitu5:
                        backgroundResId = R.drawable.bg_dzb5;
                        break;
                }

                // Each change builds a new bitmap and replaces peituBitmap, so the saved image is
                // the one being previewed.
                peituBitmap = drawTextOnBitmap(getBaseContext(), backgroundResId,
                        text);
                previewImageView.setImageBitmap(peituBitmap);
            }
        });
    }

    @Override
    protected void initView() {
        saveButton = (Button) findViewById(R.id.btn_save);
        styleRadioGroup = (RadioGroup) findViewById(R.id.rg_peitu);
        firstRadioButton = (RadioButton) findViewById(R.id.rb_peitu1);
        previewImageView = (ImageView) findViewById(R.id.iv_peitu);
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

    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        // A zero target size or a null origin returns origin untouched. Width and height scale
        // independently: a 300x200 source aimed at 600x600 gets factors 2.0 and 3.0, so the aspect
        // ratio is not kept.
        if (newWidth != 0 && newHeight != 0 && origin != null) {
            int width = origin.getWidth();
            int height = origin.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidth = (float) (newWidth / width);
            float scaleHeight = (float) (newHeight / height);
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        } else {

            return origin;

        }
    }

    /**
     * 生成带有文字的图片
     */
    public Bitmap drawTextOnBitmap(Context context, int resId, String text) {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        // The target is 600 dp on each side, e.g. 1800x1800 pixels at density 3.
        Bitmap bitmap = scaleBitmap(BitmapFactory.decodeResource(res, resId), 600 * density, 600 * density);

        // Canvas needs a mutable bitmap, hence the copy below; getConfig returns null for formats
        // outside the public configs, and then ARGB_4444 is used.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_4444;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        TextPaint paint = new TextPaint(
                 Paint. ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // A single character gets 600 dp, about the whole canvas; two or more get 280 dp so each
        // fits a half-width cell.
        int fontSize = 600;
        if (text.length() != 1) {
            fontSize = 280;
        }
        int textSize = (int)(fontSize * density);
        paint.setTextSize(textSize);
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        paint.setFakeBoldText(true);// 仿粗体
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        char[] texts = text.toCharArray();
        for (int index = 0; index < texts.length; index++) {
            String theMember = String.valueOf(texts[index]);
            int baseHeight = 40;
            int textLength = (int)paint.measureText(theMember);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // ascent is negative, so this sum is about minus the glyph height, and (height -
            // textHeight) / 2 puts the baseline roughly half a glyph below the centre, centring
            // the glyph vertically.
            int textHeight = (int) (fontMetrics.descent + fontMetrics.ascent + fontMetrics.leading);
            int xWidth = (width - textLength) / 2;
            paint.setTextAlign(Paint.Align.LEFT);
            // One character is centred; two sit in the left and right halves; three form two on
            // top and one centred below; four form a 2x2 grid. Any other length matches no case
            // and the background is returned without text.
            switch (texts.length) {
                case 1:
                    xWidth = (width - textLength) / 2;
                    // This baseline is offset by 95 px instead of baseHeight's 40; both are raw
                    // pixels, not scaled by density.
                    canvas.drawText(theMember, xWidth, (height - textHeight) / 2 + 95, paint);
                    break;
                case 2:
                    // Each half is width / 2 wide: with width 1800 and a 500 px glyph, index 0
                    // starts at (900 - 500) / 2 = 200 and index 1 at 200 + 900 = 1100.
                    if (index == 0) xWidth = (width / 2 - textLength) / 2;
                    else xWidth = (width / 2 - textLength) / 2 + width / 2;

                    canvas.drawText(theMember, xWidth, (height - textHeight) / 2 + baseHeight, paint);
                    break;
                case 3:
                    if (index == 0) {
                        xWidth = (width / 2 - textLength) / 2;
                        canvas.drawText(theMember, xWidth, (height / 2 - textHeight) / 2 + baseHeight, paint);
                    } else if (index == 1) {
                        xWidth = (width / 2 - textLength) / 2 + width / 2;
                        canvas.drawText(theMember, xWidth, (height / 2 - textHeight) / 2 + baseHeight, paint);
                    } else if (index == 2) {
                        // The third of three characters is centred across the full width in the
                        // lower half.
                        xWidth = width / 2 - textLength / 2;
                        canvas.drawText(theMember, xWidth, height / 2 + (height / 2 - textHeight) / 2 + baseHeight, paint);
                    }
                    break;
                case 4:
                    if (index == 0) {
                        xWidth = (width / 2 - textLength) / 2;
                        canvas.drawText(theMember, xWidth, (height / 2 - textHeight) / 2 + baseHeight, paint);
                    } else if (index == 1) {
                        xWidth = (width / 2 - textLength) / 2 + width / 2;
                        canvas.drawText(theMember, xWidth, (height / 2 - textHeight) / 2 + baseHeight, paint);
                    } else if (index == 2) {
                        xWidth = (width / 2 - textLength) / 2;
                        canvas.drawText(theMember, xWidth, height / 2 + (height / 2 - textHeight) / 2 + baseHeight, paint);
                    } else if (index == 3) {
                        xWidth = (width / 2 - textLength) / 2 + width / 2;
                        canvas.drawText(theMember, xWidth, height / 2 + (height / 2 - textHeight) / 2 + baseHeight, paint);
                    }
                    break;
            }
        }
        return bitmap;
    }

    public void saveBitmap(Bitmap b, String bitName) throws IOException {
        String dir = FileUtils.getSDRoot() + "/loushu/";
        File path = new File(dir);
        // mkdir creates only the last directory, so the storage root must already exist.
        if (!path.exists())
            path.mkdir();
        File mainPath = new File(dir + bitName);
        FileOutputStream fos;    //创建一个输出流
        fos = new FileOutputStream(mainPath);
        BufferedOutputStream bos = new BufferedOutputStream(fos);//创建一个带有缓冲区的输出流
        // JPEG keeps no alpha; the stream is flushed and closed before the gallery call so the
        // file is complete when it is handed to ImageUtil.
        b.compress(Bitmap.CompressFormat.JPEG, 80, bos);//压缩，第一个参数表示压缩类型，后一个参数是输出流
        bos.flush();//刷新流
        bos.close();//关闭流
        ImageUtil.saveImageToGallery(AppContext.getAppContext(), mainPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                if (peituBitmap != null) {
                    try {
                        // A random UUID name makes each save a new file instead of overwriting
                        // one. Statistics and the toast follow only a save that threw no
                        // IOException; on failure the stack trace is printed and nothing is shown.
                        saveBitmap(peituBitmap, UUID.randomUUID().toString() + ".jpg");
                        StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getDazibao_create(), "0");
                        UIHelper.toastMessageMiddle(getAppContext(), "保存成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only the last drawn bitmap is held here, so that one is recycled and the reference
        // cleared.
        if (peituBitmap != null && !peituBitmap.isRecycled()) {
            peituBitmap.recycle();
        }
        peituBitmap = null;
        super.onDestroy();
    }
}
