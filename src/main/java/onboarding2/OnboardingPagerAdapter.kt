/*
 * Supplies ViewPager pages by inflating the given layout for each position and filling its image,
 * title and optional description from the item list. setItems swaps the list and forces every page
 * to be rebuilt.
 */
package onboarding2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter
import app.core.view.inflateLayout
import app.util.collections.replaceAll
import com.zennomex.R
import com.zennomex.ui.view.CropImageView
import com.zennomex.presentation.onboarding.OnboardingItem

class OnboardingPagerAdapter(
    @LayoutRes private val layoutId: Int
) : PagerAdapter() {
    companion object

    private lateinit var image: ImageView
    private lateinit var text: TextView
    private var descriptionView: TextView? = null
    private val items = arrayListOf<OnboardingItem>()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the page key.
        return view === `object`
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes ViewPager destroy and re-instantiate all pages on
        // notifyDataSetChanged, so new items also appear on pages already on screen.
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = container.inflateLayout(layoutId)

        // These fields are overwritten for every page, so they only ever point at the views of the
        // most recently created page.
        image = view.findViewById(R.id.onboarding_image)
        text = view.findViewById(R.id.onboarding_text)
        // The description view may be absent from the layout, so it stays nullable and its text is
        // set only when it was found.
        descriptionView = view.findViewById(R.id.onboarding_description)
        view.tag = position

        if (image is CropImageView) {
            (image as CropImageView).apply { setOffset(0.5f, 0.95f) }
        }

        val imageResId = items[position].imageResId
        image.setImageResource(imageResId)
        val title = items[position].title
        text.text = title
        val description = items[position].description
        descriptionView?.text = description

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    fun setItems(newItems: List<OnboardingItem>) {
        this.items.replaceAll(newItems)
        notifyDataSetChanged()
    }
}
