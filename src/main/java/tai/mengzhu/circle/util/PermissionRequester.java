package tai.mengzhu.circle.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permissions. request() runs the action at once when every permission is already
 * granted; otherwise it asks the user and runs the action only if the answer grants them all.
 */
public class PermissionRequester {

    private static final int REQUEST_CODE = 0x7a1;
    private static final AtomicInteger nextKey = new AtomicInteger();

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer comes back through the activity's result registry, so the activity need not
     * forward onRequestPermissionsResult. An activity without a registry is only asked, and the
     * action then waits for the next request.
     */
    public static void request(Activity activity, Runnable granted, String... permissions) {
        if (isGranted(activity, permissions)) {
            granted.run();
            return;
        }
        if (activity instanceof ComponentActivity) {
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "PermissionRequester#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        if (!result.containsValue(false) && isGranted(activity, permissions)) {
                            granted.run();
                        }
                    });
            launcher[0].launch(permissions);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }
}
