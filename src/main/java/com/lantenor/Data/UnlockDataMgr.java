/*
 * Keeps unlock flags for jobs 3, 4 and 5 and stores them in the app's shared preferences as the
 * strings true or false. The constructor loads them, so the first getInstance call needs
 * MainController.mActivity to be set. Entries 0, 1 and 2 of Setup.CHARACTER_UNLOCK_ARRAY mark
 * which of those jobs can be unlocked, and the hint and bulk-unlock methods read them in that
 * order. Every other job number counts as unlocked.
 */
package com.lantenor.Data;

import android.content.SharedPreferences;

import com.lantenor.Utility.Setup;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;

//处理解锁标志，用于标志职业是否解锁激活的 
public class UnlockDataMgr 
{
	public static final String IS_PRIEST_ULOCKED = "mPriestIsUnlocked";
	public static final String IS_WARRIOR2_ULOCKED = "mWarrior2IsUnlocked";
	public static final String IS_THIEF2_ULOCKED = "mThief2IsUnlocked";
	
	String PREFS_NAME = "com.lantenor.hero";
	
	boolean mPriestIsUnlocked = false;
	boolean mWarrior2IsUnlocked = false;
	boolean mThief2IsUnlocked = false;
	 
	//----------------------------------------------------------------------
	//		Singleton
	//----------------------------------------------------------------------
	private static UnlockDataMgr instance = null;
	private UnlockDataMgr()
	{
		load();
	}
	public static UnlockDataMgr getInstance()
	{
		if (instance == null)
		{
			instance = new UnlockDataMgr();
		}
		return instance;
	}

	public void save()
	{
		// Mode 0 is Context.MODE_PRIVATE; the %b format writes each flag as true or false, and
		// load accepts only the spelling true.
		SharedPreferences userInfo = MainController.mActivity.getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor editor = userInfo.edit();
	    
	    String strPriest = String.format("%b", mPriestIsUnlocked);
	    String strWarrior2 = String.format("%b", mWarrior2IsUnlocked);
	    String strThief2 = String.format("%b", mThief2IsUnlocked);

	    editor.putString(IS_PRIEST_ULOCKED, strPriest);
	    editor.putString(IS_WARRIOR2_ULOCKED, strWarrior2);
	    editor.putString(IS_THIEF2_ULOCKED, strThief2);
    
	    editor.commit();
	}
	
	public void load()
	{
		SharedPreferences userInfo = MainController.mActivity.getSharedPreferences(PREFS_NAME, 0);
	
	    // A missing key gives null and leaves the flag false. Load only ever sets flags to true,
	    // so it never locks a job that is already unlocked in memory.
	    String strPriest = userInfo.getString(IS_PRIEST_ULOCKED, null);
	    String strWarrior2 = userInfo.getString(IS_WARRIOR2_ULOCKED, null);
	    String strThief2 = userInfo.getString(IS_THIEF2_ULOCKED, null);
	
	    if ("true".equals(strPriest))
	    {
	        mPriestIsUnlocked = true;
	    }
	    if("true".equals(strWarrior2))
	    {
	    	mWarrior2IsUnlocked = true;
	    }
	    if("true".equals(strThief2))
	    {
	    	mThief2IsUnlocked = true;
	    }
	}
	
	
	public boolean isJobUnlocked(int job)
	{
		// Starts true, so jobs 0, 1, 2 and any unknown number report unlocked.
		boolean  isUnlocked = true;
        if(job == 3)
        {
        	isUnlocked = mPriestIsUnlocked;
        }
        else if(job == 4)
        {
        	isUnlocked = mWarrior2IsUnlocked;
        }
        else if(job == 5)
        {
        	isUnlocked = mThief2IsUnlocked;
        }
        
        return isUnlocked;
	}
	
	public void unlock(int job)
	{
		boolean isUnlocked = this.isJobUnlocked(job);
		// Jobs that are already unlocked, which includes every job outside 3 to 5, are only logged
		// and nothing is saved.
		if(isUnlocked == true)
		{
			Utility.debug(String.format("unlock job (%d), job is already unlocked!", job));
		}
		else
		{
			 if(job == 3)
            {
            	mPriestIsUnlocked = true;
            }
            if(job == 4)
            {
            	mWarrior2IsUnlocked = true;
            }
            if(job == 5)
            {
            	mThief2IsUnlocked  = true;
            }
            
            // Saved at once so that the unlock survives a restart.
            save();
		}
	}
	
	
	public boolean checkNeedShowUnlockHint(int job)
	{
		boolean needShowAdUnlockHint = false;
		
		boolean isJobUnlocked = isJobUnlocked(job);
    	// Only a locked job whose array entry is 1 needs the hint; for example, job 4 while still
    	// locked with entry 1 set to 1 returns true.
    	if(isJobUnlocked == false)
    	{
        	int[] flag = Setup.CHARACTER_UNLOCK_ARRAY;
        	if(job == 3)
        	{
        		if(flag[0] == 1)
        		{
        			needShowAdUnlockHint = true;
        		}
        	}
        	else if(job == 4)
        	{
        		if(flag[1] == 1)
        		{
        			needShowAdUnlockHint = true;
        		}
        	}
        	else if(job == 5)
        	{
        		if(flag[2] == 1)
        		{
        			needShowAdUnlockHint = true;
        		}
        	}
    	}
		
		return needShowAdUnlockHint;
	}
	
	public void unlockAfterAllChapterCompleted()
	{
		int[] flag = Setup.CHARACTER_UNLOCK_ARRAY;
		
		// Each flagged job goes through unlock, which skips jobs already unlocked, so preferences
		// are written only when a flag actually changes.
		if(flag[0] == 1)
			this.unlock(3);
		if(flag[1] == 1)
			this.unlock(4);
		if(flag[2] == 1)
			this.unlock(5);
	}
	
	public boolean needSetJobUnlockFlag()
	{
		boolean isNeed = false;
		
		int[] flag = Setup.CHARACTER_UNLOCK_ARRAY;
		// True as soon as any flagged job is still locked; the checks stop at the first match.
		if( (flag[0] == 1) && (isJobUnlocked(3) == false))
		{
			isNeed = true;
		}
		else if((flag[1] == 1) && (isJobUnlocked(4) == false))
		{
			isNeed = true;
		}
		else if((flag[2] == 1) && (isJobUnlocked(5) == false) )
		{
			isNeed = true;
		}
			
		return isNeed;
	}
	
}
