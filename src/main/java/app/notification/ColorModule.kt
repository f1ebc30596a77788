/*
 * Dagger module whose companion provides ToastColorPresenter, built from the injected ColorParser
 * and ErrorLogger, with singleton scope, so each component that installs this module reuses one
 * instance.
 */
package app.notification

import app.core3.ColorParser
import app.errorlogging.ErrorLogger
import app.toast.ToastColorPresenter
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
abstract class ColorModule {
    companion object {

        @Provides
        @Singleton
        fun createColorController(colorUtils: ColorParser,
                                  errorLogger: ErrorLogger): ToastColorPresenter {
            return ToastColorPresenter(colorUtils, errorLogger)
        }
    }
}
