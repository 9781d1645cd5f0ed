package glyphs

/** Marks the characters of one glyph, so that they are deleted together. */
class GlyphSpan
