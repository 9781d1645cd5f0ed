/*
 * Covers glyph checks cached per GlyphEntry, vtable field lookup, GlyphSpan placement by the
 * EditText watcher with its shared factory, and deleting a whole GlyphSpan at the cursor.
 */
package audio

import android.graphics.Paint
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.KeyEvent
import android.widget.EditText
import editing.WatcherEditableFactory
import flatdata.TableReader
import glyphs.GlyphEntry
import glyphs.GlyphSpan
import glyphs.PaintGlyphChecker
import messaging.MessageChannel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class TextTest {

    @Test
    fun glyphCheckAsksThePaintOncePerEntry() {
        val asked = ArrayList<String>()
        val paint = object : Paint() {
            // Records every string it is asked about and reports a glyph only for ab.
            override fun hasGlyph(string: String) = asked.add(string) && string == "ab"
        }
        // A vtable of 10 bytes at 0 whose field at vtable offset 8 lies 4 bytes into the table at 10.
        val buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putShort(0, 10).putShort(8, 4).putInt(10, 10)
        val adapter = ComponentAdapter(MessageChannel { _, _ -> }, SpanSettings(), PaintGlyphChecker(paint))
        val entry = GlyphEntry(TableReader(buffer, 10))
        // Range 1 to 3 of xab is ab, so the paint answers yes. The repeat is answered from
        // glyphState 2 without asking the paint again.
        assertTrue(adapter.hasGlyphs("xab", 1, 3, entry))
        assertTrue(adapter.hasGlyphs("xab", 1, 3, entry))
        val other = GlyphEntry(TableReader(buffer, 10))
        // A fresh entry with range 0 to 2 asks about xa and caches 1 for no glyph.
        assertFalse(adapter.hasGlyphs("xab", 0, 2, other))
        assertEquals(listOf(2, 1), listOf(entry.glyphState, other.glyphState))
        assertEquals(listOf("ab", "xa"), asked)
        // Offset 8 is below the vtable size of 10, so the stored 4 is read; offset 10 is not below
        // it, so 0 comes back.
        assertEquals(4, entry.getMetadataItem().fieldOffset(8))
        assertEquals(0, entry.getMetadataItem().fieldOffset(10))
    }

    @Test
    fun editTextSpansEachGlyphOutsideTheBasicPlane() {
        val editText = EditText(RuntimeEnvironment.getApplication())
        // Building the adapter installs the watcher on this EditText and sets the shared factory
        // instance.
        ComponentAdapter(editText)
        val factory = WatcherEditableFactory.instance
        editText.append("a\uD83D\uDE00b")
        val text = editText.text
        val span = text.getSpans(0, text.length, GlyphSpan::class.java).single()
        assertEquals(listOf(1, 3), listOf(text.getSpanStart(span), text.getSpanEnd(span)))
        ComponentAdapter(EditText(RuntimeEnvironment.getApplication()))
        assertNotNull(factory)
        // A second EditText reuses the same factory instead of getting a new one.
        assertSame(factory, WatcherEditableFactory.instance)
    }

    /**
     * Four chars: a, then a surrogate pair at 1 and 2 under one GlyphSpan, then b, with the
     * selection from start to end.
     */
    private fun text(start: Int, end: Int = start) = SpannableStringBuilder("a\uD83D\uDE00b").apply {
        setSpan(GlyphSpan(), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        Selection.setSelection(this, start, end)
    }

    @Test
    fun deletesAWholeGlyphSpanAtTheCursor() {
        val delete = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        // Backspace at the span's end, forward delete at its start and backspace inside it each
        // remove both chars, leaving ab.
        for ((cursor, forward) in listOf(3 to false, 1 to true, 2 to false)) {
            val editable = text(cursor)
            assertTrue(ComponentAdapter.deleteSpanAtCursor(editable, delete, forward))
            assertEquals("ab", editable.toString())
        }
        val shifted = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, KeyEvent.META_SHIFT_ON)
        // Nothing is deleted for a selection over the span, with shift held, or for backspace just
        // before the span.
        for ((editable, event) in listOf(text(1, 3) to delete, text(3) to shifted, text(1) to delete)) {
            assertFalse(ComponentAdapter.deleteSpanAtCursor(editable, event, false))
            assertEquals(4, editable.length)
        }
    }
}
