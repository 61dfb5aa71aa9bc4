/*
 * Lets a progress view take a current value and a maximum.
 */
package com.ralrenor.control.progressHUD;

public interface Determinate {

	public void setProgress(int value);

	public void setMax(int max);
}
