/*
 * Hosts the onboarding stories screen in a MotionLayout and animates the stories container between
 * full screen and a window rectangle supplied by zoomInOutWindowHolder. onCreate reads
 * OnboardingStoriesArgs from the intent extra and attaches the router. On first creation it adds
 * StoriesFragment and, for an ActiveCurtain with a real curtain id, hides the container until
 * StoriesOpenListener runs the zoom-in. The router ends the screen through handleTrigger, which
 * either zooms the container back into a rectangle or finishes with a closing animation. The
 * animating flag, shared with StoriesOpenListener, stops open and close animations from
 * overlapping.
 */
package com.zennomex.feature.onboarding.story.presentation

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.MotionScene
import app.core.mvp.LifecycleActivity as BaseActivity
import android.animation.AnimatorListenerAdapter as AnimationListener
import com.zennomex.core.util.ui.motion.MotionTransitionListener
import com.zennomex.di.findComponentDependencies
import com.zennomex.feature.onboarding.story.data.entity.OnboardingStoryTrigger
import com.zennomex.feature.onboarding.story.presentation.di.OnboardingStoryDiInitializer
import com.zennomex.feature.onboarding.story.presentation.router.OnboardingStoriesRouter
import com.zennomex.feature.onboarding.story.presentation.ui.stories.StoriesFragment
import com.zennomex.res.story.R

/**
 * Активити для показа историй.
 */
class OnboardingStoriesActivity : BaseActivity() {
	/**
	 * Filled by the DI component in onCreate and must be set before router.attach runs.
	 */
	lateinit var router: OnboardingStoriesRouter
	/**
	 * Gives the on-screen rectangle of a window by id, or null when none is known; both the open
	 * and close animations use it.
	 */
	lateinit var zoomInOutWindowHolder: ZoomInOutWindowHolder

	private lateinit var rootView: MotionLayout
	internal lateinit var scrimView: View
	internal lateinit var storiesContainerView: View

	/**
	 * True while an open or close animation runs on the container; prepareOpenAnimation and
	 * animateCloseToRect return early while it is set.
	 */
	internal var animating = false

	/**
	 * Pivot of the container before setContainerRect moved it to the top-left corner;
	 * StoriesOpenListener restores it when the open animation ends.
	 */
	internal var savedPivotX = 0f
	internal var savedPivotY = 0f
	/**
	 * Target translations for the close animation, computed by alignContainerToRect just before
	 * that animation is built.
	 */
	private var translationX = 0f
	private var translationY = 0f
	/**
	 * Set once the MotionLayout reaches stories_closed; it changes the offsets in
	 * alignContainerToRect and keeps the close animation from touching the scrim.
	 */
	private var closing = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_onboarding_stories)
		applyImmersiveMode()
		// Injection must come before any use of router or zoomInOutWindowHolder below.
		OnboardingStoryDiInitializer.getComponent(this::findComponentDependencies).inject(this)

		rootView = findViewById(R.id.stories_motion_layout)
		scrimView = findViewById(R.id.scrim_view)
		storiesContainerView = findViewById(R.id.content_frame)
		val launchIntent = intent
			?: throw NullPointerException("Get argument with key onboarding_stories_args of type " + OnboardingStoriesArgs::class.java.name + " from null intent")
		// A missing extra, or one of another type, throws here rather than starting an empty
		// screen.
		val arguments = launchIntent.extras?.getParcelable<OnboardingStoriesArgs>("onboarding_stories_args")
			?: throw IllegalArgumentException(launchIntent.javaClass.name + " requires argument with key onboarding_stories_args of type " + OnboardingStoriesArgs::class.java.name)
		router.attach(this, arguments)
		// On recreation the fragment manager restores StoriesFragment, and the open animation is
		// not replayed.
		if (savedInstanceState == null) {
			// A curtainId of -1 means there is no window to zoom from, so no zoom-in is prepared.
			if (arguments is OnboardingStoriesArgs.ActiveCurtain && arguments.curtainId != -1) {
				prepareOpenAnimation(arguments.curtainId)
			}
			val fragment = StoriesFragment.newInstance()
			val fragmentTransaction = supportFragmentManager.beginTransaction()
			fragmentTransaction.replace(R.id.content_frame, fragment, null)
			fragmentTransaction.commit()
		}
		// Registered on every creation, so transitions after a recreation still reach the router.
		setupTransitionListener(rootView)
	}

	override fun onPause() {
		super.onPause()
		// Only a real finish tears down the router and the DI component; a pause that is not a
		// finish keeps them.
		if (isFinishing) {
			router.detach()
			OnboardingStoryDiInitializer.destroy()
		}
	}

	private fun setupTransitionListener(layout: MotionLayout) {
		layout.setTransitionListener(object : MotionTransitionListener() {
			override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
				if (currentId == R.id.stories_opened) {
					router.onStoriesOpened()
				} else if (currentId == R.id.stories_closed) {
					// Once the closed state is reached, the closing transition is disabled so it
					// cannot run again before the router closes the screen.
					closing = true
					val resumeTransition: MotionScene.Transition = layout.getTransition(R.id.stories_closed_transition)
					resumeTransition.setEnable(false)
					router.close()
				}
			}

			override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
				router.onStoriesTransitionStarted()
			}
		})
	}

	/**
	 * Подготавливает анимацию начального показа окна истории, открываемое из куртины
	 */
	private fun prepareOpenAnimation(windowId: Int) {
		if (animating) return // анимация уже идёт

		// Both views start invisible, so nothing shows at full size before the zoom-in takes over.
		storiesContainerView.alpha = 0f
		scrimView.alpha = 0f
		// анимация открытия будет запущена, когда местоположение и размер окна станут показываться корректно
		storiesContainerView
			.viewTreeObserver
			.addOnGlobalLayoutListener(StoriesOpenListener(storiesContainerView, this, windowId))
	}

	/**
	 * Places the container exactly over rect. With the pivot at the top-left corner, scaling by
	 * rect size over view size and setting x and y makes the drawn bounds match rect. For example,
	 * a 1080x1920 view and a 216x384 rect give a scale of 0.2 on both axes.
	 */
	internal fun setContainerRect(rect: Rect) {
		savedPivotX = storiesContainerView.pivotX
		savedPivotY = storiesContainerView.pivotY
		storiesContainerView.pivotX = 0f
		storiesContainerView.pivotY = 0f
		storiesContainerView.scaleX = rect.width() / storiesContainerView.width.toFloat()
		storiesContainerView.scaleY = rect.height() / storiesContainerView.height.toFloat()
		// используем x и y вместо трансляций
		storiesContainerView.x = rect.left.toFloat()
		storiesContainerView.y = rect.top.toFloat()
	}

	private fun applyImmersiveMode() {
		val decorView: View = window.decorView
		decorView.systemUiVisibility = 1280
	}

	/**
	 * An ActiveOrderCurtain trigger zooms the container back into the window with windowId; any
	 * other trigger finishes at once with the default closing animation.
	 */
	fun handleTrigger(onboardingStoryTrigger: OnboardingStoryTrigger, windowId: Int?) {
		if (onboardingStoryTrigger is OnboardingStoryTrigger.ActiveOrderCurtain) {
			animateCloseToRect(windowId)
		} else {
			finish()
			overridePendingTransition(0, R.anim.default_stories_closing)
		}
	}

	/**
	 * Fallback target is a rect one fifth of the container's size, centred in it. For a 1000x2000
	 * container this is 200x400, with left 400, top 800, right 600 and bottom 1200.
	 */
	private fun computeDefaultRect(): Rect {
		val newWidth = storiesContainerView.width / 5
		val newHeight = storiesContainerView.height / 5
		return Rect(
			storiesContainerView.width / 2 - newWidth / 2,
			storiesContainerView.height / 2 - newHeight / 2,
			storiesContainerView.width / 2 + newWidth / 2,
			storiesContainerView.height / 2 + newHeight / 2
		)
	}

	private fun animateCloseToRect(windowId: Int?) {
		if (animating) return // анимация уже идёт

		// With no measured size the scale below would divide by zero, so the screen simply
		// finishes.
		if (storiesContainerView.width == 0 || storiesContainerView.height == 0) {
			finish()
			return
		}
		// A null windowId and a window the holder does not know both fall back to the centred
		// default rect.
		val windowRect = if (windowId != null) {
			val rect = zoomInOutWindowHolder.getWindowRect(windowId)
			rect ?: computeDefaultRect()
		} else computeDefaultRect()

		// Must run before the animation is built, since it sets the translationX and translationY
		// targets read below.
		alignContainerToRect(windowRect)
		router.onWindowAnimationStarted()

		val scaleX = windowRect.width() / storiesContainerView.width.toFloat()
		val scaleY = windowRect.height() / storiesContainerView.height.toFloat()
		storiesContainerView.animate()
			.scaleX(scaleX)
			.scaleY(scaleY)
			.translationX(translationX)
			.translationY(translationY)
			.setDuration(250)
			.setUpdateListener { valueAnimator ->
				val reversed: Float = 1 - valueAnimator.animatedValue as Float
				if (!closing) {
					scrimView.alpha = reversed
				}
				storiesContainerView.alpha = reversed
			}
			.setListener(object : AnimationListener() {
				override fun onAnimationEnd(animator: Animator) {
					animating = false
					// finish runs only after the zoom-out ends, so the window disappears at the
					// target rect.
					finish()
				}
			})
			.setInterpolator(AccelerateInterpolator())
			.start()

		// Set after start(); the end listener clears it and finishes the activity.
		animating = true
	}

	/**
	 * Moves the pivot to the top-left and computes translation targets from rect plus the
	 * container's window location. When closing, the offset is half the size lost at a 0.9 scale.
	 * For a 1000-pixel-wide container that is 500 - 450 = 50, used as the start translation and
	 * subtracted from the X target.
	 */
	private fun alignContainerToRect(rect: Rect) {
		val location = IntArray(2)
		storiesContainerView.getLocationInWindow(location)
		storiesContainerView.pivotX = 0.0f
		storiesContainerView.pivotY = 0.0f
		val changeWidth =
			(storiesContainerView.width / 2.0f - (storiesContainerView.width * 0.9f) / 2.0f)
		val changeHeight =
			(storiesContainerView.height / 2.0f - (storiesContainerView.height * 0.9f) / 2.0f)
		storiesContainerView.translationX = if (closing) changeWidth else 0f
		storiesContainerView.translationY = if (closing) changeHeight else 0f
		translationX = if (closing) rect.left + location[0] - changeWidth else (rect.left + location[0]).toFloat()
		translationY = if (closing) rect.top - location[1] + changeHeight else (rect.top + location[1]).toFloat()
	}

	/**
	 * Back does not finish directly; the router decides how the stories close.
	 */
	override fun onBackPressed() {
		router.close()
	}

	companion object {
		/**
		 * Puts args under the same extra key that onCreate reads; onCreate throws without it.
		 */
		@JvmStatic
		fun start(context: Context, args: OnboardingStoriesArgs) {
			val intent = Intent(context, OnboardingStoriesActivity::class.java)
			intent.putExtra("onboarding_stories_args", args)
			context.startActivity(intent)
		}
	}
}
