/*
 * A vertical LinearLayout that reads a promo source type from its attributes, inflates the
 * referral or promo layout for it, and binds only the TextViews that layout holds. Fields that
 * belong to the other layout stay null, so their setters do nothing. The type is passed to the
 * StyleController, whose style gives the height, width and radius used by blurFrom. blurFrom
 * builds a blurred bitmap from a donor image on an io thread and sets it as the background on the
 * main thread. The pending work is held in a CompositeDisposable that is cleared on detach.
 */
package com.zennomex.core.ui.blurview.view

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import app.core.mvp.StyleableIds
import app.ui.util.DrawableUtils
import app.core.view.inflateLayout
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.style.StyleController
import app.style.StyleControllerImpl
import app.ui.blur.PromoSourceType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import view.ext.setTextOrHide

class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var codeView: TextView? = null
    private var description: TextView? = null
    private var discount: TextView? = null
    private var expiredDescription: TextView? = null
    /**
     * setType is called only in init, on the instance present at that time, so an instance
     * assigned later does not get this view's type.
     */
    var presenter: StyleController = StyleControllerImpl()
    private var referralTitle: TextView? = null
    /**
     * Its value is the fallback when the attribute is missing.
     */
    private var type: PromoSourceType = PromoSourceType.UNKNOWN
    private val disposables: CompositeDisposable = CompositeDisposable()
    init {
      // 1 is LinearLayout.VERTICAL.
      orientation = 1
      val typedArrayObtainStyledAttributes: TypedArray = context.obtainStyledAttributes(attrs, StyleableIds.BLUR_VIEW)
      try {
         val numericValue: Int = typedArrayObtainStyledAttributes.getInt(StyleableIds.PROMO_SOURCE_TYPE, type.attrNumericValue)
         type = PromoSourceType.fromValue(numericValue)
      } finally {
         // Recycled in finally, so the array is released even when fromValue throws.
         typedArrayObtainStyledAttributes.recycle()
      }
      // Any type other than REFERRAL, PROMO_CODE or PROMO ends in the else branch and throws, so
      // construction fails for an unmapped value.
      when (type) {
         PromoSourceType.REFERRAL -> {
            inflateLayout(LayoutIds.BLUR_REFERRAL)
            val referralTitle: TextView? = findViewById<TextView>(CurtainIds.REFERRAL_TITLE)
            this.referralTitle = referralTitle
            val description: TextView? = findViewById<TextView>(CurtainIds.REFERRAL_DESCRIPTION)
            this.description = description
            val codeView: TextView? = findViewById<TextView>(CurtainIds.REFERRAL_CODE)
            this.codeView = codeView
         }
         // Both types share one layout and differ only in the discount text size set in
         // setDiscount.
         PromoSourceType.PROMO_CODE, PromoSourceType.PROMO -> {
            inflateLayout(LayoutIds.BLUR_PROMO)
            val description2: TextView? = findViewById<TextView>(CurtainIds.PROMO_DESCRIPTION)
            this.description = description2
            val expiredDescription: TextView? = findViewById<TextView>(CurtainIds.EXPIRED_DESCRIPTION)
            this.expiredDescription = expiredDescription
            val codeView2: TextView? = findViewById<TextView>(CurtainIds.CODE)
            this.codeView = codeView2
            val discount: TextView? = findViewById<TextView>(CurtainIds.DISCOUNT)
            this.discount = discount
         }
         else -> throw IllegalStateException("Unexpected state ${type} from attributes")
      }
      presenter.setType(type)
   }
    private fun addDisposable(disposable: Disposable): Unit {
      disposables.add(disposable)
   }
    /**
     * Runs on the main thread, because the subscription in blurFrom observes on it.
     */
    private fun showBlur(bitmap: Bitmap): Unit {
      val resources: Resources = getResources()
      val bitmapDrawable: BitmapDrawable = BitmapDrawable(resources, bitmap)
      setBackground(bitmapDrawable)
      if (getBackground() != null) {
         setVisibleState(true)
      }
   }
    fun blurFrom(donorImageView: AppCompatImageView): Unit {
      // The style and context are read on the calling thread, so the io-thread callable uses only
      // captured values.
      val style = presenter.getStyle()
      val context: Context = getContext()
      // fromCallable defers the blur until subscription, so the heavy work runs on the io
      // scheduler and not on the caller's thread.
      val singleJust: Single<Bitmap> = Single.fromCallable { DrawableUtils.createBlurredViewBackground(context, donorImageView, style.height, style.width, style.radius) }
      val singleSubscribeOnSchedulersIo: Single<Bitmap> = singleJust.subscribeOn(Schedulers.io())
      val singleObserveOnAndroidSchedulersMainThread: Single<Bitmap> = singleSubscribeOnSchedulersIo.observeOn(AndroidSchedulers.mainThread())
      addDisposable(singleObserveOnAndroidSchedulersMainThread.subscribe(::showBlur))
   }
    override fun onDetachedFromWindow(): Unit {
      // clear rather than dispose keeps the container usable, so blurFrom still works if the view
      // is attached again, and a blur that finishes late is not applied to a detached view.
      disposables.clear()
      super.onDetachedFromWindow()
   }
    fun setCode(code: String?): Unit {
      codeView?.setTextOrHide(code)
   }
    fun setCodeClickListener(listener: () -> Unit): Unit {
      // In a layout with no code view, no listener is set.
      codeView?.setOnSingleClick(listener)
   }
    fun setDescription(description: String?): Unit {
      this.description?.setTextOrHide(description)
   }
    fun setDiscount(discount: String?): Unit {
      // Only PROMO gets 48 (sp, the default unit of setTextSize), while PROMO_CODE keeps the
      // layout's size; the size is set before the text.
      if (type === PromoSourceType.PROMO) {
         this.discount?.setTextSize(48.0F)
      }
      this.discount?.setTextOrHide(discount)
   }
    /**
     * Only the promo layout binds this view, so for REFERRAL the call does nothing.
     */
    fun setExpiredDescription(description: String?): Unit {
      expiredDescription?.setTextOrHide(description)
   }
    /**
     * Only the referral layout binds a title, so for PROMO and PROMO_CODE the call does nothing.
     */
    fun setTitle(title: String?): Unit {
      referralTitle?.setTextOrHide(title)
   }

    companion object
}
