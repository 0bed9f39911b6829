/*
 * Stores the sound and music switches in SharedPreferences as the strings "true" and "false" and
 * pushes loaded values into SoundMgr and MusicMgr, which hold the live state.
 * MainController.mActivity must be set before loading or saving.
 */
package com.lantenor.main;

import android.content.SharedPreferences;

import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;

public class SettingMgr {

	private static SettingMgr instance = null;
	String PREFS_NAME = "com.lantenor.hero";
	public static final String IS_SOUND_ON = "isSoundOn";
	public static final String IS_MUSIC_ON = "isMusicOn";
	public static final String SETTING_KEY_BGM_VLOUME = "bgmVolume";
	public static final String SETTING_KEY_SFX_VLOUME = "sfxVolume";
	public static final String SETTING_KEY_RMS_VERSION = "rmsVersion";
	float bgmVolume = 1.0f;
	float sfxVolume = 1.0f;
	
	public static final int RMS_VERSION = 1;
	// private constructor suppresses instantiation
	private SettingMgr()
	{
	}

	/**
	 * Creates the single instance on first call; there is no locking.
	 */
	public static SettingMgr getInstance()
	{
		if (instance == null)
		{
			instance = new SettingMgr();
			return instance;
		}
		else
		{
			return instance;
		}
	}

	/**
	 * A missing key leaves the manager's current value unchanged; any stored string other than
	 * "true" turns that switch off.
	 */
	public void loadSetting()
	{
		SharedPreferences settings = MainController.mActivity.getSharedPreferences(PREFS_NAME, 0);

		
		String soundStr = settings.getString(IS_SOUND_ON, null);
		String musicStr = settings.getString(IS_MUSIC_ON, null);

		if(soundStr == null)
		{
			Utility.debug("settingMgr loadSetting: isSoundOn is null");
		}
		else
		{
			if (soundStr.equals("true"))
				setSoundOn(true);
			else
				setSoundOn(false);
		}
		if(musicStr == null)
		{
			Utility.debug("settingMgr loadSetting: isMusicOn is null");
		}
		else
		{
			if (musicStr.equals("true"))
				setMusicOn(true);
			else
				setMusicOn(false);
		}
	}

	public void saveSetting()
	{
		SharedPreferences settings = MainController.mActivity.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor setting_editor = settings.edit();
		
		// %b writes "true" or "false", the same strings loadSetting checks for.
		String isSoundOn = String.format("%b", SoundMgr.getInstance().isSoundOn);
		String isMusicOn = String.format("%b", MusicMgr.getInstance().isMusicOn);
		
		setting_editor.putString(IS_SOUND_ON, isSoundOn);
		setting_editor.putString(IS_MUSIC_ON, isMusicOn);
		// commit writes synchronously on the calling thread before returning.
		setting_editor.commit();
	}
	

	public void setMusicOn(boolean isOn)
	{
		MusicMgr.getInstance().setMusicOn(isOn);
	}

	public void setSoundOn(boolean isOn)
	{
		SoundMgr.getInstance().setSoundOn(isOn);
	}
	
	public boolean isSoundOn(){
		return SoundMgr.getInstance().isSoundOn;
	}
	
	public boolean isMusicOn(){
		return MusicMgr.getInstance().isMusicOn;
	}
}
