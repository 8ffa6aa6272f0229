/*
 * Feeds a list of NearbyHousebook posts into a list view, one inflated item_dynamic row per post,
 * with a DynamicHolder cached in each row's tag. getView hands the position to DynamicHolder.bind.
 * bind hides the video, image-grid and link sections, fills the user header and share button, then
 * shows one section by the post's numeric type: 1 images, 2 video, 3 link. The share button picks
 * a sharing route by the same type, downloading images or the video first when needed, then posts
 * the post id to a share endpoint. items and loadedCount are adapter fields shared by every
 * holder.
 */
package com.obnerel.www.ui.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.galvafen.library.Config;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.opensdk.bean.WechatShare;
import com.galvafen.opensdk.share.ShareHelper;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.LookImagesActivity;
import com.obnerel.www.ui.widget.DownLoadTask;
import com.obnerel.www.util.FileUtils;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.RoundImageView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import ui.UIMaterial;

public class DynamicAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 before setItems; setItems stores the given reference, so the
     * caller's list is the one the adapter reads afterwards.
     */
    List<NearbyHousebook> items = new ArrayList<>();
    Context context;
    /**
     * Number of image downloads that have called back for the current image share; reset to 0 on
     * each share click and compared with the image count to decide when to launch the share.
     */
    int loadedCount = 0;

    public DynamicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Positions outside 0..getCount()-1 throw IndexOutOfBoundsException, as List.get does.
     */
    public NearbyHousebook getHousebook(int position) {
        return items.get(position);
    }

    public List<NearbyHousebook> getItems() {
        return items;
    }

    public void setItems(List<NearbyHousebook> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getHousebook(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular post.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicHolder holder;
        // A recycled row already carries its holder in the tag, so child views are looked up once
        // per inflated row and bind must reset whatever a previous post set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, null);
            holder = new DynamicHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DynamicHolder) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }

    /**
     * Caches one row's child views and binds a post into them, reading the adapter's items and
     * context directly, so each bind uses the list current at that moment.
     */
    class DynamicHolder {
        private final RoundImageView userPortrait;
        private final TextView userNameView;
        private final TextView pushDescView;
        private final TextView timeView;
        private final TextView shareView;
        private View itemView;
        private final GridLayout imageGrid;

        private final RelativeLayout videoLayout;
        private JCVideoPlayerStandard videoPlayer;
        private final LinearLayout urlLayout;
        private final ImageView urlCover;
        private final TextView urlTitle;

        public DynamicHolder(View view) {
            this.itemView = view;
            this.userPortrait = (RoundImageView) itemView.findViewById(R.id.iv_user_portrait);
            this.userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            this.pushDescView = (TextView) itemView.findViewById(R.id.tv_push_desc);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
            this.shareView = (TextView) itemView.findViewById(R.id.tv_share);
            this.imageGrid = (GridLayout) itemView.findViewById(R.id.mGridLayout);
            this.videoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video);

            this.videoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.videoview);
            this.urlLayout = (LinearLayout) itemView.findViewById(R.id.ll_url);
            this.urlCover = (ImageView) itemView.findViewById(R.id.iv_url_cover);
            this.urlTitle = (TextView) itemView.findViewById(R.id.tv_url_title);
        }

        /**
         * Runs on Tasks' queue because Glide's get() blocks until the full-size file is fetched.
         * The file is copied under the image cache path with the given name, and the copy's
         * absolute path goes to listener on the UI thread. A missing copy is only logged; the
         * listener still receives its path. On interruption or a failed download the listener is
         * not called and the loading dialog is hidden instead.
         */
        final void downloadImage(final String url, final String path, final PhotoLoader.DownImgListener listener) {
            Tasks.runOnQueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        File src = Glide.with(AppContext.getAppContext()).load(url)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        File extFile = FileUtils.createExternalFile(Config.getImageCachePath(), path);
                        final File file = FileUtils.copyFileTo(src, extFile);
                        if (!file.exists()) {
                            Log.d("文件不存在：", file.getAbsolutePath());
                        }
                        Tasks.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloaded(file.getAbsolutePath());
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        hideLoadingOnUiThread();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        hideLoadingOnUiThread();
                    }
                }
            });
        }

        /**
         * Posts hideLoading to the UI thread, since download failures are caught on the queue
         * thread.
         */
        private void hideLoadingOnUiThread() {
            Tasks.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIHelper.hideLoading();
                }
            });
        }


        /**
         * Shows the video section, points the player at the post's video URL with an empty title,
         * and uses the first image, when there is one, as the thumbnail.
         */
        private void bindVideo(int position) {
            NearbyHousebook item = items.get(position);
            videoLayout.setVisibility(View.VISIBLE);
            JCVideoPlayerStandard videoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.videoview);
            //设置播放路径
            videoPlayer.setUp(item.getVideo(), "");
            List<String> images = item.getImageList();
            //设置预览图
            if (CollectionUtils.isNotEmpty(images))
                PhotoLoader.loadUrl(context, images.get(0), videoPlayer.thumbImageView);
        }

        /**
         * 绑定图片
         *
         * @param position
         */
        private void bindImages(int position) {

            imageGrid.setVisibility(View.VISIBLE);
            // Cleared on every bind so a recycled row does not keep a previous post's images; an
            // empty image list then leaves the grid visible but empty.
            imageGrid.removeAllViews();
            final List<String> images = items.get(position).getImageList();
            if (CollectionUtils.isEmpty(images))
                return;
            int imageNum = images.size();
            int size = 0;
            // Picks cell size and column count from the image count. One image gets a 260dp-wide
            // cell (260 / 1). Two or four get 125dp cells in 2 columns, so four form a 2x2 square.
            // Three, or five and more, get 81dp cells in 3 columns, e.g. six images give two rows
            // of three.
            switch (imageNum) {
                case 1:
                    size = AndroidUtils.dpToPx(context, 260 / imageNum);
                    break;
                case 2:
                case 4: // 如果图片数目为4，按照2*2 的方式排列
                    size = AndroidUtils.dpToPx(context, 125);
                    imageGrid.setColumnCount(2);
                    break;
                default:
                    size = AndroidUtils.dpToPx(context, 81);
                    imageGrid.setColumnCount(3);
                    break;
            }

            int interval = AndroidUtils.dpToPx(context, 5);
            // Each image gets its own ImageView with 5dp spacing on the top, right and bottom,
            // both as padding and as margin.
            for (final String item : images) {
                ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true); // 调整边界
                imageView.setPadding(0, interval, interval, interval);
                imageView.setMinimumHeight(AndroidUtils.dpToPx(context, 130)); // 设置最小长宽
                imageView.setMinimumWidth(AndroidUtils.dpToPx(context, 130));
                imageView.setMaxWidth(AndroidUtils.dpToPx(context, 260));
                imageView.setMaxHeight(AndroidUtils.dpToPx(context, 260));
                imageView.setScaleType(imageNum == 1 ? ImageView.ScaleType.FIT_START
                        : ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clicked view's index among the grid children equals its index in
                        // images, because children are added in list order; that index and the
                        // whole list go to LookImagesActivity.
                        for (int i = 0; i < imageGrid.getChildCount(); i++) {
                            if (view == imageGrid.getChildAt(i)) { // 如果找到该视图
                                Intent intent = new Intent(context,
                                        LookImagesActivity.class);
                                intent.putExtra("params_images",
                                        (Serializable) images);
                                intent.putExtra("param_key_id", i); // 选中图片的位置
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                LinearLayout.LayoutParams lp;
                // A single image keeps the computed width but wraps its height so FIT_START can
                // show its own aspect ratio; grid cells are square.
                if (imageNum == 1) {
                    lp = new LinearLayout.LayoutParams(size,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    lp = new LinearLayout.LayoutParams(size, size);
                }
                lp.setMargins(0, interval, interval, interval);
                imageView.setLayoutParams(lp);
                PhotoLoader.loadUrl(context, item, imageView);
                imageGrid.addView(imageView);
            }
        }

        private void bindUser(final int position) {

            // Captured by the share listener only for position; the click handler re-reads the
            // post from items.
            final NearbyHousebook housebook = items.get(position);

            User user = housebook.get_user();
            //绑定用户信息
            if (user != null) {
                if (user.getNikeName() != null) {
                    userNameView.setText(user.getNikeName());
                }
                if (user.getHeadImgUrl() != null) {
                    PhotoLoader.loadPlaceholderUrl(context, R.drawable.icon_head1, user.getHeadImgUrl(), userPortrait);
                }
            }

            //绑定内容
            pushDescView.setVisibility(StringUtils.isEmpty(housebook.getContent())?View.GONE:View.VISIBLE);
            // The "" + prefix hands setText a String even when the content is null.
            pushDescView.setText("" +housebook.getContent());
            timeView.setText(housebook.getAddtimes());

            //设置点击监听
            shareView.setOnClickListener(new View.OnClickListener() {
                // Share results are only logged: completion does nothing, and cancel is logged
                // under the same onError label as errors.
                private PlatformActionListener shareListener = new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.e("mShareListener", "onError: " + throwable );
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.e("mShareListener", "onError: "  + platform);
                    }
                };

                // Shares plain text through ShareHelper and records an analytics event whose id
                // comes from the umeng_share2moment string resource.
                private void shareToMoments(String text) {
                    WechatShare share = new WechatShare();
                    share.setContent(text);
                    ShareHelper.shareWechatMoments(context, share, shareListener);
                    MobclickAgent.onEvent(context, context.getResources().getString(R.string.umeng_share2moment));
                }

                // Copies the text to the clipboard, then downloads the video into the public
                // Movies directory as opString.mp4. The Handler is created during the click, so it
                // runs on the UI thread's looper. When it gets what == 1 it registers the file
                // with the media store and shows a prompt dialog; any other message is ignored.
                private void shareVideo(String videoPath,String content, String opString) {
                    StringUtils.copyText(content);

                    final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + "/" + opString + ".mp4";
                    Log.d("视频保存到本地：", "shareVideo: " + path);
                    new DownLoadTask(context, videoPath, path, new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1){
                                saveVideoToGallery(new File(path));
                                UIMaterial.showPromptDialog(context,"视频已保存到本地相册，文字已复制，请打开微信进行分享！");
                            }
                        }
                    }).execute();
                }

                // Copies the description to the clipboard and shares a titled link with an icon
                // image through ShareHelper.
                private void shareLink(String title, String description, String icon, String url) {
                    StringUtils.copyText(description);
                    WechatShare share = new WechatShare();
                    share.setTitle(title);
                    share.setTitleUrl(url);
                    share.setContent(description);
                    share.setImageUrl(icon);
                    ShareHelper.shareWechatMoments(context, share, shareListener);
                }

                final void shareImages(String content, ArrayList<Uri> imageUris) {
                    Intent shareInt = new Intent(Intent.ACTION_SEND);
                    shareInt.setType("image/*");
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    shareInt.setComponent(comp);
                    shareInt.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareInt.setType("image/*");
                    shareInt.putExtra("Kdescription", content);
                    shareInt.putExtra(Intent.EXTRA_STREAM, imageUris);
                    UIHelper.hideLoading();
                    context.startActivity(shareInt);
                }

                @Override
                public void onClick(View view) {
                    // Re-read at click time, so the share uses whatever items holds at this
                    // position when tapped.
                    final NearbyHousebook housebook = items.get(position);

                    // Type codes as in bind, plus 4 for text only; any other code shares nothing
                    // but still reports the share below.
                    switch (Integer.parseInt(housebook.getType())) {
                        case 1:// 发布的是图片类型
                            final ArrayList<Uri> list = new ArrayList<>();
                            // The cast requires the adapter's context to be an Activity for an
                            // image share.
                            UIHelper.showLoading((Activity) context, "");

                            final List<String> imageList = housebook.getImageList();
                            // Reset per click; e.g. with 3 images the callbacks raise the count to
                            // 1, 2, 3, and the share fires on the third.
                            loadedCount = 0;
                            for (int i = 0; i < imageList.size(); i++) {
                                // A random name per image keeps the copies from overwriting each
                                // other in the cache directory.
                                String imgName = UUID.randomUUID().toString() + ".jpg";
                                downloadImage(imageList.get(i), imgName, new PhotoLoader.DownImgListener() {
                                    @Override
                                    public void onDownloaded(String path) {
                                        // Uris are appended in callback order.
                                        list.add(Uri.fromFile(new File(path)));
                                        loadedCount++;
                                        // The share starts only once every image has reported
                                        // back; if any download throws, its callback never fires,
                                        // the count never reaches the total and the download hides
                                        // the loading dialog. With an empty image list the loop never runs
                                        // and nothing is shared.
                                        if (loadedCount == imageList.size()) {
                                            shareImages(housebook.getContent(), list);
                                        }
                                    }
                                });
                            }
                            break;

                        case 2:
                            // The current time in milliseconds becomes the saved video's file
                            // name.
                            shareVideo(housebook.getVideo(), housebook.getContent(), "" + System.currentTimeMillis());
                            break;
                        case 3:
                            // The first image serves as the link's icon.
                            shareLink(housebook.getTitle(), housebook.getContent(), housebook.getImageList().get(0), housebook.getUrl());
                            break;

                        case 4:
                            shareToMoments(housebook.getContent());
                            break;
                    }

                    // Sent on every click right after the type-specific share starts, not after it
                    // finishes; both callbacks ignore the result.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("id", housebook.getDynamic_id());

                    OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getDynamic_share_all(), params, new OkHttpUtils.ResultCallback<BaseMsg>() {
                        @Override
                        public void onResponse(BaseMsg response) {

                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }
                    });

                }
            });
        }

        /**
         * Shows the link card with the first image as cover and the post title. A click opens the
         * URL with openWebView when it contains the fixed site prefix, and with
         * openWebViewWithTitle and true for any other URL.
         */
        private void bindUrl(final int position) {
            final NearbyHousebook housebook = items.get(position);
            urlLayout.setVisibility(View.VISIBLE);
            PhotoLoader.loadUrl(context, housebook.getImageList().get(0) , urlCover);
            urlTitle.setText(housebook.getTitle());
            urlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (housebook.getUrl().contains("http://www.propertybook.example/")){
                        Router.openWebView(context, housebook.getUrl());
                    } else {
                        Router.openWebViewWithTitle(context, housebook.getUrl(), true);
                    }
                }
            });
        }

        public void bind(int position) {
            // All three optional sections are hidden first because the row may come from a post of
            // another type; the matching bind method then shows only its own section.
            videoLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
            urlLayout.setVisibility(View.GONE);

            bindUser(position);

            NearbyHousebook housebook = items.get(position);
            // parseInt throws NumberFormatException for a type that is not a decimal integer. Type
            // 4 and unlisted codes show only the header, text and time.
            switch (Integer.parseInt(housebook.getType())) {
                case 1:
                    bindImages(position);
                    break;
                case 2:
                    bindVideo(position);
                    break;
                case 3:
                    bindUrl(position);
                    break;
            }
        }

        /**
         * Inserts a row for the downloaded file into the external video media store table, filling
         * columns by name. All three date columns get the current time in milliseconds. The file
         * path goes into the "_data" column, which MediaStore.Images.Media.DATA names.
         */
        public void saveVideoToGallery(File videoFile) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("title", videoFile.getName());
            values.put("_display_name", videoFile.getName());
            values.put("mime_type", "video/mp4");
            values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
            values.put("date_modified", Long.valueOf(System.currentTimeMillis()));
            values.put("date_added", Long.valueOf(System.currentTimeMillis()));
            values.put(MediaStore.Images.Media.DATA, videoFile.getAbsolutePath());
            values.put("_size", Long.valueOf(videoFile.length()));
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
