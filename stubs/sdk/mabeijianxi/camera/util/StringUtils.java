/*
 * Stand-in for the small-video recorder library's mabeijianxi.camera.util.StringUtils (not served
 * by the registries this build uses; the app calls its obfuscated member names). a: is the text
 * empty (the player closes when its video path is); b: is it not empty (the player shows a given
 * title).
 */
package mabeijianxi.camera.util;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean a(String text) {
        return text == null || text.length() == 0;
    }

    /** True for a non-empty text. */
    public static boolean b(String text) {
        return !a(text);
    }
}
