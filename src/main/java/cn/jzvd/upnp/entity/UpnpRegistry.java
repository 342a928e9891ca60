/*
 * Keeps one UpnpEvent per discovered Device in a process-wide singleton and passes each addition
 * or removal to every attached DeviceListenerRegistry. Both lists are copy-on-write, so the loops
 * over them read a snapshot and tolerate changes made while they run.
 */
package cn.jzvd.upnp.entity;

import cn.jzvd.upnp.listener.DeviceListenerRegistry;

import org.fourthline.cling.model.meta.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The renderers found so far. Each one added or removed is passed on to the listener registries.
 */
public class UpnpRegistry {
    private static final UpnpRegistry INSTANCE = new UpnpRegistry();

    private final List<UpnpEvent> devices = new CopyOnWriteArrayList<>();
    private final List<DeviceListenerRegistry> registries = new CopyOnWriteArrayList<>();

    public static UpnpRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Attaching the same registry twice is ignored, so it hears each event once.
     */
    public void addListenerRegistry(DeviceListenerRegistry registry) {
        if (!registries.contains(registry)) registries.add(registry);
    }

    public void add(Device device) {
        // Lookup is by reference, so a second Device object for the same renderer is stored as a
        // separate entry.
        if (find(device) != null) return;
        UpnpEvent event = new UpnpEvent(device);
        devices.add(event);
        for (DeviceListenerRegistry registry : registries) registry.onDeviceAdded(event);
    }

    public void remove(Device device) {
        UpnpEvent event = find(device);
        if (event == null) return;
        devices.remove(event);
        for (DeviceListenerRegistry registry : registries) registry.onDeviceRemoved(event);
    }

    /** Forgets every renderer; the listeners hear each one leave. */
    public void clear() {
        // The loop walks a snapshot of the list, so remove() shrinking it mid-loop does not
        // disturb the traversal.
        for (UpnpEvent event : devices) remove(event.getDevice());
    }

    private UpnpEvent find(Device device) {
        for (UpnpEvent event : devices) {
            if (event.getDevice() == device) return event;
        }
        return null;
    }
}
