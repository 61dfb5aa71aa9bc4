/*
 * ImageView that plays a loop of eight drawables while attached to a window. Attaching sets
 * mNeedToUpdateView and posts a runnable; each run shows the next frame and re-posts itself after
 * mFrameTime. Detaching clears the flag, so the loop ends after the next run.
 */
package com.ralrenor.control.progressHUD;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrenor.control.R;

class SpinView extends ImageView implements Indeterminate {

	private int current;
	private float mRotateDegrees;
	private int mFrameTime;
	private boolean mNeedToUpdateView;
	private Runnable mUpdateViewRunnable;
	private int[] imageList;

	public SpinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public SpinView(Context context) {
		super(context);
		this.init();
	}

	private void init() {
		current = 0;
		imageList = new int[] { R.drawable.loading_step_1,
				R.drawable.loading_step_2, R.drawable.loading_step_3,
				R.drawable.loading_step_4, R.drawable.loading_step_5,
				R.drawable.loading_step_6, R.drawable.loading_step_7,
				R.drawable.loading_step_8, };

		this.setImageResource(R.drawable.kprogresshud_spinner);
		// Integer division gives 83 ms per frame, about 12 frames a second.
		this.mFrameTime = 1000 / 12;
		this.mUpdateViewRunnable = new Runnable() {
			@Override
			public void run() {

				final SpinView self = SpinView.this;

				self.setImageResource(imageList[current]);
				current++;
				// Wraps back to frame 0 after the eighth image, so the index stays inside
				// imageList.
				if (current == imageList.length) {
					current = 0;
				}
				self.invalidate();
				if (SpinView.this.mNeedToUpdateView) {
					self.postDelayed(this, self.mFrameTime);
				}
			}
		};
	}

	public void setAnimationSpeed(float scale) {
		// 1000 / 12 is 83 before the float division, so scale 2 gives 41 ms and scale 0.5 gives
		// 166 ms.
		this.mFrameTime = (int) (1000 / 12 / scale);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.mNeedToUpdateView = true;
		this.post(this.mUpdateViewRunnable);
	}

	protected void onDetachedFromWindow() {
		// One frame already queued may still run; it sees the cleared flag and does not re-post.
		this.mNeedToUpdateView = false;
		super.onDetachedFromWindow();
	}
}
