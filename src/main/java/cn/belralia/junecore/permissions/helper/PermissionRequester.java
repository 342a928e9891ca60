package cn.belralia.junecore.permissions.helper;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * Requests permissions from an Activity, a support Fragment or a framework Fragment; the result
 * arrives in that host's onRequestPermissionsResult.
 */
public abstract class PermissionRequester {

    public static PermissionRequester newInstance(final Activity host) {
        return new PermissionRequester() {
            @Override
            public void directRequestPermissions(int requestCode, String... perms) {
                ActivityCompat.requestPermissions(host, perms, requestCode);
            }
        };
    }

    public static PermissionRequester newInstance(final Fragment host) {
        return new PermissionRequester() {
            @Override
            public void directRequestPermissions(int requestCode, String... perms) {
                host.requestPermissions(perms, requestCode);
            }
        };
    }

    /**
     * Framework fragments can request permissions from API 23, the first version that asks at run
     * time.
     */
    public static PermissionRequester newInstance(final android.app.Fragment host) {
        return new PermissionRequester() {
            @Override
            public void directRequestPermissions(int requestCode, String... perms) {
                host.requestPermissions(perms, requestCode);
            }
        };
    }

    public abstract void directRequestPermissions(int requestCode, String... perms);
}
