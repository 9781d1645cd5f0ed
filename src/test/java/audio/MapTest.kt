/*
 * Checks, under Robolectric, how ComponentAdapter counts icon references against a style's images.
 * It also checks that data-source events reach an observer and that a provider's delegate is
 * wrapped.
 */
package audio

import annotations.AnnotationController
import annotations.MapAnnotation
import com.mapbox.common.Cancelable
import com.mapbox.maps.MapboxStyleManager
import mapview.MapObservable
import observers.DataSourceObserver
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugins.DelegateProvider
import symbols.IconAnnotation

@RunWith(RobolectricTestRunner::class)
class MapTest {
    private val images = mutableSetOf("icon_default_name_a", "icon_default_name_b", "custom")

    /** The map, which the caller hands in. */
    private class TestMap(override val styleManager: MapboxStyleManager) : MapObservable {
        val observers = ArrayList<DataSourceObserver>()
        // One shared Cancelable clears every registered observer, so the test can check that run
        // returns it.
        val cancelable = Cancelable { observers.clear() }

        override fun observeDataSource(observer: DataSourceObserver): Cancelable {
            observers.add(observer)
            return cancelable
        }
    }

    @Test
    fun countsIconReferencesAgainstTheStyleImages() {
        val adapter = ComponentAdapter(AnnotationController(TestMap(MapboxStyleManager(images))))
        val counts = adapter.primary as Map<*, *>
        val icon = IconAnnotation("icon_default_name_a")
        for (annotation in listOf(icon, icon, IconAnnotation("custom"), MapAnnotation())) adapter.addIconRef(annotation)
        adapter.removeIconRef(icon)
        // Only the default-named icon is counted. Added twice and removed once, it stays at 1,
        // while custom and the bare MapAnnotation add nothing.
        assertEquals(mapOf("icon_default_name_a" to 1), counts)
        assertEquals(3, images.size)
        adapter.removeIconRef(icon)
        adapter.removeIconRef(IconAnnotation("custom"))
        // Dropping the last reference removes icon_default_name_a from the style, but removing
        // custom, which was never counted, leaves it there.
        assertEquals(setOf("icon_default_name_b", "custom"), images)
        adapter.addIconRef(IconAnnotation("icon_default_name_b"))
        adapter.addIconRef(IconAnnotation("icon_default_name_c"))
        // Clearing empties the counts and removes counted images from the style,
        // icon_default_name_b here; icon_default_name_c was never in the style.
        adapter.clearStyleImages()
        assertEquals(emptyMap<String, Int>(), counts)
        assertEquals(setOf("custom"), images)
    }

    @Test
    fun dataSourceEventsReachTheObserver() {
        val map = TestMap(MapboxStyleManager(images))
        val loaded = ArrayList<String>()
        // run registers one observer with the map and returns the map's own Cancelable.
        assertSame(map.cancelable, ComponentAdapter(0).run(map, DataSourceObserver { loaded.add(it) }))
        map.observers.single().onSourceDataLoaded("roads")
        assertEquals(listOf("roads"), loaded)
    }

    @Test
    fun wrapsTheProviderDelegate() {
        val delegate = Any()
        val adapter = ComponentAdapter(DelegateProvider(delegate))
        assertSame(delegate, adapter.getSource()!!.delegate)
        // The handle can be read but not replaced: setSource throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { adapter.setSource(null) }
    }
}
