/*
 * Bundles four equipment icon values (helmet, armor, weapon, shield) into one object, built
 * through the static IconMake factory.
 */
package com.lantenor.Data.GameObj.Model;

public class Icon {
	public int mHelmet;	// 头盔
	public int mArmor;	// 盔甲
	public int mWeapon;	// 武器 
	public int mShield;	// 盾
	
	// Low C style
	public static Icon IconMake(int helmet, int armor, int weapon, int shield)
	{
		Icon icon = new Icon();
		
		icon.mHelmet = helmet;
		icon.mArmor  = armor;
		icon.mWeapon = weapon;
		icon.mShield = shield;
		
		return icon;
	}
}
