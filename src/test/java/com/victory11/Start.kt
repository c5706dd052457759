package com.victory11

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start (README): runs MainActivity and asks it to install the APK named by -Dapk. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // As the Flutter side does, the APK is first put in the app's cache, where the provider shares it.
        val apk = File(System.getProperty("apk", "update.apk"))
        val path = if (apk.isFile) apk.copyTo(File(activity.cacheDir, apk.name), true).path else apk.path
        println("reply: " + Reply.call(activity, "installApk", mapOf("path" to path)))
        val intent = shadowOf(activity).nextStartedActivity
        println("started: $intent ${intent?.data}")
    }
}
