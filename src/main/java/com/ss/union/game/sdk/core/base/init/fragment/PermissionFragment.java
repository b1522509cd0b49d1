/*
 * Checks a set of runtime permissions. When some are missing and asking is allowed, it adds a
 * headless fragment to the top FragmentActivity; that fragment asks the user and reports back.
 * requestPermissions sorts each permission into granted or denied, and onCreate asks only for the
 * denied ones. onRequestPermissionsResult rebuilds the denied list from the answers, calls the
 * callback once, then removes the fragment.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.common.util.AppContext;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the resumed Activity for permissions and answers with the user's result.
 */
public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x4c47;
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private LGRequestPermissionCallback callback;

    /**
     * Answers at once when every permission is granted, or when {@code request} is false; else
     * asks the user first.
     */
    public static void requestPermissions(boolean request, String[] permissions, LGRequestPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        for (String permission : permissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
            (isGranted ? fragment.granted : fragment.denied).add(permission);
        }
        Activity activity = AppContext.getTopActivity();
        // The callback is answered at once when nothing is denied, when asking is off, or when the
        // top Activity is not a FragmentActivity (null included). In that last case the denied
        // list comes back without the user being asked.
        if (fragment.denied.isEmpty() || !request || !(activity instanceof FragmentActivity)) {
            callback.onRequestPermissionResult(fragment.granted, fragment.denied);
            return;
        }
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "lg_permission").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The list is cleared first because the results name every permission that was asked.
        // Granted answers are added to the earlier granted list. Example: granted [A] and asked
        // [B, C] with only B allowed gives granted [A, B] and denied [C].
        denied.clear();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        callback.onRequestPermissionResult(granted, denied);
        // The fragment is removed after the callback so it does not stay attached. The state-loss
        // commit lets this run even after the Activity has saved its state.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
