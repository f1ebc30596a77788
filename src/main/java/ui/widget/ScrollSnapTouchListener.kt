package ui.widget

import android.view.MotionEvent
import android.view.View

/**
 * Приведение вьюшки, к которой будет применен, в одно из состояний: либо она полностью снеппнута вверх,
 * либо она полностью скроллнута на высоту тайтла.
 *
 * @param topTitleTariffDelta Высота тайтла - то количество пикселей, при скролле на которое считается, что тайтла (или вьюшки, полностью
 * "слипнувшейся" с тайтлом) не видно
 */
class ScrollSnapTouchListener(private val topTitleTariffDelta: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> false
            MotionEvent.ACTION_UP -> {
                // Only a scroll strictly between 0 and the title height is snapped. It goes to
                // whichever end is nearer; at exactly half it goes to topTitleTariffDelta.
                if (v.scrollY in 1..(topTitleTariffDelta-1)) {
                    v.scrollTo(0,
                        if (v.scrollY < topTitleTariffDelta - v.scrollY) 0 else topTitleTariffDelta
                    )
                }
            }
            MotionEvent.ACTION_MOVE -> false
            else -> return true
        }
        return false
    }
}
