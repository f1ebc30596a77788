/*
 * Shows referral or promo code details over a blurred copy of another image, with the kind chosen
 * by an XML attribute. Construction injects the presenter and scheduler from the hosting
 * activity's component, inflates the layout matching the blur type and passes that type to the
 * presenter. loadBlur then blurs the donor image off the main thread with the presenter's settings
 * and sets the result as this view's background, while the text setters fill whichever views the
 * chosen layout has.
 */
package com.zennomex.ui.view.blurview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.zennomex.AppStyleable
import com.zennomex.R
import com.zennomex.core.util.AppScheduler
import app.image.ImageLoader
import com.zennomex.core.util.ui.inflate
import com.zennomex.core.util.ui.setOnClickAction
import com.zennomex.core.util.ui.setTransparent
import com.zennomex.core.util.ui.text.setTextValue
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.main.MainActivity
import com.zennomex.ui.view.blur.BlurType
import com.zennomex.ui.view.blur.presenter.BlurPresenter

import app.core.resources.findActivity

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import javax.inject.Inject

class BlurView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0): LinearLayout(context, attrs, defStyle) {

    @Inject
    lateinit var presenter: BlurPresenter

    @Inject
    lateinit var appScheduler: AppScheduler

    /**
     * Holds the blur subscriptions; they are disposed on detach so a result arriving later is not
     * applied to a detached view.
     */
    private val disposables = CompositeDisposable()
    private var blurType: BlurType = BlurType.UNKNOWN

    /**
     * Only the views found in the inflated layout are non-null; the others stay null and their
     * setters do nothing.
     */
    private var discountView: TextView? = null
    private var codeView: TextView? = null
    private var descriptionView: TextView? = null
    private var titleView: TextView? = null
    private var expiredDescriptionView: TextView? = null

    init {
        // Only MainActivity and CouponsActivity provide a component; any other host fails
        // construction, and presenter and appScheduler must be injected before they are used
        // below.
        when (val activity = context.findActivity()) {
            is MainActivity -> activity.getComponent().inject(this)
            is CouponsActivity -> activity.getComponent().inject(this)
            else -> throw AssertionError("A component was don't declared in activity: $activity")
        }

        orientation = VERTICAL
        val blurAttr = context.obtainStyledAttributes(attrs, AppStyleable.BlurView)
        try {
            // The first styleable attribute holds the type id; when it is absent the type is
            // UNKNOWN, which the branch below rejects.
            val blurTypeIndex = blurAttr.getInt(0, BlurType.UNKNOWN.id)
            blurType = BlurType.fromId(blurTypeIndex)
        } finally {
            blurAttr.recycle()
        }

        when (blurType) {
            // The referral layout has a title but no discount or expired description.
            BlurType.REFERRAL -> {
                inflate(R.layout.referral_blur_view)
                titleView = findViewById(R.id.referral_title)
                descriptionView = findViewById(R.id.referral_short_description)
                codeView = findViewById(R.id.referral_code)
            }
            // Both promo types share one layout and differ only in the discount text size set by
            // setDiscount.
            BlurType.PROMO_CODE, BlurType.PROMO -> {
                inflate(R.layout.blur_view)
                descriptionView = findViewById(R.id.short_description_text_view)
                expiredDescriptionView = findViewById(R.id.expired_description_text_view)
                codeView = findViewById(R.id.code_text_view)
                discountView = findViewById(R.id.discount_text_view)
            }
            else -> throw IllegalStateException("Unexpected state $blurType from attributes")
        }

        // Called last so the presenter knows the type before loadBlur asks it for blur data.
        presenter.setBlurType(blurType)
    }
    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun showBlur(bitmap: Bitmap) {
        // The blurred bitmap becomes this view's background, so the child views draw over it.
        background = BitmapDrawable(resources, bitmap)
        if (background != null) {
            setTransparent(true)
        }
    }

    fun  loadBlur(donorImageView: AppCompatImageView) {
        val blurData = presenter.getBlurData()
        // fromCallable defers the blur until subscription, so the work runs on the io scheduler
        // and only the bitmap is handed to the main scheduler.
        val interactor = Single.fromCallable { ImageLoader.blur(context, donorImageView, blurData.url, blurData.radius,
                blurData.sampling) }

        addDisposable(interactor
                .subscribeOn(appScheduler.ioScheduler)
                .observeOn(appScheduler.mainScheduler)
                .subscribe(::showBlur))
    }

    override fun onDetachedFromWindow() {
        // clear disposes pending blur work but keeps the container usable, so a later loadBlur can
        // still add subscriptions.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    fun setCode(code: String?) {
        codeView?.setTextValue(code)
    }

    fun setCodeClickListener(action: () -> Unit) {
        codeView?.setOnClickAction(action)
    }

    fun setDescription(description: String?) {
        descriptionView?.setTextValue(description)
    }

    fun setDiscount(discount: String?) {
        if (blurType == BlurType.PROMO) {
            // Only PROMO enlarges the discount to 48 sp; PROMO_CODE keeps the layout's size.
            discountView?.textSize = 48f
        }

        discountView?.setTextValue(discount)
    }

    fun setExpiredDescription(expiredDescription: String?) {
        expiredDescriptionView?.setTextValue(expiredDescription)
    }

    fun setTitle(title: String?) {
        titleView?.setTextValue(title)
    }
}
