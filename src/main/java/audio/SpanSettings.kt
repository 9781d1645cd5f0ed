/*
 * An empty class; TextTest passes one to ComponentAdapter alongside a glyph checker.
 */
package audio

class SpanSettings
