package core

import com.zennomex.core.ui.curtain.MainCurtainContainerFragment
import com.zennomex.core.ui.curtain.ModalCurtainsContainerFragment
import java.lang.ref.WeakReference

/**
 * Hands the curtain controllers the containers that the current screen has attached. The
 * containers are held weakly, so a finished screen is not kept. Listeners added while no main
 * container exists wait here and go to the container's whenCurtainReady once it attaches.
 */
class CurtainFragmentsHolder {

    private var mainContainer: WeakReference<MainCurtainContainerFragment>? = null
    private var modalContainer: WeakReference<ModalCurtainsContainerFragment>? = null
    private val pendingListeners = ArrayList<() -> Unit>()

    fun attach(container: MainCurtainContainerFragment) {
        mainContainer = WeakReference(container)
        val listeners = pendingListeners.toList()
        pendingListeners.clear()
        listeners.forEach { container.whenCurtainReady(it) }
    }

    fun register(container: ModalCurtainsContainerFragment) {
        modalContainer = WeakReference(container)
    }

    fun getMainCurtainContainer(): MainCurtainContainerFragment? = mainContainer?.get()

    fun getModalCurtainsContainer(): ModalCurtainsContainerFragment? = modalContainer?.get()

    fun addListener(listener: () -> Unit) {
        val container = getMainCurtainContainer()
        if (container != null) container.whenCurtainReady(listener) else pendingListeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        pendingListeners.remove(listener)
    }
}
