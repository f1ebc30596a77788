/*
 * Pager adapter that builds one page per OnboardingItem. It fills each page's image, title and
 * description from the item and tags the page with its index for the fragment's page transformer.
 * setItems replaces the whole list. Because every page reports POSITION_NONE, the pager then
 * rebuilds all pages.
 */
package multipage

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.zennomex.R
import com.zennomex.presentation.onboarding.OnboardingItem
import app.ui.util.inflateViewAttached

class OnboardingPagerAdapter : PagerAdapter() {

    /**
     * These hold only the views of the page instantiated most recently.
     */
    private lateinit var imageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private val items: MutableList<OnboardingItem> = mutableListOf()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = items.size

    /**
     * Every existing page counts as changed, so notifyDataSetChanged rebuilds all pages.
     */
    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = container.inflateViewAttached(R.layout.layout_onboarding_multi_page)
        imageView = view.findViewById(R.id.image)
        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)

        // The page transformer reads the page index from the tag
        view.tag = position
        with(items[position]) {
            imageView.setImageResource(imageResId)
            titleView.text = title
            descriptionView.text = description
        }
        container.addView(view)
        return view
    }

    /**
     * The page object is the view itself.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj


    fun setItems(newItems: List<OnboardingItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

}
