package cn.jzvd.a.b;

import cn.jzvd.a.a.b;

/**
 * Download listener; the manager calls it on the main thread. Subclasses override what they need.
 */
public class f {
    /** Finished: the file is complete on disk. */
    public void a(b task) {
    }

    /** Failed. */
    public void a(b task, Throwable error) {
    }

    /** Progress detail: bytes so far, parts done, parts in all. */
    public void a(b task, long bytes, int done, int total) {
    }

    /** Queued, waiting for its turn. */
    public void b(b task) {
    }

    /** Paused. */
    public void c(b task) {
    }

    /** Progress: d() and b() hold the fraction and the speed. */
    public void d(b task) {
    }

    /** Started: preparing the stream. */
    public void e(b task) {
    }
}
