package cn.jzvd.player;

import android.view.Surface;

/**
 * A playback engine driven by the MediaManager. prepare() must run before any other call except release().
 */
public abstract class PlaybackEngine {

    /**
     * The data source; toString() gives the URL.
     */
    public Object dataSource;

    public abstract void start();

    public abstract void seekTo(long time);

    public abstract void pause();

    /** create the player and prepare dataSource asynchronously */
    public abstract void prepare();

    public abstract void release();

    public abstract void setSurface(Surface surface);

    /** current position in ms */
    public abstract long getCurrentPosition();

    /** duration in ms */
    public abstract long getDuration();
}
