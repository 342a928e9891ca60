// Stand-in for ijkplayer's native IjkMediaPlayer: plays through android.media.MediaPlayer and reports back through the IMediaPlayer listeners.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

/**
 * Options are accepted and ignored. Like the native player, a source that cannot be opened is
 * reported to the error listener after prepareAsync rather than thrown. Rendering start (info 3)
 * is reported once per source, when playback first starts.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean badSource;
    private boolean renderingReported;

    private OnPreparedListener onPrepared;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            // The sample aspect ratio is always passed as 1:1 here, whereas ijkplayer reports the
            // stream's own.
            if (onVideoSizeChanged != null) onVideoSizeChanged.onVideoSizeChanged(this, width, height, 1, 1);
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) onCompletion.onCompletion(this);
        });
        player.setOnErrorListener((mp, what, extra) -> reportError(what, extra));
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MEDIA_INFO_VIDEO_RENDERING_START) {
                if (renderingReported) return true;
                renderingReported = true;
            }
            return onInfo != null && onInfo.onInfo(this, what, extra);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdate != null) onBufferingUpdate.onBufferingUpdate(this, percent);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
        });
    }

    private boolean reportError(int what, int extra) {
        return onError != null && onError.onError(this, what, extra);
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setDataSource(String path) throws IOException {
        try {
            player.setDataSource(path);
        } catch (IOException | IllegalArgumentException e) {
            badSource = true;
        }
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void prepareAsync() {
        if (badSource) {
            handler.post(() -> reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        } else {
            player.prepareAsync();
        }
    }

    public void start() {
        player.start();
        if (!renderingReported) {
            renderingReported = true;
            handler.post(() -> {
                if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(long ms) {
        player.seekTo((int) ms);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        player.release();
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    /** Timed text is not produced by this stand-in. */
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }
}
