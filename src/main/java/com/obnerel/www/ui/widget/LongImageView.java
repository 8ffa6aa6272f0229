/*
 * Shows a very tall downloaded image as a list of horizontal slices, each decoded on demand with
 * BitmapRegionDecoder, so scrolling never needs the whole image as one bitmap. setImage fetches
 * the file through Glide on a worker thread and posts initDecoder back to the UI thread.
 * initDecoder reads the dimensions, picks a slice height no taller than the screen and installs
 * the adapter. The last slice shows a footer with the logged-in user's name, phone, avatar and QR
 * code. getScreenshot renders the whole image at screen width with the same footer drawn over its
 * bottom edge, then saves it to a file and the gallery.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvafen.image.PhotoUtil;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.ImageUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.util.ImageUtil;
import com.obnerel.www.util.PhotoLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class LongImageView extends ListView {

    Logger logger = LoggerFactory.getLogger(getClass());

    private String imageUrl;

    private BitmapRegionDecoder regionDecoder;

    private BitmapFactory.Options decodeOptions;

    private FileInputStream imageStream;

    private int imageWidth;

    private int imageHeight;

    private int sliceCount;

    private int sliceHeight;

    /**
     * Gains one entry on every getView call, recycled views included, and is what getItem reads
     * from.
     */
    protected List<View> cachedViews;

    private View bottomView;

    private Context context;


    public LongImageView(Context context) {
        this(context, null);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // imageUrl is still null at this point, so this call does nothing; loading starts only
        // when setImage is called with a URL.
        setImage(imageUrl);


    }

    /**
     * 缩小、放大图片
     * @param originBitmap
     * @param newWidth
     * @param newHeight
     * @return bitmap 新的图片
     */
    public static Bitmap scaleBitmap(Bitmap originBitmap, int newWidth,
                                     int newHeight) {

        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, target over source: scaling a 2160 by 5000 bitmap to 1080
        // by 2500 uses 0.5 on both axes, and the final true asks for filtered resampling.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, 0,
                width, height, matrix, true);
        return bitmap;
    }

    private void initDecoder() {
        try {
            cachedViews = new ArrayList<>();
            BitmapFactory.Options options = new BitmapFactory.Options();
            //只解析图片边沿获取宽高
            options.inJustDecodeBounds = true;
            // A bounds-only decode reads just the header through the stream's file descriptor,
            // filling outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFileDescriptor(imageStream.getFD(), null, options);
            //获得处理图片的宽高
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;

            regionDecoder = BitmapRegionDecoder.newInstance(imageStream.getFD(), false);
            // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888 for
            // every slice decoded.
            decodeOptions = new BitmapFactory.Options();
            // 采用的压缩格式
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            int height = 0;
            int maxHeight = getContext().getResources().getDisplayMetrics().heightPixels;

            // Start from the full height and halve until a slice fits one screen: with imageHeight
            // 5000 on a 1920-pixel screen, 5000 becomes 2500 and then 1250. height / 2 is integer
            // division, so the added 0.9 is dropped by the cast and each pass is a plain halving.
            sliceHeight = imageHeight;
            height = imageHeight;
            //分段
            while (sliceHeight > maxHeight){
                //每次减半,直到不超过一屏
                sliceHeight = (int) (height / 2 + 0.9);
                height = sliceHeight;
            }
            // Counts whole slices only: 5000 / 1250 gives 4, and any rows below sliceCount *
            // sliceHeight fall in no slice.
            sliceCount = imageHeight / sliceHeight;
            // A short image skips the halving loop and is shown as a single slice.
            if (imageHeight <= maxHeight){
                sliceCount = 1;
            }
            // The adapter is set only after the decoder and sizes exist, because getView decodes
            // from them.
            setAdapter(new ListImageViewAdapter());
        }catch (Exception e){
            // Any exception here is logged and leaves the list with no adapter.
            logger.e("异常init"+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Lays out, measures exactly at the given size, then lays out again with the measured size, so
     * a view that was never attached can be drawn onto a canvas at that size.
     */
    private void layoutView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * 获取长图底部bitmap
     * @return
     */
    private Bitmap getBottomBitmap() {
        try {
            // Inflated with no parent and never attached; it is laid out by hand below and drawn
            // only into a bitmap.
            bottomView = LayoutInflater.from(getContext()).inflate(R.layout.view_post_card_bottom, null);
            ImageView headIcon = (ImageView) bottomView.findViewById(R.id.iv_head_icon);
            ImageView qrCodeView = (ImageView) bottomView.findViewById(R.id.iv_qr_code);
            TextView detailText  = (TextView) bottomView.findViewById(R.id.tv_detail);
            TextView nameText  = (TextView) bottomView.findViewById(R.id.tv_name);
            TextView phoneText  = (TextView) bottomView.findViewById(R.id.tv_phone);
            ImageView groupIcon = (ImageView) bottomView.findViewById(R.id.ivGroupIcon);
            // The group logo is filled in only when the logged-in user has group info.
            if(AppContext.getAppContext().getLoginUser().getGroupInfo()!=null) {
                groupIcon.setImageBitmap(ImageUtils.getBitmap(AppContext.getAppContext().getLoginUser().getGroupInfo().getLogo_img()));
            }

            String userName = AppContext.getAppContext().getLoginUser().getNikeName();
            detailText.setText("长按识别"+userName+"微店二维码,更多房源信息");
            nameText.setText(""+userName);
            phoneText.setText(""+AppContext.getAppContext().getLoginUser().getPhone());

            String headUrl = AppContext.getAppContext().getLoginUser().getHeadImgUrl();
            logger.e("headImgUrl:"+headUrl);

            // Concatenating with "" turns a null QR code value into the text "null".
            PhotoLoader.loadUrl(getContext(), AppContext.getAppContext().getLoginUser().getQr_code_shop()+"", qrCodeView);
            if (headUrl != null && !headUrl.startsWith("http://") && !headUrl.startsWith("https://")) {
                headUrl = "http://www.images.example/" + headUrl;
            }
            PhotoLoader.loadUrl(getContext(), headUrl, headIcon);
            // The footer is rendered at full screen width and 107 dp tall.
            layoutView(bottomView, AndroidUtils.getScreenWidth(getContext()), AndroidUtils.dpToPx(this.getContext(), 107));
            Bitmap bottomBitmap = Bitmap.createBitmap(bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bottomBitmap);
            bottomView.draw(canvas);
            return bottomBitmap;
        }catch (Exception e){
            logger.e("getBottom()"+e.toString());
        }
        // Any exception yields null, and getScreenshot then saves the image without a footer.
        return  null;
    }

    /**
     * Requires initDecoder to have finished, since it reads regionDecoder and the stored image
     * size.
     */
    public String getScreenshot(){
        Bitmap bottom = getBottomBitmap();
        int width = AndroidUtils.getScreenWidth(getContext());
        // The image is fitted to the screen width with its aspect ratio kept: a 2160-pixel-wide,
        // 5000-pixel-tall image on a 1080-pixel screen gives scale 0.5 and scaleHeight 2500.
        float scale = (float) width / imageWidth;
        int scaleHeight = (int) (imageHeight * scale);
        logger.d("imageWidth:"+imageWidth+"#screenWidth:"+width);
        logger.d("imageHeight:"+imageHeight+"#scaleHeight:"+scaleHeight+"scale"+scale);

        Bitmap screenshot = Bitmap.createBitmap(width, scaleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        Rect rect = new Rect(0, 0, imageWidth, imageHeight);
        // The full image is decoded as one region here, unlike the per-slice decoding used by the
        // list.
        Bitmap fullImage = regionDecoder.decodeRegion(rect, decodeOptions);

        Bitmap scaledImage = scaleBitmap(fullImage, width, scaleHeight);
        canvas.drawBitmap(scaledImage, 0, 0, null);
        //底部信息画在图片最下方
        if (bottom != null) {
            // The canvas is only as tall as the scaled image, so the footer covers the image's
            // last rows rather than being added below them.
            canvas.drawBitmap(bottom, 0, (scaleHeight - bottom.getHeight()), null);
        }

        File file = PhotoUtil.saveBitmap(screenshot, PhotoUtil.createPhotoFile());

        //保存到相冊
        ImageUtil.saveImageToGallery(getContext(), file);
        //回收
        fullImage.recycle();

        // Returns the absolute path of the file that was saved and also added to the gallery.
        return file.getAbsolutePath();
    }

    public  void setImage(String url) {
        logger.d("设置图片:url"+url);
        imageUrl = url;
        if (imageUrl != null) {
            // The previous stream is closed before a new load; the old decoder and adapter remain
            // until initDecoder replaces them.
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageStream = null;
            }
            //创建线程,异步加载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // get() blocks this worker thread until the download completes;
                        // Integer.MIN_VALUE for both sides asks Glide for the original size.
                        File cacheFile = Glide.with(getContext()).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        FileInputStream stream = new FileInputStream(cacheFile);
                        // The stream stays open because the bounds decode and the region decoder
                        // both read through its file descriptor.
                        imageStream = stream;
                        //回到主线程初始化
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // initDecoder runs on the UI thread because it installs the
                                // adapter on this view.
                                initDecoder();
                            }
                        });
                    } catch (InterruptedException e) {
                        // Failures are only printed, so the list stays empty with no adapter.
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    private class ListImageViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return sliceCount;
        }

        @Override
        public Object getItem(int position) {
            return cachedViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null){
                holder = new Holder();
                // New rows inflate item_long_image through Holder; recycled rows get their Holder
                // back from the tag.
                convertView = holder.itemView;
                //View设置tag
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }

            // Slice position covers rows sliceHeight * position up to (position + 1) * sliceHeight
            // at full image width; with sliceHeight 1250, position 2 decodes rows 2500 to 3750.
            int bottom = (position + 1) * (sliceHeight);

            // Decoding happens on the UI thread on every getView call, recycled rows included.
            Bitmap bitmap = regionDecoder.decodeRegion(new Rect(0, sliceHeight * position,
                    imageWidth, bottom), decodeOptions);

            holder.mainImage.setImageBitmap(bitmap);
            // Hidden first so that a recycled row that last showed the final slice does not carry
            // its footer onto another slice.
            holder.bottomLayout.setVisibility(View.GONE);
            if (position == sliceCount - 1){
                //显示底部布局
                holder.bottomLayout.setVisibility(VISIBLE);
            }

            cachedViews.add(convertView);
            return convertView;
        }
    }

    private class Holder{
        public ImageView mainImage;

        public View itemView;

        public View bottomLayout;

        private TextView detailText;

        private TextView nameText;

        private TextView phoneText;

        private ImageView qrCodeView;

        private final ImageView groupIcon;

        private ImageView headIcon;

        public Holder(){
            itemView = (LayoutInflater.from(getContext()).inflate(R.layout.item_long_image, null));

            // Each new row fills its footer once from the logged-in user, with the same text and
            // images as getBottomBitmap.
            headIcon = (ImageView)itemView.findViewById(R.id.iv_head_icon);
            groupIcon = (ImageView) itemView.findViewById(R.id.ivGroupIcon);
            if(AppContext.getAppContext().getLoginUser().getGroupInfo()!=null) {
                PhotoLoader.loadUrl(getContext(), AppContext.getAppContext().getLoginUser().getGroupInfo().getLogo_img(), groupIcon);
            }

            mainImage = (ImageView)itemView.findViewById(R.id.image);
            bottomLayout = itemView.findViewById(R.id.rl_bottom);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            phoneText = (TextView)itemView.findViewById(R.id.tv_phone);
            detailText = (TextView)itemView.findViewById(R.id.tv_detail);
            qrCodeView = (ImageView)itemView.findViewById(R.id.iv_qr_code);

            String userName = AppContext.getAppContext().getLoginUser().getNikeName();
            detailText.setText("长按识别"+userName+"微店二维码,更多房源信息");
            nameText.setText(""+userName);
            phoneText.setText(""+AppContext.getAppContext().getLoginUser().getPhone());
            //加载用户二维码
            PhotoLoader.loadUrl(getContext(), AppContext.getAppContext().getLoginUser().getQr_code_shop()+"", qrCodeView);

            String headUrl = AppContext.getAppContext().getLoginUser().getHeadImgUrl();
            // The same relative-path rule for the avatar as in getBottomBitmap.
            if (headUrl != null && !headUrl.startsWith("http://") && !headUrl.startsWith("https://")) {
                headUrl = "http://www.images.example/" + headUrl;
            }

            PhotoLoader.loadUrl(getContext(), headUrl, headIcon);


        }
    }
}
