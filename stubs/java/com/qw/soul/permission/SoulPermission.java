/*
 * Working replacement for the SoulPermission library (no registry serves it). It checks each
 * permission; where any is missing it asks the system from the activity in front, through a
 * headless fragment that receives the answer, then reports all granted or the refused ones.
 */
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static final SoulPermission instance = new SoulPermission();
    private static final String FRAGMENT_TAG = "soul_permission_request";
    private Activity topActivity;

    public static SoulPermission getInstance() {
        return instance;
    }

    static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                instance.topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                instance.topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (instance.topActivity == activity) {
                    instance.topActivity = null;
                }
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions.getPermissionNames()) {
            if (topActivity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(granted(permissions.getPermissionNames()));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.all = permissions.getPermissionNames();
        fragment.missing = missing.toArray(new String[0]);
        fragment.listener = listener;
        topActivity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static Permission[] granted(String[] names) {
        Permission[] result = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = new Permission(names[i]);
        }
        return result;
    }

    /** Asks the system for the missing permissions and reports its answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 4097;
        String[] all;
        String[] missing;
        CheckRequestPermissionsListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing != null) {
                requestPermissions(missing, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<Permission> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(new Permission(permissions[i]));
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (refused.isEmpty()) {
                listener.onAllPermissionOk(granted(all));
            } else {
                listener.onPermissionDenied(refused.toArray(new Permission[0]));
            }
        }
    }
}
