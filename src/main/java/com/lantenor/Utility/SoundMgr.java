package com.lantenor.Utility;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lantenor.main.MainController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sound effects, all in one SoundPool. Every loaded sound is kept under a key; the game's own
 * sounds are keyed by their sound ID and loaded from sound/<ID>.ogg.
 */
public class SoundMgr
{
	private static SoundMgr instance = null;
	
	private static final int MAX_STREAMS = 8;
	
	// UI sounds: 1000 open chest, 1001 button click, 1002 purchase done, 1003 gem inlaid,
	// 1004 all completed.
	private static final int UI_SOUND_ID_START = 1000;
	private static final int UI_SOUND_ID_END = 1004;
	
	// World sounds played by a fixed ID: 16 extra attack, 17 level up, 18 item picked up,
	// 20..25 wolf, samurai, vampire, mummy, zombie, dragon die, 26 all enemies dead, 27 lose,
	// 37 wolf dash, 54 potion, 55 revive.
	// The sounds of the attack and hit animations are named in sound.csv.
	private static final int[] WORLD_SOUND_IDS = {16, 17, 18, 20, 21, 22, 23, 24, 25, 26, 27, 37, 54, 55};
	
	// sound.csv columns: animation ID, sound ID.
	private static final int SOUND_DATA_LENGTH = 2;
	
	String soundFilePath = "sound/";
	
	SoundPool mSoundPool;
	HashMap<String,Integer> mSoundMap = new HashMap<String,Integer>();		// key -> SoundPool sound
	HashMap<Integer,Integer> mAniSoundMap = new HashMap<Integer,Integer>();	// animation ID -> sound ID
	
	public boolean isSoundOn = true;
	
	private SoundMgr()
	{
		// Beyond eight sounds at once SoundPool cuts off playing streams.
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}
	
	public static SoundMgr getInstance()
	{
		if(instance == null)
		{
			instance = new SoundMgr();
		}
		
		return instance;
	}
	
	/**
	 * Loads an asset sound under the key and returns the id playSound takes; 0 when the asset
	 * cannot be opened.
	 */
	public int initSound(String key, String assetFile)
	{
		int soundID = 0;
		try
		{
			AssetFileDescriptor afd = MainController.mRes.getAssets().openFd(assetFile);
			// SoundPool loads in the background, so a sound played before it has finished loading
			// is not heard.
			soundID = mSoundPool.load(afd, 1);
			afd.close();
			mSoundMap.put(key, soundID);
		}
		catch (IOException e)
		{
			Utility.error("initSound,exception= " + e);
			e.printStackTrace();
		}
		return soundID;
	}
	
	public void removeSoundWith(String key)
	{
		// Only a key that was loaded is unloaded; an unknown key does nothing.
		Integer soundID = mSoundMap.remove(key);
		if (soundID != null)
		{
			mSoundPool.unload(soundID);
		}
	}
	
	public void playSound(int soundID)
	{
		if (isSoundOn)
		{
			mSoundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}
	
	/**
	 * Plays one of the game's sounds by its sound ID; an ID that was never loaded plays nothing.
	 */
	public void playSoundWith(int soundID)
	{
		// Keys are the decimal sound ID, built the same way as in loadSound.
		Integer id = mSoundMap.get(String.valueOf(soundID));
		if (id != null)
		{
			playSound(id);
		}
	}
	
	public void loadUISound()
	{
		for (int soundID = UI_SOUND_ID_START; soundID <= UI_SOUND_ID_END; soundID++)
		{
			loadSound(soundID);
		}
	}
	
	public void loadWorldSound()
	{
		for (int soundID : WORLD_SOUND_IDS)
		{
			loadSound(soundID);
		}
	}
	
	/**
	 * Reads which sound each attack or hit animation plays, and loads those sounds. Row 0 is the
	 * header.
	 */
	public void loadSoundConfig()
	{
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/sound.csv", array);
		
		mAniSoundMap.clear();
		for (int i = 1; i < array.size(); i++)
		{
			String[] dataArray = array.get(i);
			if (dataArray.length != SOUND_DATA_LENGTH)
			{
				// Rows with any other number of columns are skipped.
				continue;
			}
			int aniID = Utility.parseInt(dataArray[0]);
			int soundID = Utility.parseInt(dataArray[1]);
			// For a repeated animation ID the later row wins.
			mAniSoundMap.put(aniID, soundID);
			loadSound(soundID);
		}
	}
	
	/**
	 * A negative sound ID means the animation has no sound.
	 */
	public int getSoundIDByAniID(int aniID)
	{
		Integer soundID = mAniSoundMap.get(aniID);
		// -1 for an animation with no row in sound.csv.
		return soundID == null ? -1 : soundID;
	}
	
	public void setSoundOn(boolean flag)
	{
		isSoundOn = flag;
	}
	
	private void loadSound(int soundID)
	{
		String key = String.valueOf(soundID);
		// A sound named by several animations or lists loads only once; a failed load stores no
		// key, so it is tried again.
		if (!mSoundMap.containsKey(key))
		{
			initSound(key, String.format("%s%d.ogg", soundFilePath, soundID));
		}
	}
}
