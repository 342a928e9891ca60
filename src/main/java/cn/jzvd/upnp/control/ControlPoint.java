package cn.jzvd.upnp.control;

import cn.jzvd.upnp.control.callback.ActionCallback;
import cn.jzvd.upnp.control.callback.PositionCallback;
import cn.jzvd.upnp.entity.ActionResult;
import cn.jzvd.upnp.entity.PositionEvent;
import cn.jzvd.upnp.entity.UpnpEvent;
import cn.jzvd.upnp.service.manager.UpnpServiceManager;

import org.fourthline.cling.model.meta.Device;

/**
 * Sends actions to the renderer chosen in UpnpServiceManager and keeps the state of what is cast
 * there: 1 playing, 2 paused, 3 stopped. Each action reports to its callback; with no renderer
 * chosen it fails.
 */
public class ControlPoint {
    private volatile int state = 3;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Hands the renderer url and starts it playing. */
    public void setUri(String url, ActionCallback callback) {
        Device device = device();
        done(device != null && device.setAVTransportURI(url) && device.play(), callback);
    }

    public void play(ActionCallback callback) {
        Device device = device();
        done(device != null && device.play(), callback);
    }

    public void pause(ActionCallback callback) {
        Device device = device();
        done(device != null && device.pause(), callback);
    }

    public void stop(ActionCallback callback) {
        Device device = device();
        done(device != null && device.stop(), callback);
    }

    public void seek(int ms, ActionCallback callback) {
        Device device = device();
        done(device != null && device.seek(ms), callback);
    }

    public void setVolume(int volume, ActionCallback callback) {
        Device device = device();
        done(device != null && device.setVolume(volume), callback);
    }

    /** The phone's volume changed: it goes to the renderer while something is cast there. */
    public void updateVolume(int volume, ActionCallback callback) {
        if (state != 3) setVolume(volume, callback);
    }

    public void getPosition(PositionCallback callback) {
        Device device = device();
        if (device == null) {
            callback.onFailure(new ActionResult());
        } else {
            callback.onPosition(new PositionEvent(device.getPositionInfo()));
        }
    }

    private static Device device() {
        UpnpEvent selected = UpnpServiceManager.getInstance().getSelectedDevice();
        return selected == null ? null : selected.getDevice();
    }

    private static void done(boolean ok, ActionCallback callback) {
        if (ok) {
            callback.onSuccess(new ActionResult());
        } else {
            callback.onFailure(new ActionResult());
        }
    }
}
