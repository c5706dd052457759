/*
 * Bundles several unrelated callback roles into one object. It implements a set of listener
 * interfaces, and the integer kind fixed at construction decides, inside each callback, how target
 * is cast and which call receives the data. One instance can be passed wherever any of these
 * interfaces is expected, but only the branch that matches its kind does meaningful work. A target
 * of the wrong type fails with a ClassCastException at call time. score, onMethodCall and run
 * never read kind, and treat target as a media format, an activity or a class array.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import analytics.EventSnapshot
import analytics.StatsAccumulator
import androidx.core.content.FileProvider
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import captions.CaptionReader
import codec.CodecInfo
import codec.CodecSelector
import codec.ScoreFunction
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.OnSuccessListener
import com.victory11.MainActivity
import common.AudioSettings
import common.MediaDetails
import common.MediaFormat
import common.PlaybackError
import common.PlaybackListener
import common.TimedMetadata
import credentials.CreateSuccessHandler
import credentials.GetSuccessHandler
import credentials.ResultHandler
import extractor.TrackOutputs

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.util.ViewUtils

import listeners.SuccessHandler
import load.LoadEvent
import media.TimedDataConsumer
import source.LoadDescriptor
import strings.StringChecks
import subtitles.CueBatch
import util.ByteReader
import util.EventAction

import java.io.File
import java.io.IOException

/**
 * Shared callback implementation; [kind] selects which behaviour each callback performs on [target].
 */
class MultiTypeHandler(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : EventAction<Any?>, TimedDataConsumer, MethodChannel.MethodCallHandler, ScoreFunction<Any?>,
    OnSuccessListener<Any?>, ViewUtils.ViewVisitor, SynchronizationGuard.CriticalSection<Any?> {

    /**
     * Load-event form keeps only loadEvent as target and fixes kind at 8, so invoke later copies
     * its type into a StatsAccumulator. The snapshot, descriptor, error and canceled flag are not
     * stored.
     */
    constructor(
        eventTime: EventSnapshot?,
        descriptor: LoadDescriptor?,
        loadEvent: LoadEvent?,
        error: IOException?,
        canceled: Boolean,
    ) : this(loadEvent, 8)

    /**
     * Drops the event snapshot and keeps target and kind as given.
     */
    constructor(eventTime: EventSnapshot?, target: Any?, kind: Int) : this(target, kind)

    /**
     * Fixes kind at 9 and stores neither the snapshot nor value.
     */
    constructor(eventTime: EventSnapshot?, target: Any?, value: Long) : this(target, 9)

    /**
     * Scores a codec against the format held in target: 1 only when the MIME type matches and both
     * support checks pass, otherwise 0. For example, a codec whose MIME type matches but fails the
     * detailed check still scores 0.
     */
    override fun score(candidate: Any?): Int {
        val format = target as MediaFormat
        val info = candidate as CodecInfo
        val mimeType = info.mimeType
        // Matching either the format's own MIME type or the selector's alternative is enough to
        // continue, so a codec is rejected here only when it differs from both.
        if (!mimeType.equals(format.mimeType) && !mimeType.equals(CodecSelector.alternativeMimeType(format))) {
            return 0
        }
        // Both checks must succeed; the false argument is passed to supportsFormat unchanged.
        if (info.supportsFormat(format, false) && info.supportsFormatDetails(format)) {
            return 1
        }
        return 0
    }

    /**
     * Kind 11 sends the payload to the SEI reader, and every other kind sends it to the user-data
     * reader. Both write to the outputs held by the TrackOutputs target.
     */
    override fun consume(timeUs: Long, data: ByteReader) {
        when (kind) {
            11 -> CaptionReader.consumeSei(timeUs, data, (target as TrackOutputs).outputs)
            else -> CaptionReader.consumeUserData(timeUs, data, (target as TrackOutputs).outputs)
        }
    }

    /**
     * Critical-section body: kinds 26 to 28 run a store or uploader operation and return its
     * result, and any other kind falls through to the work-initializer call. The returned value
     * therefore depends entirely on kind.
     */
    override fun execute(): Any? {
        return when (kind) {
            26 -> (target as EventStore).cleanUp()
            27 -> (target as ClientHealthMetricsStore).loadClientMetrics()
            28 -> Uploader.c(target as Uploader?)
            else -> WorkInitializer.a(target as WorkInitializer?)
        }
    }

    /**
     * Applies one event to one listener. Kinds 0 to 4 notify a PlaybackListener, and kinds 6 to 8
     * update fields on a StatsAccumulator.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            0 -> {
                val metadata = target as MediaDetails?
                (listener as PlaybackListener).onMediaMetadataChanged(metadata)
            }
            1 -> {
                val attributes = target as AudioSettings?
                (listener as PlaybackListener).onAudioAttributesChanged(attributes)
            }
            2 -> {
                val cues = target as CueBatch?
                (listener as PlaybackListener).onCues(cues)
            }
            3 -> {
                // Target holds an owner, so the details are read when the event is dispatched
                // rather than when this object was built.
                val source = target as MetadataSource
                (listener as PlaybackListener).onMediaMetadataChanged(source.owner.mediaDetails)
            }
            4 -> {
                val metadata = target as TimedMetadata?
                (listener as PlaybackListener).onMetadata(metadata)
            }
            6 -> {
                val error = target as PlaybackError?
                (listener as StatsAccumulator).playbackError = error
            }
            7 -> {
                // Totals are added to, not replaced, so repeated events accumulate. For example,
                // dropped counts of 3 and then 2 raise droppedTotal by 5.
                val counters = target as FrameCounters
                val stats = listener as StatsAccumulator
                stats.droppedTotal += counters.dropped
                stats.renderedTotal += counters.rendered
            }
            8 -> {
                val loadEvent = target as LoadEvent
                val stats = listener as StatsAccumulator
                // Replaces any earlier load type with this event's type.
                stats.loadType = loadEvent.type
            }
            else -> {
                listener as StatsAccumulator
            }
        }
    }

    /**
     * Only installApk is recognised; any other method answers notImplemented. Target must be the
     * main activity whatever the kind.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity: Context = target as MainActivity
        when (call.method) {
            "installApk" -> {
                val path = call.argument<String>("path")
                // A missing path, or one that StringChecks.isBlank flags, is answered with code
                // ARG before the file system is touched.
                if (path == null || StringChecks.isBlank(path)) {
                    result.error("ARG", "path is required", null)
                    return
                }
                val file = File(path)
                // Checked up front, so a missing file gives NOT_FOUND instead of an exception from
                // the provider.
                if (!file.exists()) {
                    result.error("NOT_FOUND", "APK not found at path", null)
                    return
                }
                try {
                    // The authority is the package name plus .apkfileprovider. If no matching
                    // FileProvider covers the file, getUriForFile throws and the catch answers
                    // INSTALL.
                    val uri: Uri =
                        FileProvider.getUriForFile(
                            activity,
                            activity.applicationContext.packageName + ".apkfileprovider",
                            file,
                        )
                    val intent =
                        Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(uri, "application/vnd.android.package-archive")
                            // Lets the installer read the content URI without the app exposing a
                            // raw file path.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    activity.startActivity(intent)
                    // Success only means the installer was launched, not that the installation
                    // finished.
                    result.success(true)
                } catch (e: Exception) {
                    // Any failure while building the URI or starting the activity is reported with
                    // code INSTALL and the exception message, which may be null.
                    result.error("INSTALL", e.message, null)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Kinds 16 and 17 forward value together with the create or get handler. Kinds 18 to 21 pass
     * value to a ResultHandler, and every other kind passes it to a SuccessHandler.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            16 -> CredentialProviderPlayServicesImpl.`$r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg`(target as CreateSuccessHandler?, value)
            17 -> CredentialProviderPlayServicesImpl.`$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8`(target as GetSuccessHandler?, value)
            18 -> {
                val handler = target as ResultHandler
                handler.invoke(value)
            }
            19 -> {
                val handler = target as ResultHandler
                handler.invoke(value)
            }
            20 -> {
                val handler = target as ResultHandler
                handler.invoke(value)
            }
            21 -> {
                val handler = target as ResultHandler
                handler.invoke(value)
            }
            else -> (target as SuccessHandler).invoke(value)
        }
    }

    /**
     * Passes the class array in target and the visited view to ViewUtils.b, returning its result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: View): Boolean = ViewUtils.b(target as Array<Class<*>>?, view)
}
