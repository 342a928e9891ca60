/*
 * Receives device arrivals and departures as DeviceEvent objects.
 */
package cn.jzvd.upnp.listener;

import cn.jzvd.upnp.entity.DeviceEvent;

public interface DeviceListener {
    void onDeviceAdded(DeviceEvent deviceEvent);

    void onDeviceRemoved(DeviceEvent deviceEvent);
}
