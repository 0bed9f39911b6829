package com.lantenor.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lantenor.hero.GameRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest
{
	@Before
	public void setUp()
	{
		// Prepares what the parsers and paths read, with no activity started.
		GameRunner.withoutActivity();
	}

	/**
	 * The tables and saves are read with these: a missing or broken number is -1, one in quotes
	 * is read, a broken rate byte is 1, and a field past the end of a row or save is 0.
	 */
	@Test
	public void valueParsersFallBackToTheirDefaults()
	{
		assertEquals(-1, Utility.parseInt(null));
		assertEquals(-1, Utility.parseInt(" "));
		assertEquals(-1, Utility.parseInt("4x"));
		assertEquals(42, Utility.parseInt(" '42' "));
		assertEquals(1, Utility.parseByte(""));
		// 200 is outside a byte's range of -128..127, so it falls back to 1, as an empty string
		// does.
		assertEquals(1, Utility.parseByte("200"));
		assertEquals(-1, Utility.parseFloat("x"), 0);
		assertEquals(-1, Common.getInt(new String[] { "" }, 0));
		// Index 1 is past a one-field row, so the result is 0, not -1. An array and a list behave
		// the same.
		assertEquals(0, Common.getInt(new String[] { "5" }, 1));
		assertEquals(0, Common.getInt(new ArrayList<String>(List.of("5")), 1));
	}

	/**
	 * An image path loses @2x and ends in .png; a text image takes the game language's suffix, as
	 * the packed Chinese art is named. A play time reads in the language's units, with hours only
	 * from an hour on.
	 */
	@Test
	public void pathsAndTimesFollowTheLanguage()
	{
		assertEquals("UI/SD/go.png", Common.getPath("UI/SD/go@2x"));
		assertEquals("UI/SD/go.png", Common.getPath("UI/SD/go@2x.png"));
		String levelUp = Common.getPath(Common.getTextOtherPath("levelup.png"), true);
		assertEquals("TextImage/CN/other/levelup_cn.png", levelUp);
		// The rewritten path must name a file that really exists in the packed art.
		assertNotNull(Utility.initBitmapWithPath(levelUp));

		// 3725 s is 1 h 2 min 5 s. Minutes and seconds are padded to two digits.
		assertEquals("1时 : 02分 : 05秒", Common.getTimeText(3725));
		// 3599 s is just under an hour, so there is no hour part.
		assertEquals("59分 : 59秒", Common.getTimeText(3599));
		assertEquals("00 : 07", Common.getTimeTextWithoutSuffix(7));
	}
}
