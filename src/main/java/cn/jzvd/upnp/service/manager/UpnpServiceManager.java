/*
 * Process-wide singleton tying the bound ClingUpnpService to the renderer the user picked. It
 * forwards listener registration and searches to the stack, and attaches at most one volume
 * listener and one transport listener to the selected renderer's Device. observe and subscribe
 * each detach their previous listener before reading the current selection, so calling them again
 * after a new selection moves the listener. shutdown detaches both and stops the stack.
 */
package cn.jzvd.upnp.service.manager;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import cn.jzvd.upnp.entity.UpnpEvent;
import cn.jzvd.upnp.entity.UpnpRegistry;
import cn.jzvd.upnp.service.ClingUpnpService;

import org.fourthline.cling.model.meta.Device;

import java.util.Locale;

/**
 * Holds the bound UPnP service and the renderer chosen to cast to, and follows that renderer's
 * events.
 */
public class UpnpServiceManager {
    private static final UpnpServiceManager INSTANCE = new UpnpServiceManager();

    private ClingUpnpService upnpService;
    private UpnpEvent selectedDevice;
    private Device observed, subscribed;
    private Device.EventListener volumeListener, transportListener;

    public static UpnpServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must be called before setRegistryListener or search, which dereference this field without a
     * null check.
     */
    public void setUpnpService(ClingUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    public void setRegistryListener(RegistryListener listener) {
        upnpService.getUpnpService().addListener(listener);
    }

    public UpnpRegistry getRegistry() {
        return UpnpRegistry.getInstance();
    }

    public void search() {
        upnpService.getUpnpService().search();
    }

    public void setSelectedDevice(UpnpEvent device) {
        selectedDevice = device;
    }

    public UpnpEvent getSelectedDevice() {
        return selectedDevice;
    }

    /** Follows the chosen renderer's volume on the phone's music stream. */
    public void observe(Context context) {
        final AudioManager audio = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Detaching from the previously observed device first keeps the old renderer from still
        // driving the phone's volume after a switch.
        if (observed != null) observed.unsubscribe(volumeListener);
        observed = selectedDevice == null ? null : selectedDevice.getDevice();
        if (observed == null) return;
        volumeListener = new Device.EventListener() {
            @Override
            public void onEvent(String variable, String value) {
                if (!"Volume".equals(variable)) return;
                int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Maps the renderer's 0-100 volume onto the stream's range: value 50 with a
                // maximum of 15 gives 750 / 100f = 7.5, rounded to 8; flag 0 shows no system
                // volume UI.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(Integer.parseInt(value) * max / 100f), 0);
            }
        };
        observed.subscribe(volumeListener);
    }

    /**
     * Broadcasts each transport state of the chosen renderer as
     * cn.jzvd.androidupnp.action.playing / paused_playback / stopped / transitioning.
     */
    public void subscribe(Context context) {
        final Context app = context.getApplicationContext();
        if (subscribed != null) subscribed.unsubscribe(transportListener);
        subscribed = selectedDevice == null ? null : selectedDevice.getDevice();
        if (subscribed == null) return;
        transportListener = new Device.EventListener() {
            @Override
            public void onEvent(String variable, String value) {
                if (!"TransportState".equals(variable)) return;
                // Lowercasing with Locale.US keeps the action name independent of the device
                // locale; PAUSED_PLAYBACK becomes cn.jzvd.androidupnp.action.paused_playback.
                Intent intent = new Intent("cn.jzvd.androidupnp.action." + value.toLowerCase(Locale.US));
                // Restricting the intent to the app's own package keeps the broadcast inside this
                // app.
                app.sendBroadcast(intent.setPackage(app.getPackageName()));
            }
        };
        subscribed.subscribe(transportListener);
    }

    /** Ends the subscriptions and stops the UPnP stack. */
    public void shutdown() {
        if (observed != null) observed.unsubscribe(volumeListener);
        if (subscribed != null) subscribed.unsubscribe(transportListener);
        // Clearing both fields means a later observe or subscribe does not try to unsubscribe from
        // the old device again.
        observed = subscribed = null;
        if (upnpService != null) upnpService.getUpnpService().shutdown();
    }
}
