/*
 * Shows one road event as a card. When the view is attached, or the event changes while attached,
 * attachToEvent builds a RoadEventCardModel from the event. It fills the text views from that
 * model, adds one button per action and subscribes to the model's photo and completion channels.
 * Everything that needs releasing goes into closeables, and that list is closed both before each
 * rebind and on detach. The photo view's laid-out size is written into photoSize, a channel handed
 * to each model, so the model learns how large the photo area is.
 */
package ru.alneria.sdk.road_events

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.alneria.sdk.MutableStatefulChannel
import ru.alneria.sdk.R
import ru.alneria.sdk.ScreenSize
import ru.alneria.sdk.platform.DirectUiThreadExecutor
import ru.alneria.sdk.ui.setTextAndVisibility

/**
 * Карточка дорожного события.
 *
 * Основную информацию о дорожном событии можно получить напрямую из [event], а подробную через [ru.alneria.sdk.directory.getDirectoryObject]
 *
 * [RoadEventCirclesSource]
 * [RoadEventPlannedImpactSource]
 *
 */
@Suppress("DEPRECATION")
public class RoadEventCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Дорожное событие которое отображается. В контексте которого все списки, акторы
     */
    public var event: RoadEvent? = null
        set(value) {
            // Setting an equal event does not rebuild the card.
            if (field == value) return
            field = value
            // While detached, the event is only stored, and onAttachedToWindow binds it later.
            if (isAttachedToWindow) {
                attachToEvent(value)
            }
        }

    /**
     * Событие на завершение экшена
     */
    public var onActionCompleted: ((RoadEventAction, ActionResult) -> Unit)? = null

    /**
     * Событие на завершение удаления
     */
    public var onRemoveCompleted: ((ActionResult) -> Unit)? = null

    /**
     * Starts at a default ScreenSize and is replaced on every layout of the photo view, across
     * rebinds.
     */
    private val photoSize = MutableStatefulChannel(ScreenSize())

    private val closeables = mutableListOf<AutoCloseable>()

    private val nameView: TextView
    private val descriptionView: TextView
    private val lanesView: TextView
    private val scheduleView: TextView
    private val timestampAndUserView: TextView
    private val photoView: ImageView
    private val actionsView: ViewGroup

    init {
        View.inflate(context, R.layout.dgis_road_event_card, this)
        nameView = findViewById(R.id.dgisRoadEventCardName)
        descriptionView = findViewById(R.id.dgisRoadEventCardDescription)
        lanesView = findViewById(R.id.dgisRoadEventCardLanes)
        scheduleView = findViewById(R.id.dgisRoadEventCardSchedule)
        timestampAndUserView = findViewById(R.id.dgisRoadEventCardTimestampAndUser)
        photoView = findViewById(R.id.dgisRoadEventPhoto)
        actionsView = findViewById(R.id.dgisRoadEventCardActions)
    }

    private fun attachToEvent(event: RoadEvent?) {
        // Previous subscriptions and the model must be closed first, or they would keep updating
        // views and firing callbacks for the old event.
        closeables.forEach { it.close() }
        closeables.clear()
        actionsView.removeAllViews()
        actionsView.visibility = GONE

        // A null event clears all texts and the photo, and the action bar stays hidden.
        if (event == null) {
            nameView.setTextAndVisibility(null)
            descriptionView.setTextAndVisibility(null)
            lanesView.setTextAndVisibility(null)
            scheduleView.setTextAndVisibility(null)
            timestampAndUserView.setTextAndVisibility(null)
            photoView.setImageBitmap(null)
            return
        }

        val roadEventCardModel = RoadEventCardModel(event, photoSize, context)
        closeables.add(roadEventCardModel)

        nameView.setTextAndVisibility(roadEventCardModel.name)
        descriptionView.setTextAndVisibility(roadEventCardModel.description)
        lanesView.setTextAndVisibility(roadEventCardModel.lanes)
        scheduleView.setTextAndVisibility(roadEventCardModel.schedule)
        // The creation time and the author are joined with ", ": the values A and B produce "A,
        // B".
        timestampAndUserView.setTextAndVisibility(listOf(roadEventCardModel.creationTime, roadEventCardModel.author).joinToString())

        // Photo updates touch the ImageView, so they are delivered through the UI-thread executor.
        closeables.add(roadEventCardModel.photoChannel.connect(DirectUiThreadExecutor) {
            photoView.setImageBitmap(it)
        })

        closeables.add(roadEventCardModel.actionCompletedChannel.connect {
            // The callback is read when each result arrives, so assigning onActionCompleted after
            // binding still takes effect.
            onActionCompleted?.invoke(it.first, it.second)
        })


        closeables.add(roadEventCardModel.removeCompletedChannel.connect {
            onRemoveCompleted?.invoke(it)
        })


        if (roadEventCardModel.actions.isNotEmpty()) {
            for (model in roadEventCardModel.actions) {
                val roadEventActionButton = RoadEventActionButton(model, context)
                // Each button gets weight 1, so three buttons each take a third of the bar.
                actionsView.addView(roadEventActionButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            }
            // The action bar becomes visible only when the model has at least one action.
            actionsView.visibility = VISIBLE
        }

        val layoutListener = View.OnLayoutChangeListener { _: View?, left: Int, top: Int, right: Int, bottom: Int, _: Int, _: Int, _: Int, _: Int ->
            photoSize.value = ScreenSize(widthPx = right - left, heightPx = bottom - top)
        }
        photoView.addOnLayoutChangeListener(layoutListener)
        // Removing the listener is registered as a closeable, so rebinding does not stack layout
        // listeners.
        closeables.add(AutoCloseable { photoView.removeOnLayoutChangeListener(layoutListener) })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        attachToEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Detach releases everything but keeps event, so the next attach rebuilds the card for it.
        closeables.forEach { it.close() }
        closeables.clear()
    }
}
