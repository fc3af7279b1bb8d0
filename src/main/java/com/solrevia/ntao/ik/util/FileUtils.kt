package com.solrevia.ntao.ik.util

import java.io.File
import java.io.IOException

/**
 * Folder and file helpers for the document cache and the download folders.
 */
object FileUtils {

    /** Makes the folder at path (and its parents); true when it exists afterwards. */
    @JvmStatic
    fun createDir(path: String): Boolean = makeDirs(File(path))

    /** Makes the folder (and its parents); true when it exists afterwards. */
    @JvmStatic
    fun makeDirs(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    /** Copies the file at from to to, replacing it; false when from is missing or the copy fails. */
    @JvmStatic
    fun copyFile(from: String, to: String): Boolean {
        val source = File(from)
        if (!source.isFile) {
            return false
        }
        return try {
            source.copyTo(File(to), true)
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /** Deletes the folder at path with everything in it; true when nothing is left. */
    @JvmStatic
    fun deleteDir(path: String): Boolean {
        val dir = File(path)
        return !dir.exists() || dir.deleteRecursively()
    }
}
