package cn.belralia.junecore.permissions;

import java.util.List;

/**
 * Callbacks a host of the rationale dialogs implements.
 */
public final class PermissionCallbacks {

    private PermissionCallbacks() {
    }

    public interface PermissionCallback {

        /**
         * The user declined the rationale, so none of perms was requested.
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
