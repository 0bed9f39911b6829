/*
 * Callback taking an int confirmation state and the ConfirmView that was touched.
 */
package com.lantenor.Delegate;

import com.lantenor.view.ConfirmView;

public interface ConfirmViewDelegate {

	public void confirmTouched(int confirmState , ConfirmView hintView);
}
