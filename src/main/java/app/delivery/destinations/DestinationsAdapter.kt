/*
 * Shows delivery destinations in a list where the row at position 0 is titled and bound as the
 * sender pick-up and every other row as a receiver drop-off. Rows are reordered only by dragging
 * the swap icon: each holder turns touches on that icon into ItemTouchHelper.startDrag calls, and
 * DragCallback then handles the drag. DragCallback does not reorder items itself. It passes the
 * from and to positions to onItemMoved, and the list changes only when replaceData or moveItem is
 * called. After each move, both affected holders refresh their titles, because the sender or
 * receiver role depends only on position.
 */
package app.delivery.destinations

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDestinationBinding
import app.core3.ResourceProvider
import app.core3.distance
import app.calberen.DestinationData
import app.calberen.DestinationData.Mode.DROP_OFF
import app.calberen.DestinationData.Mode.PICK_UP
import app.extensions.moveItem
import app.extensions.replaceCollection
import com.zennomex.R

/**
 * Adapter for destinations items recycler view.
 */
class DestinationsAdapter(
    recyclerView: RecyclerView,
    private val resourceUtils: ResourceProvider,
    private val onItemClickListener: (Int) -> Unit,
    private val onItemMoved: (Int, Int) -> Unit
) : RecyclerView.Adapter<DestinationsAdapter.DestinationViewHolder>() {

    private val senderLabel: String = resourceUtils.getString(R.string.delivery_sender)
    private val receiverLabel: String = resourceUtils.getString(R.string.delivery_receiver)

    /**
     * Backing list read by position in bind and updateLabel; change it only through replaceData or
     * moveItem so the adapter notifications match its contents.
     */
    private val items: MutableList<DestinationData> = ArrayList()

    /**
     * Source of the scaled touch slop, the distance a finger on the swap icon must move before a
     * drag starts.
     */
    private val viewConfiguration = ViewConfiguration.get(recyclerView.context)

    private val touchHelper: ItemTouchHelper = ItemTouchHelper(DragCallback())

    init {
        // Attaching here means the helper is active as soon as the adapter exists; the constructor
        // takes the list only for this and for the view configuration.
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DestinationViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DestinationViewHolder {
        val binding =
            ItemDestinationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DestinationViewHolder(binding)
    }

    fun replaceData(data: List<DestinationData>) {
        items.replaceCollection(data)
        // A full rebind, so every row gets its title again from its new position.
        notifyDataSetChanged()
    }

    fun moveItem(oldPosition: Int, newPosition: Int) {
        items.moveItem(oldPosition, newPosition)
        // notifyItemMoved does not rebind the rows, so the titles of moved rows are refreshed by
        // updateLabel in DragCallback.onMove.
        notifyItemMoved(oldPosition, newPosition)
    }

    inner class DestinationViewHolder(private val binding: ItemDestinationBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private var touchDownX: Float = 0f
        private var touchDownY: Float = 0f
        private var lastTouchTime: Long = 0

        init {
            binding.root.setOnClickListener(::handleClick)
            // The icon may be absent; when it is, the row has no drag handle and can only be
            // clicked.
            binding.root.swapIcon?.setOnTouchListener(::handleTouch)
        }

        private fun processTouch(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchTime = System.currentTimeMillis()
                    touchDownX = event.x
                    touchDownY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x
                    val dy = event.y
                    // Example: with a slop of 8 px, a move from (10, 10) to (10, 20) reaches the
                    // slop and starts the drag, while a move to (10, 15) does not.
                    if (distance(touchDownX, touchDownY, dx, dy) >= viewConfiguration.scaledTouchSlop) {
                        lastTouchTime = System.currentTimeMillis()
                        touchHelper.startDrag(this)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    resetTouch()
                }
                // The list takes over a vertical move past the slop and sends CANCEL here, so
                // a vertical drag on the icon starts on CANCEL; other events only reset.
                MotionEvent.ACTION_CANCEL -> {
                    resetTouch()
                    touchHelper.startDrag(this)
                }
                else -> {
                    resetTouch()
                }
            }
            // Every event on the icon is consumed, so touches on the handle start drags and do not
            // reach the row's click listener.
            return true
        }

        private fun resetTouch() {
            lastTouchTime = System.currentTimeMillis()
            touchDownX = 0f
            touchDownY = 0f
        }

        private fun handleClick(view: View) {
            // absoluteAdapterPosition can be NO_POSITION (-1) while the adapter is updating, and
            // that value is passed on unchanged.
            onItemClickListener(absoluteAdapterPosition)
        }

        private fun handleTouch(view: View, event: MotionEvent): Boolean = processTouch(event)

        fun bind(data: DestinationData) {
            // Position decides the role: the row at 0 becomes the sender with PICK_UP, and rows 1,
            // 2 and so on become receivers with DROP_OFF.
            val isPickUp = absoluteAdapterPosition == 0
            binding.root.bindData(
                data = data,
                title = if (isPickUp) senderLabel else receiverLabel,
                mode = if (isPickUp) PICK_UP else DROP_OFF
            )
        }

        fun updateLabel() {
            val isPickUp = absoluteAdapterPosition == 0
            binding.root.updateTitle(
                title = if (isPickUp) senderLabel else receiverLabel,
                newText = items.getOrNull(absoluteAdapterPosition)?.name,
                mode = if (isPickUp) PICK_UP else DROP_OFF
            )
        }

        fun onDragStarted() {
        }

        fun onDragEnded() {
        }
    }

    private inner class DragCallback : ItemTouchHelper.Callback() {

        /**
         * With long-press drag off, a drag starts only through the startDrag calls in
         * processTouch.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // A holder without an adapter position, such as one being removed, cannot be a drop
            // target or be dropped.
            return current.absoluteAdapterPosition != RecyclerView.NO_POSITION &&
                target.absoluteAdapterPosition != RecyclerView.NO_POSITION
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            if (viewHolder.absoluteAdapterPosition == RecyclerView.NO_POSITION) return 0
            // Drag is allowed only up and down, and no swipe directions are given.
            return makeFlag(
                ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = current.absoluteAdapterPosition
            val toPosition = target.absoluteAdapterPosition
            if (fromPosition == RecyclerView.NO_POSITION ||
                toPosition == RecyclerView.NO_POSITION
            ) return false

            // The positions are reported before the titles are refreshed; the list itself changes
            // only if this callback leads to moveItem.
            onItemMoved(current.absoluteAdapterPosition, target.absoluteAdapterPosition)

            (current as? DestinationViewHolder)?.updateLabel()
            (target as? DestinationViewHolder)?.updateLabel()

            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // swipe disabled
        }

        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            var fixedDy = dY
            // Keep the dragged item within the recycler view bounds
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Example: with the list 600 px high, an item bottom at 550 and dY 80, the sum 630
                // passes the edge, so fixedDy becomes 50.
                if (viewHolder.itemView.bottom + dY >= recyclerView.height) {
                    fixedDy = (recyclerView.height - viewHolder.itemView.bottom).toFloat()
                }
                // Example: with the item top at 20 and dY -30, the sum -10 is at or above the top
                // edge, so fixedDy becomes -20. This check runs last, so it wins when both edges
                // are crossed.
                if (viewHolder.itemView.top + dY <= 0.0F) {
                    fixedDy = -viewHolder.itemView.top.toFloat()
                }
            }
            super.onChildDraw(
                canvas, recyclerView, viewHolder,
                dX, fixedDy, actionState, isCurrentlyActive
            )
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // Every non-idle state counts as the start of a drag, because swipe is never enabled.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                (viewHolder as? DestinationViewHolder)?.onDragStarted()
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as? DestinationViewHolder)?.onDragEnded()
            super.clearView(recyclerView, viewHolder)
        }
    }
}
