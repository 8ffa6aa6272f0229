/*
 * Stand-in for the small-video recorder library's mabeijianxi.camera.model.MediaRecorderConfig (not
 * served by the registries this build uses; the app calls its obfuscated member names). The
 * recorder's settings, passed to MediaRecorderActivity under "media_recorder_config_key". The
 * builder keeps the obfuscated names the app calls; what each sets is read from the app's call
 * (.a(true).g(480).f(360).d(60 * 1000).b(25).c(8).a(1).e(10 * 1000).a()). The stand-in recorder
 * writes a placeholder and uses only the video size, so the other settings are accepted and
 * dropped.
 */
package mabeijianxi.camera.model;

import java.io.Serializable;

public class MediaRecorderConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int videoWidth = 480;
    private int videoHeight = 360;

    private MediaRecorderConfig() {
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** The builder; the misspelt name is the one the app calls. */
    public static class Buidler {
        private final MediaRecorderConfig config = new MediaRecorderConfig();

        /** Full-screen recording; dropped. */
        public Buidler a(boolean fullScreen) {
            return this;
        }

        /** Video width in pixels (480 in the app). */
        public Buidler g(int width) {
            config.videoWidth = width;
            return this;
        }

        /** Video height in pixels (360 in the app). */
        public Buidler f(int height) {
            config.videoHeight = height;
            return this;
        }

        /** Longest recording in milliseconds; dropped. */
        public Buidler d(int maxDurationMs) {
            return this;
        }

        /** Shortest recording in milliseconds; dropped. */
        public Buidler e(int minDurationMs) {
            return this;
        }

        /** Frames per second; dropped. */
        public Buidler b(int frameRate) {
            return this;
        }

        /** An unnamed setting (8 in the app); dropped. */
        public Buidler c(int value) {
            return this;
        }

        /** An unnamed setting (1 in the app); dropped. */
        public Buidler a(int value) {
            return this;
        }

        /** Builds the config. */
        public MediaRecorderConfig a() {
            return config;
        }
    }
}
