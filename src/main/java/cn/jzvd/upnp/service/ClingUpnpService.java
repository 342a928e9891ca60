/*
 * Android service that owns one UpnpServiceImpl for its lifetime and hands clients a binder that
 * exposes the service object itself.
 */
package cn.jzvd.upnp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.UpnpServiceImpl;

/**
 * Bound service that runs the UPnP stack; UpnpManager binds it and reaches it through LocalBinder.
 */
public class ClingUpnpService extends Service {
    private final LocalBinder binder = new LocalBinder();
    private UpnpServiceImpl upnpService;

    @Override
    public void onCreate() {
        super.onCreate();
        // The stack exists only from onCreate on; getUpnpService returns null before that.
        upnpService = new UpnpServiceImpl();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public UpnpServiceImpl getUpnpService() {
        return upnpService;
    }

    /**
     * Returns the service instance directly, so it works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }
}
