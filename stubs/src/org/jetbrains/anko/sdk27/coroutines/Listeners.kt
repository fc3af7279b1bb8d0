/*
 * Stand-in for the Anko library (not served): TextView.onEditorAction { v, actionId, event -> }.
 * The handler is a plain lambda here (Anko's runs as a coroutine); it is called at once on the
 * UI thread, and the listener returns returnValue.
 */
package org.jetbrains.anko.sdk27.coroutines

import android.view.KeyEvent
import android.widget.TextView

fun TextView.onEditorAction(
    returnValue: Boolean = false,
    handler: (v: TextView?, actionId: Int, event: KeyEvent?) -> Unit
) {
    setOnEditorActionListener { v, actionId, event ->
        handler(v, actionId, event)
        returnValue
    }
}
