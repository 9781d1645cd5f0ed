/*
 * Sends a location-update request to the service as one UpdateRegistration with operation 1. The
 * caller's ResultSource completes when the service answers on the StatusCallback binder carried
 * inside it.
 */
package audio

import android.os.IBinder
import com.google.android.gms.common.Feature
import com.google.android.gms.location.LocationRequest
import common.BaseServiceClient
import services.StatusCallback
import tasks.ResultSource

/**
 * Client of the location service, over the service's binder and the features it reported.
 */
class LocationClientImpl(service: IBinder, features: Array<Feature>?) :
    BaseServiceClient(LocationServiceProxy(service), features) {

    fun requestLocationUpdates(registration: CallbackRegistration?, request: LocationRequest?, source: ResultSource) {
        // No tag, every flag false and Long.MAX_VALUE as the maximum age.
        val wrapper = RequestWrapper(request, null, false, false, false, false, Long.MAX_VALUE)
        (getService() as LocationServiceProxy).registerUpdates(
            UpdateRegistration(1, wrapper, null, registration, null, StatusCallback(source), null)
        )
    }
}
