package tgf.core.ui.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.FrameLayout
import geometry.Polygon2

class SemicircleLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

	private var centerX: Float = 0f
	private var centerY: Float = 0f
	var polygon: Polygon2? = null
		private set
	private var debugPoints = false

	private val path = Path()

	var radiusFactor: Float = 0.3f
		set(value) {
			if (field != value) {
				field = value
				updatePath()
				invalidate()
			}
		}

	private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.FILL
		color = Color.RED
	}

	init {
		// onDraw нужен только для отладочной отрисовки точек
		setWillNotDraw(!debugPoints)
	}

	/**
	 * Rebuilds the clip outline. The sides rise to arcHeight from the top, and the control point
	 * at -arcHeight puts the middle of the curve exactly at y = 0. For example, with height 1000
	 * and radiusFactor 0.3, the sides end at y = 300 and the curve peaks at the top edge.
	 */
	private fun updatePath() {
		path.reset()
		// Центр координат находится сверху
		val arcHeight = height * radiusFactor

		// Начальная точка (Левый нижний угол)
		path.moveTo(0f, height.toFloat())

		// Line от левого нижнего до левой точки арки
		// Поднимаемся вертикально вверх до arcHeight от верхнего края
		path.lineTo(0f, arcHeight)
		// Рисуем дугу к правой точке арки
		// Используем quadTo для параболической дуги
		// Параметры: x1, y1 - контрольная точка (центр), х2, y2 - конечная
		path.quadTo(
			centerX, -arcHeight, // контрольная точка (центр для симметрии)
			width.toFloat(),      // конечная точка по X
			arcHeight            // конечная точка по Y (симметрично левой)
		)

		// Line от правой точки арки к правому нижнему углу
		path.lineTo(width.toFloat(), height.toFloat())
		path.lineTo(0f, height.toFloat())
		path.close()

		// Построение полигона
		buildPolygon()
		invalidate()
	}

	private fun buildPolygon() {
		polygon = Polygon2()
		// Используем PathMeasure для равномерного распределения точек
		val pathMeasure = PathMeasure(path, false)
		val length = pathMeasure.length
		// Ограничиваем расчёт до 80 точек
		val step = maxOf(1f, length / 80) // шаг минимум 1
		val pos = FloatArray(2)
		var distance = 0f
		while (distance < length) {
			pathMeasure.getPosTan(distance, pos, null)
			polygon?.addPoint(PointF(pos[0], pos[1]))
			distance += step
		}
	}

	override fun dispatchDraw(canvas: Canvas) {
		val saveCount = canvas.save()
		// Обрезаем по кривому пути
		canvas.clipPath(path)
		super.dispatchDraw(canvas)
		canvas.restoreToCount(saveCount)
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		// Отрисовываем точки полигона для дебага
		if (debugPoints) {
			polygon?.vertices
				?.takeIf { it.isNotEmpty() }
				?.forEach { point ->
					canvas.drawCircle(point.x, point.y, 8f, pointPaint)
				}
		}
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		// centerX must be set before updatePath, which uses it for the control point.
		centerX = w / 2f
		centerY = h / 2f
		updatePath()
	}
}
