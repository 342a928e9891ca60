// Stand-in for a UPnP media renderer (a TV) as the UPnP stack (org.fourthline.cling) sees it.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.support.model.h;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TV renderer: keeps its transport state (UPnP names: NO_MEDIA_PRESENT, STOPPED, PLAYING,
 * PAUSED_PLAYBACK), media uri, volume (0-100) and position, and plays in real time. It learns a
 * stream's duration from the m3u8 it is given. Subscribers hear "TransportState" and "Volume"
 * changes, and their current values when they subscribe. An action it cannot take returns false.
 */
public class Device {

    public interface EventListener {
        void onEvent(String variable, String value);
    }

    public static class Details {
        private final String name;

        Details(String name) {
            this.name = name;
        }

        /** Friendly name. */
        public String b() {
            return name;
        }
    }

    private final Details details;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private String uri;
    private String state = "NO_MEDIA_PRESENT";
    private int volume = 50;
    private long position, startedAt, duration;

    public Device(String name) {
        details = new Details(name);
    }

    public Details d() {
        return details;
    }

    public synchronized boolean setAVTransportURI(final String uri) {
        this.uri = uri;
        position = 0;
        duration = 0;
        setState("STOPPED");
        new Thread(() -> readDuration(uri)).start();
        return true;
    }

    public synchronized boolean play() {
        if (uri == null) return false;
        if (!"PLAYING".equals(state)) {
            startedAt = System.currentTimeMillis();
            setState("PLAYING");
        }
        return true;
    }

    public synchronized boolean pause() {
        if (!"PLAYING".equals(state)) return false;
        position = elapsed();
        setState("PAUSED_PLAYBACK");
        return true;
    }

    public synchronized boolean stop() {
        if (uri == null) return false;
        position = 0;
        setState("STOPPED");
        return true;
    }

    public synchronized boolean seek(long ms) {
        if (uri == null) return false;
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        startedAt = System.currentTimeMillis();
        return true;
    }

    public synchronized boolean setVolume(int volume) {
        if (volume < 0 || volume > 100) return false;
        if (volume != this.volume) {
            this.volume = volume;
            fire("Volume", String.valueOf(volume));
        }
        return true;
    }

    /** Reaching the end of the track stops it. */
    public synchronized h getPositionInfo() {
        if ("PLAYING".equals(state) && duration > 0 && elapsed() >= duration) {
            position = 0;
            setState("STOPPED");
            return new h(uri, duration, duration);
        }
        return new h(uri, elapsed(), duration);
    }

    public synchronized void subscribe(EventListener listener) {
        listeners.add(listener);
        listener.onEvent("TransportState", state);
        listener.onEvent("Volume", String.valueOf(volume));
    }

    public void unsubscribe(EventListener listener) {
        listeners.remove(listener);
    }

    private long elapsed() {
        return "PLAYING".equals(state) ? position + System.currentTimeMillis() - startedAt : position;
    }

    private void setState(String state) {
        if (state.equals(this.state)) return;
        this.state = state;
        fire("TransportState", state);
    }

    private void fire(String variable, String value) {
        for (EventListener listener : listeners) listener.onEvent(variable, value);
    }

    /** Sums the #EXTINF lengths of an m3u8; anything else leaves the duration unknown (0). */
    private void readDuration(String uri) {
        long total = 0;
        try (InputStream in = uri.startsWith("/") ? new FileInputStream(uri) : new URL(uri).openStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = reader.readLine();
            if (line == null || !line.trim().startsWith("#EXTM3U")) return;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTINF:")) {
                    total += (long) (Double.parseDouble(line.substring(8).split(",")[0].trim()) * 1000);
                }
            }
        } catch (Exception e) {
            return;
        }
        synchronized (this) {
            if (uri.equals(this.uri)) duration = total;
        }
    }
}
