/*
 * Carries a map, seen only through MapObservable, for code that handles annotations.
 */
package annotations

import mapview.MapObservable

class AnnotationController(val mapDelegate: MapObservable)
