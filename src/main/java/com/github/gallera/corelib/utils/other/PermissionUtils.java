package com.github.gallera.corelib.utils.other;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {
    private static final int REQUEST_ACCOUNTS = 7401;

    public interface PermissionCallback {
        void onSuccess();

        void onDecline();
    }

    /**
     * With GET_ACCOUNTS granted the callback gets onSuccess. Otherwise the permission is asked
     * for and the callback gets onDecline, so the action can be repeated once it is granted.
     */
    public static void verifyAccountsPermissions(Activity activity, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS},
                    REQUEST_ACCOUNTS);
            callback.onDecline();
        }
    }
}
