/*
 * A map annotation that names its icon image, which may be null.
 */
package symbols

import annotations.MapAnnotation

class IconAnnotation(private val iconImage: String?) : MapAnnotation() {

    fun getIconImage(): String? {
        return iconImage
    }
}
