/*
 * Requests a single runtime permission on MainActivity2 and reports the outcome through
 * PermissionListener. If the permission is already granted, onGranted runs at once and nothing is
 * registered. Otherwise a system request is issued, and an IPermissionGranted callback that
 * forwards to the listener is registered on the activity under the key from
 * getPermissionRequestCode.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted;

public class PermissionUtils
{
    public interface PermissionListener
    {
        void onGranted();

        void onDenied();
    }

    public static void requestPermission(MainActivity2 activity, String permission, PermissionListener listener)
    {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
        {
            // The system request carries code 20013 whatever the permission, while the callback is
            // registered under the permission's own key.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 20013);

            activity.registerPermissionCallback(getPermissionRequestCode(permission), new IPermissionGranted() {
                @Override
                public void onPermissionGranted() {
                    listener.onGranted();
                }

                @Override
                public void onPermissionDenied() {
                    listener.onDenied();
                }
            });

        }
        else
        {
            listener.onGranted();
        }
    }

    public static String getPermissionRequestCode(String permission)
    {
        // Only these four permissions have keys, as numeric strings; any other permission gets ""
        // as its key.
        switch (permission)
        {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return String.valueOf(20011);
            case Manifest.permission.CALL_PHONE:
                return String.valueOf(20012);
            case Manifest.permission.CAMERA:
                return String.valueOf(20013);
            case Manifest.permission.POST_NOTIFICATIONS:
                return String.valueOf(20014);
            default:
                return "";
        }
    }
}
