/*
 * Process-wide holder for character and monster tables loaded from CSV files. Each loader reads a
 * file into rows of strings and skips the header row and any row with the wrong column count.
 * Player rows go into an array indexed by job, and monster rows go into a map keyed by monster ID.
 * Reloading clears the old data first, and getters return null for unknown keys.
 */
package com.lantenor.Data.GameObj;

import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ModelDataMgr {

	//singleton
	private static ModelDataMgr instance = null;
	private ModelDataMgr(){
		
	}
	/**
	 * The single instance is created on the first call, with no locking.
	 */
	public static ModelDataMgr getInstance(){
		if(instance == null){
			instance = new ModelDataMgr();
		}
		
		return instance;
	}
	
	//variable
	public static final int BASE_PLAYER_DATA_LENGTH = 11;
	public static final int MONSTER_DATA_LENGTH = 15;
	
	BasePlayerData[]	mBasePlayerArray;
	int mBasePlayerCount;
	
	HashMap<Integer,MonsterData> mMonsterDataMap = new HashMap<Integer, MonsterData>();
	
	//public method
	public boolean loadBasePlayerDataFromFile(){
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/player.csv",array);
		boolean ret = arrayToPlayerData(array);
		array.clear();
		return ret;
	}
	
	public boolean loadMonsterDataFromURL(String str){
		return true;
	}
	
	public boolean arrayToPlayerData(ArrayList<String[]> array){
		if(array == null || array.size() == 0){
			Utility.debug("load base player, no datas");
		}else{
			cleanBasePlayerData();
			// The array is sized to the number of data rows, and each row is stored at its job
			// value. Jobs must therefore lie between 0 and the row count minus 1, and skipped rows
			// leave null slots.
			mBasePlayerCount = array.size() - 1;
			mBasePlayerArray = new BasePlayerData[mBasePlayerCount];
		
			if(mBasePlayerArray == null){
			
				
			}else{
				// row 0 is the header
				for(int i = 1; i < array.size(); i++){
					String[] s = array.get(i);
					// A row with a column count other than 11 is dropped silently, and the method
					// still returns true.
					if(s.length != BASE_PLAYER_DATA_LENGTH){
						continue;
					}
					
					int ch = 0,idx = 0;
					BasePlayerData pd = new BasePlayerData();
					pd.mJob = Utility.parseInt(s[ch++]);
					pd.mStr = Utility.parseInt(s[ch++]);
					pd.mDex = Utility.parseInt(s[ch++]);
					pd.mMag = Utility.parseInt(s[ch++]);
					pd.mVelocityX = Utility.parseInt(s[ch++]);
					pd.mArmor = Utility.parseInt(s[ch++]);
					pd.mHelmet = Utility.parseInt(s[ch++]);
					pd.mWeapon1 = Utility.parseInt(s[ch++]);
					pd.mWeapon2 = Utility.parseInt(s[ch++]);
					pd.mWeapon3 = Utility.parseInt(s[ch++]);
					pd.mGravity = Utility.parseFloat(s[ch++]);
					
					idx = pd.mJob;
					mBasePlayerArray[idx] = pd; 
				}
				
				return true;			
			}
		}
		
		return false;
	}
	
	public BasePlayerData getBasePlayer(int job){
		// Returns null for a job outside 0 to count minus 1 and also for a slot left empty by a
		// skipped row.
		if(job >= 0 && job < mBasePlayerCount){
			return mBasePlayerArray[job];
		}
		
		return null;
	}
	
	/**
	 * Clearing discards the whole array, so a later load always builds a new one.
	 */
	public void cleanBasePlayerData(){
		if(mBasePlayerArray != null){
			for(int i = 0; i < mBasePlayerArray.length; i++){
				mBasePlayerArray[i] = null;
			}
			
			mBasePlayerArray = null;
			mBasePlayerCount = 0;
		}
	}
	
	public boolean loadMonsterDataFromFile(){
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/monster.csv",array);
		boolean ret = arrayToMonsterData(array);
		array.clear();
		return ret;
	}
	
	public boolean loadBasePlayerDataFromURL(String str){
		return true;
	}
	
	public boolean arrayToMonsterData(ArrayList<String[]> array){
		if(array == null || array.size() == 0){
			Utility.debug("load monster, no datas");
			// An empty or null input returns before clearing, so the monsters loaded earlier stay
			// available.
			return false;
		}
		
		cleanMonsterData();
		
		// row 0 is the header
		for(int i = 1; i < array.size(); i++){
			String[] s = array.get(i);
			if(s.length != MONSTER_DATA_LENGTH){
				continue;
			}
				
			int ch = 0;
			MonsterData md =new MonsterData();
			md.mID = Utility.parseInt(s[ch++]);
			md.mName = s[ch++];
			md.mAniID = Utility.parseInt(s[ch++]);
			md.mMoveType = Utility.parseInt(s[ch++]);
			float kx = Device.gScaleSD.y;
			// The search range is scaled by the device's SD scale factor and truncated. For
			// example, 200 with a factor of 1.5 gives 300.
			md.mSearchRange = (int)(Utility.parseInt(s[ch++]) * kx);
			md.mAttID = Utility.parseInt(s[ch++]);
			md.mHP = Utility.parseInt(s[ch++]);
			md.mMP = Utility.parseInt(s[ch++]);
			md.mAttMin = Utility.parseInt(s[ch++]);
			md.mAttMax = Utility.parseInt(s[ch++]);
			md.mDef = Utility.parseInt(s[ch++]);
			md.mSh = Utility.parseInt(s[ch++]);
			md.mVelocityX = Utility.parseInt(s[ch++]);
			md.mJumpHeight = Utility.parseInt(s[ch++]);
			md.mGravity = Utility.parseFloat(s[ch++]);
				
			Integer key = new Integer(md.mID);
			// Rows with the same monster ID overwrite each other, so the last such row in the file
			// wins.
			mMonsterDataMap.put(key,md);			
		}
		
		return true;
	}
	
	public MonsterData getMonster(int value){
		Integer key = new Integer(value);
		MonsterData model = mMonsterDataMap.get(key);
		
		if(model == null){
			return null;
		}
	
		return model;
	}
	
	public void cleanMonsterData(){
		mMonsterDataMap.clear();
	}
	
	//@debug
	public void debugPlayerData(){
		// Dereferences every slot directly, so it expects player data loaded with no empty slots.
		for(int i = 0; i < mBasePlayerArray.length; i++){
			System.out.println(String.format("%d  %d  %d  %d  %d  %d  %d  %d  %d  %d  %f",
					mBasePlayerArray[i].mJob,
					mBasePlayerArray[i].mStr,
					mBasePlayerArray[i].mDex,
					mBasePlayerArray[i].mMag,
					mBasePlayerArray[i].mVelocityX,
					mBasePlayerArray[i].mArmor,
					mBasePlayerArray[i].mHelmet,
					mBasePlayerArray[i].mWeapon1,
					mBasePlayerArray[i].mWeapon2,
					mBasePlayerArray[i].mWeapon3,
					mBasePlayerArray[i].mGravity
			));
		}
	}
	
}
