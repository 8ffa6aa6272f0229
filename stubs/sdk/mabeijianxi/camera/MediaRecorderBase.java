/*
 * Stand-in for the small-video recorder library's mabeijianxi.camera.MediaRecorderBase (not served
 * by the registries this build uses; the app calls its obfuscated member names). Only the size of
 * the last recording, which the player reads to scale its view: a is the height, b the width, in
 * pixels. The stand-in recorder sets them from its MediaRecorderConfig; they start at 480x360.
 */
package mabeijianxi.camera;

public class MediaRecorderBase {

    /** Height of the recorded video in pixels. */
    public static int a = 360;
    /** Width of the recorded video in pixels. */
    public static int b = 480;
}
