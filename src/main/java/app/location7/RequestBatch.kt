/*
 * Collects location requests and a show-dialog flag through a chained Builder; build() passes the
 * builder to RequestBatch, which reads both values once at construction.
 */
package app.location7

import location2.LocationRequest2

class RequestBatch(builder: Builder) {
    /**
     * This is the builder's own list instance, so requests added to the builder after build() also
     * show up in this batch.
     */
    private val requests: ArrayList<LocationRequest2> = builder.getRequests()
    private val showDialog: Boolean = builder.shouldShow()

    fun shouldShow(): Boolean = showDialog
    fun getRequests() = requests

    class Builder {
        private val requests = ArrayList<LocationRequest2>()
        private var showDialog: Boolean = false

        fun addRequest(request: LocationRequest2): Builder {
            requests.add(request)
            return this
        }

        fun setShowDialog(doShow: Boolean): Builder {
            showDialog = doShow
            return this
        }

        fun build() = RequestBatch(this)

        fun shouldShow(): Boolean = showDialog

        fun getRequests() = requests
    }
}
