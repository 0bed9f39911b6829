/*
 * Plays looping background music through one MediaPlayer owned by a lazily created singleton.
 * Tracks are the asset files music/m<index>.m4a, indexed by the M_ constants. playMusic(int)
 * reloads the player only when the requested index differs from musicIndex, and isMusicOn gates
 * every start. Load errors are logged and swallowed, which leaves the player unprepared.
 */
package com.lantenor.Utility;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lantenor.main.MainController;

import java.io.IOException;

public class MusicMgr 
{
	private static MusicMgr instance = null;
	
	public static final int M_TITLE				= 0;	// 标题
	public static final int M_WORLD_MAP			= 1;	// 世界地图
	public static final int M_BOSS_1			= 2;	// BOSS
	public static final int M_UK_WOODS			= 3;	// 英国丛林
	public static final int M_SCOTLAND_CASTLE	= 4;	// 苏格兰古堡
	public static final int M_NORDIC_CITY		= 5;	// 北欧城镇
	public static final int M_EGYPT_PYRAMID		= 6;	// 埃及金字塔
	public static final int M_CHINA_GRAVEYARD	= 7;	// 中国阴森墓地
	public static final int M_JAPAN_TOWN		= 8;	// 日本城镇
	public static final int M_OPEN_CHEST		= 9;	// 绿宝箱
	public static final int M_ENDING			= 10;	// END
	
	public static final int MUSIC_ID_START = 0;
	public static final int MUSIC_ID_END = 10;
	public static int MUSIC_COUNT = 10;
	
	float musicVolume;
	float fxVolume;
	float currentMusicVolume;
	String musicFilePath="music/";
	
	MediaPlayer mMediaPlayer;
	
	public boolean isMusicOn = true;
	/**
	 * -1 means no track is loaded yet, so the first playMusic(int) call always loads.
	 */
	public int musicIndex = -1;
	
	private MusicMgr()
	{
		mMediaPlayer = new MediaPlayer();
	}
	
	public static MusicMgr getInstance()
	{
		if(instance == null)
		{
			instance = new MusicMgr();
		}
		
		return instance;
	}
	
	public void playMusic(int _musicIndex) {
		if (musicIndex != _musicIndex) {
			initMusic(_musicIndex);
			playMusic();
		}
	}
	
	/**
	 * Resets the player, then opens, prepares and loops the asset. musicIndex is updated before
	 * loading, so a failed load still records the index. Example: index 3 opens music/m3.m4a.
	 */
	public void initMusic(int _musicIndex) {
		if (mMediaPlayer != null) {
			try 
			{
				musicIndex = _musicIndex;
				mMediaPlayer.reset();
				
				AssetFileDescriptor afd = MainController.mRes.getAssets().openFd(String.format("%sm%d.m4a", musicFilePath, musicIndex));
				mMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
				mMediaPlayer.prepare();
				mMediaPlayer.setLooping(true);
			}
			catch (IllegalArgumentException e) {
				Utility.error("initMusic,exception= " + e);
				e.printStackTrace();
			}
			catch (IllegalStateException e) {
				Utility.error("initMusic,exception= " + e);
	            e.printStackTrace();
			}
			catch (IOException e) {
				Utility.error("initMusic,exception= " + e);
	            e.printStackTrace();
	        }
		}
	}
	
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public void playMusic() {
		if (mMediaPlayer != null && isMusicOn) {
			if (!mMediaPlayer.isPlaying()) {

				mMediaPlayer.start();
			}
		}
	}
	
	public void stopMusic() {
		if(mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
		}
	}
	
	public void pauseMusic() {
		if(mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
			}
		}
	}
	
	/**
	 * Advances musicIndex with wraparound: 9 becomes 10, and 10 becomes 11, which exceeds
	 * MUSIC_COUNT and so becomes 0.
	 */
	public void nextMusic() {
		if (isMusicOn) {
			musicIndex++;
			if (musicIndex > MUSIC_COUNT)
				musicIndex = 0;
			stopMusic();
			playMusic(musicIndex);
		}
	}
	
	/*
	 * 释放播放资源
	 */
	public void release() {
		// Call only when music is no longer needed; the player is not recreated afterwards.
		if(mMediaPlayer!=null) {
			mMediaPlayer.release();
		}
	}
	
	/**
	 * 设置背景音乐音量
	 * @param aVolume [0-1]:音量强度
	 */
	public void setMusicVolume(float aVolume)
	{
		// Values above 1 are cut to 1, and both stored volumes keep the value that was applied.
		if(aVolume>1.0f)
		{
			aVolume = 1.0f;
		}
		currentMusicVolume = aVolume;
		musicVolume = aVolume;
		if(mMediaPlayer!=null)
			mMediaPlayer.setVolume(aVolume, aVolume);
	}

	/**
	 * Index 0 and anything at or past the table length fall back to M_UK_WOODS; only 1 to length-1
	 * read Setup.MAP_MUSIC_MATCH.
	 */
	public int getMusicIDByMapType(int sceneType) {
		int mapType = sceneType;
		int len = Setup.MAP_MUSIC_MATCH.length;
		return (mapType >0 && mapType < len) ? 
				Setup.MAP_MUSIC_MATCH[sceneType] 	: 	// 如果在 0 < sceneType < len之间，使用地图对应音乐 
					M_UK_WOODS;							// or (否则) 使用默认音乐 UK_WOODS
	}
	
	/**
	 * Turning music on sets isMusicOn only when nothing is playing. Turning it off pauses first,
	 * so a later playMusic resumes from the paused position.
	 */
	public void setMusicOn(boolean flag) {
		if (flag) {
			if (!isPlaying()) {
				isMusicOn = true;
				playMusic();
			}
		} else {
			pauseMusic();
			isMusicOn = false;
		}
	}
}
