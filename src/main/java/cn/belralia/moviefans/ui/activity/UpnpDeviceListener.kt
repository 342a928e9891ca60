package cn.belralia.moviefans.ui.activity

import cn.jzvd.custom.view.BelraliaJZVideoPlayerStandard
import cn.jzvd.upnp.entity.UpnpEvent

class UpnpDeviceListener internal constructor() : cn.jzvd.upnp.UpnpManager.DeviceCallback {
    /**
     * Adds the device to the shared BelraliaJZVideoPlayerStandard.castDevices collection.
     */
    override fun onDeviceAdded(device: UpnpEvent) {
        BelraliaJZVideoPlayerStandard.castDevices.add(device)
    }

    /**
     * Removes the device from the shared BelraliaJZVideoPlayerStandard.castDevices collection.
     */
    override fun onDeviceRemoved(device: UpnpEvent) {
        BelraliaJZVideoPlayerStandard.castDevices.remove(device)
    }

}
