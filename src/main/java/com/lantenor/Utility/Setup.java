package com.lantenor.Utility;

import android.content.pm.PackageManager;

import com.lantenor.main.MainController;

/**
 * The game's fixed settings.
 */
public class Setup
{
	// Shown on the title screen; set from the package's version name at start-up.
	public static String VERSION = "";

	/**
	 * For jobs 3, 4 and 5: 1 lets the job be unlocked by completing every chapter (and shows the
	 * unlock hint), besides buying it.
	 */
	public static int[] CHARACTER_UNLOCK_ARRAY = { 1, 1, 1 };

	/**
	 * Map scene of each game level (index gameLevel - 1): the first, middle and last story
	 * chapters, and the boss chapter's boss sub-chapter.
	 */
	public static int[] MAP_SCENE_BEGIN = { 1, 2, 3, 4, 5, 6 };
	/**
	 * Six entries each, one per game level; a gameLevel outside 1..6 is out of range.
	 */
	public static int[] MAP_SCENE_MID = { 1, 2, 3, 4, 5, 6 };
	public static int[] MAP_SCENE_END = { 1, 2, 3, 4, 5, 6 };
	public static int[] MAP_SCENE_BOSS = { 1, 2, 3, 4, 5, 6 };

	/**
	 * Music of each map scene (index = scene type, up to the special scenes 15, 25 and 26): each
	 * game level's scenes play its region's music.
	 */
	public static int[] MAP_MUSIC_MATCH = { MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_SCOTLAND_CASTLE,
					MusicMgr.M_NORDIC_CITY, MusicMgr.M_EGYPT_PYRAMID, MusicMgr.M_CHINA_GRAVEYARD, MusicMgr.M_JAPAN_TOWN,
					MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS,
					MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_EGYPT_PYRAMID,
					MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS,
					MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS, MusicMgr.M_UK_WOODS,
					MusicMgr.M_NORDIC_CITY, MusicMgr.M_JAPAN_TOWN };

	// Unscaled collision box of the player models, in SD pixels.
	public static float MY_PLAYER_COLLISION_WIDTH = 30;
	public static float MY_PLAYER_COLLISION_HEIGHT = 50;
	/**
	 * Worked out once when the class loads; setting MY_PLAYER_COLLISION_WIDTH later does not
	 * change it.
	 */
	public static float MY_PLAYER_COLLISION_HALF_WIDTH = MY_PLAYER_COLLISION_WIDTH / 2;

	/**
	 * Needs MainController.mContext set; on failure only the error is logged and VERSION keeps its
	 * earlier value.
	 */
	public static void setVersion()
	{
		try
		{
			VERSION = MainController.mContext.getPackageManager().getPackageInfo(
							MainController.mContext.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Utility.error("setVersion, " + e.toString());
		}
	}
}
