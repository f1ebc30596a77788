package calnetix

import app.core.mvp.Presenter
import app.garmeren.GarmeRenView
import com.zennomex.presentation.main.mainfragment.garmeren.GarmeRenArgs

interface GarmeRenPresenter : Presenter<GarmeRenView> {

    /**
     * This must be called before start(), which reads the args.
     */
    fun setArgs(args: GarmeRenArgs)

    fun start()

    fun close()
}
