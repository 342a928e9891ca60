package cn.belralia.moviefans.ui.activity

import cn.jzvd.custom.view.BelraliaJZVideoPlayerStandard
import cn.jzvd.upnp.b.c

class UpnpDeviceListener internal constructor() : cn.jzvd.upnp.a_2.c {
    /**
     * Adds the device to the shared BelraliaJZVideoPlayerStandard.m collection.
     */
    override fun a(device: c) {
        BelraliaJZVideoPlayerStandard.m.add(device)
    }

    /**
     * Removes the device from the shared BelraliaJZVideoPlayerStandard.m collection.
     */
    override fun b(device: c) {
        BelraliaJZVideoPlayerStandard.m.remove(device)
    }

}
