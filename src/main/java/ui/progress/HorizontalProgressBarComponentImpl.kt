/*
 * Factory that inflates the horizontal progress bar row and wraps it in a ProgressViewHolder.
 * Every holder it creates shares the one presenter passed in at construction, so that presenter
 * drives whichever row is attached.
 */
package ui.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.factory.DriverSearchProgressPresenter
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate
import com.zennomex.R

class HorizontalProgressBarComponentImpl(private val presenter: DriverSearchProgressPresenter) :
        ItemDelegate.ViewHolderFactory {
    override fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ItemClickListener): 
            ItemDelegate {

        val progressBar: View = layoutInflater.inflate(R.layout.item_horizontal_progress_bar, parent, false)

        return ProgressViewHolder(progressBar, itemClickListener, presenter)
    }
}
