package com.lantenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.lantenor.Utility.Common;
import com.lantenor.Utility.Setup;
import com.lantenor.view.TitleView.TITLE_VIEW_TAG;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * The title's about page, its studio link and its version label.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest
{
	GameRunner game;

	@After
	public void end()
	{
		game.finish();
	}

	@Test
	public void aboutPageMoreAppsAndVersion() throws Exception
	{
		game = new GameRunner();
		game.waitForTitle();
		String version = game.activity.getPackageManager().getPackageInfo(game.activity.getPackageName(), 0).versionName;
		// Setup.VERSION must equal the package's versionName, which the label shows.
		assertEquals(version, Setup.VERSION);
		assertNotNull(game.label(String.format(Common.getText(R.string.VERSION_LABEL), version)));

		// About hides the title's buttons and shows the html page over its own background.
		game.tap(TITLE_VIEW_TAG.TAG_ABOUT);
		WebView page = (WebView) game.find(view -> view instanceof WebView);
		String html = Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<HTML><head>") && html.contains("</body>"));
		// Slot 1's button is one of the title's buttons. Its absence shows they are hidden while
		// the page is up.
		assertNull(game.viewWithTag(GameRunner.slotTag(1)));
		game.tap(TITLE_VIEW_TAG.TAG_BACK_TO_TITLE);
		assertNull(game.find(view -> view instanceof WebView));
		assertNotNull(game.viewWithTag(GameRunner.slotTag(1)));

		// The studio logo asks the ad network for more apps.
		game.tap(TITLE_VIEW_TAG.TAG_LANTENOR_LINK);
		// The request for more apps is seen only as the logged message loadMoreApps under this
		// tag.
		assertTrue(ShadowLog.getLogsForTag("ChartBoost").stream().anyMatch(log -> log.msg.equals("loadMoreApps")));
	}
}
