/*
 * Animates a scroll position over time in one of two modes. One is a fixed-duration scroll eased
 * by an Interpolator; the other is a fling whose distance and duration come from the start
 * velocity and follow a precomputed spline. Each start method records the start time and the start
 * and final coordinates. The caller then calls computeScrollOffset once per frame and reads
 * getCurrY until isFinished. Fling targets are clamped into the given bounds, and with flywheel
 * on, a new fling in the running direction adds the current speed.
 */
package scroll.core.ui.picker.number;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller
{
	/**
	 * Both tables hold 101 samples over [0,1], so index + 1 stays valid for every index from 0 to
	 * 99 used in computeScrollOffset.
	 */
	final private static float[] SPLINE_POSITION = new float[100 + 1];
	final private static float[] SPLINE_TIME = new float[100 + 1];
	/**
	 * Works out to about 2.358, so splineFlingDuration divides by roughly 1.358 and
	 * splineFlingDistance uses the exponent rate/(rate - 1), roughly 1.736.
	 */
	private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

	private boolean finished = true;
	private boolean flywheel;
	private int minX;
	private int maxX;
	private int minY;
	private int maxY;
	private int currX;
	private int currY;
	private int startX;
	private int startY;
	private int finalX;
	private int finalY;
	private long startTime;
	private int duration;
	private float durationReciprocal;
	private float deltaX;
	private float deltaY;
	private float startVelocity;
	private float currVelocity;
	private float scrollFriction = ViewConfiguration.getScrollFriction();
	/**
	 * Derived from the platform scroll friction; only getCurrVelocity reads it, in scroll mode.
	 */
	private float flingFriction;
	private final float physicalCoeff;
	private int flingDistance;

	private final Interpolator interpolator;

	/**
	 * 0 after startScroll and 1 after startFling; selects the branch in computeScrollOffset and
	 * getCurrVelocity.
	 */
	private int mode;

	private float ppiDeceleration;

	public FlingScroller(Context context, Interpolator interpolator) {
		// Flywheel accumulation is on only for apps targeting Honeycomb or later.
		this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB);
	}

	private float computeDeceleration(float inputVelocity) {
		return 386.0878f * this.physicalCoeff * inputVelocity;
	}

	private double splineDecelerationLog(float velocity) {
		// The sign of velocity is dropped; a zero velocity gives negative infinity, which makes
		// both duration and distance come out as 0.
		return Math.log(Math.abs(velocity) * 0.35f / (this.scrollFriction * this.ppiDeceleration));
	}

	private double splineFlingDistance(float velocity) {
		final double logVelocity = splineDecelerationLog(velocity);
		// Example: with the log term at 0 the distance is scrollFriction * ppiDeceleration, and
		// doubling the scaled speed multiplies it by about 2^1.736 ≈ 3.33.
		return scrollFriction * ppiDeceleration * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * logVelocity);
	}

	private int splineFlingDuration(float velocity) {
		final double logVelocity = splineDecelerationLog(velocity);
		// In milliseconds: a log term of 0 gives 1000, and doubling the scaled speed stretches the
		// duration by about 2^(1/1.358) ≈ 1.67.
		return (int) (1000.0 * Math.exp(logVelocity / (DECELERATION_RATE - 1.0)));
	}

	/**
	 * Returns false only when the animation was already finished before the call; the call that
	 * reaches the end still returns true, so the caller draws the final position.
	 */
	public boolean computeScrollOffset() {
		if(finished) {
			return false;
		}

		long time = AnimationUtils.currentAnimationTimeMillis();
		int timePassed = (int) (time - startTime);

		if (timePassed < duration) {
			switch (mode) {
				case 0:
					final float sc = interpolator.getInterpolation(timePassed * this.durationReciprocal);
					currX = startX + Math.round(deltaX * sc);
					currY = startY + Math.round(deltaY * sc);
					break;
				case 1:
					float x = (float)timePassed / (float)duration;
					// Linear interpolation inside one spline segment: x = 0.253 gives index 25 and
					// blends entries 25 and 26 at 0.3 of the way, and velocityCoef is that
					// segment's slope.
					final int index = (int) (100.0f * x);
					float distanceCoef = 1.f;
					float velocityCoef = 0.f;
					if (index < 100) {
						final float x_inf = (float) index / 100.f;
						final float x_sup = (float) (index + 1) / 100.f;
						final float t_inf = SPLINE_POSITION[index];
						final float t_sup = SPLINE_POSITION[index + 1];
						velocityCoef = (t_sup - t_inf) / (x_sup - x_inf);
						distanceCoef = t_inf + (x - x_inf) * velocityCoef;
					}
					// The slope times the total distance per millisecond, times 1000, gives units
					// per second.
					currVelocity = velocityCoef * flingDistance / duration * 1000.0f;

					currX = startX + Math.round(distanceCoef * (finalX - startX));
					currX = Math.min(currX, maxX);
					currX = Math.max(currX, minX);

					currY = startY + Math.round(distanceCoef * (finalY - startY));
					currY = Math.min(currY, maxY);
					currY = Math.max(currY, minY);

					// Clamping can pin both axes at their final values before the duration
					// elapses, which ends the fling early.
					if (currX == finalX && currY == finalY) {
						finished = true;
					}
					break;
			}
		}
		else {
			currX = finalX;
			currY = finalY;
			finished = true;
		}
		return true;
	}

	public void startFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		// This must run before the fields below are overwritten, because it reads the running
		// fling's direction from the old start and final points; velocities are combined only if
		// both axes keep their sign.
		if (flywheel && !finished) {
			float oldVec = getCurrVelocity();
			float dx = (float) (this.finalX - this.startX);
			float dy = (float) (this.finalY - this.startY);
			float hyp = (float) Math.hypot(dx, dy);
			float ndx = dx / hyp;
			float ndy = dy / hyp;
			float oldVelocityX = ndx * oldVec;
			float oldVelocityY = ndy * oldVec;
			if (Math.signum((float) velocityX) == Math.signum(oldVelocityX) && Math.signum((float) velocityY) == Math.signum(oldVelocityY)) {
				velocityX = (int) ((float) velocityX + oldVelocityX);
				velocityY = (int) ((float) velocityY + oldVelocityY);
			}
		}

		mode = 1;
		finished = false;

		float velocity = (float) Math.hypot(velocityX, velocityY);

		startVelocity = velocity;
		duration = splineFlingDuration(velocity);
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;

		// For a zero velocity the direction factors default to 1 to avoid dividing by zero; the
		// distance is 0 in that case anyway.
		float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
		float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

		double totalDistance = splineFlingDistance(velocity);
		// velocity is a hypotenuse and so never negative; signum keeps the distance, or makes it 0
		// for a standing start.
		flingDistance	= (int) (totalDistance * Math.signum(velocity));

		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;

		// Only the target is clamped into the bounds; the duration keeps its unclamped spline
		// value.
		finalX = startX + (int) Math.round(totalDistance * coeffX);
		finalX = Math.min(finalX, this.maxX);
		finalX = Math.max(finalX, this.minX);

		finalY = startY + (int) Math.round(totalDistance * coeffY);
		finalY = Math.min(finalY, this.maxY);
		finalY = Math.max(finalY, this.minY);
	}

	// Precomputes the fling spline position and time tables by bisection.
	static {
		// The lower bounds are not reset per sample: alpha only grows, so each search resumes from
		// the previous root.
		float x_min = 0.0f;
		float y_min = 0.0f;
		for (int i = 0; i < 100; i++) {
			float alpha = (float) i / 100;

			float x_max = 1.0f;
			float x, tx, coef;
			while (true) {
				x = x_min + (x_max - x_min) / 2.0f;
				coef = 3.0f * x * (1.0f - x);
				tx = coef * ((1.0f - x) * 0.175f + x * 0.35000002f) + x * x * x;
				if (Math.abs(tx - alpha) < 1E-5) break;
				if (tx > alpha) {
					x_max = x;
				} else {
					x_min = x;
				}
			}
			// At the x where the time curve reaches alpha, records the position curve; the second
			// search does the reverse to fill SPLINE_TIME.
			SPLINE_POSITION[i] = coef * ((1.0f - x) * 0.5f + x) + x * x * x;

			float y_max = 1.0f;
			float y, dy;
			while (true) {
				y = y_min + (y_max - y_min) / 2.0f;
				coef = 3.0f * y * (1.0f - y);
				dy = coef * ((1.0f - y) * 0.5f + y) + y * y * y;
				if (Math.abs(dy - alpha) < 1E-5) break;
				if (dy > alpha) {
					y_max = y;
				} else {
					y_min = y;
				}
			}
			SPLINE_TIME[i] = coef * ((1.0f - y) * 0.175f + y * 0.35000002f) + y * y * y;
		}
		// Pins both table ends at 1 so the curve finishes exactly on the target.
		SPLINE_POSITION[100] = SPLINE_TIME[100] = 1.0f;
	}

	public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
		if (interpolator == null) {
			this.interpolator = new ViscousInterpolator();
		} else {
			this.interpolator = interpolator;
		}

		// Screen density times 160 gives dots per inch, which scales both deceleration values.
		float densityDpi = context.getResources().getDisplayMetrics().density * 160.0f;
		this.physicalCoeff = densityDpi;
		this.flingFriction = computeDeceleration(ViewConfiguration.getScrollFriction());
		this.flywheel = flywheel;

		this.ppiDeceleration = computeDeceleration(0.84f);
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	public float getCurrVelocity() {
		if (mode == 1) {
			return currVelocity;
		} else {
			// In scroll mode the speed is estimated as startVelocity minus friction over the
			// elapsed time; only startFling sets startVelocity.
			return startVelocity - flingFriction * timePassed() / 2000.0f;
		}
	}

	public final int getCurrY() {
		return currY;
	}

	public final int getFinalY() {
		return finalY;
	}

	public final int getStartY() {
		return startY;
	}

	public final boolean isFinished() {
		return finished;
	}

	/**
	 * With a duration of 0, durationReciprocal becomes infinite, but computeScrollOffset snaps
	 * straight to the final position once the elapsed time is not below 0.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = 0;
		finished = false;
		this.duration = duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		finalX = startX + dx;
		finalY = startY + dy;
		deltaX = dx;
		deltaY = dy;
		durationReciprocal = 1.0f / ((float) this.duration);
	}

	/**
	 * Fallback easing curve: it follows x1 - (1 - e^-x1) while 8t is below 1, then an exponential
	 * approach; both pieces give 1/e ≈ 0.3679 at 8t = 1.
	 */
	static class ViscousInterpolator implements Interpolator {
		private static final float VISCOUS_NORMALIZE;
		private static final float VISCOUS_OFFSET;

		private static float viscousFluid(float x) {
			float x1 = 8.0f * x;
			if (x1 < 1.0f) {
				return x1 - (1.0f - (float)Math.exp(-x1));
			} else {
				return 0.36787945f + 0.63212055f * (1.0f - (float)Math.exp(1.0f - x1));
			}
		}

		ViscousInterpolator() {
		}

		static {
			// Scales the curve so viscousFluid(1) maps to 1; the offset absorbs float rounding so
			// getInterpolation(1) lands on 1, while an output of 0 gets no offset.
			VISCOUS_NORMALIZE = 1.0f / ViscousInterpolator.viscousFluid(1.0f);
			VISCOUS_OFFSET = 1.0f - VISCOUS_NORMALIZE * viscousFluid(1.0f);
		}

		@Override
		public float getInterpolation(float t) {
			float f_t = VISCOUS_NORMALIZE * viscousFluid(t);
			if (f_t > 0.0f) {
				return f_t + VISCOUS_OFFSET;
			}
			return f_t;
		}
	}

	/**
	 * Milliseconds since the last startScroll or startFling.
	 */
	public int timePassed() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}
}
