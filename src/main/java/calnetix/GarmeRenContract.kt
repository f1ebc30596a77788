package calnetix

import com.zennomex.presentation.main.mainfragment.garmeren.GarmeRenArgs
import app.calnetix.info.GarmeRenView
import app.resids.MvpPresenter

/**
 * Presenter contract for the scheduled order info screen; setArgs must be called before start.
 */
internal interface GarmeRenContract : MvpPresenter<GarmeRenView> {

    fun setArgs(args: GarmeRenArgs)

    fun start()

    fun close()
}
