package glyphs

import android.graphics.Paint

class PaintGlyphChecker(val paint: Paint) {

    companion object {
        /** One builder per thread for the text of a check. */
        @JvmField val builderCache = ThreadLocal<StringBuilder>()
    }
}
