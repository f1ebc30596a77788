// Stand-in for the Cicerone 7 navigation library (com.github.terrakok:cicerone, not served by Maven Central):
// binds one router to its navigator holder.
package com.github.terrakok.cicerone

class Cicerone<T : BaseRouter> private constructor(val router: T) {

    fun getNavigatorHolder(): NavigatorHolder = router.commandBuffer

    companion object {
        @JvmStatic
        fun create(): Cicerone<Router> = create(Router())

        @JvmStatic
        fun <T : BaseRouter> create(customRouter: T): Cicerone<T> = Cicerone(customRouter)
    }
}
