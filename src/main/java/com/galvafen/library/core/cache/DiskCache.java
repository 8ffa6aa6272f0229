/*
 * Stores serialized CacheItem objects, one file per key in a directory, named by the hex MD5 of
 * String.valueOf(key). The direct reads and writes synchronize on the instance; the async variants
 * run those same methods through Tasks.runOnQueue, and reads post the result to the UI thread.
 * Expiry is checked only on read, where an expired or unreadable file is deleted and reported as
 * missing.
 */
package com.galvafen.library.core.cache;

import com.galvafen.library.util.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类描述：文件缓存，每个 key 一个文件（文件名为 key 的 MD5），内容是序列化的 CacheItem，
 * 值须可序列化；过期的项在读取时删除
 */
public class DiskCache implements Cache<Object, Object> {

    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized Object get(Object key) {
        // Keys with the same string form share a file, for example the Integer 1 and the String
        // "1".
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
            CacheItem<?, ?> item = (CacheItem<?, ?>) input.readObject();
            if (item.isExpired()) {
                // Deleting the expired file means later reads stop at the exists check.
                file.delete();
                return null;
            }
            return item.getValue();
        } catch (Exception e) {
            // 损坏或类已变化的缓存文件当作不存在
            file.delete();
            return null;
        }
    }

    /**
     * 在后台读取，结果在主线程回调；与 putAsync 同一串行队列，读到的是之前写入的值
     */
    @Override
    public <T> void getAsync(final Object key, final CacheTarget<T> callback) {
        Tasks.runOnQueue(new Runnable() {
            @Override
            public void run() {
                // Runs on the queue thread; only the callback is moved to the UI thread.
                final T value = (T) get(key);
                Tasks.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(value);
                    }
                });
            }
        });
    }

    @Override
    public void put(Object key, Object value) {
        put(key, value, CacheTime.NONE);
    }

    /**
     * 与 MemoryCache 相同，时长按毫秒计（CacheTime 的值），NONE 表示不过期
     */
    @Override
    public synchronized void put(Object key, Object value, int millis) {
        // The directory is created on write, so a missing one needs no setup.
        dir.mkdirs();
        try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            // writeObject throws NotSerializableException for a value that isn't Serializable; the
            // catch then removes the partly written file so it isn't read back later as a broken
            // entry.
            output.writeObject(new CacheItem<>(key, value, millis));
        } catch (Exception e) {
            fileOf(key).delete();
        }
    }

    @Override
    public void putAsync(Object key, Object value) {
        putAsync(key, value, CacheTime.NONE);
    }

    @Override
    public void putAsync(final Object key, final Object value, final int millis) {
        Tasks.runOnQueue(new Runnable() {
            @Override
            public void run() {
                put(key, value, millis);
            }
        });
    }

    @Override
    public boolean contains(Object key) {
        // A full read, so it also deletes an expired entry, and a stored null value counts as
        // absent.
        return get(key) != null;
    }

    @Override
    public synchronized void remove(Object key) {
        fileOf(key).delete();
    }

    @Override
    public synchronized void clear() {
        // Removes each file in the directory; listFiles gives null when the directory doesn't
        // exist, and then there is nothing to clear.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(Object key) {
        try {
            // Example: key 42 is hashed as the UTF-8 bytes of "42", and each of the 16 digest
            // bytes becomes two lowercase hex digits, giving a 32-character name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // The Java platform must support MD5 and UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
