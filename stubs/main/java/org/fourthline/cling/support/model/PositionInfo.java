// Stand-in for the UPnP stack's position info (org.fourthline.cling.support.model.PositionInfo).
package org.fourthline.cling.support.model;

import java.util.Locale;

/**
 * Where the renderer is in its track: getTrackElapsedMillis() and getTrackDurationMillis() in ms;
 * the rest is the same in words (track number, uri, relative time, duration text, elapsed percent).
 */
public class PositionInfo {
    private final String uri;
    private final long elapsed, duration;

    public PositionInfo(String uri, long elapsed, long duration) {
        this.uri = uri;
        this.elapsed = elapsed;
        this.duration = duration;
    }

    public long getTrack() {
        return uri == null ? 0 : 1;
    }

    public String getTrackURI() {
        return uri;
    }

    public String getRelTime() {
        return time(elapsed);
    }

    public String getTrackDuration() {
        return time(duration);
    }

    public long getTrackDurationMillis() {
        return duration;
    }

    public long getTrackElapsedMillis() {
        return elapsed;
    }

    public int getElapsedPercent() {
        return duration <= 0 ? 0 : (int) (elapsed * 100 / duration);
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
