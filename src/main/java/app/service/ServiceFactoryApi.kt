/*
 * A component contract that extends InAppUpdateComponent; its nested Factory builds one from
 * AppUtils and a TaggedLogger.
 */
package app.service

import app.core3.AppUtils
import app.inappupdate.InAppUpdateComponent
import app.log.TaggedLogger

interface ServiceFactoryApi : InAppUpdateComponent {

    interface Factory {
        fun create(coreUtilsApi: AppUtils, loggerApi: TaggedLogger): ServiceFactoryApi
    }
}
