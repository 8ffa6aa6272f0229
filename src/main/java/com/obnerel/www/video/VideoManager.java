/*
 * Uploads a video with a cover image to a cloud storage bucket, lists and edits the videos stored
 * under the logged-in user's directory, and scans local folders for mp4 files. An upload runs as a
 * chain driven by the main-thread handler. startUpload stores the paths, title and listener in
 * fields and sends message 0, which creates the cover directory; its callback sends 1, which
 * uploads the cover; that callback sends 2 with the cover URL, which uploads the video, whose
 * result sends 3. init must run first, because it sets the static context and upload manager that
 * the methods use.
 */
package com.obnerel.www.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.FileUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.video.upload.api.VideoCloud;
import com.obnerel.www.video.upload.common.Sign;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.DirCreateTask;
import com.tencent.upload.task.impl.DirListTask;
import com.tencent.upload.task.impl.FileUploadTask;
import com.tencent.upload.task.impl.VideoUploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ui.UIMaterial;

public class VideoManager {
    private static int appId = 0;
    private static String secretId = "YOUR_SECRET_ID";
    private static String secretKey = "YOUR_SECRET_KEY";
    private static String bucket = "housevideo";
    private static VideoManager instance;
    private static UploadManager uploadManager;
    private static Context context;
    private String coverPath;
    private String videoPath;
    private String videoTitle;
    private String tempUrl = "";
    /**
     * Receives the callbacks of the most recently started upload. startUpload overwrites it,
     * together with videoPath, coverPath and videoTitle, so starting a second upload before the
     * first finishes redirects the first one's callbacks and its remaining chain steps.
     */
    private UpLoadTaskListener uploadListener;
    /**
     * Built once per instance from the logged-in user's id, so a user must be logged in when init
     * runs. An id of 42 gives "/42/" here and "/42/cover/" below.
     */
    public String userDir = "/"+AppContext.getAppContext().getLoginUser().getUserId()+"/"; // 视频上传目录
    public String coverDir = "/"+AppContext.getAppContext().getLoginUser().getUserId()+"/cover/"; // 封面图上传目录

    public interface LocalDirListener {
        void onResult(List<String> paths);
    }

    public interface ServerDirListener {
        void onSuccess(ArrayList<Dentry> inodes, String content);

        void onFailure(int ret, String msg);
    }

    public interface UpLoadTaskListener{
        void onProgress(long progress,long max);
        void onSucceed(String tempUrl,String coverUrl);
        void onFailed();
        void onStart();
    }


    private VideoManager() {
    }

    /**
     * Each call replaces the static context, instance and video UploadManager, so existing
     * instances then work against the new manager and context. startUpload later casts this
     * context to Activity.
     */
    public static VideoManager init(Context context) {
        VideoManager.context = context;
        instance = new VideoManager();
        uploadManager = new UploadManager(context, "" + appId, Const.FileType.Video, "100440");
        return instance;
    }

    /**
     * 递归扫描本地视频
     *
     * @param dirFile
     * @param videoPaths
     */
    private void scanVideos(File dirFile, List<String> videoPaths) {
        // 遍历文件 , 判断是否是文件夹 , 递归
        if (dirFile.exists()) {
            // listFiles returns null for unreadable folders or on I/O errors, so such folders are
            // skipped rather than ending the whole scan.
            File[] files = dirFile.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    scanVideos(file, videoPaths);
                } else {
                    Log.d("VideoManager", "scanVideo: " + file.getAbsolutePath());
                    // The suffix test has no dot and is case-sensitive, so "a.MP4" is skipped. Any
                    // name ending in mp4 is kept, including files renamed with the "_" prefix
                    // after upload.
                    if (file.getAbsolutePath().endsWith("mp4")) {
                        videoPaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    private void uploadVideo(final String filePath,final String coverUrl,String title) {
        Log.d("", "upLoadVideo: " + filePath);
        // The last path segment becomes the remote name under userDir, and its part before the
        // first dot becomes the description. For example, "/sdcard/DCIM/clip.v2.mp4" yields
        // "clip.v2.mp4" and desc "clip".
        String[] pathParams = filePath.split("[/]");
        String displayName = pathParams[pathParams.length - 1];
        VideoAttr videoAttr = new VideoAttr();
        videoAttr.isCheck = false;
        // A purely numeric title is read as epoch milliseconds and replaced by that moment,
        // formatted to the minute in the device's default time zone. A numeric string too long for
        // a long makes parseLong throw.
        if (StringUtils.isNumeric(title)){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long dateStamp = Long.parseLong(title);
            Date date = new Date(dateStamp);
            title = simpleDateFormat.format(date);
        }
        videoAttr.title = title;
        videoAttr.coverUrl = coverUrl;
        videoAttr.desc = displayName.split("[.]")[0];
        VideoUploadTask task = new VideoUploadTask(bucket, filePath, userDir + displayName, "", videoAttr,true, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(final FileInfo result) {
                // SDK callbacks are posted to the main-thread handler so that the toast and the
                // listener run on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(3);
                        File file = new File(filePath);
                        // After success, the local file is renamed in the same folder with a
                        // leading underscore, so "/x/clip.mp4" becomes "/x/_clip.mp4" and filePath
                        // no longer exists.
                        String newPath = file.getParent() + "/_" + file.getName();
                        FileUtils.reNamePath(filePath, newPath);
                        Log.e("", "上传结果:成功!");
                        Toast.makeText(context, "上传结果:成功!", Toast.LENGTH_SHORT).show();
                        uploadListener.onSucceed(result.url,coverUrl);
                    }
                });
            }

            @Override
            public void onUploadProgress(final long progress, final long totalSize) {
                // 进度的回调暂时已做封装到handler中处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadListener.onProgress(progress, totalSize);
                    }
                });
            }

            @Override
            public void onUploadFailed(final int errorCode, final String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(3);
                        Toast.makeText(context, errorCode + " msg:" + errorMsg, Toast.LENGTH_SHORT).show();
                        Log.e("" + errorCode, " msg:" + errorMsg);
                        uploadListener.onFailed();
                    }
                });
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }
        });
        // The signature is created just before queuing, and getSign makes it expire 60 seconds
        // later.
        task.setAuth(getSign());
        uploadManager.upload(task);
    }

    /**
     * 上传封面图片
     */
    private void uploadCover(String coverPath) {
        // Each cover upload gets its own manager of type File, because the shared manager was
        // created for the Video type.
        UploadManager imgUploadManager = new UploadManager(context, "" + appId, Const.FileType.File, "100440");
        File file = new File(coverPath); //图片文件
        Log.d("VideoManager", "startUpLoadCoverImgTask: " + file.getAbsolutePath());
        // When the cover is missing, only a dialog is shown and no message is sent. The chain
        // stops here, and the upload listener gets neither onSucceed nor onFailed.
        if (!file.exists()) {
            UIMaterial.showPromptDialog(context, "封面图片不存在\n" + file.getAbsolutePath());
        } else {
            FileUploadTask task = new FileUploadTask(bucket, coverPath, coverDir+file.getName(), "", new IUploadTaskListener() {
                @Override
                public void onUploadSucceed(FileInfo result) {
                    Log.i("Demo", "upload succeed: " + result.url);
                    // 把封面图片的url交给handler继续上传视频
                    Message message = new Message();
                    message.what = 2;
                    Bundle bundle = new Bundle();
                    // The key COVERURL must match the one read in case 2 of the handler.
                    bundle.putString("COVERURL", result.url);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onUploadFailed(int errorCode, String errorMsg) {
                    Log.i("Demo", "上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);
                    // Failure also sends message 2, but without data. Case 2 then reads a null
                    // cover URL and the video is still uploaded, with no cover.
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onUploadProgress(long progress, long totalSize) {
                    long percent = (long) (100 * totalSize / (progress * 1.0f));
                    Log.i("Demo", "上传进度: " + percent + "%");
                }

                @Override
                public void onUploadStateChange(ITask.TaskState state) {

                }
            });
            // 设置签名
            task.setAuth(getSign());
            imgUploadManager.upload(task);
        }
    }

    public String getSign(){
        // The time is in seconds, not milliseconds. With now at 1,000 s the signature expires at
        // 1,060, so each signed task must reach the server within a minute.
        long rightnow = System.currentTimeMillis()/ 1000;
        long expired = rightnow + 60;
        return Sign.createSign(appId, secretId, secretKey, expired, bucket);
    }

    /**
     * 创建一个目录
     */
    public void createDir(String fullPath) {
        DirCreateTask task = new DirCreateTask(Const.FileType.Video, bucket, fullPath, null, new DirCreateTask.IListener() {
            @Override
            public void onSuccess(DirCreateTask.CmdTaskRsp cmdTaskRsp) {
                Log.e("Demo", "目录创建结果:成功! accessUrl:" + cmdTaskRsp.accessUrl);
                // Success and failure both send message 1, so the cover upload goes ahead even
                // when the directory could not be created.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(int ret, String msg) {
                Log.e("Demo", "目录创建结果:失败! ret:" + ret + " msg:" + msg);
                handler.sendEmptyMessage(1);
            }
        });
        // 设置签名
        task.setAuth(getSign());
        uploadManager.sendCommand(task);
    }

    public void listLocalVideos(final String localDirPath, final LocalDirListener listener) {
        // Scanning runs on a new background thread so that deep folder trees don't block the UI.
        // The result is delivered on the main thread through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                File localDirFile = new File(localDirPath);
                scanVideos(localDirFile, paths);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(paths);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the main looper, and codes 0 to 3 are the steps of the upload chain. Every message
     * returns true, and unknown codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 开始上传视频
                    Log.d("VideoManager", "onNext: UPLOAD_START");
                    createDir(coverDir); // 创建上传视频封面图的目录
                    break;
                case 1: // 创建目录的回调
                    Log.d("VideoManager", "onNext: CREAT_DIR_COMPLETE");
                    uploadCover(coverPath); // 上传视频封面图
                    break;
                case 2: // 视频封面上传完毕
                    Log.d("VideoManager", "onNext: UPLOAD_COVER_COMPLETE");
                    String coverUrl = msg.getData().getString("COVERURL");
                    Log.d("VideoManager", "coverUrl: "+ coverUrl);
                    uploadVideo(videoPath,coverUrl,videoTitle); // 上传视频文件 , 将视频封面url传过去填入
                    break;
                case 3: // 视频上传完毕
                    Log.d("VideoManager", "onNext: UPLOAD_VIDEO_COMPLETE");
                    break;
            }
            return true;
        }
    });

    public void startUpload(String videoPath, String coverPath, String videoTitle, UpLoadTaskListener uploadListener) {
        // 先判断网络,如果结果退出
        if (!NetworkUtils.isNetworkConnected(context)){
            UIHelper.toastMessage(context,"请检查网络");
            ((Activity) context).finish();
            return;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.videoTitle = videoTitle;
        this.uploadListener = uploadListener;
        // onStart is called synchronously on the caller's thread before any network work. Later
        // callbacks arrive through the handler.
        this.uploadListener.onStart();
        handler.sendEmptyMessage(0);
    }

    public void listServerDir(String listDirPath, final ServerDirListener serverDirListener) {
        // The listed directory is always userDir; listDirPath is only passed on as the task's last
        // argument.
        DirListTask dirListTask = new DirListTask(Const.FileType.Video, bucket, userDir, 10, 0,false, listDirPath, new DirListTask.IListener() {
            @Override
            public void onSuccess(DirListTask.CmdTaskRsp cmdTaskRsp) {
                String list = "";
                final ArrayList<Dentry> inodes = cmdTaskRsp.inodes;
                for (Iterator<Dentry> iterator = inodes.iterator();iterator.hasNext();){
                    Dentry dentry = iterator.next();
                    // Entries of type 0 are removed from the list handed back. The rest take the
                    // video title as their name when one is set, and the cover URL as their
                    // sourceUrl. Removed entries still appear in the logged path list.
                    if (dentry.type!=0){
                        String title = dentry.getVideoInfo().videoAttr.title;
                        if (StringUtils.isNotEmpty(title)){
                            dentry.name = title;
                        }
                        dentry.sourceUrl = dentry.getVideoInfo().videoAttr.coverUrl;
                    }else {
                        iterator.remove();
                    }
                    list+=dentry.path + "\n";
                }
                // Null tells the caller there is no further page. Otherwise the returned content
                // lets the listing continue.
                final String nextContext = cmdTaskRsp.hasMore ? cmdTaskRsp.content :null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        serverDirListener.onSuccess(inodes,nextContext);
                    }
                });
                Log.e("Demo", "目录拉取结果:成功! \n" + list);
            }

            @Override
            public void onFailure(int retCode, String errMsg) {
                Log.e("Demo", "目录拉取结果:失败! ret:" + retCode + " msg:" + errMsg);
                // Unlike onSuccess, failure is reported directly on the SDK's callback thread, not
                // posted to the main thread.
                serverDirListener.onFailure(retCode, errMsg);
            }
        });
        dirListTask.setAuth(getSign());
        uploadManager.sendCommand(dirListTask);
    }

    /**
     * 更新服务器上视频的标题和封面
     */
    public void updateVideoInfo(String fileName,String coverUrl,String title){
        VideoAttr videoAttr = new VideoAttr();
        videoAttr.isCheck = false;
        videoAttr.title = title;
        videoAttr.coverUrl = coverUrl;
        // A new VideoCloud is built on each call. Errors are only printed, so callers get no
        // signal that the update failed.
        VideoCloud cloud = new VideoCloud(appId, secretId, secretKey);
        try {
            // The remote path is userDir plus fileName. The fourth and sixth arguments are always
            // the fixed strings biz_attr_new and desc_new.
            cloud.updateVideo(bucket, userDir+fileName,coverUrl,"biz_attr_new",title,"desc_new");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteVideo(String path){
        VideoCloud cloud = new VideoCloud(appId, secretId, secretKey);
        try {
            // The path goes to the SDK as given, without the userDir prefix that updateVideoInfo
            // adds. Exceptions are caught here, so the caller cannot tell whether the deletion
            // happened.
            cloud.delete(bucket, path);
        } catch (Exception e) {
            mabeijianxi.camera.util.FileUtils.e(path);
            e.printStackTrace();
        }
    }
}
