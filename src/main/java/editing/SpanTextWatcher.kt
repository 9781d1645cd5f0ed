/*
 * Only onTextChanged does any work. It scans just the range the change inserted, so text outside
 * that range is not rescanned.
 */
package editing

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import glyphs.GlyphSpan

/**
 * Puts a GlyphSpan over each code point outside the Basic Multilingual Plane that a change brings in.
 */
class SpanTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val text: Editable = editText.text
        var index = start
        // Advances by the charCount of each code point, so a surrogate pair is visited once, as a
        // whole.
        while (index < start + count) {
            val length = Character.charCount(Character.codePointAt(text, index))
            if (length == 2) {
                // The span is exclusive at both ends; appending a, one surrogate pair and b gives
                // a span over 1 to 3.
                text.setSpan(GlyphSpan(), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            index += length
        }
    }

    override fun afterTextChanged(s: Editable) {
    }
}
