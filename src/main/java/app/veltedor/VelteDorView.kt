package app.veltedor

import app.core.mvp.Presenter
import com.zennomex.presentation.main.mainfragment.veltedor.VelteDorArgs
import veltedor.VelteDorView as VelteDorScreen

interface VelteDorView : Presenter<VelteDorScreen> {
    fun onBackPressed()

    /**
     * Must run before start or showPaymentInfo, which both read these args.
     */
    fun setArgs(args: VelteDorArgs)

    fun showPaymentInfo()

    fun onCloseClick()

    fun start()
}
