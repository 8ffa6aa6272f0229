/*
 * Stand-in for the small-video recorder library's mabeijianxi.camera.VCamera (not served by the
 * registries this build uses; the app calls its obfuscated member names). Holds the folder the
 * recorder writes its videos to. b() is that folder; when no folder was set it is "vcamera" in the
 * running application's files folder, or in java.io.tmpdir as a last resort.
 */
package mabeijianxi.camera;

import android.content.Context;

import java.io.File;

public final class VCamera {

    private static String videoCachePath;

    private VCamera() {
    }

    /** The folder recorded videos go to. */
    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    /** The video folder (created when missing), ending with a separator. */
    public static String b() {
        String path = videoCachePath;
        if (path == null) {
            Context context = currentApplication();
            File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
            path = new File(base, "vcamera").getAbsolutePath();
        }
        File dir = new File(path);
        dir.mkdirs();
        String absolute = dir.getAbsolutePath();
        return absolute.endsWith(File.separator) ? absolute : absolute + File.separator;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
