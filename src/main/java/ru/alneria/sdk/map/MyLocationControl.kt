/*
 * Inflates a button layout and, while attached to a map, binds the button to a
 * MyLocationControlModel: the enabled channel toggles the button, the follow-state channel picks
 * its icon and tint, and clicks are passed to the model. The model and every channel connection
 * are kept in closeables, so detachFromMap must follow attachToMap to release them and empty the
 * list.
 */
package ru.alneria.sdk.map

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

import f.a_2

import q.o_2

import ru.alneria.sdk.R

/**
 * Button that provide to user ability to find self position on map.
 *
 * @param context Context instance which is used.
 * @param attrs Attribute set, that helps to apply properties from xml.
 * @param defStyle Additional style, that helps to apply properties from xml.
 */
public class MyLocationControl
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    MapControl(context, attrs, defStyle) {
    // Owns the model and the connections created in attachToMap; detachFromMap processes each
    // entry in insertion order and then clears the list.
    private val closeables = mutableListOf<AutoCloseable>()

    init {
        inflate(context, R.layout.dgis_my_location_control, this)
    }

    override fun attachToMap(map: Map) {
        // Added to closeables so that detachFromMap handles it together with the channel
        // connections.
        val controlModel = MyLocationControlModel(map).also { closeables.add(it) }

        val myLocationControlButton = findViewById<ImageButton>(R.id.dgis_my_location)
        closeables.add(
            controlModel.isEnabledChannel.connect { isEnabled ->
                myLocationControlButton.isEnabled = isEnabled
            }
        )

        closeables.add(
            controlModel.followStateChannel.connect { cameraFollowState ->
                val buttonImage =
                    when (cameraFollowState) {
                        CameraFollowState.OFF -> R.drawable.dgis_my_location
                        CameraFollowState.FOLLOW_POSITION -> R.drawable.dgis_my_location
                        CameraFollowState.FOLLOW_DIRECTION -> R.drawable.dgis_follow_direction
                    }
                myLocationControlButton.setImageResource(buttonImage)

                // OFF keeps the foreground tint, and both follow modes use the secondary color;
                // only FOLLOW_DIRECTION changes the icon.
                val buttonTintColor =
                    when (cameraFollowState) {
                        CameraFollowState.OFF -> R.color.dgis_map_control_foreground
                        CameraFollowState.FOLLOW_POSITION -> R.color.dgis_secondary
                        CameraFollowState.FOLLOW_DIRECTION -> R.color.dgis_secondary
                    }
                myLocationControlButton.imageTintList =
                    a_2.a(context, buttonTintColor)
            }
        )
        myLocationControlButton.setOnClickListener { controlModel.onClicked() }
    }

    override fun detachFromMap(map: Map) {
        val myLocationControlButton = findViewById<ImageButton>(R.id.dgis_my_location)
        // Removing the listener stops clicks from reaching a model that is about to be handed to
        // cleanup.
        myLocationControlButton.setOnClickListener(null)

        closeables.forEach { o_2.a(it) }
        closeables.clear()
    }
}
