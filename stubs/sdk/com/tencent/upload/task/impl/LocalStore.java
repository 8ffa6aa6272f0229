/*
 * Part of the stand-in for the Tencent cloud upload SDK (served by no registry), not an SDK class:
 * where the tasks keep a bucket on the device. Files go to <files dir>/upload/<bucket>/<path>,
 * video attributes to <files dir>/upload-attrs/<bucket>/<path>.properties. Paths are split at
 * "/", empty parts are skipped, and "." or ".." is refused. A stored entry's URL is
 * http://<bucket>.video.cloud.example<path>, as the cloud's are http ones. Public, so that the
 * app's own cloud client (VideoCloud: update and delete) reaches the same entries.
 */
package com.tencent.upload.task.impl;

import com.tencent.upload.task.VideoAttr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class LocalStore {

    /** The bucket or path is not acceptable */
    static final int ERROR_BAD_REQUEST = -1;
    /** The source file or the folder does not exist */
    static final int ERROR_NOT_FOUND = -2;
    /** Something else is already stored under the path */
    static final int ERROR_EXISTS = -3;
    /** Reading or writing failed */
    static final int ERROR_IO = -4;

    public static final class BadRequestException extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequestException(String message) {
            super(message);
        }
    }

    private final String bucket;
    private final File filesRoot;
    private final File attrsRoot;

    public LocalStore(File filesDir, String bucket) throws BadRequestException {
        if (bucket == null || bucket.length() == 0 || bucket.contains("/")
                || bucket.equals(".") || bucket.equals("..")) {
            throw new BadRequestException("bad bucket: " + bucket);
        }
        this.bucket = bucket;
        filesRoot = new File(new File(filesDir, "upload"), bucket);
        attrsRoot = new File(new File(filesDir, "upload-attrs"), bucket);
    }

    /** The parts of a path in the bucket */
    public static List<String> parts(String path) throws BadRequestException {
        List<String> parts = new ArrayList<>();
        if (path == null) {
            return parts;
        }
        for (String part : path.split("/")) {
            if (part.length() == 0) {
                continue;
            }
            if (part.equals(".") || part.equals("..")) {
                throw new BadRequestException("bad path: " + path);
            }
            parts.add(part);
        }
        return parts;
    }

    /** The path as an entry shows it: "/a/b" for a file, "/a/b/" for a folder */
    static String bucketPath(List<String> parts, boolean folder) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append('/').append(part);
        }
        if (folder || parts.isEmpty()) {
            builder.append('/');
        }
        return builder.toString();
    }

    /** The stored file or folder at the path */
    public File file(List<String> parts) {
        File file = filesRoot;
        for (String part : parts) {
            file = new File(file, part);
        }
        return file;
    }

    /** The URL of the entry at the path */
    String url(List<String> parts, boolean folder) {
        return "http://" + bucket + ".video.cloud.example" + bucketPath(parts, folder);
    }

    private File attrFile(List<String> parts) {
        File file = attrsRoot;
        for (int i = 0; i < parts.size(); i++) {
            String part = parts.get(i);
            file = new File(file, i == parts.size() - 1 ? part + ".properties" : part);
        }
        return file;
    }

    public void writeVideoAttr(List<String> parts, VideoAttr attr, String bizAttr) throws IOException {
        Properties properties = new Properties();
        put(properties, "title", attr != null ? attr.title : null);
        put(properties, "desc", attr != null ? attr.desc : null);
        put(properties, "coverUrl", attr != null ? attr.coverUrl : null);
        put(properties, "isCheck", attr != null ? String.valueOf(attr.isCheck) : null);
        put(properties, "bizAttr", bizAttr);
        File file = attrFile(parts);
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }

    /** The attributes stored for the file; empty ones when none were */
    public VideoAttr readVideoAttr(List<String> parts) {
        VideoAttr attr = new VideoAttr();
        File file = attrFile(parts);
        if (!file.isFile()) {
            return attr;
        }
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return attr;
        }
        attr.title = properties.getProperty("title");
        attr.desc = properties.getProperty("desc");
        attr.coverUrl = properties.getProperty("coverUrl");
        attr.isCheck = Boolean.parseBoolean(properties.getProperty("isCheck"));
        return attr;
    }

    public void deleteAttr(List<String> parts) {
        File file = attrFile(parts);
        if (file.isFile()) {
            file.delete();
        }
    }

    private static void put(Properties properties, String key, String value) {
        if (value != null) {
            properties.setProperty(key, value);
        }
    }
}
