package glyphs

interface GlyphChecker
