/*
 * Sets the context, resources and default language, then checks that Common.getText returns the
 * expected Chinese closing story for level 1's computed id.
 */
package com.lantenor.Utility;

import static org.junit.Assert.assertEquals;

import com.lantenor.main.MainController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageMgrTest
{
	/** SubWorldMapView reads each level's closing story by a fixed id, base + 2 * level - 2. */
	@Test
	public void readsTheChineseTextOfAPinnedId()
	{
		MainController.mContext = RuntimeEnvironment.getApplication();
		MainController.mRes = MainController.mContext.getResources();
		// The language is set from the context, so mContext must be assigned first.
		LanguageMgr.setDefaultLanguage(MainController.mContext);

		// For level 1, 2 * 1 - 2 is 0, so the id read is the base itself.
		assertEquals("边境的魔物首领倒下了，村庄恢复了平静。\n但更多的魔物正从远方涌来……",
						Common.getText(2131099884 + 1 * 2 - 2));
	}
}
