/*
 * Builds a location availability request through its Builder. Location requests accumulate in
 * insertion order, and the isDoShow flag defaults to false unless setDoShow is called.
 */
package location.availability

import location2.LocationRequest2

class ServiceCheckRequest(builder: Builder) {

    val requests: ArrayList<LocationRequest2>
    val isDoShow: Boolean

    init {
        // The built request shares the builder's list object, so requests added to the builder
        // after build also appear here.
        requests = builder.requests
        isDoShow = builder.isDoShow
    }

    class Builder {
        val requests: ArrayList<LocationRequest2>
        var isDoShow: Boolean = false
            private set

        init {
            requests = ArrayList()
        }

        fun addRequest(request: LocationRequest2): Builder {
            requests.add(request)
            return this
        }

        fun setDoShow(doShow: Boolean): Builder {
            isDoShow = doShow
            return this
        }

        fun build(): ServiceCheckRequest {
            return ServiceCheckRequest(this)
        }
    }
}
