/*
 * Callbacks that receive the HintInfoView when the hint is closed or touched.
 */
package com.lantenor.Delegate;

import com.lantenor.view.HintInfoView;

public interface HintInfoViewDelegate {



	public void hintClose(HintInfoView hintView);
	public void hintTouched(HintInfoView hintView);
}
