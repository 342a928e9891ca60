package cn.jzvd.a.a;

/**
 * One download, keyed by the video id. status: -1 pending, 1 preparing, 2 downloading,
 * 3 finished, 4 failed, 5 paused, 6 out of space.
 */
public class b {
    public final long id;
    public volatile String url;
    public volatile int status = -1;
    public volatile float progress;
    public volatile String speed = "";
    public volatile boolean deleted;
    public final a info = new a();

    public b(long id, String url) {
        this.id = id;
        this.url = url;
    }

    public long a() {
        return id;
    }

    /** Speed text, e.g. "1.5MB/s". */
    public String b() {
        return speed;
    }

    public String c() {
        return url;
    }

    /** Progress fraction, 0 to 1. */
    public float d() {
        return progress;
    }

    public int f() {
        return status;
    }

    public a g() {
        return info;
    }
}
