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
import cn.jzvd.b.g;
import cn.jzvd.b.h;
import cn.jzvd.b.i;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Player view built on i that adds a sliding select panel (clarity, episodes, share, cast
 * devices), a lock button, a network speed readout and cast controls. a(Context) starts the speed
 * scheduler and the orientation listener; stopTimers and disableOrientation end them.
 */
public class BelraliaJZVideoPlayerStandard extends i {

    public RelativeLayout fullscreenLayout;

    protected LinearLayout likeCacheShareLayout;
    public RelativeLayout selectPanelLayout;

    public FrameLayout selectPanel;

    public ImageView lockScreenButton;

    public View spaceView;

    public ImageView castButton;

    public ImageView likeButton, cacheButton;

    /**
     * Static, so every instance shares one device list; showCastPanel indexes it by the tapped
     * position, so it must not shrink while that panel is open.
     */
    public static List<cn.jzvd.upnp.entity.UpnpEvent> castDevices = new ArrayList<>();

    /**
     * Static and shared by all instances; likeState is read only in a(Context), so a change shows
     * on the next view built.
     */
    public static int episodeIndex, likeState;

    private FullScreenListener fullScreenCallback;
    private ParseErrorListener parseErrorListener;

    private ShowBackListener showBackListener;

    public BelraliaJZVideoPlayerStandard.ConnectivityReceiver connectivityReceiver;
    public boolean networkPaused = false;

    public BelraliaJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public FrameLayout surfaceContainer;
    /**
     * Uptimes of the last two ACTION_DOWN events on the surface, oldest first; used to spot a
     * double tap.
     */
    private long[] touchTimes = new long[2];

    public BelraliaJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ScheduledExecutorService speedScheduler;
    private TimerTask speedTimerTask;
    private OrientationEventListener orientationListener;
    /**
     * Kept in KB, as getNetSpeed stores it.
     */
    private Long lastRxKb = 0L;
    /**
     * Wall-clock ms of the last reading; starts at 0.
     */
    private Long lastSpeedTime = 0L;
    private Long prevTotalBytes = 0L;

    /**
     * Task and scheduler are built only when absent, so repeated calls do not stack schedules;
     * stopTimers sets both back to null so this can start again.
     */
    private void startSpeedTimer() {
        if (this.speedTimerTask == null) {
            this.speedTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The text change is posted so it runs on the UI thread, not on the scheduler
                    // thread.
                    BelraliaJZVideoPlayerStandard.this.post(new Runnable() {
                        @Override
                        public void run() {
                            BelraliaJZVideoPlayerStandard.this.aF.setText(BelraliaJZVideoPlayerStandard.this.getNetSpeed());
                        }
                    });
                }
            };
        }
        if (this.speedScheduler == null) {
            this.speedScheduler = Executors.newScheduledThreadPool(2);
            if (this.speedTimerTask != null) {
                // First reading after 400 ms, then 900 ms after each run ends, so a slow run never
                // overlaps the next.
                this.speedScheduler.scheduleWithFixedDelay(speedTimerTask, 400, 900, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Landscape either way calls ab(); upside down (160 to 200) is ignored; angles in the gaps
     * between ranges, and -1 when the device lies flat, change nothing.
     */
    private void startOrientationListener() {
        this.orientationListener = new OrientationEventListener(this.getContext()) {
            @Override
            public void onOrientationChanged(int angle) {
                Log.d("JiaoZiVideoPlayer", "onOrientationChanged: " + angle);
                if (angle > 320 || (angle >= 1 && angle < 20)) {
                    // back to portrait unless the screen is locked
                    if (g.aH != 1 && h.c() != null) {
                        h.c().ac();
                    }
                } else if (angle > 70 && angle < 110) {   //手动左旋转
                    if (h.c() == null) {
                        return;
                    }
                    h.c().ab();
                } else if (angle > 160 && angle < 200) {  //手动反方向左旋转
                    return;
                } else if (angle > 250 && angle < 290) {  //手动右旋转
                    if (h.c() == null) {
                        return;
                    }
                    h.c().ab();
                }
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Returns KB per second since the previous call and moves the baseline on. Example: 1800 KB
     * more after 900 ms gives 2000, over 1024, so it shows 2000 / 1024 = 1.95 as "2.0 MB/s"; 800
     * KB in the same span gives "888 kb/s".
     */
    private String getNetSpeed() {
        long speed;
        long nowTotalBytes = TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024); //转为KB
        long nowTimeStamp = System.currentTimeMillis();

        // 毫秒转换
        long timeStampSpan = nowTimeStamp - lastSpeedTime;

        // Two reads in the same millisecond would divide by zero; report 1 and keep the old
        // baseline so the next call measures the whole span.
        if (timeStampSpan == 0) {
            speed = 1;
        } else {
            speed = ((nowTotalBytes - lastRxKb) * 1000 / timeStampSpan);//毫秒转换

            lastSpeedTime = nowTimeStamp;
            lastRxKb = nowTotalBytes;
        }
        if (speed > 1024) {
            double speedMb = kbToMb(speed);
            return new DecimalFormat("######0.0").format(speedMb) + " MB/s";
        } else {
            return speed + " kb/s";
        }
    }

    @Override
    public void A() {
        if (h.c() != null) {
            h.c().H.setVisibility(VISIBLE);
        }
    }

    public void showParseError() {
        // Skipped while B is 3.
        if (B != 3) {
            H.setVisibility(GONE);
            aE.setVisibility(VISIBLE);
        }
    }

    public void hideParseError() {
        aE.setVisibility(GONE);
    }

    /**
     * The scheduler is shut down and both fields go back to null so startSpeedTimer can build
     * fresh ones.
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

    public void disableOrientation() {
        orientationListener.disable();
    }

    @Override
    public void F() {
        if (fullScreenCallback != null) {
            fullScreenCallback.onFullScreen();
        }
    }

    @Override
    public void G() {
        if (parseErrorListener != null) {
            parseErrorListener.onParseError();
        }
    }

    /**
     * Example: 2048 gives 2.0.
     */
    public double kbToMb(long kb) {
        return (kb / 1024.0);
    }

    public void showFullPlayIcon() {
        h.c().av.setImageResource(R.drawable.belralia_full_play_icon);
    }

    public void seekCastTo(int time) {
        cn.jzvd.upnp.UpnpManager.getInstance().seek(time);
    }

    @Override
    public void a(int what, int extra) {
        super.a(what, extra);
    }

    @Override
    public void a(int v, int width, int v2, int v3, int v4, int v5, int v6) {
        aO.setVisibility(GONE);
        // With aH at 1 and C at 2 the arguments are ignored, so a locked screen shows only the
        // lock button.
        if (aH == 1 && C == 2) {
            P.setVisibility(GONE);
            Q.setVisibility(GONE);
            ap.setVisibility(GONE);
            aG.setVisibility(GONE);
            lockScreenButton.setVisibility(VISIBLE);
            return;
        }

        P.setVisibility(v);
        Q.setVisibility(width);
        // The lock button follows v2 only when C is 2.
        if (C == 2) {
            lockScreenButton.setVisibility(v2);
        }
        ap.setVisibility(v2);
        H.setVisibility(v3);
        aP.setVisibility(v4);
        aY.setVisibility(v6);

        if (B == 3 && showBackListener != null) {
            showBackListener.onShowBack(width);
        }
    }

    public void updateProgress(final long position, final long duration) { //show current time
        post(new Runnable() {
            @Override
            public void run() {
                // Percent of duration; a zero duration counts as 1 to avoid dividing by zero.
                // Example: 30000 of 120000 gives 25.
                int percentProgress = (int) (position * 100 / (duration == 0 ? 1 : duration));
                // The bar is left alone while ae is set.
                if (!ae) {
                    h.c().aA.setProgress(percentProgress);
                }
                Log.d("getPositionInfo2", "progress: " + percentProgress);
                Log.d("getPositionInfo2", "stringForTime: " + cn.jzvd.b.f.b(position));
                // A zero position leaves the last shown time in place.
                if (position != 0) {
                    h.c().ax.setText(cn.jzvd.b.f.b(position));
                }
                h.c().ay.setText(cn.jzvd.b.f.b(duration));
            }
        });
    }

    /**
     * Each call makes a new receiver and overwrites the field, so pair every call with one
     * unregisterNetworkReceiver on the same activity before calling again.
     */
    public void registerNetworkReceiver(Activity activity) {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        fullscreenLayout = findViewById(R.id.fullscreen_lay);
        likeCacheShareLayout = findViewById(R.id.like_cache_share);
        selectPanelLayout = findViewById(R.id.select_panel_lay);
        selectPanel = findViewById(R.id.select_panel);
        lockScreenButton = findViewById(R.id.lock_screen);
        // Tag "0" is the unlocked state the lock_screen click toggles against.
        lockScreenButton.setTag("0");
        spaceView = findViewById(R.id.space_view);

        castButton = findViewById(R.id.cast_btn);
        likeButton = findViewById(R.id.like_btn);
        cacheButton = findViewById(R.id.cache_btn);
        castButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        surfaceContainer = findViewById(R.id.surface_container);
        if (likeState == 0) {
            likeButton.setImageResource(R.drawable.belralia_like_icon);
        } else {
            likeButton.setImageResource(R.drawable.belralia_liked_img);
        }
        // Consumes every touch on this layer; a touch while it is visible slides the panel away.
        selectPanelLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (selectPanelLayout.getVisibility() == VISIBLE) {
                    hidePanel();
                }
                return true;
            }
        });
        // Returning true keeps touches on ar from going further.
        ar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        fullscreenLayout.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
        startSpeedTimer();
        startOrientationListener();
    }

    public void setUpVideo(String url, String title) {
        B = 2;
        E = 0;
        D[0] = title;
        X();
        setVideoTitle(title);
        cn.jzvd.b.b.a(T);
        cn.jzvd.b.b.a(url);
        if (h.c() != null) {
            h.c().P();
            h.c().Q();
            h.c().e();
        }
    }

    @Override
    public void a(Object[] dataSourceObjects, int defaultUrlMapIndex, int mCurrentScreen, Object... objects) {
        super.a(dataSourceObjects, defaultUrlMapIndex, mCurrentScreen, objects);
        // objects[0], when given, becomes the title text.
        if (objects.length > 0) {
            M.setText(objects[0].toString());
        }

        if (C == 2) {
            spaceView.setVisibility(VISIBLE);
            fullscreenLayout.setVisibility(GONE);
            ap.setVisibility(VISIBLE);
            aN.setVisibility(VISIBLE);
            aG.setVisibility(VISIBLE);
            aQ.setVisibility(INVISIBLE);
            aR.setVisibility(VISIBLE);
            likeCacheShareLayout.setVisibility(VISIBLE);

            // dataSourceObjects[0] must be a LinkedHashMap; a single entry hides aV.
            if (((LinkedHashMap) dataSourceObjects[0]).size() == 1) {
                aV.setVisibility(GONE);
            } else {
                aV.setText(cn.jzvd.b.f.b(dataSourceObjects, U));
                aV.setVisibility(VISIBLE);
            }

            // objects[1] is read without a length check, so with C at 2 callers must pass at least
            // two extra objects; a non-null value must be an ArrayList, and a single entry hides
            // aD.
            if (objects[1] != null) {
                if (((ArrayList) objects[1]).size() == 1) {
                    aD.setVisibility(GONE);
                } else {
                    aD.setVisibility(VISIBLE);
                }
            }
        } else if (C == 0 || C == 1) {
            spaceView.setVisibility(GONE);
            aG.setVisibility(GONE);
            fullscreenLayout.setVisibility(VISIBLE);
            J.setImageResource(R.drawable.belralia_enlarge_icon);
            M.setVisibility(INVISIBLE);
            ap.setVisibility(VISIBLE);
            aN.setVisibility(GONE);
            aQ.setVisibility(INVISIBLE);
            aR.setVisibility(GONE);
            aV.setVisibility(GONE);
            likeCacheShareLayout.setVisibility(GONE);
            aD.setVisibility(GONE);
        } else if (C == 3) {
            aG.setVisibility(GONE);
            aQ.setVisibility(VISIBLE);
            // Hides the control group through the seven-argument a, which also hides aO.
            a(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            aR.setVisibility(GONE);
            aV.setVisibility(GONE);
            likeCacheShareLayout.setVisibility(GONE);
            aD.setVisibility(GONE);
        }

        al();
    }

    public void showPauseIcon() {
        h.c().av.setImageResource(R.drawable.belralia_full_pause_icon);
    }

    @Override
    public void b(int x, int y) {
        super.b(x, y);
    }

    public void unregisterNetworkReceiver(Activity activity) {
        activity.unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
        hideParseError();
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public int getLayoutId() {
        return R.layout.belralia_player_standard;
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void i() {
        super.i();
        Log.e("onStateAutoComplete", "next: " + (episodeIndex + 1));
        // Same request as tapping next_lay.
        if (aL != null) {
            aL.a(14, -1L);
        }

    }

    @Override
    public void j() {
        super.j();
    }

    @Override
    public void k() {
        super.k();
    }

    @Override
    public void l() {
        aO.setVisibility(GONE);
        // Nothing is hidden when B is 0, 1, 7 or 6.
        if (B == 0 || B == 1 || B == 7 || B == 6) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (showBackListener != null) {
                    showBackListener.onShowBack(GONE);
                }
                Q.setVisibility(INVISIBLE);
                P.setVisibility(INVISIBLE);
                ap.setVisibility(GONE);
                lockScreenButton.setVisibility(GONE);
            }
        });
    }

    @Override
    public void m() {
        if (B == 3) {
            if (C == 2) {
                // With aH at 1, ap stays gone even in this state.
                if (aH == 1) {
                    ap.setVisibility(GONE);
                } else {
                    ap.setVisibility(VISIBLE);
                }
                aq.setImageResource(R.drawable.belralia_full_pause_icon);
            } else {
                ap.setVisibility(VISIBLE);
                aq.setImageResource(R.drawable.belralia_half_pause_icon);
            }
        } else if (B == 6) {
            ap.setVisibility(VISIBLE);
            if (C != 2) {
                aq.setImageResource(R.drawable.belralia_half_play_icon);
            } else {
                aq.setImageResource(R.drawable.belralia_full_play_icon);
            }
        } else if (B == 1) {
            ap.setVisibility(VISIBLE);
            if (C != 2) {
                aq.setImageResource(R.drawable.belralia_half_play_icon);
            } else {
                aq.setImageResource(R.drawable.belralia_full_play_icon);
            }
        } else {
            if (C != 2) {
                aq.setImageResource(R.drawable.belralia_half_play_icon);
            } else {
                aq.setImageResource(R.drawable.belralia_full_play_icon);
            }
        }
    }

    /**
     * Paths starting "file" or "/" and loopback URLs always pass; others pass only if
     * cn.jzvd.b.f.a(getContext()) or u is true, otherwise ae() runs and false is returned.
     */
    public boolean checkPlayable() {
        String URL = cn.jzvd.b.f.a(T, U).toString();
        if (!URL.startsWith("file") && !URL.startsWith("/") && !URL.contains("127.0.0.1")
                && !cn.jzvd.b.f.a(getContext())
                && !u) {
            ae();
            return false;
        }
        return true;
    }

    /**
     * Toggles the layer, then rebuilds the list each time with one entry per key of T[0], U marked
     * as selected.
     */
    public void showRatioPanel() {
        selectPanelLayout.setVisibility(selectPanelLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        List<String> clarityList = new ArrayList<>();
        for (int i = 0; i < ((LinkedHashMap) T[0]).size(); i++) {
            clarityList.add(cn.jzvd.b.f.b(T, i));
        }

        final e ratioAdapter = new e(getContext(), clarityList, U);
        selectPanel.removeAllViews();
        View ratioView = LayoutInflater.from(getContext()).inflate(R.layout.belralia_layout_ratio, null);
        final RecyclerView ratioRecycler = ratioView.findViewById(R.id.recycler_view);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ratioRecycler.setAdapter(ratioAdapter);
        ratioAdapter.notifyDataSetChanged();
        selectPanel.addView(ratioView);
        slideInPanel();
        ratioAdapter.a(new e.a_2() {
            @Override
            public void a(int itemCount) {
                // a(...) gets the chosen index and the current position; aC is read from U only
                // afterwards, so the label shows whatever a(...) leaves there.
                BelraliaJZVideoPlayerStandard.this.a(itemCount, getCurrentPositionWhenPlaying());
                aC.setText(cn.jzvd.b.f.b(T, U));
                ratioAdapter.a(itemCount);
                hidePanel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.start_half_lay) {
            Log.i("JiaoZiVideoPlayer", "onClick start [" + this.hashCode() + "] ");
            // A null T or a null URL at U stops here with a toast.
            if (T == null || cn.jzvd.b.f.a(T, U) == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (B == 0) {
                String URL = cn.jzvd.b.f.a(T, U).toString();
                if (URL.startsWith("file") || URL.startsWith("/") || cn.jzvd.b.f.a(getContext()) || u) {
                    c();
                    b(0);
                } else {
                    ae();
                }
            } else if (B == 3) {
                Log.d("JiaoZiVideoPlayer", "pauseVideo [" + this.hashCode() + "] ");
                b(3);
                cn.jzvd.b.b.e();
                g();
            } else if (B == 5) {
                b(4);
                cn.jzvd.b.b.f();
                f();
            } else if (B == 6) {
                b(2);
                c();
            }
        } else if (v.getId() == R.id.fullscreen_lay) {
            Log.i("JiaoZiVideoPlayer", "onClick fullscreen [" + this.hashCode() + "] ");
            // Ignored when B is 6.
            if (B == 6) return;
            if (C == 2) {
                I();
            } else {
                Log.d("JiaoZiVideoPlayer", "toFullscreenActivity [" + this.hashCode() + "] ");
                b(7);
                j();
            }
        } else if (v.getId() == R.id.clarity) {
            showRatioPanel();
        } else if (v.getId() == R.id.like_btn) {
            if (aL != null) {
                aL.a(0, -1L);
            }
        } else if (v.getId() == R.id.cache_btn) {
            if (aL != null) {
                aL.a(1, -1L);
            }
        } else if (v.getId() == R.id.share_btn) {
            showSharePanel();
        } else if (v.getId() == R.id.lock_screen) {
            // The tag holds the lock state, "0" unlocked and "1" locked; aH is set to match.
            if (lockScreenButton.getTag().equals("0")) {
                aH = 1;
                lockScreenButton.setTag("1");
                lockScreenButton.setImageResource(R.drawable.belralia_lock_icon);
                P.setVisibility(GONE);
                Q.setVisibility(GONE);
                ap.setVisibility(GONE);
            } else {
                aH = 0;
                lockScreenButton.setTag("0");
                lockScreenButton.setImageResource(R.drawable.belralia_unlock_icon);
                P.setVisibility(VISIBLE);
                Q.setVisibility(VISIBLE);
                ap.setVisibility(VISIBLE);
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
            I();
        } else if (v.getId() == R.id.cast_start_lay) {
            // Acts only while aI is 1.
            if (aI == 1) {
                toggleCastPlayback();
            }
        } else if (v.getId() == R.id.parse_error_lay) {
            hideParseError();
            if (aL == null) return;
            aL.a(11, -1L);
        } else if (v.getId() == R.id.next_lay) {
            if (aL == null) return;
            aL.a(14, -1L);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // The bar runs 0 to 100, so this scales to duration: progress 50 of 120000 gives 60000.
        // int times long is long, so nothing overflows before the division.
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
                    // Example: downs at 1000 and 1300 ms; 1300 - 350 = 950, not above 1000, so it
                    // counts as a double tap and playback toggles.
                    if (touchTimes[0] >= (SystemClock.uptimeMillis() - 350)) {
                        // aJ remembers the double tap so the following ACTION_UP does not also
                        // show the controls.
                        aJ = 1;
                        if (B == 3) {
                            b(3);
                            cn.jzvd.b.b.e();
                            g();
                        } else if (B == 5) {
                            b(4);
                            cn.jzvd.b.b.f();
                            f();
                        }
                    } else {
                        aJ = 0;
                        aw();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    aw();
                    if (ai) {
                        long duration = getDuration();
                        // Same zero-duration guard as updateProgress.
                        int progress = (int) (an * 100L / (duration == 0 ? 1 : duration));
                        aO.setProgress(progress);
                    }
                    if (!ai && !ah) {
                        b(102);
                        if (aJ == 0) {
                            ak();
                            if (C != 2) {
                                if (showBackListener != null) {
                                    showBackListener.onShowBack(VISIBLE);
                                }
                            } else if (C == 2 && B == 1) {
                                P.setVisibility(VISIBLE);
                            }
                        }
                    }
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ax();
                    break;
                case MotionEvent.ACTION_UP:
                    aw();
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * D[1] must be a List of episodes. 228 and 27 both pass through f.a and the difference is
     * split over four columns; if those give 456 and 54, each item is 100.
     */
    public void showEpisodePanel() {
        selectPanelLayout.setVisibility(selectPanelLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        List episodesList = (List) D[1];

        selectPanel.removeAllViews();
        int recyclerWidth = f.a(getContext(), 228) - f.a(getContext(), 27);
        int itemSize = recyclerWidth / 4;
        final EpisodeAdapter adapter = new EpisodeAdapter(getContext(), episodesList, episodeIndex, itemSize);
        View episodeView = LayoutInflater.from(getContext()).inflate(R.layout.belralia_layout_episode, null);
        RecyclerView episodeRecycler = episodeView.findViewById(R.id.recycler_view);
        episodeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Brings the current episode into view.
        episodeRecycler.scrollToPosition(episodeIndex);
        int margin = f.a(getContext(), 5);
        episodeRecycler.addItemDecoration(new GridSpacingItemDecoration(4, margin, true));
        episodeRecycler.setAdapter(adapter);
        selectPanel.addView(episodeView);
        adapter.notifyDataSetChanged();
        slideInPanel();
        adapter.setListener(new EpisodeAdapter.OnEpisodeClickListener() {
            @Override
            public void onItemClick(int itemCount) {
                // A() runs before the chosen index goes to aL with code 3.
                A();
                if (aL != null) {
                    aL.a(3, (long) itemCount);
                }
                adapter.selectedIndex = itemCount;
                adapter.notifyDataSetChanged();
                hidePanel();
            }
        });
    }

    public void showSharePanel() {
        selectPanelLayout.setVisibility(selectPanelLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        selectPanel.removeAllViews();
        View shareView = LayoutInflater.from(getContext()).inflate(R.layout.belralia_layout_share, null);
        LinearLayout wxFriend = shareView.findViewById(R.id.wx_friend);
        LinearLayout wxCircle = shareView.findViewById(R.id.wx_circle);
        wxFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (aK != null) {
                    aK.a(1);
                }
                hidePanel();
            }
        });
        wxCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (aK != null) {
                    aK.a(2);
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
        // -1 leaves no device selected at first.
        final CastAdapter adapter = new CastAdapter(getContext(), castDevices, -1);
        castRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(new CastAdapter.OnCastClickListener() {
            @Override
            public void onItemClick(int itemCount) {
                adapter.selectedIndex = itemCount;
                adapter.notifyDataSetChanged();
                // itemCount is the tapped position in castDevices.
                cn.jzvd.upnp.entity.UpnpEvent device = castDevices.get(itemCount);
                // Two early exits, on the device and later on device.getDevice(); either one leaves
                // casting unstarted and the panel open.
                if (cn.jzvd.upnp.util.ObjectUtil.isNull(device)) return;
                cn.jzvd.upnp.service.manager.UpnpServiceManager.getInstance().setSelectedDevice(device);
                if (cn.jzvd.upnp.util.ObjectUtil.isNull(device.getDevice())) return;
                startCasting();
                hidePanel();
            }
        });
        selectPanel.addView(castView);
        slideInPanel();
    }

    public void startCasting() {
        cn.jzvd.upnp.UpnpManager.getInstance().play(getCurrentUrl().toString(), getContext(), new cn.jzvd.upnp.UpnpManager.PlayCallback() {
            @Override
            public void onPlaySuccess() {
                g.aI = 1;
                // Posted so views change on the UI thread; the cast then seeks to the local
                // position so playback carries on from the same point.
                post(new Runnable() {
                    @Override
                    public void run() {
                        BelraliaJZVideoPlayerStandard.this.ai();
                        showPauseIcon();
                        cn.jzvd.upnp.UpnpManager.getInstance().setProgressCallback(new cn.jzvd.upnp.UpnpManager.ProgressCallback() {
                            @Override
                            public void onProgress(long position, long duration) {
                                updateProgress(position, duration);
                            }
                        });
                        seekCastTo((int) h.c().getCurrentPositionWhenPlaying());
                    }
                });
            }

            @Override
            public void onPlayFail() {
            }
        });
    }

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

    public void stopCasting() {
        cn.jzvd.upnp.UpnpManager.getInstance().stop();
    }

    public void quitCast() {
        // Setting aI to 0 also stops cast_start_lay from toggling playback.
        aI = 0;
        stopCasting();
        aj();
    }

    /**
     * Slides the panel from f.a(getContext(), 228) to 0 over 250 ms; hidePanel runs the reverse.
     */
    public void slideInPanel() {
        final float fromX = f.a(getContext(), 228);
        final float toX = 0;
        AnimatorHost.animate(selectPanel).translateX(fromX, toX).setDuration(250L).start();
    }

    public void hidePanel() {
        float fromX = 0;
        float toX = f.a(getContext(), 228);
        // The layer is hidden from the animation callback, not at once, so the slide out stays
        // visible.
        AnimatorHost.animate(selectPanel).translateX(fromX, toX).setDuration(250L).setEndListener(new AnimationCallbacks.EndCallback() {
            @Override
            public void onEnd() {
                selectPanelLayout.setVisibility(GONE);
            }
        }).start();
    }

    public void resumeAfterNetwork() {
        // Runs only if h.c() has a non-empty T; reloads from this view's T and U and reports code
        // 13.
        if (h.c() != null && h.c().T != null && h.c().T.length > 0) {
            h.c().P();
            h.c().Q();
            cn.jzvd.b.b.a(T);
            cn.jzvd.b.b.a(cn.jzvd.b.f.a(T, U));
            h.c().e();
            h.c().b(1);
            if (aL != null) {
                aL.a(13, -1L);
            }
        }
    }

    @Override
    public void z() {
        // A nonzero E is handed over once and cleared, so the next call reports 13 to aL instead.
        if (E != 0) {
            cn.jzvd.b.b.a(E);
            E = 0;
        } else {
            if (aL != null) {
                aL.a(13, -1L);
            }
        }
    }

    /**
     * Acts on cn.jzvd.c.a_2.a(context): -1 reports the position once with code 12 and sets
     * networkPaused; 0 clears it without resuming; 1 resumes only after an earlier -1.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (cn.jzvd.c.a_2.a(context)) {
                case -1:
                    // The flag stops repeated broadcasts from reporting the position again.
                    if (!networkPaused) {
                        if (h.c() != null) {
                            long currentPosition = h.c().getCurrentPositionWhenPlaying();
                            if (aL != null) {
                                aL.a(12, currentPosition);
                            }
                        }
                        networkPaused = true;
                    }
                    break;
                case 0:
                    networkPaused = false;
                    break;
                case 1:
                    if (networkPaused) {
                        // Resume runs before the flag is cleared.
                        resumeAfterNetwork();
                        networkPaused = false;
                    }
                    break;
            }
        }

    }
}
