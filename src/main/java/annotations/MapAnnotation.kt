/*
 * Open base type for map annotations, which IconAnnotation extends.
 */
package annotations

open class MapAnnotation
