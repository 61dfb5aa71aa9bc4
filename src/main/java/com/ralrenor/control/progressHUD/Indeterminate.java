/*
 * Lets a looping progress view scale its frame speed.
 */
package com.ralrenor.control.progressHUD;

public interface Indeterminate {
	public void setAnimationSpeed(float scale);
}
