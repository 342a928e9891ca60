package cn.jzvd.upnp.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * A UPnP renderer found on the network; UpnpRegistry hands out one object per renderer, so the
 * same object comes with its removal. getDevice() is the renderer,
 * getDevice().getDetails().getFriendlyName() its name.
 */
public class UpnpEvent extends DeviceEvent {
    private final Device device;

    public UpnpEvent(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
