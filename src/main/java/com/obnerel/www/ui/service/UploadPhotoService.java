/*
 * Uploads a book's photos to Qiniu cloud storage in the background and reports each stored photo's
 * URL to the server. Book requests arrive as Otto events and are queued in bookQueue. A single
 * runner thread takes them one by one, while a second single-thread executor watches that runner
 * and starts it again when it ends. For each book the service fetches an upload token, uploads the
 * cover and the other photos, posts each resulting URL, and counts accepted photos through
 * Observable/Observer objects until the book is marked successful. Cancelling a book goes through
 * the shared maps keyed by bundle id and book id.
 */
package com.obnerel.www.ui.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.ui.extend.BaseService;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.dao.BookDao;
import com.obnerel.www.dao.PhotoDao;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.UploadToken;
import com.obnerel.www.event.NotifyProgressEvent;
import com.obnerel.www.event.NotifyUploadFailEvent;
import com.obnerel.www.event.UploadBookEvent;
import com.obnerel.www.module.PhotoModule;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.HouseBookUtil;
import com.obnerel.www.util.ServiceGenerator;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import retrofit.Call;

public class UploadPhotoService extends BaseService {

    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private PhotoModule photoModule;
    private UploadManager uploadManager;
    private int restartCount = 0;
    /**
     * Books waiting for upload; the deque is also the lock and wait/notify monitor shared by the
     * event handler and the runner loop.
     */
    private Deque<Book> bookQueue = new LinkedList<>();
    /**
     * Runs runLoop, which keeps this thread busy for as long as the loop runs.
     */
    private ExecutorService runnerExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs monitorRunner, which blocks on the runner's result, so a restart queued here begins
     * only after the previous monitor returns.
     */
    private ExecutorService monitorExecutor = Executors.newSingleThreadExecutor();
    PhotoDao photoDao = new PhotoDao();
    private BookDao bookDao = new BookDao();
    /**
     * Maps a photo's bundle id to its book id so cancelBook can find that book's uploads; filled
     * when a book arrives as an object, and cleared per photo once its URL is accepted.
     */
    private Map<String, String> bookIdByBundleId = new HashMap<>();
    /**
     * Cancel flag of each upload still in progress, keyed by bundle id; uploadFile adds the entry
     * and its completion handler removes it.
     */
    Map<String , Options> optionsByBundleId = new HashMap<>();
    /**
     * Photo observables of each book being uploaded, kept so cancelBook can detach the book's
     * observer; removed once every photo is counted.
     */
    Map<String, List<PhotoObservable>> observablesByBookId = new HashMap<>();

    private void initUploadManager() {
        // Connect timeout of 30 seconds, response timeout of 60 seconds, and at most one retry per
        // request.
        Configuration config = new Configuration.Builder()
                .connectTimeout(30)
                .responseTimeout(60)
                .retryMax(1)
                .build();
        uploadManager = new UploadManager(config);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        photoModule = ServiceGenerator.createService(PhotoModule.class);
        initUploadManager();
        // photoModule and the upload manager are set just before this, because the runner uses
        // both once books arrive.
        startMonitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown only refuses new tasks; tasks already running are not interrupted.
        runnerExecutor.shutdown();
        monitorExecutor.shutdown();
    }

    /**
     * Passed to every upload; byte progress is ignored, and progress is instead reported per
     * accepted photo.
     */
    private UpProgressHandler progressHandler = new UpProgressHandler() {
        @Override
        public void progress(String uuid, double percent) {

        }
    };

    /**
     * An event without a book id carries the Book itself, which may already be queued or
     * uploading, so any earlier run is cancelled first and each photo's bundle id is mapped to the
     * book. An event with a book id reloads the book from the database and records no mapping.
     * Either way the book is appended and the runner woken.
     */
    @Subscribe
    public void onUploadBookEvent(UploadBookEvent event) {
        logger.d("UploadBookPhoto");
        Book book;
        if (StringUtils.isEmpty(event.getBookId())) {
            book = event.getBook();
            cancelBook(book);
            List<Element> photos = photoDao.getPhotosByBookId(book.getId());
            if (photos != null && photos.size() > 0) {
                for (Element photo : photos) {
                    bookIdByBundleId.put(photo.getBundleId(), book.getId());
                    photoDao.saveOrUpdate(photo);
                }
            }
        } else {
            book = bookDao.getBookById(event.getBookId());
        }

        // Locked because the runner thread polls the same deque.
        synchronized (bookQueue) {
            bookQueue.add(book);
        }
        // Wakes the runner if it is waiting on an empty queue.
        notifyRunner();
    }

    /**
     * Stops a book in three ways: it drops the book from the queue if it has not started, which
     * relies on Book equality. It detaches observers so later completions no longer count or mark
     * it successful. It flags the Options of each in-progress upload whose bundle id maps to this
     * book, which the uploader sees through its cancellation signal.
     */
    final void cancelBook(Book book) {
        String bookId = book.getId();

        synchronized (bookQueue) {
            if (bookQueue.contains(book)) {
                bookQueue.remove(book);
            }
        }

        if (observablesByBookId.containsKey(bookId)) {
            List<PhotoObservable> observables = observablesByBookId.get(bookId);
            for (PhotoObservable observable : observables) {
                observable.deleteObservers();
            }
        }

        // Photos not recorded in bookIdByBundleId, such as those of books queued by id, are not
        // flagged here.
        if (bookIdByBundleId.values().contains(book.getId())) {
            for (String bundleId : optionsByBundleId.keySet()) {
                if (StringUtils.equals(bookIdByBundleId.get(bundleId), bookId)) {
                    optionsByBundleId.get(bundleId).cancel();
                }
            }
        }
    }

    /**
     * Requests an upload token asynchronously; a non-null reply sets it on the observable, which
     * starts the uploads registered in startUpload. A null reply reports the failure and shows a
     * toast, while a failed request also cancels the book.
     */
    private void requestToken(final Book book, final TokenObservable observable) {
        photoModule.getUploadToken().enqueue(new CallbackHandler<UploadToken>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(UploadToken token) {
                if (token != null) {
                    logger.d("GetToken_Success");
                    observable.setToken(token.getData().getUpToken());
                } else {
                    String error = "data is null";
                    logger.e("get upload token fail: " + error);
                    EventHub.post(new NotifyUploadFailEvent(book.getId(), error));
                    UIHelper.toastMessage(AppContext.getInstance(), error);
                }
            }

            @Override
            public void onFailure(String error) {
                logger.e("error" + error);
                cancelBook(book);
                EventHub.post(new NotifyUploadFailEvent(book.getId(), error));
            }
        });
    }

    /**
     * Stores the uploaded URL on the element and saves it locally, then sends it to the server;
     * only when the server accepts it does the photo observable fire and count toward the book.
     */
    private void submitUrl(final Element element, String url, boolean isCover, final PhotoObservable observable) {
        final String bundleId = element.getBundleId();
        element.setUrl(url);
        photoDao.saveOrUpdate(element);
        PhotoModule photoModule = ServiceGenerator.createService(PhotoModule.class);
        // isCover true marks the cover, which uses the cover endpoint. All other photos use the
        // photo endpoint.
        Call<RawData> call = isCover ? photoModule.updateCover(url, bundleId) : photoModule.updatePhoto(url, bundleId);
        logger.d("url: " + url);
        call.enqueue(new CallbackHandler<RawData>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(RawData data) {
                observable.setBundleId(element.getBundleId());
            }

            @Override
            public void onFailure(String error) {
                logger.e("error: " + error);
                cancelBook(observable.getBook());
                EventHub.post(new NotifyUploadFailEvent(element.getBookId(), error));
            }
        });
    }

    /**
     * Uploads one photo with the shared token under a freshly generated key; the cover is sent
     * from its local path, other photos from their cropped path. The Options entry is registered
     * before the transfer starts so cancelBook can flag it while in flight.
     */
    private void uploadFile(final Element element, final boolean isCover, String token, final PhotoObservable observable) {
        final File file = isCover
                ? new File(element.getLocalPath())
                : new File(element.getCropPath());
        String key = HouseBookUtil.generateKey();
        final Options options = new Options(observable);
        optionsByBundleId.put(element.getBundleId(), options);
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                logger.e("info: " + info);
                // Checked first, so a cancelled upload never submits its URL even if the transfer
                // itself finished.
                if (options.cancelled) {
                    logger.d("upload cancelled: " + element.getBundleId());
                } else if (info.isOK()) {
                    // The public URL is the fixed download domain followed by the storage key.
                    String url = "http://photos.example/" + key;
                    submitUrl(element, url, isCover, observable);
                } else {
                    logger.d("error: " + info.error);
                    // One failed photo stops the whole book, including its other uploads.
                    cancelBook(observable.getBook());
                    EventHub.post(new NotifyUploadFailEvent(element.getBookId(), info.error));
                }
                // Removed on success and on failure alike, while the entry is still this upload's,
                // so only uploads still in progress stay cancellable.
                if (optionsByBundleId.get(element.getBundleId()) == options) {
                    optionsByBundleId.remove(element.getBundleId());
                }
            }
        }, options.buildOptions());
    }



    /**
     * Once the token arrives, starts the cover upload and then one upload per other photo, all
     * sharing one BookObserver that counts completions. The cover is found by treating
     * book.getImage() as a bundle id and is skipped in the loop by that id, so it is not uploaded
     * twice.
     */
    private void startUpload(final Book book) {
        TokenObservable tokenObservable = new TokenObservable();
        tokenObservable.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                String token = ((TokenObservable) observable).getToken();

                List<PhotoObservable> observables = new ArrayList<>();
                PhotoObservable coverObservable = new PhotoObservable(book);
                observables.add(coverObservable);
                BookObserver bookObserver = new BookObserver(book);
                coverObservable.addObserver(bookObserver);
                String bundleId = book.getImage();
                uploadFile(photoDao.getPhotosByBundleId(bundleId), true, token, coverObservable);

                List<Element> photos = photoDao.getPhotosByBookId(book.getId());
                for (Element photo : photos) {
                    if (!StringUtils.equals(photo.getBundleId(), bundleId)) {
                        PhotoObservable photoObservable = new PhotoObservable(book);
                        photoObservable.addObserver(bookObserver);
                        observables.add(photoObservable);
                        uploadFile(photo, false, token, photoObservable);
                    }
                }

                // Stored only after every upload has started; a cancelBook call before this finds
                // no observables for the book.
                observablesByBookId.put(book.getId(), observables);
            }
        });
        requestToken(book, tokenObservable);
    }

    /**
     * Hands the upload token to the observer registered in startUpload.
     */
    class TokenObservable extends Observable {
        private String token;

        private TokenObservable() {
        }

        public String getToken() {
            return token;
        }

        void setToken(String token) {
            // java.util.Observable notifies only after setChanged, so this must come before
            // notifyObservers.
            setChanged();
            this.token = token;
            notifyObservers();
        }
    }

    /**
     * One per photo upload; fires once the server accepts the photo's URL, carrying that bundle id
     * to the BookObserver.
     */
    class PhotoObservable extends Observable {
        private String bundleId;
        private Book book;

        public PhotoObservable(Book book) {
            this.book = book;
        }

        public Book getBook() {
            return book;
        }

        void setBundleId(String bundleId) {
            this.bundleId = bundleId;
            setChanged();
            notifyObservers();
        }

        public String getBundleId() {
            return bundleId;
        }
    }

    class BookObserver implements Observer {
        private int count;
        private int total;
        private Book book;

        public BookObserver(Book book) {
            this.count = 0;
            this.book = book;
            // Total is the number of photos stored for the book when the token arrived; with the
            // cover among them this equals the uploads started, e.g. a cover plus two photos gives
            // 3.
            this.total = photoDao.getPhotosByBookId(book.getId()).size();
        }

        @Override
        public void update(Observable observable, Object data) {
            ++count;
            // Clears the photo's mapping so cancelBook no longer treats it as part of an
            // in-progress book.
            if (bookIdByBundleId.containsKey(((PhotoObservable) observable).getBundleId()))
                bookIdByBundleId.remove(((PhotoObservable) observable).getBundleId());
            // With total 3 the third update marks the book successful in memory and in the
            // database and drops its observables; each update posts progress, giving 1/3, 2/3,
            // 3/3.
            if (count == total) {
                logger.d("upload Book finish");
                book.setLocalStatus("success");
                bookDao.updateBookLocalStatus(book.getId(), "success");
                observablesByBookId.remove(book.getId());
            }
            EventHub.post(new NotifyProgressEvent(book.getId(), count, total));
        }
    }

    /**
     * Runs runLoop on the runner thread and blocks the monitor thread until it ends. runSafely
     * returns false however the loop ends, so any end leads startMonitor to queue a new monitor.
     */
    final void monitorRunner() {
        FutureTask<Boolean> future = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return runSafely();
            }

            public Boolean runSafely() {
                try {
                    runLoop();
                } catch (Exception e) {
                    logger.e("Runner crashed:", e);
                }
                return false;
            }
        });

        runnerExecutor.execute(future);
        try {
            Boolean result = future.get();
            if (result == null || !result) {
                logger.e("Runner crashed,  start it again.");
                startMonitor();
            }
        } catch (Exception e) {
            logger.e("failed to get result from task:", e);
        }
    }

    /**
     * Queues a monitor task on the single monitor thread; a restart queued from inside
     * monitorRunner runs after the current one returns.
     */
    private void startMonitor() {
        restartCount++;
        if (restartCount > Integer.MAX_VALUE) {
            logger.e("stop photo upload manager, due to start-runner more than " + Integer.MAX_VALUE + " times.");
            return;
        }
        monitorExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    monitorRunner();
                } catch (Exception e) {
                    logger.e("failed to start uploadMonitor:", e);
                }
            }
        });
    }

    /**
     * Waits while the queue is empty, then takes one book and starts it; startUpload only sends
     * the token request, so the loop soon returns to the queue.
     */
    final void runLoop() {
        logger.d("Runner run()");
        while (true) {
            //have to sync the bookQueue
            synchronized (bookQueue) {
                if (bookQueue.isEmpty()) {
                    logger.d("Runner wait()");
                    try {
                        // Released by notifyRunner or an interrupt; the code after this does not
                        // assume a book is present.
                        bookQueue.wait();
                    } catch (InterruptedException e) {
                        logger.w("InterruptedException", e);
                    }
                }
            }

            Book book;
            synchronized (bookQueue) {
                logger.d("Runner ready to poll, last size:" + bookQueue.size());
                book = bookQueue.poll();
            }
            // poll returns null when the wait ended by interrupt or cancelBook removed the book
            // between the two locked blocks.
            if (book != null) {
                startUpload(book);
            }
        }
    }

    private void notifyRunner() {
        synchronized (bookQueue) {
            // notify is enough because only the runner thread waits on this lock.
            bookQueue.notify();
        }
    }

    /**
     * Per-upload cancel flag handed to the Qiniu uploader through a cancellation signal.
     */
    class Options {
        PhotoObservable observable;
        boolean cancelled = false;
        private UploadOptions uploadOptions;

        public Options(PhotoObservable observable) {
            this.observable = observable;
        }

        public UploadOptions buildOptions() {
            // The uploader polls isCancelled during the transfer; once the flag is set, the
            // photo's observers are detached so it cannot count toward the book.
            this.uploadOptions = new UploadOptions(null, null, false, progressHandler, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    if (cancelled) {
                        observable.deleteObservers();
                    }
                    return cancelled;
                }
            });
            return uploadOptions;
        }

        /**
         * Only sets the flag; the transfer stops when the uploader next checks the signal, and the
         * completion handler then skips the URL submission.
         */
        public void cancel() {
            cancelled = true;
        }
    }
}
