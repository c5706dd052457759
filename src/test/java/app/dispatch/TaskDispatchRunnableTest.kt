/*
 * Runs TaskDispatchRunnable with each kind number and checks the effects on its arguments: period
 * queue tracking, stream state, stream writing, emoji font loading, batch flushing, and fragment,
 * Firebase and web view kinds.
 */
package app.dispatch

import analytics.PeriodQueueTracker
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebResourceRequest
import android.widget.FrameLayout
import androidx.fragment.app.*
import callback.LoadCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import emoji.EmojiLoadTask
import fonts.FontConfigFactory
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.lang.reflect.Proxy
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import source.BatchBuffer
import source.PeriodId
import stream.*
import ui.ItemSource

@RunWith(RobolectricTestRunner::class)
class TaskDispatchRunnableTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds one task and runs it at once on the test thread, with the kind as the second
     * argument.
     */
    private fun run(arg1: Any?, kind: Int, arg2: Any?, arg3: Any?) = TaskDispatchRunnable(arg1, kind, arg2, arg3).run()

    @Test
    fun periodQueueFollowsThePlayer() {
        val (a, b, c) = listOf(PeriodId("a"), PeriodId("b"), PeriodId("c"))
        val player = PlaybackEngine(mapOf(a to 100L, b to 200L, c to 50L)).apply { position = 150 }
        val tracker = PeriodQueueTracker().apply { period = mapOf(a to 100L, b to 200L) }
        // Kind 0 with a queue builder and b gives queue [a, b], head a and selected b. Position
        // 150 is past a's end at 100 but before b's at 300, so current is b, and period drops c
        // from the player's timeline.
        run(QueueOwner(Collector(tracker, player)), 0, ImmutableList.builder<PeriodId>().add(a, b), b)
        assertEquals(listOf(listOf(a, b), a, b, b, mapOf(a to 100L, b to 200L)),
            listOf(tracker.queue, tracker.head, tracker.selected, tracker.current, tracker.period))
    }

    @Test
    fun streamStateCachesInfoAndRefreshes() {
        val controller = StreamController(StreamRegistry())
        val state = StreamState(controller)
        // Kind 1 names the state and caches the info under its id; the expected published map and
        // dirty false show that refresh ran.
        run(StreamCallback(Holder(state)), 1, "video", StreamDescriptor("id", "info"))
        assertEquals(listOf("video", mapOf("id" to "info"), false), listOf(state.name, controller.published, controller.dirty))
        // With null info the name still changes, but the published map stays as it was.
        run(StreamCallback(Holder(state)), 1, "audio", StreamDescriptor("id2", null))
        assertEquals(listOf("audio", mapOf("id" to "info")), listOf(state.name, controller.published))
    }

    @Test
    fun streamWriterWritesAndIgnoresFailures() {
        val output = ByteArrayOutputStream()
        run(StreamWriter(output), 2, byteArrayOf(1, 2), null)
        assertEquals(listOf<Byte>(1, 2), output.toByteArray().toList())
        // A failing stream must not make run throw; the test passes simply by returning.
        run(StreamWriter(object : OutputStream() { override fun write(b: Int) = throw java.io.IOException() }), 2, byteArrayOf(1), null)
    }

    @Test
    fun emojiFontLoadsFromTheProviderOrFails() {
        // Each call builds a fresh latch and a one-thread executor, runs kind 6, waits up to five
        // seconds, and returns the result together with whether the executor was shut down.
        val load = {
            val done = CountDownLatch(1)
            val executor = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
            var result: Any? = null
            run(EmojiLoadTask(context), 6, object : LoadCallback() {
                override fun onLoaded(font: ByteArray) { result = font.decodeToString(); done.countDown() }
                override fun onFailed(error: Throwable) { result = error.message; done.countDown() }
            }, executor)
            done.await(5, TimeUnit.SECONDS)
            listOf(result, executor.isShutdown)
        }
        // With no provider registered, the callback receives the unavailable message and the
        // executor is shut down.
        assertEquals(listOf("EmojiCompat font provider not available on this device.", true), load())
        val provider = ProviderInfo().apply { authority = "fonts.test" }
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(FontConfigFactory.ACTION), ResolveInfo().apply { providerInfo = provider })
        // This URI matches the one FontMetadataLoader builds from the authority, so the load reads
        // the four bytes of "font" and the executor stays up.
        shadowOf(context.contentResolver).registerInputStream(Uri.parse("content://fonts.test/emojicompat-emoji-font"), "font".byteInputStream())
        assertEquals(listOf("font", false), load())
    }

    @Test
    fun batchBufferFlushesItemsToTheSource() {
        val source = ItemSource()
        val buffer = BatchBuffer().apply { entries += "a" }
        // Kind 99 appends the buffer's entry before the list's items, giving a then b and c, and
        // empties the buffer.
        run(source, 99, buffer, arrayListOf("b", "c"))
        assertEquals(listOf(listOf("a", "b", "c"), emptyList<Any>()), listOf(source.state, buffer.entries))
    }

    @Test
    fun standInKindsActOnTheirInput() {
        val inOperation = E0_2(Fragment("in"), Effects())
        val outOperation = E0_2(Fragment("out"), Effects())
        val effect = e_2(inOperation)
        run(FrameLayout(context), 3, null, effect)
        run(inOperation, 4, outOperation, m_2(true))
        // The FrameLayout run leaves the effect completed; kind 4 with m_2(true) leaves the out
        // operation's callbackReads at 1 and the in operation's at 0.
        assertEquals(listOf(true, 0, 1), listOf(effect.completed, inOperation.c.callbackReads, outOperation.c.callbackReads))
        run(inOperation, 4, outOperation, m_2(false))
        // With m_2(false) the in operation's count becomes 1.
        assertEquals(1, inOperation.c.callbackReads)

        val core = CrashlyticsCore()
        val error = Exception()
        run(core, 5, error, mapOf("k" to 1))
        // Kind 5 records the error with its custom keys on the core.
        assertEquals(error to mapOf("k" to 1), core.recorded.single())

        val got = ArrayList<Any?>()
        // Kind 7 completes the result with the app name and the flag, which becomes got[0].
        run(GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp("app"), 7, GeneratedAndroidFirebaseAuth.Result<Any?> { got += it }, true)
        val app = FirebaseApp("app")
        val sources = List(4) { TaskCompletionSource<Any?>() }
        val crashlytics = FlutterFirebaseCrashlyticsPlugin(CrashlyticsCore())
        val messaging = FlutterFirebaseMessagingPlugin()
        run(FlutterFirebaseCorePlugin(), 8, app, sources[0])
        run(crashlytics, 9, mapOf("exception" to "crash"), sources[1])
        // Kind 10 takes its task source as the first argument and the app as the second.
        run(crashlytics, 10, sources[2], app)
        run(messaging, 11, mapOf("topic" to "news"), sources[3])
        // Results join got in source order at indexes 1 to 4: a name map from the core, null from
        // the crashlytics report, an appName map from kind 10, and null from messaging.
        got.addAll(sources.map { it.task.result })
        assertEquals(listOf(listOf("app", true), mapOf("name" to "app"), null, mapOf("appName" to "app"), null), got)
        assertEquals(listOf("crash", "news"), listOf(crashlytics.core.recorded.single().first!!.message, messaging.topics.single()))

        // Every call on this proxy returns null.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null }
        val client = WebViewClientProxyApi.WebViewClientImpl { _, r -> got += r }
        run(client, 12, null, request)
        run(client, 13, null, null)
        assertSame(request, got[5])
        // got[5] is the request from kind 12, and index 6, the last null, comes from kind 13.
        assertEquals(6, got.lastIndexOf(null))
    }
}
