package cn.jzvd.player;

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
 * currentState is the state: 0 normal, 1 preparing, 2 preparing after a URL change, 3 playing,
 * 5 paused, 6 completed, 7 error. currentScreen is the screen: 0/1 inline, 2 fullscreen, 3 tiny.
 */
public abstract class StandardPlayerView extends BasePlayerView implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "JiaoZiVideoPlayer";

    /** Set once the user agreed to play on a network other than Wi-Fi. */
    public static boolean mobileNetworkAllowed;

    private static long fullscreenTime;

    public int currentState, currentScreen, currentUrlIndex;
    /**
     * titleAndEpisodes[0] title, titleAndEpisodes[1] the episode list; dataSourceObjects[0] a
     * LinkedHashMap of clarity label to URL, currentUrlIndex its index.
     */
    public Object[] titleAndEpisodes, dataSourceObjects;
    /**
     * pendingSeekPosition: position to seek to once prepared; dragSeekPosition: the position a
     * horizontal drag seeks to.
     */
    public long pendingSeekPosition, dragSeekPosition;
    /**
     * touchingProgressBar: a progress bar is being dragged; changingVolume/changingPosition: the
     * current touch changes the volume/position.
     */
    public boolean touchingProgressBar, changingVolume, changingPosition;
    /** 1 when the last surface touch was a double tap. */
    public int doubleTapState;

    public View loadingProgressBar, topContainer, bottomContainer, startLayout, castLayout, episodeTextView, parseErrorLayout, nextLayout, fullscreenTools, coverView, backTinyButton, backButton, replayTextView;
    public ImageView fullscreenButton, startButton, castStartButton;
    public TextView titleTextView, clarityTextView, netSpeedTextView, currentTimeTextView, totalTimeTextView;
    public ProgressBar bottomProgressBar;
    public SeekBar progressBar;
    public FrameLayout textureViewContainer;

    public OnShareListener onShareListener;
    public OnPlayerEventListener onPlayerEventListener;

    private float downX, downY;
    private long downPosition;
    private int downVolume;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == 3 || currentState == 5) {
                long position = getCurrentPositionWhenPlaying();
                long duration = getDuration();
                if (!touchingProgressBar && duration > 0) {
                    progressBar.setProgress((int) (position * 100 / duration));
                }
                currentTimeTextView.setText(PlayerUtils.stringForTime(position));
                totalTimeTextView.setText(PlayerUtils.stringForTime(duration));
                MediaManager.getInstance().handler.postDelayed(this, 300);
            }
        }
    };

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissControls();
        }
    };

    public StandardPlayerView(Context context) {
        super(context);
        init(context);
    }

    public StandardPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /** Shows the controls of the preparing state. */
    public abstract void showPreparingControls();

    /** Called after this player opened its fullscreen copy. */
    public abstract void onEnteredFullscreen();

    /** Called when playback failed. */
    public abstract void onPlayError();

    /** Sets the visibility of: top bar, bottom bar, start button, loading, cover, (unused), replay label. */
    public abstract void setControlsVisibility(int top, int bottom, int start, int loading, int cover, int unused, int replay);

    /** Hides the controls (the dismiss timer). */
    public abstract void dismissControls();

    /** Sets the start button icon for currentState and currentScreen. */
    public abstract void updateStartImage();

    /** Prepared: seek to pendingSeekPosition if one is pending. */
    public abstract void onPrepared();

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        textureViewContainer = findViewById(R.id.surface_container);
        loadingProgressBar = findViewById(R.id.loading);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        startLayout = findViewById(R.id.start_half_lay);
        startButton = findViewById(R.id.start);
        castLayout = findViewById(R.id.cast_lay);
        castStartButton = findViewById(R.id.cast_start);
        fullscreenButton = findViewById(R.id.fullscreen);
        titleTextView = findViewById(R.id.title);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        clarityTextView = findViewById(R.id.clarity);
        episodeTextView = findViewById(R.id.episode_text);
        parseErrorLayout = findViewById(R.id.parse_error_lay);
        netSpeedTextView = findViewById(R.id.net_speed);
        nextLayout = findViewById(R.id.next_lay);
        fullscreenTools = findViewById(R.id.full_tools);
        bottomProgressBar = findViewById(R.id.bottom_progress);
        coverView = findViewById(R.id.cover);
        backTinyButton = findViewById(R.id.back_tiny);
        backButton = findViewById(R.id.back);
        replayTextView = findViewById(R.id.replay_text);
        int[] clickable = {R.id.start_half_lay, R.id.clarity, R.id.share_btn, R.id.episode_text, R.id.quit_cast,
                R.id.change_cast, R.id.back, R.id.cast_back, R.id.cast_start_lay, R.id.parse_error_lay,
                R.id.next_lay, R.id.surface_container};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        textureViewContainer.setOnTouchListener(this);
        progressBar.setOnTouchListener(this);
        progressBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Sets up the sources; objects[0] is the title. A player that was playing stops first.
     */
    public void setUp(Object[] dataSourceObjects, int urlIndex, int screen, Object... objects) {
        if (PlayerManager.inlinePlayer == this) {
            release();
        }
        this.dataSourceObjects = dataSourceObjects;
        currentUrlIndex = urlIndex;
        currentScreen = screen;
        titleAndEpisodes = objects;
        onStateNormal();
    }

    public void setVideoTitle(String title) {
        titleTextView.setText(title);
    }

    public Object getCurrentUrl() {
        Object url = MediaManager.getInstance().currentUrl;
        return url != null ? url : PlayerUtils.getUrl(dataSourceObjects, currentUrlIndex);
    }

    /** Starts playback of the URL at currentUrlIndex. */
    public void startVideo() {
        playHere();
        onStatePreparing();
    }

    /** Switches to the URL at urlIndex and continues at position. */
    public void changeUrl(int urlIndex, long position) {
        currentUrlIndex = urlIndex;
        pendingSeekPosition = position;
        currentState = 2;
        playHere();
        showControlsForState();
    }

    private void playHere() {
        if (currentScreen != 2) {
            PlayerManager.inlinePlayer = this;
        }
        MediaManager.setDataSources(dataSourceObjects);
        MediaManager.setCurrentUrl(PlayerUtils.getUrl(dataSourceObjects, currentUrlIndex));
        initTextureViewAndPrepare();
        addTextureView();
    }

    /**
     * A new texture view for the picture, and the current URL prepared in a new engine.
     */
    public void initTextureViewAndPrepare() {
        MediaManager m = MediaManager.getInstance();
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
                MediaManager size = MediaManager.getInstance();
                if (size.videoWidth > 0 && size.videoHeight > 0) {
                    if ((long) width * size.videoHeight > (long) height * size.videoWidth) {
                        width = height * size.videoWidth / size.videoHeight;
                    } else {
                        height = width * size.videoHeight / size.videoWidth;
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        m.textureView.setSurfaceTextureListener(m);
        MediaManager.prepare();
    }

    /** Puts the texture view into this player's surface container. */
    public void addTextureView() {
        TextureView textureView = MediaManager.getInstance().textureView;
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
    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        bottomProgressBar.setProgress(0);
        currentTimeTextView.setText(PlayerUtils.stringForTime(0));
        totalTimeTextView.setText(PlayerUtils.stringForTime(0));
    }

    /** normal */
    public void onStateNormal() {
        currentState = 0;
        cancelProgressTimer();
        cancelDismissControlTimer();
        showControlsForState();
    }

    /** preparing */
    public void onStatePreparing() {
        currentState = 1;
        resetProgressAndTime();
        showControlsForState();
    }

    /** playing */
    public void onStatePlaying() {
        currentState = 3;
        startProgressTimer();
        showControlsForState();
    }

    /** paused */
    public void onStatePause() {
        currentState = 5;
        startProgressTimer();
        cancelDismissControlTimer();
        showControlsForState();
    }

    /** error */
    public void onStateError() {
        currentState = 7;
        cancelProgressTimer();
        cancelDismissControlTimer();
        showControlsForState();
        onPlayError();
    }

    /** completed */
    public void onStateAutoComplete() {
        currentState = 6;
        cancelProgressTimer();
        cancelDismissControlTimer();
        progressBar.setProgress(100);
        currentTimeTextView.setText(totalTimeTextView.getText());
        showControlsForState();
    }

    /** Stops playback and frees the engine, for instance when the screen closes. */
    public void release() {
        MediaManager.release();
        PlayerManager.inlinePlayer = null;
        PlayerManager.fullscreenPlayer = null;
        onStateNormal();
    }

    /** Shows the controls that belong to currentState. */
    public void showControlsForState() {
        switch (currentState) {
            case 0:
                setControlsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 1:
            case 2:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                showPreparingControls();
                break;
            case 3:
                setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                startDismissControlTimer();
                break;
            case 5:
                setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 6:
                setControlsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                break;
            case 7:
                setControlsVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
        updateStartImage();
    }

    /** A tap on the picture shows or hides the controls while playing or paused. */
    public void toggleControls() {
        if (currentState != 3 && currentState != 5) {
            return;
        }
        if (bottomContainer.getVisibility() == VISIBLE) {
            setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        } else {
            setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        }
        updateStartImage();
    }

    /** Hides the controls after 2.5 s; not while casting. */
    public void startDismissControlTimer() {
        cancelDismissControlTimer();
        if (castState != 1) {
            MediaManager.getInstance().handler.postDelayed(dismissTask, 2500);
        }
    }

    public void cancelDismissControlTimer() {
        MediaManager.getInstance().handler.removeCallbacks(dismissTask);
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        MediaManager.getInstance().handler.post(progressTask);
    }

    private void cancelProgressTimer() {
        MediaManager.getInstance().handler.removeCallbacks(progressTask);
    }

    public long getCurrentPositionWhenPlaying() {
        return currentState == 3 || currentState == 5 ? MediaManager.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return currentState == 3 || currentState == 5 ? MediaManager.getDuration() : 0;
    }

    /** User action, for logging. */
    public void onEvent(int type) {
        Log.d(TAG, "onEvent " + type);
    }

    /** Asks before a remote URL plays on a network other than Wi-Fi. */
    public void showWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.belralia_tips_not_wifi)
                .setPositiveButton(R.string.belralia_tips_not_wifi_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mobileNetworkAllowed = true;
                        startVideo();
                    }
                })
                .setNegativeButton(R.string.belralia_tips_not_wifi_cancel, null)
                .show();
    }

    /** Cast UI: the TV plays, this player holds its place. */
    public void enterCastUi() {
        if (currentState == 3) {
            MediaManager.pause();
            currentState = 5;
        }
        cancelProgressTimer();
        cancelDismissControlTimer();
        castLayout.setVisibility(VISIBLE);
        bottomContainer.setVisibility(VISIBLE);
        updateStartImage();
    }

    /** Leaves the cast UI. */
    public void exitCastUi() {
        castLayout.setVisibility(GONE);
        showControlsForState();
        if (currentState == 3 || currentState == 5) {
            startProgressTimer();
        }
    }

    /** Opens a fullscreen copy of this player over the activity content; the picture moves to it. */
    public void enterFullscreen() {
        Activity activity = activity();
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandardPlayerView full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PlayerManager.inlinePlayer = this;
        full.onShareListener = onShareListener;
        full.onPlayerEventListener = onPlayerEventListener;
        content.addView(full, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        full.setUp(dataSourceObjects, currentUrlIndex, 2, titleAndEpisodes);
        PlayerManager.fullscreenPlayer = full;
        full.currentState = currentState;
        full.showControlsForState();
        full.addTextureView();
        if (currentState == 3 || currentState == 5) {
            full.startProgressTimer();
        }
        cancelProgressTimer();
        cancelDismissControlTimer();
        fullscreenTime = System.currentTimeMillis();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onEnteredFullscreen();
    }

    /** Leaves fullscreen: the inline player takes the picture and the state back. */
    public void exitFullscreen() {
        StandardPlayerView full = PlayerManager.fullscreenPlayer;
        if (full == null) {
            return;
        }
        PlayerManager.fullscreenPlayer = null;
        screenLockState = 0;
        full.cancelProgressTimer();
        full.cancelDismissControlTimer();
        full.stopTimers();
        full.disableOrientation();
        ((ViewGroup) full.getParent()).removeView(full);
        Activity activity = full.activity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StandardPlayerView inline = PlayerManager.inlinePlayer;
        if (inline != null) {
            inline.currentState = full.currentState;
            inline.currentUrlIndex = full.currentUrlIndex;
            inline.addTextureView();
            inline.showControlsForState();
            if (inline.currentState == 3 || inline.currentState == 5) {
                inline.startProgressTimer();
            }
        }
    }

    /** Turned to landscape: a playing inline player goes fullscreen. */
    public void onTurnedLandscape() {
        if ((currentState == 3 || currentState == 5) && currentScreen != 2) {
            onEvent(7);
            enterFullscreen();
        }
    }

    /** Turned to portrait: a playing fullscreen player returns inline, 2 s after it opened at the earliest. */
    public void onTurnedPortrait() {
        if (currentState == 3 && currentScreen == 2 && System.currentTimeMillis() - fullscreenTime > 2000) {
            exitFullscreen();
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

    // Engine events, posted on the main thread to PlayerManager.getCurrentPlayer().

    /** Rendering started (or an audio source prepared). */
    public void onRenderingStart() {
        if (currentState == 1 || currentState == 2) {
            onPrepared();
            onStatePlaying();
        }
    }

    /** Played to the end. */
    public void onCompletion() {
        MediaManager.release();
        onStateAutoComplete();
    }

    public void onVideoSizeChanged() {
        if (MediaManager.getInstance().textureView != null) {
            MediaManager.getInstance().textureView.requestLayout();
        }
    }

    /** error */
    public void onError(int what, int extra) {
        Log.e(TAG, "onError " + what + " " + extra);
        MediaManager.release();
        onStateError();
    }

    /** info */
    public void onInfo(int what, int extra) {
        Log.d(TAG, "onInfo " + what + " " + extra);
    }

    public void setBufferProgress(int percent) {
        if (percent != 0) {
            progressBar.setSecondaryProgress(percent);
        }
    }

    /** Seek complete; the progress timer shows the new position. */
    public void onSeekComplete() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * In fullscreen a horizontal drag on the picture seeks (changingPosition, dragSeekPosition) and a
     * vertical one sets the volume (changingVolume).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != textureViewContainer || currentScreen != 2 || screenLockState == 1) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                changingVolume = false;
                changingPosition = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                if (!changingPosition && !changingVolume && Math.max(Math.abs(dx), Math.abs(dy)) > 80) {
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        changingPosition = currentState == 3 || currentState == 5;
                        downPosition = getCurrentPositionWhenPlaying();
                        cancelProgressTimer();
                    } else {
                        changingVolume = true;
                        downVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
                if (changingPosition) {
                    long duration = getDuration();
                    dragSeekPosition = Math.max(0, Math.min(duration, downPosition + (long) (dx * duration / getWidth())));
                    currentTimeTextView.setText(PlayerUtils.stringForTime(dragSeekPosition));
                }
                if (changingVolume) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = downVolume + (int) (-dy * 3 * max / getHeight());
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (changingPosition) {
                    MediaManager.seekTo(dragSeekPosition);
                    startProgressTimer();
                }
                break;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentTimeTextView.setText(PlayerUtils.stringForTime(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchingProgressBar = true;
        cancelProgressTimer();
    }

    /** Seeks this player; while casting the subclass seeks the TV instead. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchingProgressBar = false;
        if (castState != 1 && (currentState == 3 || currentState == 5)) {
            MediaManager.seekTo(seekBar.getProgress() * getDuration() / 100);
            startProgressTimer();
        }
    }

    public interface OnShareListener {
        /** 1: share to WeChat friends, 2: to WeChat moments */
        void onShare(int type);
    }

    public interface OnPlayerEventListener {
        /**
         * 0 like, 1 cache, 3 episode chosen (value = index), 11 retry after a parse error,
         * 12 network lost (value = position), 13 prepared without a pending seek or reloaded,
         * 14 next episode.
         */
        void onPlayerEvent(int code, long value);
    }
}
