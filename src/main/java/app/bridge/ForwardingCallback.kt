/*
 * Adapts a single object, held in target, to many unrelated callback interfaces: media playback,
 * task completion, Firebase Crashlytics, Flutter channels, SQLite helper creation and IME content
 * commits. Where several interfaces share a member name, the integer kind picks the branch. Each
 * member casts target to the type its branch expects, so an instance must be built with a target
 * that matches the kind and the interface it will be called through. A mismatch fails with
 * ClassCastException only when that member runs. Most members hand target and their argument
 * straight to a static helper or to target itself, and keep no state beyond the two constructor
 * values.
 */
package app.bridge

import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputConnection

import com.google.common.base.Function
import com.google.common.collect.ImmutableList
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent

import content.ContentBuilder
import content.LegacyContentBuilder
import content.ViewContentSupport
import database.DatabaseOpenHelper
import engine.PlayerState
import exchange.ExchangeInput
import exchange.ExchangeResult
import features.FeatureCallback
import imaging.ImageCodec
import inputcontent.InputContentImpl
import keyboard.KeyEventResponse
import mapping.ValueMapper
import media.AudioSettings
import media.MediaInfo
import media.PlayerListener
import media.TrackSet
import playback.EntryTransform
import playback.PlaybackEntry
import reports.ErrorReport
import results.ResultCallback
import results.ResultData
import seeking.StreamMetadata
import seeking.TimestampConverter
import sqlite.OpenHelper
import sqlite.OpenHelperConfig
import sqlite.OpenHelperFactory
import storage.ReportFiles
import tasks.PendingTask
import tasks.TaskCompleteListener
import tasks.TaskContinuation
import tasks.TaskSource
import text.CueList
import thumbnails.ThumbnailImageData
import thumbnails.ThumbnailRenderer
import thumbnails.ThumbnailSample
import trackselection.SelectionParameters
import trackselection.TrackInfo
import trackselection.TrackInfoFactory
import transport.EventTransformer
import util.ListenerEvent
import util.MediaMath
import util.ValueConsumer

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.util.ViewUtils

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

import org.json.JSONException
import org.json.JSONObject

// One class serving many small callbacks; `kind` picks which behaviour the shared members run.
@Suppress("UNCHECKED_CAST")
class ForwardingCallback(val target: Any?, val kind: Int) :
    FeatureCallback,
    TrackInfoFactory,
    ValueMapper,
    BasicMessageChannel.Reply<Any>,
    ViewUtils.ViewVisitor,
    TimestampConverter,
    OpenHelperFactory,
    ResultCallback,
    Deferred.DeferredHandler<Any>,
    TaskContinuation,
    EventTransformer,
    Function<Any?, Any?>,
    TaskCompleteListener,
    ValueConsumer,
    ListenerEvent {
    /**
     * Kind 23 decodes the sample and may hand it to the renderer. Any other kind only appends the
     * raw sample to an ImmutableList.Builder.
     */
    override fun accept(sample: Any?) {
        when (kind) {
            23 -> {
                sample as ThumbnailSample
                target as ThumbnailRenderer
                val presentationTimeUs = sample.timeUs
                // Decoding and queuing happen before the buffered-position check, so every kind 23
                // sample is decoded and added to pendingThumbnailData, even when it is not
                // processed right away.
                val bitmap = ImageCodec.decode(sample.data, sample.metadata)
                val thumbnailImageData = ThumbnailImageData(presentationTimeUs, bitmap)
                target.pendingThumbnailData.add(thumbnailImageData)
                val bufferedPositionUs = target.bufferedPositionUs
                // Processes at once when bufferedPositionUs holds the fixed sentinel
                // -9223372036854775807 or the sample has reached it. For example, with
                // bufferedPositionUs 5000000, a sample at 4000000 stays queued and one at 5000000
                // is processed.
                if (bufferedPositionUs == -9223372036854775807L || sample.timeUs >= bufferedPositionUs) {
                    target.processPendingThumbnailData(thumbnailImageData)
                }
            }
            else -> (target as ImmutableList.Builder<Any>).add(sample as ThumbnailSample)
        }
    }

    override fun apply(input: Any?): Any? =
        when (kind) {
            5 -> {
                input as ExchangeInput
                target as ExchangeResult?
            }
            // Kind 19 gets its result by encoding the SessionEvent with the EventGDTLogger held in
            // target.
            19 -> EventGDTLogger.encode(target as EventGDTLogger, input as SessionEvent)
            else -> {
                val entry = input as PlaybackEntry
                target as EntryTransform
                entry
            }
        }

    override fun onActivityResult(result: Any?) {
        val data = result as ResultData
        // Only the Function1 shape is checked by this cast, because the parameter type is erased,
        // so a function expecting another argument type fails only when it is called.
        val callback = target as (ResultData) -> Unit
        callback(data)
    }

    /**
     * Builds one TrackInfo per track, in index order. formatSupport needs at least
     * trackGroup.length entries, or indexing throws ArrayIndexOutOfBoundsException.
     */
    override fun create(rendererIndex: Int, trackGroup: TrackSet, formatSupport: IntArray): ImmutableList<Any> {
        val builder = ImmutableList.builder<Any>()
        for (trackIndex in 0 until trackGroup.length) {
            val trackFormatSupport = formatSupport[trackIndex]
            // target is cast on every pass, so all TrackInfo objects share one
            // SelectionParameters. For example, a trackGroup.length of 3 yields entries for
            // indices 0, 1 and 2, using formatSupport[0] to formatSupport[2].
            builder.add(TrackInfo(rendererIndex, trackGroup, trackIndex, target as SelectionParameters, trackFormatSupport))
        }

        return builder.build()
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        // Multiplies before dividing so no precision is lost. For example, 1500000 us at 48000 Hz
        // gives 1500000 * 48000 / 1000000 = 72000. The product timeUs * sampleRate must fit in a
        // Long.
        val frameIndex = timeUs * metadata.sampleRate / 1000000L

        // Clamps to the range 0 to totalSamples - 1, so negative times map to 0 and times past the
        // end map to the last sample. For example, with totalSamples 72000, an index of 80000
        // becomes 71999.
        return MediaMath.constrainValue(frameIndex, 0L, metadata.totalSamples - 1L)
    }

    override fun onComplete(task: PendingTask) {
        when (kind) {
            // Kind 21 expects a VoidResult in target and every other kind expects a Result. The
            // completed task goes unchanged to the matching FlutterFirebaseCorePlugin helper.
            21 -> FlutterFirebaseCorePlugin.replyVoid(target as GeneratedAndroidFirebaseCore.VoidResult, task)
            else -> FlutterFirebaseCorePlugin.reply(target as GeneratedAndroidFirebaseCore.Result<*>, task)
        }
    }

    /**
     * The listener always comes in as the argument. Kinds 26 to 28 pass target itself. The
     * default kind reads mediaMetadata from the PlayerState's player when the event runs, not when
     * it was created.
     */
    override fun invoke(listener: Any?) {
        listener as PlayerListener
        when (kind) {
            26 -> listener.onMediaMetadataChanged(target as MediaInfo)
            27 -> listener.onAudioAttributesChanged(target as AudioSettings)
            28 -> listener.onCues(target as CueList)
            else -> listener.onMediaMetadataChanged((target as PlayerState).player.mediaMetadata)
        }
    }

    /**
     * Runs once the deferred provider is available. Kind 13 hands the provider to the
     * native-component proxy in target, and any other kind subscribes the remote-config listener
     * in target through RemoteConfigDeferredProxy.
     */
    override fun handle(provider: Provider<Any>) {
        when (kind) {
            13 -> CrashlyticsNativeComponentDeferredProxy.setAvailableNativeComponent(target as CrashlyticsNativeComponentDeferredProxy, provider)
            else -> RemoteConfigDeferredProxy.subscribe(target as CrashlyticsRemoteConfigListener, provider)
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class, JSONException::class)
    override fun then(task: PendingTask): Any? =
        when (kind) {
            15 -> SessionReportingCoordinator.onReportSendComplete(target as SessionReportingCoordinator, task)
            16 -> Utils.countDown(target as CountDownLatch, task)
            17 -> CrashlyticsWorker.runAfter(target as Runnable, task)
            else -> CrashlyticsWorker.forwardResult(target as TaskSource, task)
        }

    override fun create(config: OpenHelperConfig): OpenHelper {
        // target must be a Context, because it becomes the helper's context.
        val context = target as Context
        val callback = config.callback
        val name = config.name

        // The helper is for the no-backup directory, so a name is required. A null or empty name
        // throws IllegalArgumentException before any helper is built.
        if (name == null || name.length == 0) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory."
            )
        }

        return DatabaseOpenHelper(context, name, callback, true, true)
    }

    /**
     * The visitor test is true when view is an instance of one of the classes in the target array,
     * as ViewUtils.isOfType decides.
     */
    override fun run(view: View): Boolean =
        ViewUtils.isOfType(target as Array<Class<out View>>, view)

    override fun onCompleted(enabled: Boolean) {
        // target is the raw report text, and it is only read when enabled is true.
        target as String?
        if (!enabled) return
        try {
            val report = ErrorReport(target)
            // A report missing its message or timestamp is dropped without writing. Any exception
            // from building or writing the report is swallowed, so this callback does not throw
            // from that block.
            if (report.message == null || report.timestamp == null) return
            ReportFiles.write(report.fileName, report.toString())
        } catch (unused: Exception) {}
    }

    /**
     * Turns an IME content commit into a receive-content call on the View in target. It returns
     * true only when performReceiveContent gives back null.
     */
    fun onCommitContent(inputContent: ContentWrapper, flags: Int, args: Bundle?): Boolean {
        var args = args
        // On API 25 and above, when the read-URI grant flag is set, permission is requested first.
        // If that fails, a warning is logged and false is returned, so no content is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                (inputContent.wrapped as InputContentImpl).requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            // The platform content info goes into a copy of args, so the caller's Bundle is never
            // changed. A null args gets a fresh Bundle instead.
            val contentInfo =
                (inputContent.wrapped as InputContentImpl).unwrap() as Parcelable?
            if (args == null) {
                args = Bundle()
            } else {
                args = Bundle(args)
            }
            args.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                contentInfo
            )
        }

        val contentImpl = (inputContent.wrapped as InputContentImpl)
        // The clip holds one item built from the content URI, described by the content's own
        // description.
        val clip = ClipData(contentImpl.getDescription(), ClipData.Item(contentImpl.getContentUri()))
        val inputBuilder: ContentBuilder
        // API 31 and above use ContentWrapper as the builder, while older versions fill a
        // LegacyContentBuilder's fields directly. Both mark the source as SOURCE_INPUT_METHOD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            inputBuilder = ContentWrapper(clip, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val legacyBuilder = LegacyContentBuilder()
            inputBuilder = legacyBuilder
            legacyBuilder.clip = clip
            legacyBuilder.source = ContentInfo.SOURCE_INPUT_METHOD
        }
        inputBuilder.setLinkUri(contentImpl.getLinkUri())
        // args can still be null here when the permission branch was skipped.
        inputBuilder.setExtras(args)

        return ViewContentSupport.performReceiveContent(target as View, inputBuilder.build()) == null
    }

    override fun reply(reply: Any?) {
        // Defaults to not handled when the reply is null or its handled field cannot be read. A
        // JSONException is logged rather than thrown, so onHandled still gets false.
        var handled = false
        if (reply != null) {
            try {
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        ((target as ForwardingCallback).target as KeyEventResponse).onHandled(handled)
    }
}
