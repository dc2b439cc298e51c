package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions, which is not served: what a request reports. all is true when every
 * permission asked for is granted; never is true when the system won't ask again.
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
