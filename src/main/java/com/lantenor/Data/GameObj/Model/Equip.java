/*
 * Holds the weapon, armor and helmet items and sums their stats. Each setter accepts only an item
 * of the matching kind and stamps the item's slot. Each getter adds the value from every non-null
 * item, so an empty Equip yields 0. The gem slot constants are offsets from the base slots.
 */
package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.Item.Item;

public class Equip {
	public static final int EQUIP_SLOT_WEAPON = 101;
	public static final int EQUIP_SLOT_ARMOR = 102;
	public static final int EQUIP_SLOT_HELMET = 103;

	/**
	 * Resulting gem slots: 111, 112, 121, 122, 131, 132.
	 */
	public static final int EQUIP_SLOT_WEAPON_GEM1 = EQUIP_SLOT_WEAPON + 10;
	public static final int EQUIP_SLOT_WEAPON_GEM2 = EQUIP_SLOT_WEAPON + 11;
	public static final int EQUIP_SLOT_ARMOR_GEM1 = EQUIP_SLOT_ARMOR + 19;
	public static final int EQUIP_SLOT_ARMOR_GEM2 = EQUIP_SLOT_ARMOR + 20;
	public static final int EQUIP_SLOT_HELMET_GEM1 = EQUIP_SLOT_HELMET + 28;
	public static final int EQUIP_SLOT_HELMET_GEM2 = EQUIP_SLOT_HELMET + 29;

	public Item mWeapon;
	public Item mArmor;
	public Item mHelmet;

	public Equip() {

	}

	public void initWith(Model m) {

	}

	/**
	 * A null item or one of the wrong kind is ignored and the current weapon stays. An accepted
	 * item has its mSlot overwritten.
	 */
	public void setWeapon(Item item) {
		if (item != null && item.isWeapon()) {
			mWeapon = item;
			mWeapon.mSlot = EQUIP_SLOT_WEAPON;
		}
	}

	public void setHelmet(Item item) {
		if (item != null && item.isHelmet()) {
			mHelmet = item;
			mHelmet.mSlot = EQUIP_SLOT_HELMET;
		}
	}

	public void setArmor(Item item) {
		if (item != null && item.isArmor()) {
			mArmor = item;
			mArmor.mSlot = EQUIP_SLOT_ARMOR;
		}
	}

	/**
	 * Only the three base slots resolve; gem slots and any other value return null.
	 */
	public Item getItemBySlot(int slot) {
		Item item = null;

		if (slot == EQUIP_SLOT_WEAPON) {
			item = mWeapon;
		} else if (slot == EQUIP_SLOT_ARMOR) {
			item = mArmor;
		} else if (slot == EQUIP_SLOT_HELMET) {
			item = mHelmet;
		}

		return item;
	}

	/**
	 * Example: weapon 10 and helmet 2 with no armor gives 12.
	 */
	public int getEquipAtkMin() {
		int atkMin = 0;
		Item item = null;

		if (mWeapon != null) {
			item = mWeapon;
			atkMin += item.mAttackMin;
		}

		if (mArmor != null) {
			item = mArmor;
			atkMin += item.mAttackMin;
		}

		if (mHelmet != null) {
			item = mHelmet;
			atkMin += item.mAttackMin;
		}

		return atkMin;
	}

	public int getEquipAtkMax() {
		int atkMax = 0;
		Item item = null;
		if (mWeapon != null) {
			item = mWeapon;
			atkMax += item.mAttackMax;
		}

		if (mArmor != null) {
			item = mArmor;
			atkMax += item.mAttackMax;
		}

		if (mHelmet != null) {
			item = mHelmet;
			atkMax += item.mAttackMax;
		}

		return atkMax;
	}

	/**
	 * Passes attrID to each equipped item and adds up the results.
	 */
	public int getEquipAttrValue(int attrID) {
		int attrValue = 0;
		Item item = null;

		if (mWeapon != null) {
			item = mWeapon;
			attrValue += item.getItemAttrValue(attrID);
		}

		if (mArmor != null) {
			item = mArmor;
			attrValue += item.getItemAttrValue(attrID);
		}

		if (mHelmet != null) {
			item = mHelmet;
			attrValue += item.getItemAttrValue(attrID);
		}

		return attrValue;
	}

	/**
	 * Like the integer sums, but it adds float power values for the given type.
	 */
	public float getEquipPowerValue(int type) {
		float value = 0;
		Item item = null;

		if (mWeapon != null) {
			item = mWeapon;
			value += item.getItemPowerValue(type);
		}

		if (mArmor != null) {
			item = mArmor;
			value += item.getItemPowerValue(type);
		}

		if (mHelmet != null) {
			item = mHelmet;
			value += item.getItemPowerValue(type);
		}

		return value;
	}

	public int getEquipDef() {
		int def = 0;
		Item item = null;

		if (mWeapon != null) {
			item = mWeapon;
			def += item.mDefence;
		}

		if (mArmor != null) {
			item = mArmor;
			def += item.mDefence;
		}

		if (mHelmet != null) {
			item = mHelmet;
			def += item.mDefence;
		}

		return def;
	}
}
