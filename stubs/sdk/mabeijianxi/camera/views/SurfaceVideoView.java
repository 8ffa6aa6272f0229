/*
 * Stand-in for the small-video recorder library's mabeijianxi.camera.views.SurfaceVideoView (not
 * served by the registries this build uses; the app calls its obfuscated member names). A platform
 * VideoView with the obfuscated controls the app's player calls: c start or resume, d pause, b play
 * again from the start, e is it playing, g has it played to the end, f release, a(Context,
 * KeyEvent) the volume keys, setVolume and the static a(Context) (the media volume as 0..1), and a
 * play-state listener told a(true) on start and a(false) on pause and at the end.
 */
package mabeijianxi.camera.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class SurfaceVideoView extends VideoView {

    public interface OnPlayStateListener {
        /** playing: true when playback starts, false when it pauses or ends. */
        void a(boolean playing);
    }

    private OnPlayStateListener playStateListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer player;
    private boolean completed;

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                notifyPlaying(false);
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        playStateListener = listener;
    }

    /** The media stream's volume as 0..1. */
    public static float a(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max > 0 ? (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 1f;
    }

    /** Sets the player's volume (0..1) once the video is prepared. */
    public void setVolume(float volume) {
        if (player != null) {
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                // released
            }
        }
    }

    /** Volume up/down key: steps the media stream's volume and applies it to the player. */
    public void a(Context context, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int direction;
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            direction = AudioManager.ADJUST_RAISE;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            direction = AudioManager.ADJUST_LOWER;
        } else {
            return;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
        setVolume(a(context));
    }

    /** Plays again from the start. */
    public void b() {
        seekTo(0);
        c();
    }

    /** Starts or resumes playback. */
    public void c() {
        completed = false;
        start();
        notifyPlaying(true);
    }

    /** Pauses playback. */
    public void d() {
        pause();
        notifyPlaying(false);
    }

    /** Is the video playing. */
    public boolean e() {
        return isPlaying();
    }

    /** Stops playback and releases the player. */
    public void f() {
        player = null;
        stopPlayback();
    }

    /** Has the video played to its end (and not been started again). */
    public boolean g() {
        return completed;
    }

    private void notifyPlaying(boolean playing) {
        if (playStateListener != null) {
            playStateListener.a(playing);
        }
    }
}
