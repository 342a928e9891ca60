package cn.jzvd.b;

import android.view.Surface;

/**
 * A playback engine driven by the media manager b. b() must run before any other call except g().
 */
public abstract class a_2 {

    /**
     * The data source; toString() gives the URL.
     */
    public Object b_3;

    /** start */
    public abstract void a();

    /** seekTo */
    public abstract void a(long time);

    /** pause */
    public abstract void f();

    /** create the player and prepare b_3 asynchronously */
    public abstract void b();

    /** release */
    public abstract void g();

    public abstract void a(Surface surface);

    /** current position in ms */
    public abstract long h();

    /** duration in ms */
    public abstract long i();
}
