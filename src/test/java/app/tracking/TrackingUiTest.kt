/*
 * Robolectric tests for TrackingHelper roles tied to UI and app components. These cover passing on
 * window-layout changes per activity, looking up ViewModels in a store, checking emoji glyph
 * support and deleting a replacement span on backspace, recycling update items into a pool,
 * building WorkManager requests, and a Flutter injector singleton. Each test builds the helper
 * with the collaborators for one role and inspects those collaborators afterwards.
 */
package app.tracking

import android.app.Activity
import android.graphics.Paint
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.KeyEvent
import androidx.lifecycle.LegacySavedStateHandleController
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.work.Constraints
import emoji.GlyphRenderer
import emoji.GlyphSpan
import emoji.MetadataItem
import emoji.ReplacementMark
import extras.Extras
import callbacks.LayoutSource
import items.ChangeCallbackItem
import jobs.WorkEntry
import layoutinfo.ActivityState
import loader.EngineLoader
import lookup.Keys
import pool.Pool
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ExecutorService
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class TrackingUiTest {
    /**
     * A distinct subclass lets a type check tell newly created models apart from the plain
     * ViewModel stored in advance.
     */
    class Vm : ViewModel()

    @Test fun layoutChangePassedOnOnlyWhenChanged() {
        val source = LayoutSource()
        val helper = TrackingHelper(source)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        /**
         * The same state sent twice for an unregistered activity reaches the source once, because
         * only a change is passed on.
         */
        helper.onStateChanged(activity, ActivityState(listOf("fold")))
        helper.onStateChanged(activity, ActivityState(listOf("fold")))
        assertEquals(1, source.received.size)
        /**
         * After registration the same state counts as new and is passed on again.
         */
        helper.registerActivity(activity)
        helper.onStateChanged(activity, ActivityState(listOf("fold")))
        assertEquals(2, source.received.size)
    }

    @Test fun viewModelStoreReusesOrReplaces() {
        val keys = mutableListOf<Any?>()
        val registry = Any()
        val factory = object : SavedStateViewModelFactory(Any(), registry) {
            // Records the key extra on each create call, so the test can see which lookups built a
            // model.
            override fun create(modelClass: KClass<*>, extras: Extras): ViewModel { keys += extras.map[Keys.KEY]; return super.create(modelClass, extras) }
        }
        val store = ViewModelStore()
        val stale = ViewModel()
        store.map["old"] = stale
        val helper = TrackingHelper(store, factory, Extras())
        // The first lookup creates a model through the factory. The second lookup with the same
        // key returns the stored one.
        val vm = helper.getViewModel(Vm::class, "k")
        assertSame(vm, helper.getViewModel(Vm::class, "k"))
        // The new model is attached to the registry that was given to the factory.
        assertSame(registry, LegacySavedStateHandleController.attached[vm])
        // The entry under "old" is not a Vm, so a new Vm replaces it and the stale model is
        // cleared.
        assertTrue(helper.getViewModel(Vm::class, "old") is Vm)
        assertTrue(stale.cleared)
        // Only the two created models reached the factory. The reused lookup did not.
        assertEquals(listOf("k", "old"), keys)
    }

    @Test fun emojiGlyphCheckedOnceAndSpanDeleted() {
        // The paint reports a glyph for this single character only, so glyph support depends on
        // which text range is checked.
        val paint = object : Paint() { override fun hasGlyph(string: String) = string == "\u263A" }
        val table = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort(0, 4).putInt(4, 4)
        val helper = TrackingHelper(Any(), Any(), GlyphRenderer(paint))
        val present = GlyphSpan(MetadataItem(table, 4))
        // Range 1..2 covers the supported character, so the check returns true. Range 0..1 of "ab"
        // returns false.
        assertTrue(helper.checkGlyphSupport("a\u263Ab", 1, 2, present))
        val absent = GlyphSpan(MetadataItem(table, 4))
        assertFalse(helper.checkGlyphSupport("ab", 0, 1, absent))
        // Each result is kept on its span: 2 for present, 1 for absent.
        assertEquals(listOf(2, 1), listOf(present.glyphState, absent.glyphState))
        val text = SpannableStringBuilder("ab\u263Acd")
        // The mark covers only the character at index 2, so the span ends at index 3.
        text.setSpan(ReplacementMark(), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val del = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        // With the cursor at 1, which is not at the span's end, backspace is not handled and the
        // text stays as it was.
        Selection.setSelection(text, 1)
        assertFalse(TrackingHelper.deleteSurroundingSpan(text, del, false))
        // With the cursor right after the span, backspace removes the whole span's text, leaving
        // "abcd".
        Selection.setSelection(text, 3)
        assertTrue(TrackingHelper.deleteSurroundingSpan(text, del, false))
        assertEquals("abcd", text.toString())
    }

    @Test fun updateOpsRecycled() {
        val pool = Pool()
        val first = ChangeCallbackItem().apply { payload = "p" }
        val ops = mutableListOf<Any?>(first, ChangeCallbackItem())
        // Releasing moves both items into the pool, empties the caller's list and clears each
        // item's payload.
        TrackingHelper(pool, Any(), ArrayList<Any>()).releaseItems(ops)
        assertTrue(ops.isEmpty())
        assertEquals(2, pool.items.size)
        assertNull(first.payload)
    }

    @Test fun workRequestBuiltWithIdAndTags() {
        val builder = TrackingHelper(String::class.java)
        val id = builder.firstValue as UUID
        val request = builder.createWorkRequest()
        // The request takes the builder's current id, uses its string form as the work-spec id,
        // and uses the worker class name both as class name and as the only tag.
        assertEquals(id, request.id)
        assertEquals(listOf(id.toString(), "java.lang.String"), listOf(request.workSpec.id, request.workSpec.workerClassName))
        assertEquals(setOf("java.lang.String"), request.tags)
        // Building rolls a new id, and the stored WorkEntry is replaced by one carrying that id,
        // so a reused builder never repeats an id.
        assertNotEquals(id, builder.firstValue)
        assertEquals(builder.firstValue.toString(), (builder.secondValue as WorkEntry).id)
        // An expedited entry with an initial delay is rejected with this exact message.
        builder.secondValue = WorkEntry("w", workerClassName = "W", expedited = true, initialDelay = 5L)
        assertEquals("Expedited jobs cannot be delayed",
            assertThrows(IllegalArgumentException::class.java) { builder.createWorkRequest() }.message)
        // An expedited entry with a charging constraint is rejected as well.
        builder.secondValue = WorkEntry("w", workerClassName = "W", expedited = true, constraints = Constraints().apply { requiresCharging = true })
        assertThrows(IllegalArgumentException::class.java) { builder.createWorkRequest() }
    }

    @Test fun flutterInjectorBuiltOnce() {
        // Resetting the static instance makes getDefaultInstance build a new injector.
        TrackingHelper.defaultInstance = null
        val injector = TrackingHelper.getDefaultInstance()!!
        assertSame(injector, TrackingHelper.getDefaultInstance())
        val loader = injector.firstValue as EngineLoader
        // The loader shares the injector's executor, and building the injector does not initialize
        // the loader.
        assertSame(injector.thirdValue, loader.executor)
        assertFalse(loader.initialized)
        // Executor threads are named "flutter-worker-" followed by an index that starts at 0.
        assertEquals("flutter-worker-0", loader.executor.submit<String> { Thread.currentThread().name }.get())
    }
}
