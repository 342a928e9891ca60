package cn.jzvd.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.R;

/**
 * The standard player: state, data sources, the controls of getLayoutId(), fullscreen as a copy
 * of this view laid over the activity content, and the timers that refresh the progress and hide
 * the controls.
 * <p>
 * B is the state: 0 normal, 1 preparing, 2 preparing after a URL change, 3 playing, 5 paused,
 * 6 completed, 7 error. C is the screen: 0/1 inline, 2 fullscreen, 3 tiny.
 */
public abstract class i extends g implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "JiaoZiVideoPlayer";

    /** Set once the user agreed to play on a network other than Wi-Fi. */
    public static boolean u;

    private static long fullscreenTime;

    public int B, C, U;
    /** D[0] title, D[1] the episode list; T[0] a LinkedHashMap of clarity label to URL, U its index. */
    public Object[] D, T;
    /** E: position to seek to once prepared; an: the position a horizontal drag seeks to. */
    public long E, an;
    /** ae: a progress bar is being dragged; ah/ai: the current touch changes the volume/position. */
    public boolean ae, ah, ai;
    /** 1 when the last surface touch was a double tap. */
    public int aJ;

    public View H, P, Q, ap, ar, aD, aE, aG, aN, aP, aQ, aR, aY;
    public ImageView J, aq, av;
    public TextView M, aC, aF, aV, ax, ay;
    public ProgressBar aO;
    public SeekBar aA;
    public FrameLayout textureViewContainer;

    public OnShareListener aK;
    public OnPlayerEventListener aL;

    private float downX, downY;
    private long downPosition;
    private int downVolume;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (B == 3 || B == 5) {
                long position = getCurrentPositionWhenPlaying();
                long duration = getDuration();
                if (!ae && duration > 0) {
                    aA.setProgress((int) (position * 100 / duration));
                }
                ax.setText(f.b(position));
                ay.setText(f.b(duration));
                b.a().k.postDelayed(this, 300);
            }
        }
    };

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            l();
        }
    };

    public i(Context context) {
        super(context);
        a(context);
    }

    public i(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(context);
    }

    public abstract int getLayoutId();

    /** Shows the controls of the preparing state. */
    public abstract void A();

    /** Called after this player opened its fullscreen copy. */
    public abstract void F();

    /** Called when playback failed. */
    public abstract void G();

    /** Sets the visibility of: top bar, bottom bar, start button, loading, cover, (unused), replay label. */
    public abstract void a(int top, int bottom, int start, int loading, int cover, int unused, int replay);

    /** Hides the controls (the dismiss timer). */
    public abstract void l();

    /** Sets the start button icon for B and C. */
    public abstract void m();

    /** Prepared: seek to E if one is pending. */
    public abstract void z();

    public void a(Context context) {
        View.inflate(context, getLayoutId(), this);
        textureViewContainer = findViewById(R.id.surface_container);
        H = findViewById(R.id.loading);
        P = findViewById(R.id.layout_top);
        Q = findViewById(R.id.layout_bottom);
        ap = findViewById(R.id.start_half_lay);
        aq = findViewById(R.id.start);
        ar = findViewById(R.id.cast_lay);
        av = findViewById(R.id.cast_start);
        J = findViewById(R.id.fullscreen);
        M = findViewById(R.id.title);
        aA = findViewById(R.id.bottom_seek_progress);
        ax = findViewById(R.id.current);
        ay = findViewById(R.id.total);
        aC = findViewById(R.id.clarity);
        aV = aC;
        aD = findViewById(R.id.episode_text);
        aE = findViewById(R.id.parse_error_lay);
        aF = findViewById(R.id.net_speed);
        aG = findViewById(R.id.next_lay);
        aN = findViewById(R.id.full_tools);
        aO = findViewById(R.id.bottom_progress);
        aP = findViewById(R.id.cover);
        aQ = findViewById(R.id.back_tiny);
        aR = findViewById(R.id.back);
        aY = findViewById(R.id.replay_text);
        int[] clickable = {R.id.start_half_lay, R.id.clarity, R.id.share_btn, R.id.episode_text, R.id.quit_cast,
                R.id.change_cast, R.id.back, R.id.cast_back, R.id.cast_start_lay, R.id.parse_error_lay,
                R.id.next_lay, R.id.surface_container};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        textureViewContainer.setOnTouchListener(this);
        aA.setOnTouchListener(this);
        aA.setOnSeekBarChangeListener(this);
    }

    /**
     * Sets up the sources; objects[0] is the title. A player that was playing stops first.
     */
    public void a(Object[] dataSourceObjects, int defaultUrlMapIndex, int mCurrentScreen, Object... objects) {
        if (h.a == this) {
            k();
        }
        T = dataSourceObjects;
        U = defaultUrlMapIndex;
        C = mCurrentScreen;
        D = objects;
        d();
    }

    public void setVideoTitle(String title) {
        M.setText(title);
    }

    public Object getCurrentUrl() {
        Object url = b.a().currentUrl;
        return url != null ? url : f.a(T, U);
    }

    /** Starts playback of the URL at U. */
    public void c() {
        playHere();
        e();
    }

    /** Switches to the URL at urlIndex and continues at position. */
    public void a(int urlIndex, long position) {
        U = urlIndex;
        E = position;
        B = 2;
        playHere();
        al();
    }

    private void playHere() {
        if (C != 2) {
            h.a = this;
        }
        b.a(T);
        b.a(f.a(T, U));
        P();
        Q();
    }

    /**
     * A new texture view for the picture, and the current URL prepared in a new engine.
     */
    public void P() {
        b m = b.a();
        if (m.textureView != null && m.textureView.getParent() != null) {
            ((ViewGroup) m.textureView.getParent()).removeView(m.textureView);
        }
        m.savedTexture = null;
        m.textureView = new TextureView(getContext()) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // Fits the video into the container, keeping its aspect ratio.
                int width = MeasureSpec.getSize(widthSpec);
                int height = MeasureSpec.getSize(heightSpec);
                b size = b.a();
                if (size.g > 0 && size.h_3 > 0) {
                    if ((long) width * size.h_3 > (long) height * size.g) {
                        width = height * size.g / size.h_3;
                    } else {
                        height = width * size.h_3 / size.g;
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        m.textureView.setSurfaceTextureListener(m);
        b.prepare();
    }

    /** Puts the texture view into this player's surface container. */
    public void Q() {
        TextureView textureView = b.a().textureView;
        if (textureView == null) {
            return;
        }
        if (textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureViewContainer.addView(textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Resets the progress bars and times. */
    public void X() {
        aA.setProgress(0);
        aA.setSecondaryProgress(0);
        aO.setProgress(0);
        ax.setText(f.b(0));
        ay.setText(f.b(0));
    }

    /** normal */
    public void d() {
        B = 0;
        cancelProgressTimer();
        ax();
        al();
    }

    /** preparing */
    public void e() {
        B = 1;
        X();
        al();
    }

    /** playing */
    public void f() {
        B = 3;
        startProgressTimer();
        al();
    }

    /** paused */
    public void g() {
        B = 5;
        startProgressTimer();
        ax();
        al();
    }

    /** error */
    public void h() {
        B = 7;
        cancelProgressTimer();
        ax();
        al();
        G();
    }

    /** completed */
    public void i() {
        B = 6;
        cancelProgressTimer();
        ax();
        aA.setProgress(100);
        ax.setText(ay.getText());
        al();
    }

    /** Stops playback and frees the engine, for instance when the screen closes. */
    public void k() {
        b.release();
        h.a = null;
        h.b = null;
        d();
    }

    /** Shows the controls that belong to B. */
    public void al() {
        switch (B) {
            case 0:
                a(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 1:
            case 2:
                a(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                A();
                break;
            case 3:
                a(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                aw();
                break;
            case 5:
                a(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 6:
                a(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                break;
            case 7:
                a(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
        m();
    }

    /** A tap on the picture shows or hides the controls while playing or paused. */
    public void ak() {
        if (B != 3 && B != 5) {
            return;
        }
        if (Q.getVisibility() == VISIBLE) {
            a(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        } else {
            a(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        }
        m();
    }

    /** Hides the controls after 2.5 s; not while casting. */
    public void aw() {
        ax();
        if (aI != 1) {
            b.a().k.postDelayed(dismissTask, 2500);
        }
    }

    public void ax() {
        b.a().k.removeCallbacks(dismissTask);
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        b.a().k.post(progressTask);
    }

    private void cancelProgressTimer() {
        b.a().k.removeCallbacks(progressTask);
    }

    public long getCurrentPositionWhenPlaying() {
        return B == 3 || B == 5 ? b.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return B == 3 || B == 5 ? b.getDuration() : 0;
    }

    /** User action, for logging. */
    public void b(int type) {
        Log.d(TAG, "onEvent " + type);
    }

    /** Asks before a remote URL plays on a network other than Wi-Fi. */
    public void ae() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.belralia_tips_not_wifi)
                .setPositiveButton(R.string.belralia_tips_not_wifi_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        u = true;
                        c();
                    }
                })
                .setNegativeButton(R.string.belralia_tips_not_wifi_cancel, null)
                .show();
    }

    /** Cast UI: the TV plays, this player holds its place. */
    public void ai() {
        if (B == 3) {
            b.e();
            B = 5;
        }
        cancelProgressTimer();
        ax();
        ar.setVisibility(VISIBLE);
        Q.setVisibility(VISIBLE);
        m();
    }

    /** Leaves the cast UI. */
    public void aj() {
        ar.setVisibility(GONE);
        al();
        if (B == 3 || B == 5) {
            startProgressTimer();
        }
    }

    /** Opens a fullscreen copy of this player over the activity content; the picture moves to it. */
    public void j() {
        Activity activity = activity();
        ViewGroup content = activity.findViewById(android.R.id.content);
        i full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        h.a = this;
        full.aK = aK;
        full.aL = aL;
        content.addView(full, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        full.a(T, U, 2, D);
        h.b = full;
        full.B = B;
        full.al();
        full.Q();
        if (B == 3 || B == 5) {
            full.startProgressTimer();
        }
        cancelProgressTimer();
        ax();
        fullscreenTime = System.currentTimeMillis();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        F();
    }

    /** Leaves fullscreen: the inline player takes the picture and the state back. */
    public void I() {
        i full = h.b;
        if (full == null) {
            return;
        }
        h.b = null;
        aH = 0;
        full.cancelProgressTimer();
        full.ax();
        full.stopTimers();
        full.disableOrientation();
        ((ViewGroup) full.getParent()).removeView(full);
        Activity activity = full.activity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        i inline = h.a;
        if (inline != null) {
            inline.B = full.B;
            inline.U = full.U;
            inline.Q();
            inline.al();
            if (inline.B == 3 || inline.B == 5) {
                inline.startProgressTimer();
            }
        }
    }

    /** Turned to landscape: a playing inline player goes fullscreen. */
    public void ab() {
        if ((B == 3 || B == 5) && C != 2) {
            b(7);
            j();
        }
    }

    /** Turned to portrait: a playing fullscreen player returns inline, 2 s after it opened at the earliest. */
    public void ac() {
        if (B == 3 && C == 2 && System.currentTimeMillis() - fullscreenTime > 2000) {
            I();
        }
    }

    /** Ends timers a subclass started; called when its fullscreen copy closes. */
    public void stopTimers() {
    }

    public void disableOrientation() {
    }

    private Activity activity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    // Engine events, posted on the main thread to h.c().

    /** Rendering started (or an audio source prepared). */
    public void M() {
        if (B == 1 || B == 2) {
            z();
            f();
        }
    }

    /** Played to the end. */
    public void N() {
        b.release();
        i();
    }

    public void U() {
        if (b.a().textureView != null) {
            b.a().textureView.requestLayout();
        }
    }

    /** error */
    public void b(int what, int extra) {
        Log.e(TAG, "onError " + what + " " + extra);
        b.release();
        h();
    }

    /** info */
    public void a(int what, int extra) {
        Log.d(TAG, "onInfo " + what + " " + extra);
    }

    public void setBufferProgress(int percent) {
        if (percent != 0) {
            aA.setSecondaryProgress(percent);
        }
    }

    /** Seek complete; the progress timer shows the new position. */
    public void ad() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * In fullscreen a horizontal drag on the picture seeks (ai, an) and a vertical one sets the
     * volume (ah).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != textureViewContainer || C != 2 || aH == 1) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                ah = false;
                ai = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                if (!ai && !ah && Math.max(Math.abs(dx), Math.abs(dy)) > 80) {
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        ai = B == 3 || B == 5;
                        downPosition = getCurrentPositionWhenPlaying();
                        cancelProgressTimer();
                    } else {
                        ah = true;
                        downVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
                if (ai) {
                    long duration = getDuration();
                    an = Math.max(0, Math.min(duration, downPosition + (long) (dx * duration / getWidth())));
                    ax.setText(f.b(an));
                }
                if (ah) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = downVolume + (int) (-dy * 3 * max / getHeight());
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (ai) {
                    b.a(an);
                    startProgressTimer();
                }
                break;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            ax.setText(f.b(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ae = true;
        cancelProgressTimer();
    }

    /** Seeks this player; while casting the subclass seeks the TV instead. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ae = false;
        if (aI != 1 && (B == 3 || B == 5)) {
            b.a(seekBar.getProgress() * getDuration() / 100);
            startProgressTimer();
        }
    }

    public interface OnShareListener {
        /** 1: share to WeChat friends, 2: to WeChat moments */
        void a(int type);
    }

    public interface OnPlayerEventListener {
        /**
         * 0 like, 1 cache, 3 episode chosen (value = index), 11 retry after a parse error,
         * 12 network lost (value = position), 13 prepared without a pending seek or reloaded,
         * 14 next episode.
         */
        void a(int code, long value);
    }
}
