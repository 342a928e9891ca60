// Stand-in for a UPnP media renderer (a TV) as the UPnP stack (org.fourthline.cling) sees it.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.support.model.PositionInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TV renderer: keeps its transport state (UPnP names: NO_MEDIA_PRESENT, STOPPED, PLAYING,
 * PAUSED_PLAYBACK), media uri, volume (0-100) and the position that the actions set, and reports a
 * length of 0 (unknown). Subscribers hear "TransportState" and "Volume" changes, and their current
 * values when they subscribe. An action it cannot take returns false.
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
        public String getFriendlyName() {
            return name;
        }
    }

    private final Details details;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private String uri;
    private String state = "NO_MEDIA_PRESENT";
    private int volume = 50;
    private long position;

    public Device(String name) {
        details = new Details(name);
    }

    public Details getDetails() {
        return details;
    }

    public synchronized boolean setAVTransportURI(String uri) {
        this.uri = uri;
        position = 0;
        setState("STOPPED");
        return true;
    }

    public synchronized boolean play() {
        if (uri == null) return false;
        setState("PLAYING");
        return true;
    }

    public synchronized boolean pause() {
        if (!"PLAYING".equals(state)) return false;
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
        position = Math.max(0, ms);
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

    public synchronized PositionInfo getPositionInfo() {
        return new PositionInfo(uri, position, 0);
    }

    public synchronized void subscribe(EventListener listener) {
        listeners.add(listener);
        listener.onEvent("TransportState", state);
        listener.onEvent("Volume", String.valueOf(volume));
    }

    public void unsubscribe(EventListener listener) {
        listeners.remove(listener);
    }

    private void setState(String state) {
        if (state.equals(this.state)) return;
        this.state = state;
        fire("TransportState", state);
    }

    private void fire(String variable, String value) {
        for (EventListener listener : listeners) listener.onEvent(variable, value);
    }
}
