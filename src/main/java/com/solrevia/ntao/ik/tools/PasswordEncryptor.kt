package com.solrevia.ntao.ik.tools

import java.security.MessageDigest

/**
 * The form in which passwords leave the app: the upper-case hex MD5 of the UTF-8 text, as the server stores them.
 */
object PasswordEncryptor {

    @JvmStatic
    fun encrypt(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02X".format(it) }
    }
}
