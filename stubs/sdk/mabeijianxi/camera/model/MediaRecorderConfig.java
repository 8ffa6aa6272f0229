/*
 * Stand-in for the small-video recorder library's mabeijianxi.camera.model.MediaRecorderConfig (not
 * served by the registries this build uses; the app calls its obfuscated member names). The
 * recorder's settings, passed to MediaRecorderActivity under "media_recorder_config_key". The
 * builder keeps the obfuscated names the app calls; what each holds is read from the app's call
 * (.a(true).g(480).f(360).d(60 * 1000).b(25).c(8).a(1).e(10 * 1000).a()).
 */
package mabeijianxi.camera.model;

import java.io.Serializable;

public class MediaRecorderConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int videoWidth = 480;
    private int videoHeight = 360;
    /* Kept as given; the stand-in recorder writes a placeholder and uses only the size. */
    private boolean fullScreen;
    private int maxDurationMs = 10 * 1000;
    private int minDurationMs = 1000;
    private int frameRate = 20;
    /** Set by c(int) (8 in the app); kept, not used by the stand-in. */
    private int settingC;
    /** Set by a(int) (1 in the app); kept, not used by the stand-in. */
    private int settingA;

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

        /** Full-screen recording. */
        public Buidler a(boolean fullScreen) {
            config.fullScreen = fullScreen;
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

        /** Longest recording in milliseconds. */
        public Buidler d(int maxDurationMs) {
            config.maxDurationMs = maxDurationMs;
            return this;
        }

        /** Shortest recording in milliseconds. */
        public Buidler e(int minDurationMs) {
            config.minDurationMs = minDurationMs;
            return this;
        }

        /** Frames per second. */
        public Buidler b(int frameRate) {
            config.frameRate = frameRate;
            return this;
        }

        public Buidler c(int value) {
            config.settingC = value;
            return this;
        }

        public Buidler a(int value) {
            config.settingA = value;
            return this;
        }

        /** Builds the config. */
        public MediaRecorderConfig a() {
            return config;
        }
    }
}
