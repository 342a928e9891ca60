package cn.jzvd.upnp.service.manager;

import cn.jzvd.upnp.entity.UpnpRegistry;

import org.fourthline.cling.model.meta.Device;

/**
 * Puts the renderers the UPnP stack finds into UpnpRegistry and takes out those that leave.
 */
public class RegistryListener implements org.fourthline.cling.registry.RegistryListener {

    @Override
    public void remoteDeviceAdded(Device device) {
        UpnpRegistry.getInstance().add(device);
    }

    @Override
    public void remoteDeviceRemoved(Device device) {
        UpnpRegistry.getInstance().remove(device);
    }
}
