/*
 * Supplies onboarding pages to a ViewPager by inflating one layout per position and filling its
 * image, title and description from the item list; setItems replaces the whole list and refreshes
 * the pager.
 */
package app.onboarding2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.core.view.inflateLayout
import com.zennomex.R
import com.zennomex.presentation.onboarding.OnboardingItem

class OnboardingPagerAdapter : PagerAdapter() {

    private val items: MutableList<OnboardingItem> = mutableListOf()

    /**
     * These hold only the most recently instantiated page's views; each instantiateItem overwrites
     * them.
     */
    private lateinit var imageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView

    fun setItems(newItems: List<OnboardingItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = items.size

    /**
     * Returning POSITION_NONE makes the pager discard and re-create every page after
     * notifyDataSetChanged, so setItems always shows fresh content.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = container.inflateLayout(R.layout.layout_onboarding_multi_page)
        imageView = itemView.findViewById(R.id.image)
        titleView = itemView.findViewById(R.id.title)
        descriptionView = itemView.findViewById(R.id.description)

        // PageTransformer reads this tag as the page index to recognize the last page.
        itemView.tag = position
        val item = items[position]
        imageView.setImageResource(item.imageResId)
        titleView.text = item.title
        descriptionView.text = item.description

        container.addView(itemView)
        return itemView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean =
        view === `object`
}
