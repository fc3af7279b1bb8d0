package com.zendarel.media.picker.utils.permission

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for permissions before an action and runs the action through Callback.onGranted once they
 * are all granted; a denial runs nothing.
 *
 * MANAGE_EXTERNAL_STORAGE is not a runtime permission and the app saves only into its own folders
 * (App.getDownloadPath/getDocDir), which need no permission, so it always counts as granted.
 */
object PermissionHelper {

    private val nextKey = AtomicInteger()

    interface Callback {
        fun onGranted()
    }

    /**
     * Calls callback.onGranted at once when every permission is held; otherwise shows the reason and
     * asks for the missing ones, calling onGranted only when the user grants them all.
     */
    @JvmStatic
    fun request(activity: ComponentActivity, reason: String, callback: Callback, vararg permissions: String) {
        val missing = permissions.filter {
            it != Manifest.permission.MANAGE_EXTERNAL_STORAGE &&
                    ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show()
        // The activity's registry asks through ActivityCompat.requestPermissions and hands the answer
        // back here.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "permission_helper_" + nextKey.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            if (missing.all { result[it] == true }) {
                callback.onGranted()
            }
        }
        launcher.launch(missing.toTypedArray())
    }
}
