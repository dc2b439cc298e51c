/*
 * Requests go through the given activity's result registry, so only a ComponentActivity can ask,
 * unlike the library, whose with also takes a Context or a Fragment.
 */
package com.hjq.permissions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions, which is not served: only with/permission/request. It works on the
 * device's real permission state: runtime permissions through the system's request, and
 * MANAGE_EXTERNAL_STORAGE through the all-files settings page (the write permission before R).
 */
public final class XXPermissions {
    private static int requests = 0;
    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(ComponentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> runtime = new ArrayList<>();
        for (String name : permissions) {
            if (!name.equals(Permission.MANAGE_EXTERNAL_STORAGE) && !isGranted(name)) runtime.add(name);
        }
        if (runtime.isEmpty()) {
            askStorage(callback);
            return;
        }
        launch(new ActivityResultContracts.RequestMultiplePermissions(), runtime.toArray(new String[0]),
                result -> askStorage(callback));
    }

    private void askStorage(OnPermissionCallback callback) {
        if (!permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE) || isGranted(Permission.MANAGE_EXTERNAL_STORAGE)) {
            report(callback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            launch(new ActivityResultContracts.StartActivityForResult(),
                    new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())), result -> report(callback));
        } else {
            launch(new ActivityResultContracts.RequestPermission(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    result -> report(callback));
        }
    }

    private <I, O> void launch(ActivityResultContract<I, O> contract, I input, androidx.activity.result.ActivityResultCallback<O> callback) {
        ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<I> launcher = activity.getActivityResultRegistry().register(
                "xxpermissions#" + requests++, contract, result -> {
                    holder[0].unregister();
                    callback.onActivityResult(result);
                });
        holder[0] = launcher;
        launcher.launch(input);
    }

    private void report(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String name : permissions) {
            if (isGranted(name)) {
                granted.add(name);
            } else {
                denied.add(name);
                never |= !name.equals(Permission.MANAGE_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            }
        }
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, never);
    }

    private boolean isGranted(String name) {
        if (name.equals(Permission.MANAGE_EXTERNAL_STORAGE)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager()
                    : isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }
}
