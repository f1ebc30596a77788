package app.order.dialog

import com.zennomex.presentation.main.mainfragment.veltedor.VelteDorArgs

class VelteDorState protected constructor() : OrderDialogState() {
    val args: VelteDorArgs
        get() = TODO()
}
