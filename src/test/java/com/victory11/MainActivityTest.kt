/*
 * Robolectric tests for MainActivity's "installApk" method, each sent through Reply.call over the
 * activity's channel. One test writes an APK into the cache and checks the started intent: a VIEW
 * action on a content URI from the app's file provider, the package-archive type, and the
 * read-grant and new-task flags. The other test checks the error replies for a missing or blank
 * path and for a file that does not exist, and the notImplemented reply for any other method.
 */
package com.victory11

import android.content.Intent
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun install(path: String?) = Reply.call(activity, "installApk", mapOf("path" to path))

    @Test
    fun installApkStartsTheInstaller() {
        val apk = File(activity.cacheDir, "update.apk").apply { writeText("apk") }
        assertEquals(true, install(apk.path))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://com.victory11.apkfileprovider/cache/update.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        // FileProvider caches its roots per authority, so the file outside them is tried in the same app.
        assertEquals("INSTALL", (install(File.createTempFile("update", ".apk").path) as List<*>)[0])
    }

    @Test
    fun installApkErrors() {
        assertEquals(listOf("ARG", "path is required"), install(null))
        // A path of only whitespace is refused the same way as no path.
        assertEquals(listOf("ARG", "path is required"), install(" "))
        // A path that names no file gives NOT_FOUND rather than the INSTALL error.
        assertEquals(listOf("NOT_FOUND", "APK not found at path"), install("/no/update.apk"))
        assertEquals("notImplemented", Reply.call(activity, "other", null))
    }
}
