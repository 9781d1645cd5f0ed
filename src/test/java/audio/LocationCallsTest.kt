/*
 * Drives ComponentAdapter's location calls against a fake LocationService under Robolectric. Each
 * check covers the transaction code, the order of the written values, the trailing StatusCallback
 * and how the ResultSource completes.
 */
package audio

import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.common.Feature
import com.google.android.gms.location.LocationRequest
import location.LocationService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import requests.IntentConfig
import requests.IntentRegistration
import requests.IntentSubscription
import services.StatusCallback
import tasks.ResultSource

@RunWith(RobolectricTestRunner::class)
class LocationCallsTest {
    private val service = LocationService()
    /**
     * Lazy, so each is built on first use inside a test rather than when the test class is
     * constructed.
     */
    private val intent by lazy {
        PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0, Intent("update"), PendingIntent.FLAG_IMMUTABLE)
    }
    private val request by lazy { LocationRequest.Builder(1000).build() }

    /**
     * The client gets the fake service as its binder and the listed features, which form an empty
     * array when none are given.
     */
    private fun client(vararg features: Feature) = LocationClientImpl(service, arrayOf(*features))

    /**
     * Success means complete, with no exception and a null result, as TaskCallback sets for status
     * 0.
     */
    private fun assertSucceeded(source: ResultSource) {
        assertTrue(source.isComplete)
        assertNull(source.exception)
        assertNull(source.result)
    }

    @Test
    fun intentCallsReachTheServiceInWrittenOrder() {
        // Each triple holds the adapter, the expected transaction code and the values expected
        // before the trailing status binder.
        val calls = listOf(
            Triple(ComponentAdapter(IntentRegistration(5), 0, intent), 72, listOf(IntentRegistration(5), intent)),
            Triple(ComponentAdapter(client(), intent, IntentSubscription(7)), 79, listOf(intent, IntentSubscription(7))),
            Triple(ComponentAdapter(IntentConfig(9), 2, intent), 70, listOf(IntentConfig(9), intent))
        )
        for ((adapter, code, values) in calls) {
            val source = ResultSource()
            adapter.accept(client(), source)
            assertEquals(code, service.calls.last().first)
            // dropLast(1) removes the StatusCallback, which the next line checks on its own.
            assertEquals(values, service.calls.last().second.dropLast(1))
            assertTrue(service.calls.last().second.last() is StatusCallback)
            assertSucceeded(source)
        }
        val source = ResultSource()
        // Unlike the three calls above, this setup completes the source exceptionally.
        ComponentAdapter(IntentSubscription(7), 1, null).accept(client(), source)
        assertTrue(source.exception!!.message!!.contains("13"))
    }

    @Test
    fun registrationWithoutPendingIntentSendsNothing() {
        val e = assertThrows(NullPointerException::class.java) {
            ComponentAdapter(IntentRegistration(5), 0, null).accept(client(), ResultSource())
        }
        // The check fails before anything is sent, so the fake service records no call.
        assertEquals("PendingIntent must be specified.", e.message)
        assertTrue(service.calls.isEmpty())
    }

    @Test
    fun pendingIntentUpdatesFollowTheServiceFeature() {
        // A service reporting location_updates_with_callback at version 1 gets the direct
        // REQUEST_UPDATES call with a type 3 receiver holding only the intent.
        ComponentAdapter(request, intent).accept(client(Feature("location_updates_with_callback", 1)), ResultSource())
        assertEquals(LocationServiceProxy.REQUEST_UPDATES, service.calls.single().first)
        assertEquals(listOf(UpdateReceiver(3, null, null, intent, null), request), service.calls.single().second.take(2))
        // Version 0 of that feature, or no feature array at all, falls back to a registration
        // whose tag is PendingIntent@ plus the intent's hash code.
        for (client in listOf(client(Feature("location_updates_with_callback", 0)), LocationClientImpl(service, null))) {
            val source = ResultSource()
            ComponentAdapter(request, intent).accept(client, source)
            val registration = service.calls.last().second[0] as UpdateRegistration
            assertEquals("PendingIntent@" + intent.hashCode(), registration.tag)
            assertEquals(intent, registration.pendingIntent)
            assertEquals(request, registration.requestWrapper!!.request)
            assertSucceeded(source)
        }
    }

    @Test
    fun callbackUpdatesCarryTheRegistration() {
        val registration = CallbackRegistration()
        val source = ResultSource()
        // The very CallbackRegistration object must arrive as the registration's callback binder.
        ComponentAdapter(registration, 4, request).accept(client(), source)
        val sent = service.calls.single().second[0] as UpdateRegistration
        assertSame(registration, sent.callbackBinder)
        assertEquals(request, sent.requestWrapper!!.request)
        assertSucceeded(source)
    }

    @Test
    fun cancelCompletesWithNull() {
        val source = ResultSource()
        // Cancelling completes the source with null, with no client or service involved.
        ComponentAdapter(null, 4, source).cancel()
        assertSucceeded(source)
    }
}
