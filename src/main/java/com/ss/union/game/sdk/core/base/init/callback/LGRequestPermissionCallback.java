/*
 * Receives a permission request's outcome as lists of granted and denied permissions.
 */
package com.ss.union.game.sdk.core.base.init.callback;

import java.util.List;

public interface LGRequestPermissionCallback {
    void onRequestPermissionResult(List<String> allGrantedPermissions, List<String> deniedPermissions);
}
