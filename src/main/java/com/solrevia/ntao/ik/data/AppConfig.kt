package com.solrevia.ntao.ik.data

/**
 * App-wide settings. The server address is one setting: the system property "ik.server" when given, else the
 * address the app was built for.
 */
object AppConfig {
    private const val DEFAULT_SERVER = "http://203.0.113.10/"

    @JvmField
    var isDebug = false

    var showCustomerService = false
    var customerServiceQq = "123456789"

    @JvmStatic
    val serverUrl: String
        get() = System.getProperty("ik.server", DEFAULT_SERVER)!!

    /** Puts the switchable values back to their defaults. */
    @JvmStatic
    fun reset() {
        showCustomerService = false
        customerServiceQq = "123456789"
    }
}
