/*
 * Builds a character sprite from a job and a set of equipment fragment ids, then keeps it in step
 * as equipment changes. initWith turns the icon's weapon id into a weapon type, and the job plus
 * that type into a sprite file path. It copies that file's default icon into mIcon, loads the
 * file, and calls updateSprite to swap each part that differs from the defaults. Each update
 * method compares the new id with mIcon, stores it, and replaces the old id's fragment mapping, so
 * mIcon must be set before any of them run.
 */
package com.lantenor.Data;

import com.lantenor.Data.GameObj.Model.Icon;
import com.lantenor.Graphics.sprite.SprFragmentPartData;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Utility;

public class ModelSprite extends Sprite
{
	public static final int FR_BODY_START = 201;
	public static final int FR_BODY_END = 400;
	
	public static final int FR_HEAD_START = 1;
	public static final int FR_HEAD_END = 200;

	public static final int FR_HELMET_START = 1001;
	public static final int FR_HELMET_END = 2000;

	public static final int FR_HELMET_WARRIOR_START = 1001;
	public static final int FR_HELMET_WARRIOR_END = 1100;
	public static final int FR_HELMET_WARRIOR2_START = 1101;
	public static final int FR_HELMET_WARRIOR2_END = 1150;
	public static final int FR_HELMET_WARRIOR3_START = 1151;
	public static final int FR_HELMET_WARRIOR3_END = 1200;
	public static final int FR_HELMET_THIER_START = 1201;
	public static final int FR_HELMET_THIER_END = 1300;
	public static final int FR_HELMET_THIER2_START = 1301;
	public static final int FR_HELMET_THIER2_END = 1400;
	public static final int FR_HELMET_MAGE_START = 1401;
	public static final int FR_HELMET_MAGE_END = 1600;
	public static final int FR_HELMET_PRIEST_START = 1601;
	public static final int FR_HELMET_PRIEST_END = 1800;
	
	
	public static final int FR_ARMOR_START = 2001;
	public static final int FR_ARMOR_END = 4000;

	public static final int FR_ARMOR_WARRIOR_START = 2001;
	public static final int FR_ARMOR_WARRIOR_END = 2100;
	public static final int FR_ARMOR_WARRIOR2_START = 2101;
	public static final int FR_ARMOR_WARRIOR2_END = 2200;
	public static final int FR_ARMOR_WARRIO3_END = 2500;
	public static final int FR_ARMOR_THIER_START = 2501;
	public static final int FR_ARMOR_THIER_END = 2600;
	public static final int FR_ARMOR_THIER2_START = 2601;
	public static final int FR_ARMOR_THIER2_END = 3000;
	public static final int FR_ARMOR_MAGE_START = 3001;
	public static final int FR_ARMOR_MAGE_END = 3500;
	public static final int FR_ARMOR_PRIEST_START = 3501;
	public static final int FR_ARMOR_PRIEST_END = 4000;
	
	public static final int FR_WEAPON_START = 2001;
	public static final int FR_WEAPON_END = 4000;
	public static final int FR_ARMOR_WARRIOR3_START = 2201;

	/**
	 * Weapon ids fill seven consecutive inclusive ranges from 4001 to 5400; getWeaponType gives
	 * each range a type number, and getSpriteID pairs those numbers with jobs.
	 */
	public static final int FR_WEAPON_WARRIOR_SWORD_START = 4001;
	public static final int FR_WEAPON_WARRIOR_SWORD_END = 4200;
	public static final int FR_WEAPON_WARRIOR_AXE_START = 4201;
	public static final int FR_WEAPON_WARRIOR_AXE_END = 4400;
	public static final int FR_WEAPON_WARRIOR_SPEAR_START = 4401;
	public static final int FR_WEAPON_WARRIOR_SPEAR_END = 4500;
	public static final int FR_WEAPON_THIER_BOW_START = 4501;
	public static final int FR_WEAPON_THIER_BOW_END = 4700;
	public static final int FR_WEAPON_THIER_CROSS_BOW_START = 4701;
	public static final int FR_WEAPON_THIER_CROSS_BOW_END = 5000;
	public static final int FR_WEAPON_MAGE_START = 5001;
	public static final int FR_WEAPON_MAGE_END = 5200;
	public static final int FR_WEAPON_PRIEST_START = 5201;
	public static final int FR_WEAPON_PRIEST_END = 5400;
	
	public static final String SPR_WARRIOR_SOWRD = "spr/warrior1.spr";
	public static final String SPR_WARRIOR_AXE = "spr/warrior2.spr";
	public static final String SPR_WARRIOR_SPEAR = "spr/warrior3.spr";
	public static final String SPR_THIER_BOW = "spr/thief1.spr";
	public static final String SPR_THIER_CROSS_BOW = "spr/thief2.spr";
	public static final String SPR_MAGE = "spr/mage.spr";
	public static final String SPR_PRIEST = "spr/priest.spr";

	/**
	 * Default part ids for each sprite file, in helmet, armor, weapon, shield order as initWith's
	 * copy shows; only the sword set has a nonzero shield. These instances are shared and not
	 * final, so initWith copies one instead of keeping it.
	 */
	public static Icon ICON_WARRIOR_SWROD = Icon.IconMake(1001, 2001, 4001, 5501);
	public static Icon ICON_WARRIOR_AXE = Icon.IconMake(1101, 2101, 4201, 0);
	public static Icon ICON_WARRIOR_SPEAR = Icon.IconMake(1001, 2001, 4401, 0);
	public static Icon ICON_THIER_BOW = Icon.IconMake(1201, 2501, 4501, 0);
	public static Icon ICON_THIER_CROSS_BOW = Icon.IconMake(1301, 2601, 4701, 0);
	public static Icon ICON_MAGE = Icon.IconMake(1401, 3001, 5001, 0);
	public static Icon ICON_PRIEST = Icon.IconMake(1601, 3501, 5201, 0);
	
	/**
	 * The update methods write new ids into this object, so it has to be a private copy and not
	 * one of the shared default icons.
	 */
	public Icon mIcon; // used for judgement if need to update resource
	
	//----------------------------------------------------------------------
	//		method
	//----------------------------------------------------------------------
		
	public void initWith(int job, Icon icon)
	{
		// Null means the job and weapon type form no known pair (getSpriteID logs it); then
		// nothing is loaded and mIcon is left as it was. Example: job 0 with weapon 4250 gives
		// type 1, the axe file, whose default weapon is 4201.
		String spr_id = getSpriteID(job, icon);
		if(spr_id != null)
		{
			Icon default_icon = ModelSprite.getDefaultIcon(spr_id);
			// mIcon starts at the file's defaults so that updateSprite sees exactly which parts
			// the requested icon changes; in the example only the weapon differs, so only 4201 is
			// swapped for 4250.
			mIcon = Icon.IconMake(default_icon.mHelmet, default_icon.mArmor, default_icon.mWeapon, default_icon.mShield);
			// The file is loaded before updateSprite because every swap goes through mSpriteData's
			// fragment part data.
			initWithSprFile(spr_id, false);
			updateSprite(icon);
		}
	}
	
	// maps a weapon fragment id (inclusive ranges) to its weapon type
	public static int getWeaponType(int weapon)
	{
		int weapon_type = 0;
		
		// The ranges are checked in order and the first one holding the id wins: sword 0, axe 1,
		// spear 2, bow 3, crossbow 4, priest 5, mage 6. An id in no range keeps the initial 0, the
		// same value as sword.
		if(weapon < FR_WEAPON_WARRIOR_SWORD_START || weapon > FR_WEAPON_WARRIOR_SWORD_END)
		{	
			if(weapon < FR_WEAPON_WARRIOR_AXE_START || weapon > FR_WEAPON_WARRIOR_AXE_END)
			{
				if(weapon < FR_WEAPON_WARRIOR_SPEAR_START || weapon > FR_WEAPON_WARRIOR_SPEAR_END)
				{
					if(weapon < FR_WEAPON_THIER_BOW_START || weapon > FR_WEAPON_THIER_BOW_END)
					{
						if(weapon < FR_WEAPON_THIER_CROSS_BOW_START || weapon > FR_WEAPON_THIER_CROSS_BOW_END)
						{
							if(weapon < FR_WEAPON_MAGE_START || weapon > FR_WEAPON_MAGE_END)
							{
								if(weapon < FR_WEAPON_PRIEST_START || weapon > FR_WEAPON_PRIEST_END)
								{
									
								}
								else
								{
									weapon_type = 5;
								}
							}
							else
							{
								weapon_type= 6;
							}
						}
						else
						{	
							weapon_type = 4;
						}
					}
					else
					{
						weapon_type = 3;
					}
				}
				else
				{	
					weapon_type = 2;
				}
			}
			else
			{
				weapon_type = 1;
			}
		}
		else
		{
			weapon_type = 0;
		}					

		return weapon_type;
	}
	
	public static String getSpriteID(int job, Icon icon)
	{
		// The icon must be non-null; only its weapon id affects the result.
		int weapon_type = getWeaponType(icon.mWeapon);
		return getSpriteID(job, weapon_type);
	}
	
	public static String  getSpriteID(int job, int weapon_type)
	{
		// Jobs 0 and 4 take warrior weapon types and 1 and 5 thief types, while 2 takes only the
		// mage type and 3 only the priest type; job 4 is limited to the axe file and job 5 to the
		// crossbow file.
		if(job == 0)
		{
			if(weapon_type == 0)
			{
				return SPR_WARRIOR_SOWRD;
			}
			else if(weapon_type == 1)
			{
				return SPR_WARRIOR_AXE;
			}
			else if(weapon_type == 2)
			{
				return  SPR_WARRIOR_SPEAR;
			}
		}
		else if(job == 1)
		{
			if(weapon_type == 3)
			{
				return SPR_THIER_BOW;
			}
			else if(weapon_type == 4)
			{
				return SPR_THIER_CROSS_BOW;
			}
		}
		else if(job == 2)
		{
			if(weapon_type == 6)
			{
				return SPR_MAGE;
			}
		}
		else if(job == 3)
		{
			if(weapon_type == 5)
			{
				return SPR_PRIEST;
			}
		}
		else if(job ==4)
		{
			if(weapon_type == 1)
				return SPR_WARRIOR_AXE;
		}
		else if(job == 5)
		{
			if(weapon_type == 4)
				return SPR_THIER_CROSS_BOW;
		}

		// Reached for any other job, or for a weapon type that does not fit the job.
		Utility.error(String.format("Error get Sprite ID by model, job = %d, weapon =%d", job, weapon_type));
		return null;
    }

	public static Icon getDefaultIcon(String spr_id)
	{
		// A null or unrecognised path falls back to the sword set. The result is the shared static
		// instance, so callers copy it before changing fields, as initWith does.
		if(spr_id == null)
			return ICON_WARRIOR_SWROD;
		
		if(spr_id.equals(SPR_WARRIOR_SOWRD))
		{
			return ICON_WARRIOR_SWROD;
		}
		else if(spr_id.equals(SPR_WARRIOR_AXE))
		{
			return ICON_WARRIOR_AXE;
		}
		else if(spr_id.equals(SPR_WARRIOR_SPEAR))
		{
			return ICON_WARRIOR_SPEAR;
		}
		else if(spr_id.equals(SPR_THIER_BOW))
		{
			return ICON_THIER_BOW;
		}
		else if(spr_id.equals(SPR_THIER_CROSS_BOW))
		{
			return ICON_THIER_CROSS_BOW;
		}
		else if(spr_id.equals(SPR_MAGE))
		{
			return ICON_MAGE;
		}
		else if(spr_id.equals(SPR_PRIEST))
		{
			return ICON_PRIEST;
		}
		
		return 	ICON_WARRIOR_SWROD;
	}
	 
	
	public boolean updateSprite(Icon icon)
	{
		// Each call is a no-op for a part that already matches mIcon; the method returns true
		// whether or not any swap succeeded.
		updateWeapon(icon.mWeapon);
		updateHelmet(icon.mHelmet);
		updateArmor(icon.mArmor);  
		updateShield(icon.mShield);
		return true;
	}
		
	public boolean updateShield(int shield)
	{
		boolean isUpdate = false;
		
		if(shield == mIcon.mShield)
			;
		else
		{
			int oldFrID = mIcon.mShield;
			// mIcon takes the new id before the swap, so it holds the requested id even when
			// updateFragmentPart fails and returns false.
			mIcon.mShield = shield;
			isUpdate = updateFragmentPart(oldFrID, shield);
		}
		return isUpdate;
	}
	
	public boolean updateArmor(int armor)
	{
		boolean isUpdate = false;
		if(armor == mIcon.mArmor)
			;
		else
		{
			int oldFrID = mIcon.mArmor;
			mIcon.mArmor = armor;
			isUpdate = updateFragmentPart(oldFrID, armor);
		}
		return isUpdate;
	}
	
	public boolean updateHelmet(int helmet)
	{
		boolean isUpdate = false;
		if(helmet == mIcon.mHelmet)
			;
		else
		{	
			int oldFrID = mIcon.mHelmet;
			mIcon.mHelmet = helmet;
			isUpdate = updateFragmentPart(oldFrID, helmet);
		}
		return isUpdate;
	}
	
	public boolean updateWeapon(int weapon)
	{
		boolean isUpdate = false;
		if(weapon == mIcon.mWeapon)
			;
		else
		{	
			int oldFrID = mIcon.mWeapon;
			mIcon.mWeapon = weapon;
			isUpdate = updateFragmentPart(oldFrID, weapon);
		}
		return isUpdate;
	}
	
	public boolean updateFragmentPart(int oldFrID, int newFrID)
	{
		
		boolean isUpdate = false;
		// The swap is keyed by the old id: its index is looked up in the loaded part data, and the
		// mapping at that index is replaced with the new id.
		SprFragmentPartData frPart = mSpriteData.mFragmentPart;
		
		if(frPart == null)
				Utility.error(String.format("updateFragmentPart frPart is nil, old=%d, new=%d",  oldFrID, newFrID));
		else
		{
			int frIndex = frPart.getFragmentIndex(oldFrID);
			// A missing part table, or an old id that is not in it, is logged and returned as
			// false with no mapping changed.
			if(frIndex < 0)
				Utility.error(String.format("updateFragmentPart no frIndex(%d), old=%d, new=%d", frIndex, oldFrID, newFrID));
			else
			{
				isUpdate =  frPart.updateFragmentMap(frIndex, oldFrID, newFrID);
			}
		}
			
		return isUpdate;
	}
	
	
	/**
	 * Uses the same job numbering as getSpriteID: 4 gets the axe set and 5 the crossbow set, and
	 * any other job falls back to the sword set.
	 */
	public static Icon getDefaultIconByJob(int job)
	{
		 if(job==0){
	   	 return ICON_WARRIOR_SWROD;
	    }
	    else if(job==1){
	   	 return ICON_THIER_BOW;
	    }
	    else if(job==2){
	   	 return ICON_MAGE;
	    }
	    else if(job==3){
	   	 return ICON_PRIEST;
	    }
	    else if(job==4){
	   	 return ICON_WARRIOR_AXE;
	    }
	    else if(job==5){
	   	 return ICON_THIER_CROSS_BOW;
	    }
	    else
	    	return ICON_WARRIOR_SWROD;
	}

}
