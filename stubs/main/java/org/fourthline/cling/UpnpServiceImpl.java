// Stand-in for the UPnP stack (org.fourthline.cling): a network holding one TV renderer.
package org.fourthline.cling;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.RegistryListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * search() finds the TV and tells every registry listener; shutdown() stops listening. The TV
 * outlives the service, as a real one would.
 */
public class UpnpServiceImpl {
    public static final Device TV = new Device("Living Room TV");

    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public void search() {
        for (RegistryListener listener : listeners) listener.remoteDeviceAdded(TV);
    }

    public void shutdown() {
        listeners.clear();
    }
}
