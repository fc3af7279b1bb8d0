package com.solrevia.ntao.ik

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.solrevia.ntao.ik.data.AppConfig
import com.solrevia.ntao.ik.manager.UserSession
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp
import java.io.File

/**
 * The application: points the HTTP layer at the server address setting, opens LitePal's database and loads the saved
 * session. The ad and analytics SDKs are started by the launch screens.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        RxHttp.setDomain(AppConfig.serverUrl)
        LitePal.initialize(this)
        UserSession.getInstance().refresh()
    }

    // Paths of the cache folders end with "/", since callers append file names to them.
    fun getCachePath(): String = dir(File(cacheDir, "doc")).path + "/"

    fun getPdfCacheDir(): String = dir(File(cacheDir, "pdf")).path + "/"

    fun getDocDir(): File = dir(File(getExternalFilesDir(null) ?: filesDir, "doc"))

    fun getDownloadPath(): String = dir(File(getExternalFilesDir(null) ?: filesDir, "download")).path

    private fun dir(file: File): File {
        file.mkdirs()
        return file
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
