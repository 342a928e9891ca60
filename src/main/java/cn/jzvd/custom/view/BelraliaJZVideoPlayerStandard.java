/*
 * Extends a standard video player view with a sliding side panel (clarity, episodes, share, cast
 * devices), a screen lock, a live download-speed readout, network-loss handling and UPnP casting.
 * init(Context) finds the extra views, wires clicks to onClick and starts a speed scheduler and an
 * orientation listener; stopTimers and disableOrientation end them. Each show*Panel method empties
 * selectPanel, inflates its own layout and slides it in, and hidePanel slides it out. Many actions
 * act on PlayerManager.getCurrentPlayer() rather than this view, and results go out through
 * onPlayerEventListener as numeric codes (12 network lost, 13 prepared or resumed, 14 next). The
 * lock state, the cast state, the episode index and the cast device list are static and shared by
 * every instance.
 */
package cn.jzvd.custom.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.jzvd.R;
import cn.jzvd.anim.AnimationCallbacks;
import cn.jzvd.anim.AnimatorHost;
import cn.jzvd.player.BasePlayerView;
import cn.jzvd.player.MediaManager;
import cn.jzvd.player.PlayerManager;
import cn.jzvd.player.PlayerUtils;
import cn.jzvd.player.StandardPlayerView;
import cn.jzvd.util.NetworkState;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Player view built on StandardPlayerView that adds a sliding select panel (clarity, episodes,
 * share, cast devices), a lock button, a network speed readout and cast controls. init(Context)
 * starts the speed scheduler and the orientation listener; stopTimers and disableOrientation end
 * them.
 */
public class BelraliaJZVideoPlayerStandard extends StandardPlayerView {

    /**
     * Click target for entering or leaving fullscreen; setUp hides it on screen 2 and shows it on
     * screens 0 and 1.
     */
    public RelativeLayout fullscreenLayout;

    /**
     * Holds the like, cache and share buttons; setUp shows it only on screen 2.
     */
    protected LinearLayout likeCacheShareLayout;
    /**
     * Full-size layer behind selectPanel; touching it while it is visible slides the panel away.
     */
    public RelativeLayout selectPanelLayout;

    /**
     * Container whose content each show*Panel method replaces via removeAllViews(); slideInPanel
     * and hidePanel move it sideways.
     */
    public FrameLayout selectPanel;

    /**
     * The tag set in init ("0") drives the lock toggle in onClick, so the tag and screenLockState
     * must change together.
     */
    public ImageView lockScreenButton;

    public View spaceView;

    public ImageView castButton;

    public ImageView likeButton, cacheButton;

    /**
     * Static, so all player instances share one device list; showCastPanel hands it to
     * CastAdapter, and a tapped row's position is used as an index into it.
     */
    public static List<cn.jzvd.upnp.entity.UpnpEvent> castDevices = new ArrayList<>();

    /**
     * Static and shared by all instances; likeState is read only in init(Context), so a change shows
     * on the next view built.
     */
    public static int episodeIndex, likeState;

    /**
     * All three listeners are optional; while one is null, its hook (onEnteredFullscreen,
     * onPlayError, setControlsVisibility or dismissControls) skips the callback.
     */
    private FullScreenListener fullScreenCallback;
    private ParseErrorListener parseErrorListener;

    private ShowBackListener showBackListener;

    public BelraliaJZVideoPlayerStandard.ConnectivityReceiver connectivityReceiver;
    /**
     * Goes true on the first network loss so that repeated loss broadcasts report code 12 only
     * once, and so that a later return to network type 1 knows to resume.
     */
    public boolean networkPaused = false;

    public BelraliaJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public FrameLayout surfaceContainer;
    /**
     * Times of the last two ACTION_DOWN events on the surface, oldest first, used by onTouch to
     * detect a double tap.
     */
    private long[] touchTimes = new long[2];

    public BelraliaJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created by startSpeedTimer and shut down by stopTimers; both null checks in startSpeedTimer
     * depend on stopTimers nulling these fields.
     */
    private ScheduledExecutorService speedScheduler;
    private TimerTask speedTimerTask;
    private OrientationEventListener orientationListener;
    /**
     * Previous reading in KB and its wall-clock time, used by getNetSpeed as the baseline for the
     * next interval; both start at 0.
     */
    private Long lastRxKb = 0L;
    private Long lastSpeedTime = 0L;
    private Long prevTotalBytes = 0L;

    /**
     * Builds the task and the scheduler only when they are null, so a second call while both exist
     * schedules nothing new.
     */
    private void startSpeedTimer() {
        if (this.speedTimerTask == null) {
            this.speedTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The scheduler runs the task on a pool thread, so the text update is posted
                    // to the view's UI thread.
                    BelraliaJZVideoPlayerStandard.this.post(new Runnable() {
                        @Override
                        public void run() {
                            BelraliaJZVideoPlayerStandard.this.netSpeedTextView.setText(BelraliaJZVideoPlayerStandard.this.getNetSpeed());
                        }
                    });
                }
            };
        }
        if (this.speedScheduler == null) {
            this.speedScheduler = Executors.newScheduledThreadPool(2);
            if (this.speedTimerTask != null) {
                // Fixed delay: first run after 400 ms, then each next run starts 900 ms after the
                // previous one finishes.
                this.speedScheduler.scheduleWithFixedDelay(speedTimerTask, 400, 900, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Landscape either way calls onTurnedLandscape(); upside down (160 to 200) is ignored; angles in
     * the gaps between ranges, and -1 when the device lies flat, change nothing.
     */
    private void startOrientationListener() {
        // A new listener replaces the field on each call; disableOrientation only disables the one
        // stored last.
        this.orientationListener = new OrientationEventListener(this.getContext()) {
            @Override
            public void onOrientationChanged(int angle) {
                Log.d("JiaoZiVideoPlayer", "onOrientationChanged: " + angle);
                // Portrait band: above 320 or from 1 to 19 degrees.
                if (angle > 320 || (angle >= 1 && angle < 20)) {
                    // back to portrait unless the screen is locked
                    if (BasePlayerView.screenLockState != 1 && PlayerManager.getCurrentPlayer() != null) {
                        PlayerManager.getCurrentPlayer().onTurnedPortrait();
                    }
                } else if (angle > 70 && angle < 110) {   //手动左旋转
                    if (PlayerManager.getCurrentPlayer() == null) {
                        return;
                    }
                    PlayerManager.getCurrentPlayer().onTurnedLandscape();
                } else if (angle > 160 && angle < 200) {  //手动反方向左旋转
                    return;
                } else if (angle > 250 && angle < 290) {  //手动右旋转
                    if (PlayerManager.getCurrentPlayer() == null) {
                        return;
                    }
                    PlayerManager.getCurrentPlayer().onTurnedLandscape();
                }
            }
        };
        // When the sensor cannot report orientation the listener stays disabled and no rotation
        // callbacks arrive.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Returns a speed string from the change in received kilobytes since the last call, divided by
     * the elapsed milliseconds and scaled to per second. Example: lastRxKb 3200, now 5000, span
     * 900 ms gives 1800 * 1000 / 900 = 2000, which is above 1024 and becomes 2000 / 1024 = 1.95,
     * shown as "2.0 MB/s"; a result of 512 shows as "512 kb/s".
     */
    private String getNetSpeed() {
        long speed;
        // Reads 0 when per-UID stats are unsupported; otherwise the device total in bytes divided
        // by 1024 to give KB.
        long nowTotalBytes = TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024); //转为KB
        long nowTimeStamp = System.currentTimeMillis();

        // 毫秒转换
        long timeStampSpan = nowTimeStamp - lastSpeedTime;

        // A zero span would divide by zero, so speed is set to 1 and the baselines are kept for
        // the next call.
        if (timeStampSpan == 0) {
            speed = 1;
        } else {
            speed = ((nowTotalBytes - lastRxKb) * 1000 / timeStampSpan);//毫秒转换

            lastSpeedTime = nowTimeStamp;
            lastRxKb = nowTotalBytes;
        }
        // The threshold is in KB/s, so anything above 1024 is converted with kbToMb and printed
        // with one decimal.
        if (speed > 1024) {
            double speedMb = kbToMb(speed);
            return new DecimalFormat("######0.0").format(speedMb) + " MB/s";
        } else {
            return speed + " kb/s";
        }
    }

    /**
     * Shows the loading spinner on the current player, which may be a different view from this
     * one; nothing happens when there is none.
     */
    @Override
    public void showPreparingControls() {
        if (PlayerManager.getCurrentPlayer() != null) {
            PlayerManager.getCurrentPlayer().loadingProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the spinner as well, so the error layout is not shown over a loading indicator.
     */
    public void showParseError() {
        // Skipped while currentState is 3.
        if (currentState != 3) {
            loadingProgressBar.setVisibility(GONE);
            parseErrorLayout.setVisibility(VISIBLE);
        }
    }

    public void hideParseError() {
        parseErrorLayout.setVisibility(GONE);
    }

    /**
     * shutdown() stops the periodic run; nulling both fields lets a later startSpeedTimer build a
     * fresh task and scheduler.
     */
    public void stopTimers() {
        if (speedTimerTask != null) {
            speedTimerTask.cancel();
            speedTimerTask = null;
        }
        if (speedScheduler != null && !speedScheduler.isShutdown()) {
            speedScheduler.shutdown();
            speedScheduler = null;
        }
    }

    /**
     * orientationListener is assigned only in init(Context), so this must not be called before
     * init.
     */
    public void disableOrientation() {
        orientationListener.disable();
    }

    /**
     * Only forwards to fullScreenCallback; no view changes happen here.
     */
    @Override
    public void onEnteredFullscreen() {
        if (fullScreenCallback != null) {
            fullScreenCallback.onFullScreen();
        }
    }

    /**
     * Forwards the error to parseErrorListener only; the error layout is shown separately through
     * showParseError.
     */
    @Override
    public void onPlayError() {
        if (parseErrorListener != null) {
            parseErrorListener.onParseError();
        }
    }

    /**
     * Divides by 1024.0 to keep the fraction, e.g. 2000 gives 1.953125.
     */
    public double kbToMb(long kb) {
        return (kb / 1024.0);
    }

    /**
     * Changes the cast start button of the current player, not necessarily this view; the current
     * player must not be null.
     */
    public void showFullPlayIcon() {
        PlayerManager.getCurrentPlayer().castStartButton.setImageResource(R.drawable.belralia_full_play_icon);
    }

    /**
     * Sends the position to the UPnP manager; used after a seek-bar drag and right after casting
     * starts.
     */
    public void seekCastTo(int time) {
        cn.jzvd.upnp.UpnpManager.getInstance().seek(time);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    /**
     * bottomProgressBar is hidden on every call, whatever the arguments.
     */
    @Override
    public void setControlsVisibility(int top, int bottom, int start, int loading, int cover, int unused, int replay) {
        bottomProgressBar.setVisibility(GONE);
        // With screenLockState at 1 and currentScreen at 2 the arguments are ignored, so a locked
        // screen shows only the lock button.
        if (screenLockState == 1 && currentScreen == 2) {
            topContainer.setVisibility(GONE);
            bottomContainer.setVisibility(GONE);
            startLayout.setVisibility(GONE);
            nextLayout.setVisibility(GONE);
            lockScreenButton.setVisibility(VISIBLE);
            return;
        }

        topContainer.setVisibility(top);
        bottomContainer.setVisibility(bottom);
        // The lock button follows start only when currentScreen is 2.
        if (currentScreen == 2) {
            lockScreenButton.setVisibility(start);
        }
        startLayout.setVisibility(start);
        loadingProgressBar.setVisibility(loading);
        coverView.setVisibility(cover);
        replayTextView.setVisibility(replay);

        // While currentState is 3, the back control's visibility follows the bottom bar through
        // showBackListener.
        if (currentState == 3 && showBackListener != null) {
            showBackListener.onShowBack(bottom);
        }
    }

    /**
     * Posts to the UI thread because callers such as the cast progress callback may run on another
     * thread.
     */
    public void updateProgress(final long position, final long duration) { //show current time
        post(new Runnable() {
            @Override
            public void run() {
                // A zero duration is replaced by 1 to avoid dividing by zero. Example: position
                // 30000, duration 120000 gives 30000 * 100 / 120000 = 25.
                int percentProgress = (int) (position * 100 / (duration == 0 ? 1 : duration));
                // The bar is left alone while touchingProgressBar is set.
                if (!touchingProgressBar) {
                    PlayerManager.getCurrentPlayer().progressBar.setProgress(percentProgress);
                }
                Log.d("getPositionInfo2", "progress: " + percentProgress);
                Log.d("getPositionInfo2", "stringForTime: " + PlayerUtils.stringForTime(position));
                // A zero position leaves the previous time text in place instead of resetting it
                // to the start.
                if (position != 0) {
                    PlayerManager.getCurrentPlayer().currentTimeTextView.setText(PlayerUtils.stringForTime(position));
                }
                PlayerManager.getCurrentPlayer().totalTimeTextView.setText(PlayerUtils.stringForTime(duration));
            }
        });
    }

    /**
     * Each call creates and registers a new receiver and overwrites the field, so it should be
     * paired with exactly one unregisterNetworkReceiver on the same activity.
     */
    public void registerNetworkReceiver(Activity activity) {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * The view lookups come after super.init(context); clicks on the cast, like, cache, fullscreen
     * and lock views all go to this class's onClick.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        fullscreenLayout = findViewById(R.id.fullscreen_lay);
        likeCacheShareLayout = findViewById(R.id.like_cache_share);
        selectPanelLayout = findViewById(R.id.select_panel_lay);
        selectPanel = findViewById(R.id.select_panel);
        lockScreenButton = findViewById(R.id.lock_screen);
        // Starts unlocked; onClick compares this tag with "0" to decide the toggle direction.
        lockScreenButton.setTag("0");
        spaceView = findViewById(R.id.space_view);

        castButton = findViewById(R.id.cast_btn);
        likeButton = findViewById(R.id.like_btn);
        cacheButton = findViewById(R.id.cache_btn);
        castButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        surfaceContainer = findViewById(R.id.surface_container);
        // likeState 0 shows the plain like icon; any other value shows the liked image.
        if (likeState == 0) {
            likeButton.setImageResource(R.drawable.belralia_like_icon);
        } else {
            likeButton.setImageResource(R.drawable.belralia_liked_img);
        }
        selectPanelLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (selectPanelLayout.getVisibility() == VISIBLE) {
                    hidePanel();
                }
                return true;
            }
        });
        // Returning true keeps touches on castLayout from going further.
        castLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        fullscreenLayout.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
        // The speed readout and orientation handling start with every init; stopTimers and
        // disableOrientation must be called to stop them.
        startSpeedTimer();
        startOrientationListener();
    }

    /**
     * Switches the current player to a new URL: it resets state and progress, passes this view's
     * data sources and the URL to MediaManager, and then has the current player rebuild its
     * texture and enter preparing.
     */
    public void setUpVideo(String url, String title) {
        currentState = 2;
        // A zero pending seek makes onPrepared report code 13 instead of seeking.
        pendingSeekPosition = 0;
        titleAndEpisodes[0] = title;
        resetProgressAndTime();
        setVideoTitle(title);
        // MediaManager receives the sources and URL before the current player prepares, so
        // preparation uses the new URL.
        MediaManager.setDataSources(dataSourceObjects);
        MediaManager.setCurrentUrl(url);
        if (PlayerManager.getCurrentPlayer() != null) {
            PlayerManager.getCurrentPlayer().initTextureViewAndPrepare();
            PlayerManager.getCurrentPlayer().addTextureView();
            PlayerManager.getCurrentPlayer().onStatePreparing();
        }
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int urlIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, urlIndex, screen, objects);
        // The first extra object, if present, becomes the title.
        if (objects.length > 0) {
            titleTextView.setText(objects[0].toString());
        }

        // Screen 2 shows the fullscreen tools; screens 0 and 1 show the compact layout; screen 3
        // hides almost everything; any other screen value changes nothing here.
        if (currentScreen == 2) {
            spaceView.setVisibility(VISIBLE);
            fullscreenLayout.setVisibility(GONE);
            startLayout.setVisibility(VISIBLE);
            fullscreenTools.setVisibility(VISIBLE);
            nextLayout.setVisibility(VISIBLE);
            backTinyButton.setVisibility(INVISIBLE);
            backButton.setVisibility(VISIBLE);
            likeCacheShareLayout.setVisibility(VISIBLE);

            // dataSourceObjects[0] must be a LinkedHashMap; a single entry hides clarityTextView.
            if (((LinkedHashMap) dataSourceObjects[0]).size() == 1) {
                clarityTextView.setVisibility(GONE);
            } else {
                clarityTextView.setText(PlayerUtils.getClarityLabel(dataSourceObjects, currentUrlIndex));
                clarityTextView.setVisibility(VISIBLE);
            }

            // objects[1] is read without a length check, so with currentScreen at 2 callers must pass
            // at least two extra objects; a non-null value must be an ArrayList, and a single entry
            // hides episodeTextView.
            if (objects[1] != null) {
                if (((ArrayList) objects[1]).size() == 1) {
                    episodeTextView.setVisibility(GONE);
                } else {
                    episodeTextView.setVisibility(VISIBLE);
                }
            }
        } else if (currentScreen == 0 || currentScreen == 1) {
            spaceView.setVisibility(GONE);
            nextLayout.setVisibility(GONE);
            fullscreenLayout.setVisibility(VISIBLE);
            fullscreenButton.setImageResource(R.drawable.belralia_enlarge_icon);
            titleTextView.setVisibility(INVISIBLE);
            startLayout.setVisibility(VISIBLE);
            fullscreenTools.setVisibility(GONE);
            backTinyButton.setVisibility(INVISIBLE);
            backButton.setVisibility(GONE);
            clarityTextView.setVisibility(GONE);
            likeCacheShareLayout.setVisibility(GONE);
            episodeTextView.setVisibility(GONE);
        } else if (currentScreen == 3) {
            nextLayout.setVisibility(GONE);
            backTinyButton.setVisibility(VISIBLE);
            // Hides the control group through setControlsVisibility, which also hides
            // bottomProgressBar.
            setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            backButton.setVisibility(GONE);
            clarityTextView.setVisibility(GONE);
            likeCacheShareLayout.setVisibility(GONE);
            episodeTextView.setVisibility(GONE);
        }

        // Runs for every screen value, after the per-screen visibility changes.
        showControlsForState();
    }

    public void showPauseIcon() {
        PlayerManager.getCurrentPlayer().castStartButton.setImageResource(R.drawable.belralia_full_pause_icon);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    /**
     * connectivityReceiver must have been registered on this activity by registerNetworkReceiver,
     * or Android throws IllegalArgumentException.
     */
    public void unregisterNetworkReceiver(Activity activity) {
        activity.unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // Clears any earlier error layout so it does not cover a fresh preparation.
        hideParseError();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.belralia_player_standard;
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    /**
     * Reports code 14, the same code the next button sends, so finishing an episode is treated
     * like tapping next.
     */
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Log.e("onStateAutoComplete", "next: " + (episodeIndex + 1));
        if (onPlayerEventListener != null) {
            onPlayerEventListener.onPlayerEvent(14, -1L);
        }

    }

    @Override
    public void enterFullscreen() {
        super.enterFullscreen();
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * bottomProgressBar is hidden even in the states that return early.
     */
    @Override
    public void dismissControls() {
        bottomProgressBar.setVisibility(GONE);
        // Nothing is hidden when currentState is 0, 1, 7 or 6.
        if (currentState == 0 || currentState == 1 || currentState == 7 || currentState == 6) {
            return;
        }
        // Posted so the hiding runs on the UI thread, whichever thread called this.
        post(new Runnable() {
            @Override
            public void run() {
                if (showBackListener != null) {
                    showBackListener.onShowBack(GONE);
                }
                bottomContainer.setVisibility(INVISIBLE);
                topContainer.setVisibility(INVISIBLE);
                startLayout.setVisibility(GONE);
                lockScreenButton.setVisibility(GONE);
            }
        });
    }

    /**
     * Picks the start icon from state and screen: full-size icons on screen 2 and half-size icons
     * elsewhere; state 3 shows a pause icon, and every other state shows a play icon.
     */
    @Override
    public void updateStartImage() {
        if (currentState == 3) {
            if (currentScreen == 2) {
                // With screenLockState at 1, startLayout stays gone even in this state.
                if (screenLockState == 1) {
                    startLayout.setVisibility(GONE);
                } else {
                    startLayout.setVisibility(VISIBLE);
                }
                startButton.setImageResource(R.drawable.belralia_full_pause_icon);
            } else {
                startLayout.setVisibility(VISIBLE);
                startButton.setImageResource(R.drawable.belralia_half_pause_icon);
            }
        } else if (currentState == 6) {
            startLayout.setVisibility(VISIBLE);
            if (currentScreen != 2) {
                startButton.setImageResource(R.drawable.belralia_half_play_icon);
            } else {
                startButton.setImageResource(R.drawable.belralia_full_play_icon);
            }
        } else if (currentState == 1) {
            startLayout.setVisibility(VISIBLE);
            if (currentScreen != 2) {
                startButton.setImageResource(R.drawable.belralia_half_play_icon);
            } else {
                startButton.setImageResource(R.drawable.belralia_full_play_icon);
            }
        } else {
            // In states other than 3, 6 and 1 only the icon changes; startLayout keeps its current
            // visibility.
            if (currentScreen != 2) {
                startButton.setImageResource(R.drawable.belralia_half_play_icon);
            } else {
                startButton.setImageResource(R.drawable.belralia_full_play_icon);
            }
        }
    }

    /**
     * Paths starting "file" or "/" and loopback URLs always pass; others pass only if
     * PlayerUtils.isWifiConnected(getContext()) or mobileNetworkAllowed is true, otherwise
     * showWifiDialog() runs and false is returned.
     */
    public boolean checkPlayable() {
        String url = PlayerUtils.getUrl(dataSourceObjects, currentUrlIndex).toString();
        if (!url.startsWith("file") && !url.startsWith("/") && !url.contains("127.0.0.1")
                && !PlayerUtils.isWifiConnected(getContext())
                && !mobileNetworkAllowed) {
            showWifiDialog();
            return false;
        }
        return true;
    }

    /**
     * Toggles the layer, then rebuilds the list each time with one entry per key of
     * dataSourceObjects[0], currentUrlIndex marked as selected.
     */
    public void showRatioPanel() {
        // If the layer is already visible it is set to GONE, but the list is still rebuilt and
        // slideInPanel still runs.
        selectPanelLayout.setVisibility(selectPanelLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        List<String> clarityList = new ArrayList<>();
        // dataSourceObjects[0] must be a LinkedHashMap; with 3 entries the list gets the labels
        // for indexes 0, 1 and 2.
        for (int i = 0; i < ((LinkedHashMap) dataSourceObjects[0]).size(); i++) {
            clarityList.add(PlayerUtils.getClarityLabel(dataSourceObjects, i));
        }

        // The current index is passed so that row starts out marked as selected.
        final ClarityAdapter ratioAdapter = new ClarityAdapter(getContext(), clarityList, currentUrlIndex);
        selectPanel.removeAllViews();
        View ratioView = LayoutInflater.from(getContext()).inflate(R.layout.belralia_layout_ratio, null);
        final RecyclerView ratioRecycler = ratioView.findViewById(R.id.recycler_view);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ratioRecycler.setAdapter(ratioAdapter);
        ratioAdapter.notifyDataSetChanged();
        selectPanel.addView(ratioView);
        slideInPanel();
        // The listener is set after the view is added; rows only receive clicks once the adapter
        // holds it.
        ratioAdapter.setListener(new ClarityAdapter.OnClarityClickListener() {
            @Override
            public void onItemClick(int position) {
                // changeUrl(...) gets the chosen index and the current position; clarityTextView is
                // read from currentUrlIndex only afterwards, so the label shows whatever changeUrl(...)
                // leaves there.
                BelraliaJZVideoPlayerStandard.this.changeUrl(position, getCurrentPositionWhenPlaying());
                clarityTextView.setText(PlayerUtils.getClarityLabel(dataSourceObjects, currentUrlIndex));
                ratioAdapter.setSelectedIndex(position);
                hidePanel();
            }
        });
    }

    /**
     * super.onClick runs first for every click; the branches below then add this class's handling
     * by view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.start_half_lay) {
            Log.i("JiaoZiVideoPlayer", "onClick start [" + this.hashCode() + "] ");
            // A null dataSourceObjects or a null URL at currentUrlIndex stops here with a toast.
            if (dataSourceObjects == null || PlayerUtils.getUrl(dataSourceObjects, currentUrlIndex) == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            // Start button by state: 0 starts (after the network check), 3 pauses, 5 resumes and 6
            // restarts; each state reports its own onEvent code first.
            if (currentState == 0) {
                String url = PlayerUtils.getUrl(dataSourceObjects, currentUrlIndex).toString();
                // Local paths, Wi-Fi or an earlier mobile-network approval allow playback;
                // otherwise the Wi-Fi dialog is shown and nothing starts.
                if (url.startsWith("file") || url.startsWith("/") || PlayerUtils.isWifiConnected(getContext()) || mobileNetworkAllowed) {
                    startVideo();
                    onEvent(0);
                } else {
                    showWifiDialog();
                }
            } else if (currentState == 3) {
                Log.d("JiaoZiVideoPlayer", "pauseVideo [" + this.hashCode() + "] ");
                onEvent(3);
                MediaManager.pause();
                onStatePause();
            } else if (currentState == 5) {
                onEvent(4);
                MediaManager.start();
                onStatePlaying();
            } else if (currentState == 6) {
                onEvent(2);
                startVideo();
            }
        } else if (v.getId() == R.id.fullscreen_lay) {
            Log.i("JiaoZiVideoPlayer", "onClick fullscreen [" + this.hashCode() + "] ");
            // Ignored when currentState is 6.
            if (currentState == 6) return;
            // On screen 2 the button leaves fullscreen; on any other screen it reports event 7 and
            // enters fullscreen.
            if (currentScreen == 2) {
                exitFullscreen();
            } else {
                Log.d("JiaoZiVideoPlayer", "toFullscreenActivity [" + this.hashCode() + "] ");
                onEvent(7);
                enterFullscreen();
            }
        } else if (v.getId() == R.id.clarity) {
            showRatioPanel();
        } else if (v.getId() == R.id.like_btn) {
            // Like sends code 0 and cache sends code 1 to the listener; the icons are not changed
            // here.
            if (onPlayerEventListener != null) {
                onPlayerEventListener.onPlayerEvent(0, -1L);
            }
        } else if (v.getId() == R.id.cache_btn) {
            if (onPlayerEventListener != null) {
                onPlayerEventListener.onPlayerEvent(1, -1L);
            }
        } else if (v.getId() == R.id.share_btn) {
            showSharePanel();
        } else if (v.getId() == R.id.lock_screen) {
            // The tag holds the lock state, "0" unlocked and "1" locked; screenLockState is set to match.
            if (lockScreenButton.getTag().equals("0")) {
                // screenLockState is the static field the orientation listener reads, so locking
                // also stops the automatic turn back to portrait for every player.
                screenLockState = 1;
                lockScreenButton.setTag("1");
                lockScreenButton.setImageResource(R.drawable.belralia_lock_icon);
                topContainer.setVisibility(GONE);
                bottomContainer.setVisibility(GONE);
                startLayout.setVisibility(GONE);
            } else {
                screenLockState = 0;
                lockScreenButton.setTag("0");
                lockScreenButton.setImageResource(R.drawable.belralia_unlock_icon);
                topContainer.setVisibility(VISIBLE);
                bottomContainer.setVisibility(VISIBLE);
                startLayout.setVisibility(VISIBLE);
            }
        } else if (v.getId() == R.id.episode_text) {
            showEpisodePanel();
        } else if (v.getId() == R.id.cast_btn) {
            showCastPanel();
        } else if (v.getId() == R.id.quit_cast) {
            quitCast();
        } else if (v.getId() == R.id.change_cast) {
            showCastPanel();
        } else if (v.getId() == R.id.back || v.getId() == R.id.cast_back) {
            // Both the normal back button and the cast back button leave fullscreen.
            exitFullscreen();
        } else if (v.getId() == R.id.cast_start_lay) {
            // Acts only while castState is 1.
            if (castState == 1) {
                toggleCastPlayback();
            }
        } else if (v.getId() == R.id.parse_error_lay) {
            hideParseError();
            if (onPlayerEventListener == null) return;
            // Tapping the error layout hides it and asks the listener to retry with code 11.
            onPlayerEventListener.onPlayerEvent(11, -1L);
        } else if (v.getId() == R.id.next_lay) {
            if (onPlayerEventListener == null) return;
            onPlayerEventListener.onPlayerEvent(14, -1L);
        }
    }

    /**
     * Example: progress 40 and duration 200000 give 40 * 200000 / 100 = 80000, sent to the cast
     * device after the base class has handled the local seek.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        long time = seekBar.getProgress() * getDuration() / 100;
        seekCastTo((int) time);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.length - 1);//实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于350，即双击
                    touchTimes[touchTimes.length - 1] = SystemClock.uptimeMillis();
                    // Double tap if the earlier press falls within 350 ms of now. Example: presses
                    // at 10000 and 10200 give 10000 >= 10200 - 350 = 9850. A third press at 10400
                    // also counts, because the comparison uses the press just before it.
                    if (touchTimes[0] >= (SystemClock.uptimeMillis() - 350)) {
                        // doubleTapState remembers the double tap so the following ACTION_UP does not also
                        // show the controls.
                        doubleTapState = 1;
                        // A double tap toggles play and pause with the same codes as the start
                        // button.
                        if (currentState == 3) {
                            onEvent(3);
                            MediaManager.pause();
                            onStatePause();
                        } else if (currentState == 5) {
                            onEvent(4);
                            MediaManager.start();
                            onStatePlaying();
                        }
                    } else {
                        doubleTapState = 0;
                        startDismissControlTimer();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlTimer();
                    if (changingPosition) {
                        long duration = getDuration();
                        // Example: dragSeekPosition 45000 with duration 90000 gives 45000 * 100 /
                        // 90000 = 50; a zero duration divides by 1.
                        int progress = (int) (dragSeekPosition * 100L / (duration == 0 ? 1 : duration));
                        bottomProgressBar.setProgress(progress);
                    }
                    // A plain tap, with no seek or volume drag, reports event 102, and unless it
                    // ended a double tap it toggles the controls.
                    if (!changingPosition && !changingVolume) {
                        onEvent(102);
                        if (doubleTapState == 0) {
                            toggleControls();
                            if (currentScreen != 2) {
                                if (showBackListener != null) {
                                    showBackListener.onShowBack(VISIBLE);
                                }
                            } else if (currentScreen == 2 && currentState == 1) {
                                topContainer.setVisibility(VISIBLE);
                            }
                        }
                    }
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            // While the seek bar is touched the auto-hide timer is cancelled; it restarts when the
            // finger lifts.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlTimer();
                    break;
            }
        }
        // The base class still handles every event after this, including the drags that set
        // changingPosition and changingVolume.
        return super.onTouch(v, event);
    }

    /**
     * titleAndEpisodes[1] must be a List of episodes. 228 and 27 both pass through DensityUtil.dpToPx
     * and the difference is split over four columns; if those give 456 and 54, each item is 100.
     */
    public void showEpisodePanel() {
        // Toggles the layer in the same way as showRatioPanel, then rebuilds a four-column grid of
        // episodes.
        selectPanelLayout.setVisibility(selectPanelLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        List episodesList = (List) titleAndEpisodes[1];

        selectPanel.removeAllViews();
        int recyclerWidth = DensityUtil.dpToPx(getContext(), 228) - DensityUtil.dpToPx(getContext(), 27);
        int itemSize = recyclerWidth / 4;
        final EpisodeAdapter adapter = new EpisodeAdapter(getContext(), episodesList, episodeIndex, itemSize);
        View episodeView = LayoutInflater.from(getContext()).inflate(R.layout.belralia_layout_episode, null);
        RecyclerView episodeRecycler = episodeView.findViewById(R.id.recycler_view);
        episodeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Scrolls so the static episodeIndex, the episode currently playing, is in view when the
        // panel opens.
        episodeRecycler.scrollToPosition(episodeIndex);
        int margin = DensityUtil.dpToPx(getContext(), 5);
        // Spacing of 5 dp between the four columns, with the edge flag set to true.
        episodeRecycler.addItemDecoration(new GridSpacingItemDecoration(4, margin, true));
        episodeRecycler.setAdapter(adapter);
        selectPanel.addView(episodeView);
        adapter.notifyDataSetChanged();
        slideInPanel();
        adapter.setListener(new EpisodeAdapter.OnEpisodeClickListener() {
            @Override
            public void onItemClick(int position) {
                // showPreparingControls() runs before the chosen index goes to onPlayerEventListener
                // with code 3.
                showPreparingControls();
                if (onPlayerEventListener != null) {
                    onPlayerEventListener.onPlayerEvent(3, position);
                }
                // The highlight moves right away, whether or not the listener actually switches
                // episodes.
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                hidePanel();
            }
        });
    }

    /**
     * Each share target sends its own code to onShareListener (1 or 2) and then closes the panel.
     */
    public void showSharePanel() {
        selectPanelLayout.setVisibility(selectPanelLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        selectPanel.removeAllViews();
        View shareView = LayoutInflater.from(getContext()).inflate(R.layout.belralia_layout_share, null);
        LinearLayout wxFriend = shareView.findViewById(R.id.wx_friend);
        LinearLayout wxCircle = shareView.findViewById(R.id.wx_circle);
        wxFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onShareListener != null) {
                    onShareListener.onShare(1);
                }
                hidePanel();
            }
        });
        wxCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onShareListener != null) {
                    onShareListener.onShare(2);
                }
                hidePanel();
            }
        });

        selectPanel.addView(shareView);
        slideInPanel();
    }

    public void showCastPanel() {
        selectPanelLayout.setVisibility(selectPanelLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        selectPanel.removeAllViews();
        View castView = LayoutInflater.from(getContext()).inflate(R.layout.belralia_layout_cast_list, null);
        RecyclerView castRecycler = castView.findViewById(R.id.recycler_view);
        castRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // -1 starts the list with no row selected.
        final CastAdapter adapter = new CastAdapter(getContext(), castDevices, -1);
        castRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(new CastAdapter.OnCastClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                // position is the tapped row of castDevices.
                cn.jzvd.upnp.entity.UpnpEvent device = castDevices.get(position);
                // Two early exits, on the device and later on device.getDevice(); either one leaves
                // casting unstarted and the panel open.
                if (cn.jzvd.upnp.util.ObjectUtil.isNull(device)) return;
                // The device is registered with the service manager before its inner device is
                // checked, so a device without one is still stored as selected.
                cn.jzvd.upnp.service.manager.UpnpServiceManager.getInstance().setSelectedDevice(device);
                if (cn.jzvd.upnp.util.ObjectUtil.isNull(device.getDevice())) return;
                startCasting();
                hidePanel();
            }
        });
        selectPanel.addView(castView);
        slideInPanel();
    }

    /**
     * Asks the UPnP manager to play the current URL; only on success does the view switch to the
     * cast UI and start taking progress. Nothing happens on failure.
     */
    public void startCasting() {
        cn.jzvd.upnp.UpnpManager.getInstance().play(getCurrentUrl().toString(), getContext(), new cn.jzvd.upnp.UpnpManager.PlayCallback() {
            @Override
            public void onPlaySuccess() {
                // castState is set in the callback itself, before the posted UI work runs, so the
                // cast start button works as soon as playback is confirmed.
                BasePlayerView.castState = 1;
                post(new Runnable() {
                    @Override
                    public void run() {
                        BelraliaJZVideoPlayerStandard.this.enterCastUi();
                        showPauseIcon();
                        cn.jzvd.upnp.UpnpManager.getInstance().setProgressCallback(new cn.jzvd.upnp.UpnpManager.ProgressCallback() {
                            @Override
                            public void onProgress(long position, long duration) {
                                updateProgress(position, duration);
                            }
                        });
                        // Moves the cast device to the current player's local position so playback
                        // continues from the same point.
                        seekCastTo((int) PlayerManager.getCurrentPlayer().getCurrentPositionWhenPlaying());
                    }
                });
            }

            @Override
            public void onPlayFail() {
            }
        });
    }

    /**
     * Each setter replaces any earlier listener; passing null turns the matching callback off.
     */
    public void setFullScreenCallback(FullScreenListener cb) {
        fullScreenCallback = cb;
    }

    public void setParseErrorListener(ParseErrorListener cb) {
        parseErrorListener = cb;
    }

    public void setShowBackListener(ShowBackListener cb) {
        showBackListener = cb;
    }

    public interface FullScreenListener {
        void onFullScreen();
    }

    public interface ParseErrorListener {
        void onParseError();
    }

    public interface ShowBackListener {
        void onShowBack(int visibility);
    }

    public void toggleCastPlayback() {
        // A reported 2 runs resume() and shows the pause icon; any other value runs pause() and shows the
        // play icon.
        if (cn.jzvd.upnp.UpnpManager.getInstance().controller.getState() == 2) {
            cn.jzvd.upnp.UpnpManager.getInstance().resume();
            showPauseIcon();
        } else {
            cn.jzvd.upnp.UpnpManager.getInstance().pause();
            showFullPlayIcon();
        }
    }

    /**
     * Only stops playback on the device; quitCast also resets castState and the UI.
     */
    public void stopCasting() {
        cn.jzvd.upnp.UpnpManager.getInstance().stop();
    }

    public void quitCast() {
        // Setting castState to 0 also stops cast_start_lay from toggling playback.
        castState = 0;
        // castState is reset before stopping and leaving the cast UI, so cast_start_lay stops
        // responding straight away.
        stopCasting();
        exitCastUi();
    }

    /**
     * Slides the panel from DensityUtil.dpToPx(getContext(), 228) to 0 over 250 ms; hidePanel runs
     * the reverse.
     */
    public void slideInPanel() {
        final float fromX = DensityUtil.dpToPx(getContext(), 228);
        final float toX = 0;
        AnimatorHost.animate(selectPanel).translateX(fromX, toX).setDuration(250L).start();
    }

    /**
     * Reverse of slideInPanel: moves the panel from 0 to the panel width over 250 ms.
     */
    public void hidePanel() {
        float fromX = 0;
        float toX = DensityUtil.dpToPx(getContext(), 228);
        // The layer is hidden only when the animation ends, so the slide-out stays visible until
        // then.
        AnimatorHost.animate(selectPanel).translateX(fromX, toX).setDuration(250L).setEndListener(new AnimationCallbacks.EndCallback() {
            @Override
            public void onEnd() {
                selectPanelLayout.setVisibility(GONE);
            }
        }).start();
    }

    /**
     * Rebuilds playback after the network returns; it is called by ConnectivityReceiver only after
     * a loss has been recorded.
     */
    public void resumeAfterNetwork() {
        // Runs only if PlayerManager.getCurrentPlayer() has a non-empty dataSourceObjects; reloads
        // from this view's dataSourceObjects and currentUrlIndex and reports code 13.
        if (PlayerManager.getCurrentPlayer() != null && PlayerManager.getCurrentPlayer().dataSourceObjects != null && PlayerManager.getCurrentPlayer().dataSourceObjects.length > 0) {
            PlayerManager.getCurrentPlayer().initTextureViewAndPrepare();
            PlayerManager.getCurrentPlayer().addTextureView();
            // The texture is set up first, then the sources and URL from this view go to
            // MediaManager before the current player enters preparing and reports event 1.
            MediaManager.setDataSources(dataSourceObjects);
            MediaManager.setCurrentUrl(PlayerUtils.getUrl(dataSourceObjects, currentUrlIndex));
            PlayerManager.getCurrentPlayer().onStatePreparing();
            PlayerManager.getCurrentPlayer().onEvent(1);
            if (onPlayerEventListener != null) {
                onPlayerEventListener.onPlayerEvent(13, -1L);
            }
        }
    }

    /**
     * Replaces the base handling of the prepared event.
     */
    @Override
    public void onPrepared() {
        // A nonzero pendingSeekPosition is handed over once and cleared, so the next call reports 13
        // to onPlayerEventListener instead.
        if (pendingSeekPosition != 0) {
            MediaManager.seekTo(pendingSeekPosition);
            pendingSeekPosition = 0;
        } else {
            if (onPlayerEventListener != null) {
                onPlayerEventListener.onPlayerEvent(13, -1L);
            }
        }
    }

    /**
     * Acts on NetworkState.getNetworkType(context): -1 reports the position once with code 12 and sets
     * networkPaused; 0 clears it without resuming; 1 resumes only after an earlier -1.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Network types other than -1, 0 and 1 leave networkPaused unchanged.
            switch (NetworkState.getNetworkType(context)) {
                case -1:
                    if (!networkPaused) {
                        if (PlayerManager.getCurrentPlayer() != null) {
                            // The position is read at the moment of loss and sent with code 12, so
                            // the listener can restore it later.
                            long currentPosition = PlayerManager.getCurrentPlayer().getCurrentPositionWhenPlaying();
                            if (onPlayerEventListener != null) {
                                onPlayerEventListener.onPlayerEvent(12, currentPosition);
                            }
                        }
                        networkPaused = true;
                    }
                    break;
                case 0:
                    // Type 0 clears networkPaused without resuming, so a later type 1 broadcast
                    // will not resume either.
                    networkPaused = false;
                    break;
                case 1:
                    if (networkPaused) {
                        resumeAfterNetwork();
                        networkPaused = false;
                    }
                    break;
            }
        }

    }
}
