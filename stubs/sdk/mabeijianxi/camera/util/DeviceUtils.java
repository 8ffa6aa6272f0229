/*
 * Stand-in for the small-video recorder library's mabeijianxi.camera.util.DeviceUtils (not served
 * by the registries this build uses; the app calls its obfuscated member names). c: does the device
 * run Jelly Bean (API 16) or later; the player then clears its background with setBackground, else
 * with the older setBackgroundDrawable.
 */
package mabeijianxi.camera.util;

import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** True from API 16 on. */
    public static boolean c() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
