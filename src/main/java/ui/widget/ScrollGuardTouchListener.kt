package ui.widget

import android.view.MotionEvent
import android.view.View

/**
 * Блокирует скролл вьюшки при движении, если она находится в самом верху, а жест начался
 * не в верхнем положении. При отпускании доводит скролл до одного из крайних положений.
 *
 * @param topTitleTariffDelta Высота тайтла - то количество пикселей, при скролле на которое считается, что тайтла (или вьюшки, полностью
 * "слипнувшейся" с тайтлом) не видно
 */
class ScrollGuardTouchListener(private val topTitleTariffDelta: Int) : View.OnTouchListener {

    private var startedAtTop = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Records whether the gesture began at the top.
                startedAtTop = (v.scrollY == 0)
                return false
            }
            MotionEvent.ACTION_UP -> {
                if (v.scrollY in 1..(topTitleTariffDelta-1)) {
                    v.scrollTo(0,
                            if (v.scrollY < topTitleTariffDelta - v.scrollY) 0 else topTitleTariffDelta
                    )
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are consumed only when the view has reached the top during a gesture that
                // began lower, which stops the scroll at zero.
                return v.scrollY == 0 && !startedAtTop
            }
            else -> return true

        }
    }
}
