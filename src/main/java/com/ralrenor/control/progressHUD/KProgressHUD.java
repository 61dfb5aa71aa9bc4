/*
 * Builds a non-cancelable loading dialog the first time show is called: a SpinView centred in a
 * translucent black rounded box, on a transparent window that does not dim the screen. setSize
 * must come before that first show, because the built dialog is reused and never reads the size
 * again. show and dismiss can be called repeatedly and only act when the showing state differs.
 */
package com.ralrenor.control.progressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Loading dialog: a spinner on a dark rounded box, in the middle of the screen.
 */
public class KProgressHUD {

	public enum Style {
		SPIN_INDETERMINATE
	}

	private final Context mContext;
	private Dialog mDialog;
	/**
	 * Box size in dp; zero or less leaves that side wrapping its content.
	 */
	private int mWidth;
	private int mHeight;

	public KProgressHUD(Context context) {
		mContext = context;
	}

	public static KProgressHUD create(Context context) {
		return new KProgressHUD(context);
	}

	/**
	 * SPIN_INDETERMINATE is the only style, so nothing changes.
	 */
	public KProgressHUD setStyle(Style style) {
		return this;
	}

	/**
	 * Size of the box in dp.
	 */
	public KProgressHUD setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		return this;
	}

	public KProgressHUD show() {
		if (mDialog == null) {
			float density = mContext.getResources().getDisplayMetrics().density;

			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.parseColor("#B0000000"));
			background.setCornerRadius(10 * density);

			FrameLayout container = new FrameLayout(mContext);
			container.setBackground(background);
			container.addView(new SpinView(mContext), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

			mDialog = new Dialog(mContext);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// dp become pixels by multiplying with density; for example, 100 dp at density 2 gives
			// 200 px, and the cast truncates any fraction.
			mDialog.setContentView(container, new ViewGroup.LayoutParams(
					mWidth > 0 ? (int) (mWidth * density) : ViewGroup.LayoutParams.WRAP_CONTENT,
					mHeight > 0 ? (int) (mHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
			// Back presses and outside taps cannot close it, so only dismiss hides it.
			mDialog.setCancelable(false);
			Window window = mDialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setDimAmount(0);
			window.setGravity(Gravity.CENTER);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		return this;
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			mDialog.dismiss();
		}
	}
}
