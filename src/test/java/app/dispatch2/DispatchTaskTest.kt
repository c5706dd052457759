/*
 * Robolectric tests for DispatchTask, which is built from a kind number, a target and an argument
 * and, when run, acts on them in the way the kind selects. Each test builds the target and
 * argument for a group of kinds, runs one task per call and checks what reached the target:
 * session updates, lifecycle observers, stores and sinks, audio setup, cell updates, JPEG
 * compression, the network type and calls into library classes. Callbacks gather their values in
 * the shared got list. Work posted to a looper only shows after that looper is idled.
 */
package app.dispatch2

import analytics.*
import android.app.job.JobParameters
import android.content.Intent
import android.graphics.*
import android.media.AudioManager
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState.CONNECTED
import android.os.HandlerThread
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.fragment.app.L_2
import androidx.lifecycle.Lifecycle.Event.*
import app.channel.*
import app.config.*
import app.consumer.Consumer
import app.dispatch.*
import app.listeners.*
import app.log.Logger
import app.observers.Observer
import app.request.Request
import app.state.Cell
import app.store.Store
import app.util.*
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.cache.*
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.victory11.Reply
import io.flutter.plugin.common.MethodCall
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import source.PeriodId

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private val got = ArrayList<Any?>()

    private fun run(kind: Int, target: Any?, argument: Any?) = DispatchTask(kind, target, argument).run()

    @Test
    fun sessionKindsSetConfigInfoAndFrameStats() {
        lateinit var session: Session
        // The callback records the session's pendingConfig at delivery time, so the assertion
        // shows the config was already stored before the posted update ran.
        val queue = UpdateQueue(Looper.getMainLooper()) { what, update -> got.add(listOf(what, update.config, session.pendingConfig)) }
        val tracker = PeriodQueueTracker().apply { current = PeriodId("c"); active = PeriodId("a") }
        session = Session(queue, Scheduler(tracker))
        val host = Host(Router(session))
        val stats = StatsAccumulator().also { session.scheduler.listeners += it }
        val config = Config()
        // Kind 0 posts update 25 carrying the config, which reaches the queue only after the main
        // looper is idled.
        run(0, host, config)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf(25, config, config)), got)
        val info = Info()
        // This form takes no kind: it stores the info as pendingInfo and records a snapshot of the
        // tracker's current period "c" under event 1017.
        DispatchTask(host, info, Sink {}).run()
        assertEquals(listOf(info, EventSnapshot(PeriodId("c"))), listOf(session.pendingInfo, session.scheduler.eventTimes[1017]))
        // Kind 2 hands 2 dropped and 30 rendered frames to the scheduler's listener, clears
        // pendingInfo and records the active period "a" under event 1020.
        run(2, host, FrameCounters(2, 30))
        assertEquals(listOf(2, 30, null, EventSnapshot(PeriodId("a"))),
            listOf(stats.droppedTotal, stats.renderedTotal, session.pendingInfo, session.scheduler.eventTimes[1020]))
    }

    @Test
    fun bridgeHandsLifecycleEventsOn() {
        val owner = L_2()
        // The observer is added while the registry is still INITIALIZED, so moving to STARTED
        // delivers ON_CREATE then ON_START, and moving to DESTROYED delivers ON_STOP then
        // ON_DESTROY.
        run(3, owner, Observer { got += it })
        owner.registry.handleLifecycleEvent(ON_START)
        owner.registry.handleLifecycleEvent(ON_DESTROY)
        assertEquals(listOf(ON_CREATE, ON_START, ON_STOP, ON_DESTROY), got)
    }

    @Test
    fun storeConsumerAndSinks() {
        run(11, "k", "v")
        run(12, Payload("p"), Consumer { got += it })
        // Kinds 13 and 14 hand the string to a sink held by a SinkHolder or an Emitter; the
        // throwing sink shows an exception does not leave run, and its "x" never reaches got.
        for (kind in 13..14) {
            val holder = if (kind == 13) ::SinkHolder else ::Emitter
            run(kind, holder(Sink { got += it }), "s$kind")
            run(kind, holder(Sink { throw IllegalStateException() }), "x")
        }
        // A holder without a sink is passed over without throwing.
        run(13, SinkHolder(null), "x")
        val reply = Reply()
        run(16, reply, "r")
        // A null reply target must not throw either; only "r" is expected in the reply.
        run(16, null, "x")
        assertEquals(listOf("v", "p", "s13", "s14", "r"), listOf(Store.current()["k"]) + got + reply.value)
    }

    @Test
    fun audioManagerIsSetBeforeStart() {
        // The Starter reads Logger.audioManager while it runs, which proves kind 17 sets it before
        // starting.
        run(17, context, Starter { got += Logger.audioManager })
        assertEquals(listOf(context.getSystemService(AudioManager::class.java)), got)
    }

    @Test
    fun cellPostsUpdatesWhileTheWorkerLives() {
        val thread = HandlerThread("worker").apply { start() }
        val cell = Cell(1, Worker(thread.looper))
        // Kind 18 applies the transform to the cell's state at once, but publishes the result
        // through the worker looper, so published changes only after that looper is idled.
        run(18, cell, Transform { it as Int + 1 })
        shadowOf(thread.looper).idle()
        assertEquals(listOf(2, 2), listOf(cell.state, cell.published))
        thread.quit()
        thread.join()
        // With the worker thread gone, state still moves from 2 to 3, but the post no longer runs
        // and published stays at 2.
        run(18, cell, Transform { it as Int + 1 })
        assertEquals(listOf(3, 2), listOf(cell.state, cell.published))
    }

    /**
     * Writes an 80x60 JPEG, stamps the given EXIF orientation into it and returns the file's
     * bytes.
     */
    private fun jpeg(orientation: Int) = File.createTempFile("image", ".jpg").run {
        outputStream().use { Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
        readBytes()
    }

    /**
     * Kind 15 serves a "compress" method call with the context as argument; the value left in the
     * Reply is returned.
     */
    private fun compress(vararg arguments: Any) = Reply().also { run(15, Request(MethodCall("compress", arguments.toList()), it), context) }.value

    private fun size(image: Any?) = BitmapFactory.decodeByteArray(image as ByteArray, 0, image.size).run { listOf(width, height) }

    @Test
    fun compressEncodesWithTheExifOrientation() {
        // With orientation 1 (normal), the 80x60 image comes back at 40x30.
        assertEquals(listOf(40, 30), size(compress(jpeg(1), 40, 30, 90, 0, true, 0, false, 0)))
        // EXIF 90 swaps the bounds to 30x40; the encoder then turns by 90 + 90, which keeps them.
        assertEquals(listOf(30, 40), size(compress(jpeg(6), 40, 30, 90, 90, true, 0, true, 0)))
    }

    @Test
    fun compressRepliesNullOnFailure() {
        // Changing the seventh argument to 2 gives a null reply and logs "No support format."
        // under Tags.TAG.
        assertNull(compress(jpeg(1), 40, 30, 90, 0, false, 2, false, 0))
        assertEquals("No support format.", ShadowLog.getLogsForTag(Tags.TAG).last().msg)
        // A bound of 0 also gives a null reply.
        assertNull(compress(jpeg(1), 0, 30, 90, 0, false, 0, false, 0))
        val reply = Reply()
        // With only two arguments, the exception leaves run and no reply is sent, so the value
        // stays "none".
        assertThrows(IndexOutOfBoundsException::class.java) { run(15, Request(MethodCall("compress", listOf(jpeg(1), 40)), reply), context) }
        assertEquals("none", reply.value)
    }

    /**
     * Runs callbacks on the calling thread, so networkType can be read straight after onReceive.
     */
    private val monitor = Monitor(Runnable::run)
    private val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))

    /**
     * Sets the active network from a ConnectivityManager type, a TelephonyManager subtype and the
     * connected flag, delivers the intent straight to a Receiver and returns the type the monitor
     * then holds.
     */
    private fun networkType(type: Int, subtype: Int, connected: Boolean = true): Int {
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, type, subtype, true, connected))
        Receiver(monitor, 1).onReceive(context, Intent())
        return monitor.networkType
    }

    @Test
    fun connectivityBroadcastReportsTheNetworkType() {
        // Kind 19 registers for the connectivity broadcast, so the monitor is only updated once
        // the main looper is idled; connected Wi-Fi (type 1) gives 2.
        run(19, monitor, context)
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, 1, 0, true, true))
        context.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, monitor.networkType)
    }

    @Test
    fun networkTypeTable() {
        // Wi-Fi gives 1 when not connected and 2 when connected; ethernet (9) gives 7 and
        // Bluetooth (7) gives 8; mobile (0) with EDGE (2) gives 3.
        assertEquals(listOf(1, 2, 7, 8, 3, 4, 2, 9, 6),
            listOf(networkType(1, 0, false), networkType(1, 0), networkType(9, 0), networkType(7, 0),
                networkType(0, 2), networkType(4, 15), networkType(5, 18), networkType(0, 20), networkType(0, 19)))
        val telephony = shadowOf(context.getSystemService(TelephonyManager::class.java))
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(13, 0))
        // For the LTE subtype (13) the display info's override decides: override 0 (none) gives 5,
        // and override 3 (NR_NSA) gives 10.
        assertEquals(5, networkType(0, 13))
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(13, 3))
        assertEquals(10, networkType(0, 13))
    }

    @Test
    fun standInKindsActOnTheirInput() {
        val service = Robolectric.setupService(JobInfoSchedulerService::class.java)
        // Kind 4 finishes the job on the service, which is checked by isJobFinished below.
        run(4, service, JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null))
        run(5, RemovalListener<String, Int> { got += it.key }, RemovalNotification.create("key", 1, RemovalCause.EXPLICIT))
        val metadata = UserMetadata()
        run(6, metadata, listOf("rollout"))
        val sources = List(2) { TaskCompletionSource<Any?>() }
        run(7, FlutterFirebaseAuthPlugin(FirebaseApp("app")), sources[0])
        run(8, "core", sources[1])
        val crashlytics = FlutterFirebaseCrashlyticsPlugin(CrashlyticsCore())
        run(9, crashlytics, "log")
        run(10, JavaScriptChannel { got += it }, "message")
        assertTrue(shadowOf(service).isJobFinished)
        // got holds the removal key from kind 5 and the channel message from kind 10. After them
        // come the rollouts set by kind 6, the results of the two completion sources from kinds 7
        // and 8, and the Crashlytics log written by kind 9.
        assertEquals(listOf("key", "message", "rollout", "app", "core", "log"),
            got + metadata.rollouts + sources.map { it.task.result } + crashlytics.core.logs)
    }
}
