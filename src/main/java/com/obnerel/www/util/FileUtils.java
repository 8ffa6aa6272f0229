/*
 * Helpers for files on external storage: creating a file in a folder relative to the storage root,
 * copying one file into another through NIO channels, closing streams, and adding an image row to
 * the media store. Both copy methods work the same way: they open the source, create the target
 * when it is missing, hand the pair of streams to transferStream and close both in closeQuietly
 * inside finally. They differ in that copyFile quietly skips a null or missing input, while
 * copyFileTo returns the target.
 */
package com.obnerel.www.util;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import com.galvafen.library.util.date.Date;
import com.obnerel.www.AppContext;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils {

    public static File createExternalFile(String path,String fileName) {
        File file = null;
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // path is appended directly to the root, so it is expected to begin with a slash: "/pics"
        // yields the root followed by "/pics/".
        rootDir = rootDir + path + "/";
        File folder = new File(rootDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        file = new File(folder.getAbsolutePath() + "/" + fileName);
        try {
            // An existing file is kept and returned unchanged, and the same File object is
            // returned when creation throws.
            if (!file.createNewFile())
                System.out.println("File already exists");
        } catch (IOException err) {
            System.out.println(err);
        }
        return file;
    }

    /**
     * copy file , copy src to target file.
     */
    public static void copyFile(File src, File target) {

        if (src == null || !src.exists() || target == null) {
           return;
        }

        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(src);
            if (!target.exists()) {
                target.createNewFile();
            }
            output = new FileOutputStream(target);
            transferStream(input, output);
        } catch (Exception e) {
            throw new RuntimeException(FileUtils.class.getClass().getName(), e);
        } finally {
            closeQuietly(input, output);
        }
    }

    public static void transferStream(FileInputStream src, FileOutputStream target) throws IOException {
        FileChannel inChannel = src.getChannel();
        FileChannel outChannel = target.getChannel();
        // Copies the source from byte 0 up to its size at the time of the call into the output
        // stream, which has just been opened.
        inChannel.transferTo(0, inChannel.size(), outChannel);
    }

    public static void closeQuietly(Closeable... closeables) {
        // Null entries are skipped. The first close that throws is rethrown wrapped in a
        // RuntimeException, which ends the loop before the remaining closeables are closed.
        if (closeables != null && closeables.length > 0) {
            for (Closeable closeable : closeables) {
                try {
                    if (closeable != null) {
                        closeable.close();
                    }
                } catch (IOException err) {
                    throw new RuntimeException(FileUtils.class.getClass().getName(), err);
                }
            }
        }
    }
    
    public static boolean insertImageToGallery(File file){
        boolean inserted = false;
        // When external storage is not mounted, nothing is inserted and false is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Date().toString());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, file.toString());
                AppContext.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                MediaScannerConnection.scanFile(AppContext.getAppContext(), new String[]{Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                        + "/" + file.getParentFile().getAbsolutePath()}, null, null);
            }catch (Exception e){
                e.printStackTrace();
            }
            inserted = true;
        }
        return inserted;
    }

    /**
     * Unlike copyFile, this does no null or existence check first, so a missing source fails in
     * FileInputStream and surfaces as a RuntimeException.
     */
    public static File copyFileTo(File src, File target) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(src);
            if (!target.exists()) {
                target.createNewFile();
            }
            output = new FileOutputStream(target);
            transferStream(input, output);
        }catch (Exception e){
            throw new RuntimeException(e);
        }finally {
            closeQuietly(input, output);
        }

        return target;
    }
}
