package cn.jzvd.custom.player;

import android.media.AudioManager;
import android.util.Log;
import android.view.Surface;

import cn.jzvd.b.a_2;
import cn.jzvd.b.b;
import cn.jzvd.b.h;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Adapts IjkMediaPlayer to the a_2 player contract. Every player callback is re-posted through
 * b.a().k, and each posted task checks h.c() for null before use, so events are dropped when h.c()
 * is null at run time.
 */
public class IjkPlayer extends a_2 implements
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Null until b() runs. Every method except g() dereferences it without a check, so b() must be
     * called first.
     */
    IjkMediaPlayer mediaPlayer;


    @Override
    public void a(long time) {
        mediaPlayer.seekTo(time);
    }

    @Override
    public void a() {
        mediaPlayer.start();
    }

    @Override
    public void f() {
        mediaPlayer.pause();
    }

    @Override
    public void b() {

        mediaPlayer = new IjkMediaPlayer();
        // The value is in microseconds: 15 * 1000000 is 15 seconds.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 15 * 1000000);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0); //1打开硬解码 0关闭硬解码
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Playback does not start by itself on prepare; onPrepared calls start() instead.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        // FFmpeg refuses any URL scheme or nested protocol missing from this list.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "rtmp,concat,ffconcat,file,subfile,http,https,tls,rtp,tcp,udp,crypto");

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);


        // Listeners are registered before prepareAsync so that no early callback is lost.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);
        try {
            // A null or empty b_3 leaves the player unprepared, and none of the callbacks below
            // will fire.
            if (b_3 != null && !"".equals(b_3)) {
                mediaPlayer.setDataSource(b_3.toString());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            // The failure reaches the view layer as an unknown error (what 1).
            e.printStackTrace();
            onError(mediaPlayer, 1, 0);
        }
    }

    @Override
    public void g() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void a(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public long h() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long i() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // Size is read back from mp rather than taken from the width and height parameters.
        b.a().g = mp.getVideoWidth();
        b.a().h_3 = mp.getVideoHeight();
        b.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    h.c().U();
                }
            }
        });
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mediaPlayer.start();
        // M() is otherwise reached only from onInfo on video rendering start. A source whose text
        // contains "mp3" in any case triggers M() here instead.
        if (b_3.toString().toLowerCase().contains("mp3")) {
            b.a().k.post(new Runnable() {
                @Override
                public void run() {
                    if (h.c() != null) {
                        h.c().M();
                    }
                }
            });
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        b.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    h.c().N();
                }
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        Log.e("ijk-onError", "what: " + what + " extra: " + extra);
        b.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    h.c().b(what, extra);
                }
            }
        });
        // Returning true marks the error as handled, so the player does not also report
        // completion.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        Log.e("ijk-onInfo", "what: " + what + " extra: " + extra);
        b.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    // Rendering start goes to M(). Every other info code is passed on with its
                    // what and extra values.
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        h.c().M();
                    } else {
                        h.c().a(what, extra);
                    }
                }
            }
        });
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, final int i) {
        b.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    h.c().setBufferProgress(i);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        b.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    h.c().ad();
                }
            }
        });
    }


    /**
     * Timed text is received but ignored.
     */
    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
