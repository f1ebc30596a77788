package app.swipe

/**
 * Distance and absolute fling velocity must both strictly exceed their axis values.
 */
data class SwipeGestureDetectorConfig(
        val minVerticalDistance: Int, // минимальная дистанция перемещения для регистрации свайпов
        val minHorizontalDistance: Int, // минимальная дистанция перемещения для регистрации свайпов
        val verticalVelocityThreshold: Int, // угорость хлопка, пальцем, что бы засчитался
        val horizontalVelocityThreshold: Int, // угорость хлопка, пальцем, что бы засчитался
)
