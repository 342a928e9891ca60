package cn.jzvd.upnp.listener;

import cn.jzvd.upnp.entity.DeviceEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each device event on to the listener added last: the one player screen that is open.
 */
public class DeviceListenerRegistry implements DeviceListener {
    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DeviceListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    @Override
    public void onDeviceAdded(DeviceEvent deviceEvent) {
        for (DeviceListener listener : listeners) listener.onDeviceAdded(deviceEvent);
    }

    @Override
    public void onDeviceRemoved(DeviceEvent deviceEvent) {
        for (DeviceListener listener : listeners) listener.onDeviceRemoved(deviceEvent);
    }
}
