// Stand-in for the UPnP stack's registry listener (org.fourthline.cling.registry).
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

/**
 * Hears renderers appear on and leave the network.
 */
public interface RegistryListener {
    void remoteDeviceAdded(Device device);

    void remoteDeviceRemoved(Device device);
}
