package cn.jzvd.upnp.entity;

/**
 * A device that appeared on or left the network, as device listeners hear it.
 */
public class DeviceEvent {
}
