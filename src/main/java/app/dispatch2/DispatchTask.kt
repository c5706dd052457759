/*
 * Bundles many small deferred actions into one Runnable: kind picks the action, and the two
 * untyped slots, target and argument, carry its inputs, which each branch casts to the types it
 * expects. The caller chooses the pairing, so a kind given the wrong objects fails with
 * ClassCastException only when run executes. Branches post config and info into a host's session,
 * add lifecycle observers, deliver values to Flutter sinks and results, re-encode an image
 * request, push cell state to a worker, and watch connectivity for a monitor.
 */
package app.dispatch2

import app.bridge.Bridge
import app.channel.Emitter
import app.channel.Payload
import app.channel.SinkHolder
import app.codec.Encoder
import app.config.Config
import app.config.Info
import app.consumer.Consumer
import app.debug.Debug
import app.dispatch.ConfigUpdate
import app.dispatch.Listener
import app.dispatch.MultiTypeHandler
import app.dispatch.Sink
import app.dispatch.Transform
import app.exif.ExifReader
import app.listeners.Host
import app.listeners.Receiver
import app.log.Logger
import app.observers.Observer
import app.registry.Registry
import app.request.Request
import app.scheduling.Message
import app.state.Cell
import app.store.Store
import app.util.Monitor
import app.util.PhoneStateCallback
import app.util.Starter
import app.util.Update
import app.util.Worker
import android.app.job.JobParameters
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import androidx.fragment.app.L_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * kind is not range-checked: any value not matched by run, including every value past 19, falls to
 * the else branch, which expects a Receiver and a Context.
 */
class DispatchTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
    /**
     * Builds the kind 1 action, with host as target and info as argument.
     */
    constructor(host: Host, info: Info, sink: Sink) : this(1, host, info)

    // The kind selects which deferred action runs with target and argument.
    override fun run() {
        when (kind) {
            0 -> {
                val host = target as Host
                val config = argument as Config
                val session = host.router.session
                // The session field is set before the post, so the pending config is already in
                // place when ConfigUpdate is queued with code 25.
                session.pendingConfig = config
                session.queue.post(25, ConfigUpdate(config))
            }
            1 -> {
                val host = target as Host
                val info = argument as Info
                val session = host.router.session
                session.pendingInfo = info
                val scheduler = session.scheduler
                // Records info as pending, then sends code 1017 with Message(6) through the
                // scheduler's current context.
                scheduler.send(scheduler.currentContext(), 1017, Message(6))
            }
            2 -> {
                val host = target as Host
                val listener = argument as Listener
                synchronized(listener) {}
                val session = host.router.session
                val scheduler = session.scheduler
                // The event context is resolved from the tracker's active entry when run executes,
                // not when the task was built.
                val eventContext = scheduler.contextFor(scheduler.tracker.active)
                scheduler.send(eventContext, 1020, MultiTypeHandler(eventContext, listener, 7))
                // Clears the pending info only after the handler has been sent, undoing what kind
                // 1 stored.
                session.pendingInfo = null
            }
            3 -> {
                val owner = target as L_2
                val observer = argument as Observer
                // Wraps observer and owner in a Bridge and adds it to the owner's lifecycle, so
                // the observer follows that owner's lifecycle events.
                owner.getLifecycle().addObserver(Bridge(1, observer, owner))
            }
            // Kinds 4 to 10 pass both slots to static helpers; kind 8 passes argument first and
            // the target string second, the reverse of the others.
            4 -> JobInfoSchedulerService.a(target as JobInfoSchedulerService, argument as JobParameters)
            // Replays a cache removal notification to the listener on whatever thread runs this
            // task.
            5 -> (target as RemovalListener<Any?, Any?>).onRemoval(argument as RemovalNotification<Any?, Any?>)
            6 -> UserMetadata.b(target as UserMetadata, argument as List<*>)
            7 -> FlutterFirebaseAuthPlugin.M(target as FlutterFirebaseAuthPlugin, argument as TaskCompletionSource<*>)
            8 -> FlutterFirebaseCorePlugin.m(argument as TaskCompletionSource<*>, target as String)
            9 -> FlutterFirebaseCrashlyticsPlugin.n(target as FlutterFirebaseCrashlyticsPlugin, argument as String)
            10 -> JavaScriptChannel.a(target as JavaScriptChannel, argument as String)
            // Writes target as key and argument as value into the current Store; both must be
            // Strings or the cast throws.
            11 -> Store.current().put(target as String, argument as String)
            // Hands the payload's value, not the payload itself, to the consumer.
            12 -> (argument as Consumer).accept((target as Payload).value)
            13 -> {
                val sinkHolder = target as SinkHolder
                try {
                    // A null sink skips delivery, and any exception from success is swallowed so
                    // run returns normally.
                    sinkHolder.sink?.success(argument)
                } catch (ignored: Exception) {
                }
            }
            14 -> {
                val emitter = target as Emitter
                try {
                    // Same delivery as kind 13, with the sink read from the emitter and its
                    // exceptions also swallowed.
                    emitter.sink.success(argument)
                } catch (ignored: Exception) {
                }
            }
            15 -> {
                val request = target as Request
                val appContext = argument as Context

                // The arguments must be a list of at least nine items in this order; a shorter
                // list or a wrong type throws before any reply is sent.
                val arguments = request.call.arguments as List<*>
                val data = arguments[0] as ByteArray
                var width = arguments[1] as Int
                var height = arguments[2] as Int
                val quality = arguments[3] as Int
                val rotate = arguments[4] as Int
                val keepExif = arguments[5] as Boolean
                val format = arguments[6] as Int
                val useLowPass = arguments[7] as Boolean
                val sharpenLevel = arguments[8] as Int

                var orientation = 0
                // Orientation comes from EXIF only when keepExif is set; a header that cannot be
                // read falls back to 0.
                if (keepExif) {
                    try {
                        orientation = ExifReader(ByteArrayInputStream(data)).orientation()
                    } catch (ex: Exception) {
                        orientation = 0
                    }
                }
                // A quarter turn swaps the target box, e.g. width 800 and height 600 with
                // orientation 90 become width 600 and height 800.
                if (orientation == 90 || orientation == 270) {
                    val widthBackup = height
                    height = width
                    width = widthBackup
                }

                // Looks up the encoder by the format code; when none is registered, the request
                // gets a null reply after the error is logged.
                val encoder = Registry.encoders[format] as Encoder?
                if (encoder == null) {
                    Logger.error("No support format.")
                    request.reply(null)
                } else {
                    // The extra rotation is added after the swap, so only the EXIF angle decides
                    // the swap; e.g. 90 plus rotate 180 passes 270, and the sum is not wrapped, so
                    // 270 plus 180 passes 450.
                    orientation += rotate
                    val stream = ByteArrayOutputStream()
                    try {
                        encoder.encode(appContext, data, stream, width, height, quality, orientation, useLowPass, sharpenLevel)
                        // Encoded bytes are replied only on success; any failure replies null,
                        // printing the stack trace only when Debug.enabled is set.
                        request.reply(stream.toByteArray())
                    } catch (ex: Exception) {
                        if (Debug.enabled) {
                            ex.printStackTrace()
                        }
                        request.reply(null)
                    } finally {
                        // Closing a ByteArrayOutputStream leaves its buffer usable; this runs
                        // after either reply.
                        stream.close()
                    }
                }
            }
            // A null result is skipped by the safe call.
            16 -> (target as MethodChannel.Result?)?.success(argument)
            17 -> {
                val appContext = target as Context
                val starter = argument as Starter
                // The audio manager, which may be null, is set on Logger before starter.start()
                // runs.
                Logger.audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                starter.start()
            }
            18 -> {
                val cell = target as Cell
                // Applies the transform to the cell's current state and stores the result before
                // the update is built.
                val state = (argument as Transform).apply(cell.state)
                cell.state = state
                val update = Update(cell, state, 1)
                val worker = cell.worker as Worker
                // The update is posted only while the worker's looper thread is alive; otherwise
                // the cell keeps the new state and no update is sent.
                if (worker.handler.looper.getThread().isAlive) {
                    worker.post(update)
                }
            }
            19 -> {
                target as Monitor
                val appContext = argument as Context
                val intentFilter = IntentFilter()
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                // Listens for connectivity change broadcasts through a Receiver that wraps the
                // monitor; each broadcast is read by the else branch below.
                appContext.registerReceiver(Receiver(target, 1), intentFilter)
            }
            else -> {
                val receiver = target as Receiver
                val appContext = argument as Context

                val monitor = receiver.monitor as Monitor
                // Maps the active network to a connection type code reported to the monitor.
                var network_type = 3
                // A missing service gives 0, a SecurityException gives 0, no connected network
                // gives 1, and the starting 3 survives only for GPRS and EDGE, whose branch sets
                // nothing.
                val systemService = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (systemService != null) {
                    try {
                        val networkInfo: NetworkInfo? = systemService.getActiveNetworkInfo()
                        if (networkInfo != null && networkInfo.isConnected()) {
                            when (networkInfo.getType()) {
                                // For example a mobile network on HSPA gives 4, one on LTE gives
                                // 5, and any unlisted mobile subtype gives 6.
                                ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN,
                                ConnectivityManager.TYPE_MOBILE_HIPRI -> when (networkInfo.getSubtype()) {
                                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> Unit
                                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA,
                                    TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
                                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA,
                                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                                    TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_EVDO_B,
                                    TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
                                    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> {
                                        network_type = 4
                                    }
                                    TelephonyManager.NETWORK_TYPE_LTE -> {
                                        network_type = 5
                                    }
                                    TelephonyManager.NETWORK_TYPE_IWLAN -> {
                                        network_type = 2
                                    }
                                    TelephonyManager.NETWORK_TYPE_NR -> {
                                        // NR maps to 9 only on API 29 and above, and to 0 below that.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                                            network_type = 9
                                        else {
                                            network_type = 0
                                        }
                                    }
                                    else -> {
                                        network_type = 6
                                    }
                                }
                                // Wi-Fi shares 2 with IWLAN, and WiMAX shares 5 with LTE, so WiMAX
                                // also takes the telephony path below.
                                ConnectivityManager.TYPE_WIFI -> network_type = 2
                                ConnectivityManager.TYPE_WIMAX -> network_type = 5
                                ConnectivityManager.TYPE_ETHERNET -> network_type = 7
                                else -> network_type = 8
                            }
                        } else
                            network_type = 1
                    } catch (ex: SecurityException) {
                        network_type = 0
                    }
                } else
                    network_type = 0
                // On API 31 and above a result of 5 is not reported directly: a PhoneStateCallback
                // for the monitor is registered on the monitor's executor and then unregistered,
                // and if either call throws a RuntimeException, 5 is reported instead; every other
                // code is reported as is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && network_type == 5) {
                    try {
                        val telephonyManager = appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val callback = PhoneStateCallback(monitor)
                        telephonyManager.registerTelephonyCallback(
                            monitor.executor,
                            callback
                        )
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (ex: RuntimeException) {
                        monitor.report(5)
                    }
                } else
                    monitor.report(network_type)
            }
        }
    }
}
