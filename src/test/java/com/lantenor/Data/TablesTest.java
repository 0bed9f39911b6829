package com.lantenor.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemGroupMgr;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Data.chapter.SubChapter;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.hero.GameRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game tables as the loading screen reads them from the pack (src/main/data/tables), and the
 * rules of the managers that parse them.
 */
@RunWith(RobolectricTestRunner.class)
public class TablesTest
{
	@Before
	public void setUp()
	{
		GameRunner.withoutActivity();
	}

	/**
	 * chapter.csv: a "Chapter" row (game level, number, sub-chapter count) and then one row per
	 * sub-chapter of monster id and count pairs; a table missing from the pack loads nothing. Only
	 * the chapter after the last completed one opens, and replaying an earlier chapter does not move
	 * the progress on. The last sub-chapter of a chapter is its boss.
	 */
	@Test
	public void chaptersAreBlocksOfSubChaptersAndOpenOneAtATime()
	{
		ChapterMgr chapters = ChapterMgr.getInstance();
		assertTrue(chapters.loadFromFile());
		assertEquals(8, chapters.mChapterCount);
		// the game's total, which opens the challenge, counts the last level's chapter too
		assertEquals(8, GameLevelMgr.getInstance().getTotalChapterCountInGame());
		SubChapter first = chapters.getSubChapterData(1, 0);
		assertArrayEquals(new int[] { 65, 67, 71 }, first.mMonsterID);
		assertArrayEquals(new int[] { 1, 1, 1 }, first.mMonsterCount);
		assertArrayEquals(new int[] { 16 }, chapters.getSubChapterData(1, 1).mMonsterID);
		assertEquals(2, chapters.getChapterData(2).mGameLevel);
		ArrayList<String[]> rows = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/none.csv", rows);
		assertTrue(rows.isEmpty());
		assertFalse(chapters.arrayToData(rows));

		chapters.reset();
		assertFalse(chapters.changeChapter(1));
		assertTrue(chapters.changeChapter(0));
		assertTrue(chapters.completedChapter(0));
		assertTrue(chapters.changeChapter(1));
		assertFalse(chapters.isBossSubChapter());
		assertTrue(chapters.nextSubChapter());
		assertTrue(chapters.isBossSubChapter());
		assertFalse(chapters.nextSubChapter());
		assertTrue(chapters.completedChapter(1));
		assertTrue(chapters.changeChapter(0));
		assertFalse(chapters.completedChapter(0));
		assertEquals(2, chapters.mCompletedChapter);

		// releasing empties every chapter, the first one's two sub-chapters too; then it loads again
		chapters.releaseAllData();
		assertEquals(0, chapters.mChapterCount);
		assertNull(chapters.getChapterData(0));
		assertTrue(chapters.loadFromFile());
	}

	/**
	 * challenge.csv: a row counts with five fields and id/count pairs, an odd width of at least 7;
	 * the first counted row is the header. A shorter or even row is not an arena.
	 */
	@Test
	public void challengeRowsAreCountedByTheirWidth()
	{
		ChallengeMgr challenges = ChallengeMgr.getInstance();
		challenges.loadFromFile();
		assertEquals(4, challenges.mChallenageCount);
		assertEquals(30, challenges.getChallengeData(0).mTimeLimit);
		assertEquals(62, challenges.getChallengeData(3).mMonsterID[0]);

		ArrayList<String[]> rows = new ArrayList<String[]>();
		rows.add("#\tmap\tplatform\ttime\tpairs\tmonster\tcount".split("\t"));
		rows.add("1\t1\t0\t30\t2\t78\t2\t65\t1".split("\t"));
		rows.add("2\t2\t0\t90\t1\t65".split("\t"));
		rows.add("3\t3\t0\t90\t1\t65\t1\t0".split("\t"));
		challenges.arrayToData(rows);
		assertEquals(1, challenges.mChallenageCount);
		assertEquals(65, challenges.getChallengeData(0).mMonsterID[1]);
	}

	/**
	 * A monster's drop is rolled out of 100, or out of the rates' sum once they pass 100: a boss
	 * whose rates make 100 always drops, a monster whose rates make 65 now and then drops nothing,
	 * and the equipment's item bonus, which goes only to items that can drop, then leaves no roll
	 * empty. A chest's rates are percentages too: chest.csv makes 100 for each chest, and rates
	 * short of it leave a gap (-10000).
	 */
	@Test
	public void dropAndChestRollsFollowTheirRates()
	{
		DropDataMgr drops = DropDataMgr.getInstance();
		drops.loadFromFile();
		assertEquals(Set.of("1:300", "2:2002", "2:10001"), drops(drops.getMonsterDropData(16), 0, 500));
		assertEquals(Set.of("0:0", "1:20", "2:601", "2:2001", "2:10001"), drops(drops.getMonsterDropData(107), 0, 2000));
		assertEquals(Set.of("1:20", "2:601", "2:2001", "2:10001"), drops(drops.getMonsterDropData(107), 50, 2000));
		assertNull(drops.getMonsterDropData(1));

		ChestDataMgr chests = ChestDataMgr.getInstance();
		chests.loadFromFile();
		assertEquals(Set.of(-200, 10001, 601, -1000), chests(chests.getChestData(1)));

		ArrayList<String[]> rows = new ArrayList<String[]>();
		rows.add("chest\tvalue\trate".split("\t"));
		rows.add("3\t-50\t30".split("\t"));
		rows.add("3\t601\t20".split("\t"));
		rows.add("4\t-80\t100".split("\t"));
		chests.arrayToData(rows);
		assertEquals(Set.of(-50, 601, -10000), chests(chests.getChestData(3)));
		assertEquals(Set.of(-80), chests(chests.getChestData(4)));
	}

	/**
	 * item.csv: rows of 22 fields, the name taken from the game language's column and freed of
	 * quotes; a row of another width is left out. An item group gives each job its piece, a plain
	 * id stays as it is.
	 */
	@Test
	public void itemsTakeTheirLanguagesNameAndGroupsTheJobsPiece()
	{
		ItemDataMgr items = ItemDataMgr.getInstance();
		items.loadFromFile();
		assertEquals("铁剑", items.createItem(300).mName);
		assertNull(items.createItem(999));

		ItemGroupMgr groups = ItemGroupMgr.getInstance();
		groups.loadFromFile();
		assertEquals(512, groups.getItemIDByJob(2, 10002));
		assertEquals(601, groups.getItemIDByJob(1, 601));

		ArrayList<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "id" });
		rows.add("700\t利刃\t利刃\t\"Blade\"\tB\tB\tB\tB\tB\t7\t0\t1\t3\t5\t0\t0\t0\t0\t0\t4001\t0\t150".split("\t"));
		rows.add("701\t断刃\t断刃\tBroken\tB\tB\tB\tB\tB\t7\t0\t1\t3\t5\t0\t0\t0\t0\t0\t4001\t0".split("\t"));
		LanguageMgr.mGameLanguage = LanguageMgr.E_LAN_EN;
		try
		{
			items.arrayToData(rows);
		}
		finally
		{
			LanguageMgr.mGameLanguage = LanguageMgr.E_LAN_CN;
		}
		assertEquals("Blade", items.createItem(700).mName);
		assertEquals(150, items.createItem(700).mPrice);
		assertNull(items.createItem(701));
	}

	/** The outcomes of so many rolls, as type:value (1 money, 2 item, 0 nothing). */
	static Set<String> drops(MonsterDrop drop, int itemBonus, int rolls)
	{
		Set<String> outcomes = new HashSet<String>();
		for (int i = 0; i < rolls; i++)
		{
			CGPoint outcome = DropDataMgr.getInstance().getMonsterDrop(drop, itemBonus);
			outcomes.add((int) outcome.x + ":" + (int) outcome.y);
		}
		return outcomes;
	}

	/** The values of 1000 rolls of the chest. */
	static Set<Integer> chests(ChestDataMgr.Chest chest)
	{
		Set<Integer> values = new HashSet<Integer>();
		for (int i = 0; i < 1000; i++)
			values.add(ChestDataMgr.getInstance().getChestValue(chest));
		return values;
	}
}
