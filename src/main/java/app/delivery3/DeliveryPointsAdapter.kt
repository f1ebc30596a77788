/*
 * Shows an ordered list of delivery destinations and lets the user reorder them by dragging a swap
 * icon on each row. The row at position 0 is labeled as the sender with a pick-up type, and every
 * other row as a receiver with a drop-off type. A drag starts from the holder's touch handler on
 * the icon, and ItemTouchHelper then reports each step through onItemMoved. The stored list
 * changes only when the owner calls moveItem or setItems.
 */
package app.delivery3

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeliveryDestinationItemBinding
import app.core.resources.ResourceProvider
import app.core.resources.UiUtils
import app.destination.DestinationDataViewModel
import app.util.collections.replaceAll
import app.util.collections.swap
import com.zennomex.R

class DeliveryPointsAdapter(
    recyclerView: RecyclerView,
    private val resourceUtils: ResourceProvider,
    private val onItemClickListener: (position: Int) -> Unit,
    private val onItemMoved: (fromPosition: Int, toPosition: Int) -> Unit
) : RecyclerView.Adapter<DeliveryPointsAdapter.DeliveryPointViewHolder>() {

    /**
     * Labels are read once at construction, so bind and refreshLabel just pick between these two
     * strings.
     */
    private val senderLabel: String = resourceUtils.getString(R.string.delivery_sender)
    private val receiverLabel: String = resourceUtils.getString(R.string.delivery_receiver)
    private val items = ArrayList<DestinationDataViewModel>()
    /**
     * Supplies scaledTouchSlop, the distance a finger must travel on the icon before a drag
     * begins.
     */
    private val touchConfiguration = ViewConfiguration.get(recyclerView.context)
    private val itemTouchHelper = ItemTouchHelper(ItemTouchCallback())

    init {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DeliveryPointViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryPointViewHolder {
        val binding = DeliveryDestinationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeliveryPointViewHolder(binding)
    }

    fun setItems(data: List<DestinationDataViewModel>) {
        // Every row is rebound afterwards, so the sender and receiver labels are recomputed for
        // the new order.
        items.replaceAll(data)
        notifyDataSetChanged()
    }

    fun moveItem(oldPosition: Int, newPosition: Int) {
        // Exchanges the two entries and animates the row from oldPosition to newPosition; for
        // adjacent positions a swap and a move give the same order.
        items.swap(oldPosition, newPosition)
        notifyItemMoved(oldPosition, newPosition)
    }

    inner class DeliveryPointViewHolder(
        private val binding: DeliveryDestinationItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private var startX = 0f
        private var startY = 0f
        private var pressTime = 0L

        init {
            binding.root.setOnClickListener(this::onItemClick)
            // With no swap icon in the row, nothing can start a drag for this holder, because
            // long-press dragging is disabled.
            binding.root.swapIcon?.setOnTouchListener(this::onTouch)
        }

        private fun onTouch(view: View, event: MotionEvent): Boolean = handleTouch(event)

        // Starts dragging once the finger on the swap icon moves beyond the touch slop
        private fun handleTouch(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    pressTime = System.currentTimeMillis()
                    startX = event.x
                    startY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    val distance = UiUtils.distanceBetween(startX, startY, event.x, event.y)
                    // Because the start point is not reset here, every further MOVE past the slop
                    // calls startDrag again.
                    if (distance >= touchConfiguration.scaledTouchSlop) {
                        pressTime = System.currentTimeMillis()
                        itemTouchHelper.startDrag(this@DeliveryPointViewHolder)
                    }
                }

                MotionEvent.ACTION_UP -> resetTouch()
                // The list takes over a vertical move past the slop and sends CANCEL here, so
                // a vertical drag on the icon starts on CANCEL; other events only reset.
                MotionEvent.ACTION_CANCEL -> {
                    resetTouch()
                    itemTouchHelper.startDrag(this@DeliveryPointViewHolder)
                }
                else -> {
                    resetTouch()
                }
            }
            // Returning true consumes every event on the icon, so it keeps receiving the MOVE, UP
            // and CANCEL events of the gesture.
            return true
        }

        private fun resetTouch() {
            pressTime = System.currentTimeMillis()
            startX = 0f
            startY = 0f
        }

        private fun onItemClick(view: View) {
            // absoluteAdapterPosition is passed as is, so the listener can receive NO_POSITION for
            // a row that is being removed.
            onItemClickListener(absoluteAdapterPosition)
        }

        fun bind(data: DestinationDataViewModel) {
            // Position decides the role: index 0 is the sender and pick-up point, and any other
            // index is a receiver and drop-off point.
            val isFirstItem = absoluteAdapterPosition == 0
            binding.root.bindData(
                data,
                if (isFirstItem) senderLabel else receiverLabel,
                if (isFirstItem) DestinationDataViewModel.DeliveryType.PICK_UP else DestinationDataViewModel.DeliveryType.DROP_OFF
            )
        }

        fun refreshLabel() {
            // Used during a drag, when the row's position changes without a rebind; getOrNull
            // yields a null name if the position is NO_POSITION or out of range.
            val isFirstItem = absoluteAdapterPosition == 0
            binding.root.setDestinationName(
                if (isFirstItem) senderLabel else receiverLabel,
                items.getOrNull(absoluteAdapterPosition)?.name,
                if (isFirstItem) DestinationDataViewModel.DeliveryType.PICK_UP else DestinationDataViewModel.DeliveryType.DROP_OFF
            )
        }

        fun onDragStart() {
        }

        fun onDragEnd() {
        }
    }

    private inner class ItemTouchCallback : ItemTouchHelper.Callback() {
        /**
         * Disabled so that drags start only from handleTouch on the swap icon.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPos = current.absoluteAdapterPosition
            val toPos = target.absoluteAdapterPosition
            // Blocks dropping when either holder has no adapter position.
            return fromPos != RecyclerView.NO_POSITION && toPos != RecyclerView.NO_POSITION
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            if (viewHolder.absoluteAdapterPosition == RecyclerView.NO_POSITION) {
                return 0
            }
            // Only vertical drag is allowed; with no swipe flags, onSwiped is not reached.
            val dragFlags = ItemTouchHelper.Callback.makeFlag(
                ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            )
            return dragFlags
        }

        override fun onMove(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val from = current.absoluteAdapterPosition
            val to = target.absoluteAdapterPosition
            if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                return false
            }
            // This only reports the move and leaves items unchanged. Both rows then recompute
            // their labels from their current positions, so a row reaching or leaving index 0
            // switches between sender and receiver.
            onItemMoved(current.absoluteAdapterPosition, target.absoluteAdapterPosition)
            (current as? DeliveryPointViewHolder)?.refreshLabel()
            (target as? DeliveryPointViewHolder)?.refreshLabel()
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as? DeliveryPointViewHolder)?.onDragEnd()
            super.clearView(recyclerView, viewHolder)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                (viewHolder as? DeliveryPointViewHolder)?.onDragStart()
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        // Keeps the dragged item inside the list bounds
        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            var newDy = dY
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                if (viewHolder.itemView.bottom + dY >= recyclerView.height) {
                    // Example: with a list height of 800, an item bottom of 700 and a dY of 150,
                    // the item would end at 850, so newDy becomes 100 and the row stops at the
                    // bottom edge.
                    newDy = (recyclerView.height - viewHolder.itemView.bottom).toFloat()
                }
                // Checked second, so the top limit wins for a row taller than the list. Example: a
                // top of 50 with a dY of -80 gives a newDy of -50.
                if (viewHolder.itemView.top + dY <= 0) {
                    newDy = -viewHolder.itemView.top.toFloat()
                }
            }
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, newDy, actionState, isCurrentlyActive)
        }
    }

    private companion object
}
