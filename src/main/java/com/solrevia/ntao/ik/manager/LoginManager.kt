package com.solrevia.ntao.ik.manager

import com.solrevia.ntao.ik.App
import com.solrevia.ntao.ik.loginAndVip.ui.LoginIndexActivity

/**
 * Opens the login screen from places that hold no activity (it starts as a new task from the application context).
 */
class LoginManager private constructor() {

    fun login() {
        LoginIndexActivity.start(App.getContext(), false)
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
