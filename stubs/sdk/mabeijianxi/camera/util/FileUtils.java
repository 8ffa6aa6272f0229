/*
 * Stand-in for the small-video recorder library's mabeijianxi.camera.util.FileUtils (not served by
 * the registries this build uses; the app calls its obfuscated member names). e deletes a file by
 * path: the app calls it for a local video once deleting it from the cloud has failed.
 */
package mabeijianxi.camera.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes the file at path; true when it is gone. */
    public static boolean e(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
