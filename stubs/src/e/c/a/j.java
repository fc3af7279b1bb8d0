/*
 * Stand-in for the permission helper of a permission library (not served), under the short names
 * the app calls: d(context, permission) tells whether the permission is granted.
 */
package e.c.a;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class j {

    private j() {
    }

    public static boolean d(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
