package compat

import android.os.Build

object GlyphSupport {
    val level: Int = Build.VERSION.SDK_INT
}
