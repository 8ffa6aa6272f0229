/*
 * Static helpers for creating, storing and uploading house books. A new book gets a fresh UUID and
 * pages read from a JSON asset chosen by its type, and each page and photo element gets its own
 * id. Bitmaps are saved as JPEG at quality 80 into temporary, per-book or thumbnail folders under
 * the configured paths. Each saver recycles the bitmap it was given, so callers must not use it
 * afterwards. Uploading first copies the title, subtitle and description from the first page into
 * the book and the database, then sends the book and reports the outcome through events.
 */
package com.obnerel.www.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvafen.library.Config;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.ui.extend.BaseDialog;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.Benchmark;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.gson.GsonUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.google.gson.reflect.TypeToken;
import com.obnerel.www.AppContext;
import com.obnerel.www.bean.SysImageInfo;
import com.obnerel.www.dao.BookDao;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.Page;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.event.NotifyProgressEvent;
import com.obnerel.www.event.NotifyUploadFailEvent;
import com.obnerel.www.event.UploadBookEvent;
import com.obnerel.www.module.BookModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;

public class HouseBookUtil {
    private static Logger logger = LoggerFactory.getLogger(HouseBookUtil.class);

    public static LinearLayout.LayoutParams createDialogLayoutParams(BaseDialog dialog, Activity parentActivity) {
        // The dialog's attributes object is changed in place, moving its window down by half the
        // screen height; the returned params only span the full screen width.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = AndroidUtils.getScreenHeight(parentActivity) / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = AndroidUtils.getScreenWidth(parentActivity);
        return layoutParams;
    }
    public static float getActivityWidth(Activity activity){
    	float width=0;
    	
		// From API 17, getRealSize gives the full display size including system bar areas; older
		// versions use the display metrics, which may exclude them.
		if (Build.VERSION.SDK_INT >= 17) {
			Point point = new Point();
			try {
				activity.getWindowManager().getDefaultDisplay()
						.getRealSize(point);
				width = point.x;
			} catch (NoSuchMethodError ignore) {
				Log.i("error", "it can't work");
			}
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			width = displayMetrics.widthPixels;
		}
    	
        return width;
    }

    public static float getActivityHeight(Activity activity){
    	float height=0;
    	
		if (Build.VERSION.SDK_INT >= 17) {
			Point point = new Point();
			try {
				activity.getWindowManager().getDefaultDisplay()
						.getRealSize(point);
				height = point.y;
			} catch (NoSuchMethodError ignore) {
				Log.i("error", "it can't work");
			}
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			height = displayMetrics.heightPixels;
		}
    	
        return height;
    }
    
    public static Book createBook(String userId, String type) {
        Book book = new Book(generateUuid());
        // Appending "" turns a null userId into the string "null" instead of storing null.
        book.setUserId( userId + "");
        // A null type is stored as "null", but page loading uses the raw type, where null falls to
        // the simple template.
        book.setType(type + "");
        book.setIsSimple(false);
        // Page ids and photo bundle ids are generated against the new book's id, so each photo
        // points back to this book.
        book.setData(loadBookPages(type, book.getId()));
        return book;
    }

    public static Book createSimpleBook(String type, boolean loadPages) {
        Book book = new Book(generateUuid());
        book.setType(type + "");
        book.setIsSimple(true);
        // Without loadPages the page list is not set here.
        if(loadPages)
            book.setData(loadBookPages(type, book.getId()));
        return book;
    }

    public static File saveBitmapToTempFile(Bitmap bitmap) {
        // The temporary file is named by a bare UUID with no extension, placed directly under the
        // image path.
        File imageFile = new File(Config.getImagePath() + generateUuid());
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            logger.e("handleImageToFile failed:", e);
        } catch (IOException e) {
            logger.e("handleImageToFile failed:", e);
        }
        // Runs even when the write failed, and the file is returned anyway, so a caller may get a
        // path that holds no image.
        RecycleUtil.recycleBitmap(bitmap);
        return imageFile;
    }

    public static File compressImage(SysImageInfo image) {
        Benchmark.start("compress");
        Bitmap bitmap = decodeScaledBitmap(image);
        // Decoding gives null for unreadable or non-image files; the benchmark is still ended here
        // so start and end stay paired.
        if (bitmap == null) {
            logger.e("compressImage failed: cannot decode " + image.getPath());
            Benchmark.end("compress");
            return null;
        }
        File file = saveBitmapToTempFile(bitmap);
        // The compressed copy's path is recorded on the image before it is marked finished.
        image.setThumbPath(file.getPath());
        image.compressFinish();
        logger.d("compressFileSize file:" + com.galvafen.library.util.FileUtils.getFileSize(file.length()) + "file.getPath():" + file.getPath());
        Benchmark.end("compress");
        return file;
    }

    public static File saveElementImage(Element element, Bitmap bitmap, boolean isCropMode) {
        // getBookDirectory creates the book folder if needed, so the stream below can open a file
        // in it.
        File imageFile = new File(getBookDirectory(element.getBookId()) + HouseBookUtil.generateUuid());
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            logger.e("handleImageToFile failed:", e);
        } catch (IOException e) {
            logger.e("handleImageToFile failed:", e);
        }
        // Crop output and the plain local image go to separate fields, so a crop keeps the
        // original path.
        if (isCropMode) {
            element.setCropPath(imageFile.getPath());
        } else {
            element.setLocalPath(imageFile.getPath());
        }
        element.setIsCompressed(true);
        RecycleUtil.recycleBitmap(bitmap);
        return imageFile;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Storage key of a file uploaded to the cloud (house-book photos, the avatar): the upload day
     * as a folder and a random id without dashes, e.g. "20160304/9f0c...e1". The public URL is the
     * bucket's address plus this key.
     */
    public static String generateKey() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return day + "/" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Saves a page render as a thumbnail file, a JPEG under the data directory's "thumbs" folder,
     * and recycles the bitmap. Thumbnails outlive the editor (their paths are kept in
     * t_page_thumb), so they don't go to the temporary image folder. As with the other savers, a
     * failed write is only logged and the file is still returned.
     */
    public static File saveThumbnail(Bitmap bitmap) {
        File thumbDirectory = new File(Config.getDataPath() + "thumbs");
        // FileOutputStream does not create parent folders, so the thumbs folder has to exist
        // first.
        if (!thumbDirectory.exists()) {
            thumbDirectory.mkdirs();
        }
        File thumbFile = new File(thumbDirectory, generateUuid() + ".jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(thumbFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            logger.e("saveThumbnail failed:", e);
        }
        RecycleUtil.recycleBitmap(bitmap);
        return thumbFile;
    }

    public static String getBookDirectory(String bookId) {
        // The path ends with a separator, so callers append a file name directly, as
        // saveElementImage does.
        String bookPath = Config.getDataPath() + "books" + File.separator + bookId +
                File.separator;
        File file = new File(bookPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return bookPath;
    }

    public static void uploadBook(final Book book) {
        // Runs before the request is built, so the name, share title and description go out with
        // the book and are also saved locally.
        extractBookInfo(book);
        Call<RawData> call = ServiceGenerator.createService(BookModule.class).createHouse( book);
        logger.d("book:" + book.getType());
        final BookDao bookDao = new BookDao();
        // enqueue sends asynchronously: uploadBook returns at once and the outcome arrives only as
        // events.
        call.enqueue(new CallbackHandler<RawData>() {
            @Override
            public void onSuccess(RawData rawData) {
                if (rawData != null) {
                    if (StringUtils.equals(rawData.getStatus(), "success")) {
                        // Progress 20 is reported before UploadBookEvent is posted with the same
                        // book.
                        EventHub.post(new NotifyProgressEvent(book.getId(), 20));
                        EventHub.post(new UploadBookEvent(book));
                    } else {
                        logger.e("upload_book_error: " + rawData.getMessage());
                        EventHub.post(new NotifyUploadFailEvent(book.getId(), rawData.getMessage()));
                    }
                } else {
                    logger.e("upload_book_error: responses body is null");
                    EventHub.post(new NotifyUploadFailEvent(book.getId(), "responses body is null"));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(String msg) {
                logger.e("uploadError_" + msg);
                // Only this callback also marks the book's local status as "error" in the
                // database.
                bookDao.updateBookLocalStatus(book.getId(), "error");
                EventHub.post(new NotifyUploadFailEvent(book.getId(), msg));
            }
        });
    }

    public static void assignPhotoIds(Page page, String bookId) {
        for (Element element : page.getElements()) {
            // Any existing bundle id is replaced; elements of other types keep theirs.
            if (StringUtils.equals(element.getElementType(), "photo")) {
                element.setBundleId(generateUuid());
                element.setBookId(bookId);
            }
        }
    }

    public static void assignPageIds(List<Page> pages, String bookId) {
        for (Page page : pages) {
            page.setPageId(generateUuid());
            // Every page gets a new id, but photo ids are assigned only on pages of type
            // "type_from_page", the type insertPage gives to template pages.
            if (StringUtils.equals(page.getPageType(), "type_from_page")) {
                assignPhotoIds(page, bookId);
            }
        }
    }

    private static Bitmap decodeScaledBitmap(SysImageInfo image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. If the file can't be
        // decoded they are -1, the sample size stays 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        options.inJustDecodeBounds = false;
        float width = options.outWidth;
        float height = options.outHeight;
        int sampleSize = 1;
        float screenWidth = AndroidUtils.getScreenWidth(AppContext.getAppContext());
        float screenHeight = AndroidUtils.getScreenHeight(AppContext.getAppContext());
        logger.d("w:"+width+" h:"+height+" ww:"+screenWidth+" hh:"+screenHeight);
        // The sample size follows the longer side: a 4000x3000 image on a 1080-wide screen gives
        // sampleSize = 3, since int truncates.
        if (width >= height && width > screenWidth) {
            sampleSize = (int) (width / screenWidth);
        } else if (width < height && height > screenHeight) {
            // Portrait images are measured against the screen height: 3000x4000 on a 1920-high
            // screen gives 2.
            sampleSize = (int) (height / screenHeight);
        }
        // Images smaller than the screen keep sampleSize = 1, i.e. full size.
        if (sampleSize <= 0)
            sampleSize = 1;
        logger.d("be:"+sampleSize);
        // The loop ends only through return; each OutOfMemoryError raises the sample size by one
        // and decodes again at lower resolution.
        while (true) {
            try {
                options.inSampleSize = sampleSize;
                return BitmapFactory.decodeFile(image.getPath(), options);
            } catch (OutOfMemoryError err) {
                logger.e("java.lang.OutOfMemoryError,current be:"+sampleSize);
                sampleSize++;
            }
        }
    }

    public static String getBookTypeAssetPath(String type){
    	// Any type other than "art" or "grand" gets the simple template.
    	if(StringUtils.equals(type, "art")){
    		return "json" + File.separator + "housebook_type_art.json";
    	}else
    	if(StringUtils.equals(type, "grand")){
    		return "json" + File.separator + "housebook_type_grand.json";
    	}else
        {
    		return "json" + File.separator + "housebook_type_simple.json";
    	}
   	 	
    }
    
    private static List<Page> loadBookPages(String type, String bookId) {
        logger.d("bookType:" + type);
        List<Page> list = new ArrayList();
        try {
            
            // The asset is a JSON object whose "data" member holds the page array, taken as text
            // for Gson to parse.
            String json = new JSONObject(com.galvafen.library.util.FileUtils.getAssetsToString(AppContext.getAppContext(), getBookTypeAssetPath(type))).getString("data");
            List<Page> pages = GsonUtils.fromJson(json, new TypeToken<List<Page>>() {}.getType());
            assignPageIds(pages, bookId);
            list.addAll(pages);
            logger.d("getBookContent:"+json);
        } catch (JSONException e) {
            // A malformed asset yields an empty page list instead of an exception.
            e.printStackTrace();
        }
        return list;
    }

    private static void extractBookInfo(Book book) {
        String bookTitle = null;
        String bookSubtitle = null;
        String bookDescription = null;
        // Only the first page is read. Text elements with sequence "1", "3" and "4" give the
        // title, subtitle and description, other sequences are ignored, and a later element with
        // the same sequence overwrites an earlier one.
        for (Element element : book.getData().get(0).getElements()) {
            if (StringUtils.equals(element.getElementType(), "text")) {
                if (StringUtils.equals(element.getSequence(), "1")) {
                    bookTitle = element.getText();
                } else if (StringUtils.equals(element.getSequence(), "3")) {
                    bookSubtitle = element.getText();
                } else if (StringUtils.equals(element.getSequence(), "4")) {
                    bookDescription = element.getText();
                }
            }
        }
        book.setName(bookTitle);
        // String concatenation turns a missing part into "null": title "Villa" with no subtitle
        // gives "Villa null".
        book.setShareTitle(bookTitle + " " + bookSubtitle);
        book.setDescription(bookDescription);
        BookDao bookDao = new BookDao();
        // The three fields are written to the local database as well as to the in-memory book.
        bookDao.updateBookName(book.getId(), book.getName());
        bookDao.updateBookShareTitle(book.getId(), book.getShareTitle());
        bookDao.updateBookDescription(book.getId(), book.getDescription());

    }

}
