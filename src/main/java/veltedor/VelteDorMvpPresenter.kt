/*
 * Actions the paid cancellation screen can ask of its presenter: set arguments, start, confirm,
 * and close normally or on back.
 */
package veltedor

import app.resids.MvpPresenter
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs

interface PaidCancellationMvpPresenter : MvpPresenter<com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationView> {

    fun closeOnBack()
    fun setArgs(args: PaidCancellationArgs)
    fun confirmCancellation()
    fun close()
    fun start()
}
