/*
 * Pages one OnboardingItem per position in a ViewPager. Each page is inflated from the given
 * layout and filled with the item's image, title and optional description. The inflated view is
 * both the page and its key object, matched by identity. setItems replaces the list and notifies
 * the pager. getItemPosition always answers POSITION_NONE, so after a change every existing page
 * is destroyed and rebuilt instead of reused.
 */
package app.onboarding

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter
import app.util.collections.replaceAll as replaceWith
import app.ui.util.inflateView
import com.zennomex.R
import com.zennomex.ui.view.CropImageView
import com.zennomex.presentation.onboarding.OnboardingItem

class OnboardingPagerAdapter(@LayoutRes private val layoutId: Int) : PagerAdapter() {

    /**
     * These hold the views of the most recently instantiated page only, and each instantiateItem
     * call overwrites them.
     */
    private lateinit var image: ImageView
    private lateinit var text: TextView
    private var descriptionView: TextView? = null
    private val items = mutableListOf<OnboardingItem>()

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = container.inflateView(layoutId)
        image = view.findViewById(R.id.onboarding_image)
        text = view.findViewById(R.id.onboarding_text)
        // This field is nullable because the view lookup may find nothing. When it is null, the
        // description text is simply not set.
        descriptionView = view.findViewById(R.id.onboarding_description)
        view.setTag(position)

        (image as? CropImageView)?.setOffset(0.5f, 0.95f)

        val item = items[position]
        image.setImageResource(item.imageResId)
        text.text = item.title
        descriptionView?.text = item.description

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = items.size

    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

    fun setItems(newItems: List<OnboardingItem>) {
        items.replaceWith(newItems)
        notifyDataSetChanged()
    }

    companion object

}
