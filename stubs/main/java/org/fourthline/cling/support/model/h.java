// Stand-in for the UPnP stack's position info (cling support model, named h in the app's build).
package org.fourthline.cling.support.model;

import java.util.Locale;

/**
 * Where the renderer is in its track: h() elapsed and g() duration in ms; the rest is the same
 * in words (track number, uri, relative time, duration text, elapsed percent).
 */
public class h {
    private final String uri;
    private final long elapsed, duration;

    public h(String uri, long elapsed, long duration) {
        this.uri = uri;
        this.elapsed = elapsed;
        this.duration = duration;
    }

    public long b() {
        return uri == null ? 0 : 1;
    }

    public String d() {
        return uri;
    }

    public String e() {
        return time(elapsed);
    }

    public String f() {
        return time(duration);
    }

    public long g() {
        return duration;
    }

    public long h() {
        return elapsed;
    }

    public int i() {
        return duration <= 0 ? 0 : (int) (elapsed * 100 / duration);
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
