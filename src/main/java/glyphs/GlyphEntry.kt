package glyphs

import flatdata.TableReader

/** One glyph's metadata, with the cached answer of its check (0 not yet checked, 1 no glyph, 2 glyph). */
class GlyphEntry(private val metadataItem: TableReader) {
    var glyphState = 0

    fun getMetadataItem(): TableReader {
        return metadataItem
    }
}
