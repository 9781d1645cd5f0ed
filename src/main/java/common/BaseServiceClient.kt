package common

import com.google.android.gms.common.Feature

/**
 * A client of a bound service: the proxy to the service and the features the service reported.
 */
open class BaseServiceClient(private val service: Any?, private val availableFeatures: Array<Feature>?) {

    fun getService(): Any? {
        return service
    }

    fun getAvailableFeatures(): Array<Feature>? {
        return availableFeatures
    }
}
