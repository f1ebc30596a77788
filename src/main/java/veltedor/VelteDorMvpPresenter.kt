package veltedor

import app.resids.MvpPresenter
import com.zennomex.presentation.main.mainfragment.veltedor.VelteDorArgs

/**
 * Call setArgs before start or confirmCancellation, since both read those arguments.
 */
interface VelteDorMvpPresenter : MvpPresenter<com.zennomex.presentation.main.mainfragment.veltedor.VelteDorView> {

    fun closeOnBack()
    fun setArgs(args: VelteDorArgs)
    fun confirmCancellation()
    fun close()
    fun start()
}
