/*
 * Carries up to three untyped arguments and a kind, and on run casts them to the types that kind
 * expects and performs one deferred action. The actions are refreshing a media period queue,
 * recording stream state, writing bytes, finishing a fragment transition, loading an emoji font,
 * forwarding to plugin or webview helpers, or appending items to a batch buffer. The arguments are
 * fixed at construction but read only when run executes, so any mutable objects are seen in their
 * state at that moment. Each branch returns right after its work, and an argument of the wrong
 * type raises ClassCastException only when run is called.
 */
package app.dispatch

import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView

import analytics.PeriodQueueTracker
import callback.LoadCallback
import com.google.common.collect.ImmutableList
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import emoji.EmojiLoadTask
import fontprovider.ExecutorBoundCallback
import fonts.FontConfigFactory

import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthUser
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import source.BatchBuffer
import source.PeriodId
import stream.StreamCallback
import stream.StreamDescriptor
import stream.StreamState
import stream.StreamWriter
import ui.ItemSource

import java.util.Objects
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runnable that performs one of several deferred tasks, selected by [kind],
 * on the captured arguments.
 */
class TaskDispatchRunnable(
    @JvmField val arg1: Any?,
    @JvmField val kind: Int,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
) : Runnable {
    /**
     * Kinds 0 to 13 have their own branches, and any other kind is handled as the batch-append
     * case.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val owner = arg1 as QueueOwner
                @Suppress("UNCHECKED_CAST")
                val builder = arg2 as ImmutableList.Builder<PeriodId>
                val selectedId = arg3 as PeriodId?
                val collector = owner.collector
                // The builder is built here, at run time, so periods added to it before this point
                // are included.
                val list = builder.build()
                val tracker = collector.queueTracker
                val player = collector.player
                // Throws before the tracker is changed if the collector has no player.
                Objects.requireNonNull(player)
                tracker.queue = ImmutableList.copyOf(list)
                // An empty list leaves head and selected as they were. Otherwise head becomes the
                // first period and selectedId must be non-null, or requireNonNull throws.
                if (!list.isEmpty()) {
                    tracker.head = list[0]
                    tracker.selected = Objects.requireNonNull(selectedId)
                }
                // current is resolved only while unset, so an existing value survives queue
                // rebuilds.
                if (tracker.current == null) {
                    tracker.current = PeriodQueueTracker.resolveCurrent(player, tracker.queue, tracker.head, tracker.period)
                }
                // Runs last so the update sees the new queue, head and current.
                tracker.update((player as PlaybackEngine).currentTimeline())
                return
            }
            1 -> {
                val streamCallback = arg1 as StreamCallback
                val name = arg2 as String?
                val descriptor = arg3 as StreamDescriptor
                // The holder's value must already be a StreamState, or the cast fails.
                val state = streamCallback.holder.value as StreamState
                val controller = state.controller
                state.name = name
                val info = descriptor.info()
                // When the descriptor has info, it is cached under its id and the controller is
                // marked dirty. refresh runs in either case.
                if (info != null) {
                    val registry = controller.registry
                    val id = descriptor.id()
                    registry.cache.entries.put(id, info)
                    controller.dirty = true
                }
                controller.refresh()
                return
            }
            2 -> {
                val writer = arg1 as StreamWriter
                val bytes = arg2 as ByteArray?
                try {
                    // Any exception from the write is discarded, so this branch never propagates
                    // I/O failures.
                    writer.output.write(bytes)
                } catch (ignored: Exception) {
                    // ignore
                }
                return
            }
            3 -> {
                val container = arg1 as ViewGroup
                val view = arg2 as View?
                val effect = arg3 as androidx.fragment.app.e_2
                // Ends the view transition first, then hands the effect to effect.c.a.c.
                container.endViewTransition(view)
                effect.c.a.c(effect)
                return
            }
            4 -> {
                val inOperation = arg1 as androidx.fragment.app.E0_2
                val outOperation = arg2 as androidx.fragment.app.E0_2
                val info = arg3 as androidx.fragment.app.m_2
                val inFragment = inOperation.c
                val outFragment = outOperation.c
                val reversed = info.o_2
                // Uses the outgoing fragment when info.o_2 is true and the incoming one otherwise.
                if (reversed) outFragment.getEnterTransitionCallback() else inFragment.getEnterTransitionCallback()
                return
            }
            5 -> {
                CrashlyticsCore.i(arg1 as CrashlyticsCore?, arg2 as Throwable?, arg3 as Map<*,*>?)
                return
            }
            6 -> {
                val task = arg1 as EmojiLoadTask
                val loadCallback = arg2 as LoadCallback
                val executor = arg3 as ThreadPoolExecutor
                try {
                    // A missing configuration is turned into an exception so it takes the same
                    // failure path as any other error.
                    val config = FontConfigFactory.create(task.context) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = config.loader
                    // The executor is assigned while holding the loader's lock.
                    synchronized(loader.lock) { loader.executor = executor }
                    config.loader.load(ExecutorBoundCallback(loadCallback, executor))
                } catch (error: Throwable) {
                    // On any failure the callback is told first, then the executor is shut down so
                    // it accepts no further tasks.
                    loadCallback.onFailed(error)
                    executor.shutdown()
                }
                return
            }
            7 -> {
                // Kinds 5 and 7 to 13 only forward the three cast arguments to a static helper, in
                // the order that helper takes them.
                FlutterFirebaseAuthUser.F(
                    arg1 as io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp?,
                    arg2 as io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.Result<*>?,
                    arg3 as Boolean?,
                )
                return
            }
            8 -> {
                FlutterFirebaseCorePlugin.n(
                    arg1 as FlutterFirebaseCorePlugin?,
                    arg2 as FirebaseApp?,
                    arg3 as com.google.android.gms.tasks.TaskCompletionSource<*>?,
                )
                return
            }
            9 -> {
                FlutterFirebaseCrashlyticsPlugin.d(
                    arg1 as FlutterFirebaseCrashlyticsPlugin?,
                    arg2 as Map<*,*>?,
                    arg3 as com.google.android.gms.tasks.TaskCompletionSource<*>?,
                )
                return
            }
            10 -> {
                FlutterFirebaseCrashlyticsPlugin.a(
                    arg1 as FlutterFirebaseCrashlyticsPlugin?,
                    arg2 as com.google.android.gms.tasks.TaskCompletionSource<*>?,
                    arg3 as FirebaseApp?,
                )
                return
            }
            11 -> {
                FlutterFirebaseMessagingPlugin.p(
                    arg1 as FlutterFirebaseMessagingPlugin?,
                    arg2 as Map<*,*>?,
                    arg3 as com.google.android.gms.tasks.TaskCompletionSource<*>?,
                )
                return
            }
            12 -> {
                WebViewClientProxyApi.WebViewClientImpl.e(
                    arg1 as WebViewClientProxyApi.WebViewClientImpl?,
                    arg2 as WebView?,
                    arg3 as WebResourceRequest?,
                )
                return
            }
            13 -> {
                WebViewClientProxyApi.WebViewClientImpl.s(
                    arg1 as WebViewClientProxyApi.WebViewClientImpl?,
                    arg2 as WebView?,
                    arg3 as android.webkit.ClientCertRequest?,
                )
                return
            }
            else -> {
                val itemSource = arg1 as ItemSource
                val buffer = arg2 as BatchBuffer
                val items = arg3 as ArrayList<*>
                @Suppress("UNCHECKED_CAST")
                (buffer.entries as ArrayList<Any?>).addAll(items)
                buffer.flush(itemSource.state)
                return
            }
        }
    }
}
