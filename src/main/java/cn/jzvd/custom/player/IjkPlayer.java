/*
 * Runs playback through IjkMediaPlayer for code that drives a PlaybackEngine. prepare() creates
 * the native player, applies format, player and codec options, registers this object for its
 * events, and starts asynchronous preparation of dataSource. Control calls such as seekTo, start,
 * pause, setSurface and the position and duration queries go straight to that player. Each player
 * event is handed on to the current player view through MediaManager's handler, and the video size
 * is also stored in MediaManager.
 */
package cn.jzvd.custom.player;

import android.media.AudioManager;
import android.util.Log;
import android.view.Surface;

import cn.jzvd.player.MediaManager;
import cn.jzvd.player.PlaybackEngine;
import cn.jzvd.player.PlayerManager;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Adapts IjkMediaPlayer to the PlaybackEngine contract. Every player callback is re-posted through
 * MediaManager.getInstance().handler, and each posted task checks PlayerManager.getCurrentPlayer()
 * for null before use, so events are dropped when it is null at run time.
 */
public class IjkPlayer extends PlaybackEngine implements
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Null until prepare() runs. Every method except release() dereferences it without a check, so
     * prepare() must be called first.
     */
    IjkMediaPlayer mediaPlayer;


    @Override
    public void seekTo(long time) {
        // Returns at once; the end of the seek arrives later in onSeekComplete, which is posted to
        // the handler.
        mediaPlayer.seekTo(time);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void prepare() {

        // Every option below is set on this fresh instance before setDataSource and prepareAsync
        // run.
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 15 * 1000000);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0); //1打开硬解码 0关闭硬解码
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        // Limits the protocols the demuxer may open for this source; a URL that needs any other
        // protocol is refused.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "rtmp,concat,ffconcat,file,subfile,http,https,tls,rtp,tcp,udp,crypto");

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);


        // Registering this object for all eight listener types routes every player event into the
        // callbacks below.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);
        try {
            // A null or empty dataSource leaves the player unprepared, and none of the callbacks below
            // will fire.
            if (dataSource != null && !"".equals(dataSource)) {
                mediaPlayer.setDataSource(dataSource.toString());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // Returns before preparation ends; success arrives in onPrepared and failure in
                // onError.
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            // The failure reaches the view layer as an unknown error (what 1).
            e.printStackTrace();
            // onError posts to the handler, so the view learns of this failure only after
            // prepare() has returned.
            onError(mediaPlayer, 1, 0);
        }
    }

    @Override
    public void release() {
        // Covers release() being called before prepare() ever ran.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The size is read from the player rather than from the width and height parameters, and
        // it is stored on the callback thread before the view is notified. The sample aspect ratio
        // arguments are ignored.
        MediaManager.getInstance().videoWidth = mp.getVideoWidth();
        MediaManager.getInstance().videoHeight = mp.getVideoHeight();
        MediaManager.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerManager.getCurrentPlayer() != null) {
                    PlayerManager.getCurrentPlayer().onVideoSizeChanged();
                }
            }
        });
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Auto start is turned off in prepare() (start-on-prepared 0), so playback begins here.
        // onPrepared only follows prepareAsync, which runs only for a non-null dataSource, so the
        // toString() below needs no null check.
        mediaPlayer.start();
        // onRenderingStart() is otherwise reached only from onInfo on video rendering start. A source
        // whose text contains "mp3" in any case triggers it here instead.
        if (dataSource.toString().toLowerCase().contains("mp3")) {
            MediaManager.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (PlayerManager.getCurrentPlayer() != null) {
                        PlayerManager.getCurrentPlayer().onRenderingStart();
                    }
                }
            });
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Like every other event, completion reaches the view in the order the handler received
        // it, after any events posted before it.
        MediaManager.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerManager.getCurrentPlayer() != null) {
                    PlayerManager.getCurrentPlayer().onCompletion();
                }
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        // Logged on the callback thread before posting, so the log shows every error even when no
        // player view is current.
        Log.e("ijk-onError", "what: " + what + " extra: " + extra);
        MediaManager.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerManager.getCurrentPlayer() != null) {
                    PlayerManager.getCurrentPlayer().onError(what, extra);
                }
            }
        });
        // Reports the error to the player as handled, whatever the what and extra values are.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        Log.e("ijk-onInfo", "what: " + what + " extra: " + extra);
        MediaManager.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerManager.getCurrentPlayer() != null) {
                    // Rendering start goes to onRenderingStart(). Every other info code is passed on with its
                    // what and extra values.
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        PlayerManager.getCurrentPlayer().onRenderingStart();
                    } else {
                        PlayerManager.getCurrentPlayer().onInfo(what, extra);
                    }
                }
            }
        });
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, final int percent) {
        MediaManager.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerManager.getCurrentPlayer() != null) {
                    // percent is passed on unchanged; it is final so that the posted task can read
                    // it.
                    PlayerManager.getCurrentPlayer().setBufferProgress(percent);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        MediaManager.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerManager.getCurrentPlayer() != null) {
                    PlayerManager.getCurrentPlayer().onSeekComplete();
                }
            }
        });
    }


    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
