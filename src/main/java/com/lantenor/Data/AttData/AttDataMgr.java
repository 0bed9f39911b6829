/*
 * Loads attack properties from a CSV file into an in-memory map keyed by attack ID and answers
 * lookups from that map. loadFromFile reads data/attack.csv into rows of strings through
 * DataReader. arrayToData then clears the map and turns each 15-column row after the header into
 * an AttProp, scaling range and horizontal velocity by Device.gScaleSD.y. getDefaultAttProp maps a
 * weapon's type, taken from ModelSprite, to one of the IDs 0 to 6. getInstance creates the one
 * shared instance on its first call.
 */
package com.lantenor.Data.AttData;

import com.lantenor.Data.ModelSprite;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class AttDataMgr {
	private static AttDataMgr instance = null;
	
	/**
	 * Keyed by AttProp.mID, so a later row with the same ID replaces the earlier one.
	 */
	HashMap<Integer,AttProp> mAttkPropMap = new HashMap<Integer,AttProp>();
	
	private AttDataMgr()
	{
	}
	
	public static AttDataMgr getInstance()
	{
		// Created on first use; every later call returns the same object.
		if (instance == null)
			instance = new AttDataMgr();
		return instance;
	}
	
	public boolean loadFromFile()
	{
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/attack.csv", array);
		boolean ret = arrayToData(array);
		// The list is only a temporary buffer, since each row has already been copied into an
		// AttProp.
		array.clear();
		return ret;
	}
	
	public boolean loadFromURL(String url_prefix)
	{
		return true;
	}	
	
	public boolean arrayToData(ArrayList<String[]> array){
		// Null or empty input returns false and leaves the current map as it was, because the
		// clear comes after this check.
		if(array == null || array.size() == 0)
			return false;

		// Clearing first makes each successful load replace the table instead of merging into it.
		cleanAttData();
		
		// 0 row is header line
		for (int i = 1 ; i < array.size() ; i++)
		{
			String[] data_array = array.get(i);
			int index = 0;
			int data_number = 15;
			// Null rows and rows with any other column count are skipped without error, and the
			// method still returns true; for example, a 14-column row is ignored.
			if (data_array != null && data_array.length == data_number)
			{
				index = 0;
				
				AttProp attProp = new AttProp();
				// Column order: ID, type, range, frequency, velocity X, duration, penetration, two
				// attack animation IDs, two collision animation IDs, MP, extra type, extra value,
				// extra duration.
				attProp.mID = Utility.parseInt(data_array[index++]);
				attProp.mAttType = Utility.parseInt(data_array[index++]);
				// The int range is multiplied by the float scale and then truncated, so 101 at
				// scale 0.75 gives 75.75 and is stored as 75.
				attProp.mAttRange = (int)(Utility.parseInt(data_array[index++])*Device.gScaleSD.y);
				attProp.mAttFreq = Utility.parseFloat(data_array[index++]);
				attProp.mVelocityX = Utility.parseFloat(data_array[index++])*Device.gScaleSD.y;
				attProp.mDuration = Utility.parseFloat(data_array[index++]);
				attProp.mPenetration = Utility.parseInt(data_array[index++]);
				attProp.mAttAniID1 = Utility.parseInt(data_array[index++]);
				attProp.mAttAniID2 = Utility.parseInt(data_array[index++]);
				attProp.mCollAniID1 = Utility.parseInt(data_array[index++]);
				attProp.mCollAniID2 = Utility.parseInt(data_array[index++]);
				attProp.mMP = Utility.parseInt(data_array[index++]);
				attProp.mExtraType = Utility.parseInt(data_array[index++]);
				attProp.mExtraValue = Utility.parseInt(data_array[index++]);
				attProp.mExtraDuration = Utility.parseFloat(data_array[index++]);
				addAttProp(attProp);
			}
		}
		
		return true;
	}

	
	
	public void addAttProp(AttProp attProp)
	{
		Integer key = new Integer(attProp.mID);
		mAttkPropMap.put(key, attProp);	
	}
	
	public AttProp getAttProp(int attPropID)
	{
		Integer key = new Integer(attPropID);
		// Returns null when no entry has this ID.
		AttProp attProp = mAttkPropMap.get(key);
		return attProp;
	}

	
	public void removeAttData(AttProp attProp)
	{
		// Removal goes by mID, so whatever object is stored under that ID is dropped, even if it
		// is a different instance.
		if (mAttkPropMap.get(attProp.mID) != null)
			mAttkPropMap.remove(attProp.mID);
	}

	public void cleanAttData()
	{
		mAttkPropMap.clear();
	}
	
	public AttProp getDefaultAttProp(int weapon)
	{
		AttProp defaultAttProp = null;
		// Weapon types 0 to 4 map to the same ID. Type 6 maps to ID 5 and type 5 to ID 6. Any
		// other type, or a missing ID, gives null.
		int wType = ModelSprite.getWeaponType(weapon);
		if (wType == 0)
			defaultAttProp = getAttProp(0);
		else if (wType == 1)
			defaultAttProp = getAttProp(1);
		else if (wType == 2)
			defaultAttProp = getAttProp(2);
		else if (wType == 3)
			defaultAttProp = getAttProp(3);
		else if (wType == 4)
			defaultAttProp = getAttProp(4);
		else if ( wType == 6)
			defaultAttProp = getAttProp(5);
		else if ( wType == 5)
			defaultAttProp = getAttProp(6);
		
		return defaultAttProp;
	}
	
	public static String attProptoString(AttProp attProp)
	{
		// Debug text; the fields appear in a different order from the CSV columns.
		String str = 
			"==========================================\n" +
			"ID="+     		    	attProp.mID + "\n" +
			"type="               +	attProp.mAttType + "\n" +
			"attAniID1="          +	attProp.mAttAniID1 + "\n" +
			"attAniID2="          +	attProp.mAttAniID2 + "\n" +
			"collAniID1="     	+	attProp.mCollAniID1 + "\n" +
			"collAniID2="     	+	attProp.mCollAniID2 + "\n" +
			"vx="                 +	attProp.mVelocityX + "\n" +
			"duration="             + attProp.mDuration + "\n" +
			"penetration="          + attProp.mPenetration + "\n" +
			"mp="                 +	attProp.mMP + "\n" +
			"exType="               + attProp.mExtraType + "\n" +
			"exValue="              + attProp.mExtraValue + "\n" + 
			"exDur="                + attProp.mExtraDuration + "\n" +
			"freq="				+	attProp.mAttFreq + "\n" +
			"range="			+	attProp.mAttRange + "\n" +
			"==========================================";
		
		return str;
	}

	
}
