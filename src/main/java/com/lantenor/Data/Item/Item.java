/*
 * Models one game item built from a catalog record and answers questions about it: its category,
 * prices, stat bonuses, bag icon path, inlay eligibility and display text. initWith copies an
 * ItemDataMgr.ItemData record into the public fields, and the type checks then drive the branching
 * in getBagIconFile, getDesc and canGem. Each item carries two typed power slots plus up to two
 * inlaid gem ids, and getItemPowerValue sums matching powers across the item and the gems it
 * resolves through the ItemDataMgr singleton. Attack properties come from the AttDataMgr singleton
 * by mAttackPropID, and description strings are built from localized format resources fetched
 * through Common.getText.
 */
package com.lantenor.Data.Item;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Utility;
import com.lantenor.hero.R;

/**
 * 游戏道具：消耗品（如药品、宝箱）、宝石或装备（武器、护甲、头盔）。
 */
public class Item
{
	/**
	 * Catalog id copied by initWith; for gems it also selects the icon group and level in
	 * getBagIconFile.
	 */
	public int mID;
	public String mName;
	/**
	 * One of the ITEM_TYPE_ constants; every isXxx check and the description layout branch on it.
	 */
	public int mItemType;
	public int mIconID;
	public int mAttackMin;
	public int mAttackMax;
	/**
	 * Key into AttDataMgr; 0 lets canGem go on without an attack property, while any other id that
	 * does not resolve makes canGem refuse.
	 */
	public int mAttackPropID;
	public int mDefence;
	/**
	 * Each power slot pairs a POWER_TYPE_ constant with its amount; a type of 0 or below is
	 * skipped when descriptions are built.
	 */
	public int mPowerType1;
	public float mPowerValue1;
	public int mPowerType2;
	public float mPowerValue2;
	/**
	 * mAniID1 names the bag icon file of equipment, and mAniID2 picks between its first and second
	 * icon set.
	 */
	public int mAniID1;
	public int mAniID2;
	/**
	 * Catalog price, shown as is in a shop and used as the base that getSellPrice divides.
	 */
	public int mPrice;

	//下面是武器/装备的扩展属性
	public int mAttachItemID1;
	/**
	 * Ids of the two inlaid gems, where 0 means an empty socket; initWith clears both, and
	 * getItemPowerValue and getGemDesc add their gems' powers and names.
	 */
	public int mAttachItemID2;
	/**
	 * isEquiped treats any value above 100 as worn; initWith does not set it, so whoever places
	 * the item must.
	 */
	public int mSlot;			//道具所在的位置

	

	// 道具类型
	public static final int ITEM_TYPE_UESABLE = 1;
	public static final int ITEM_TYPE_BOX = 2;
	public static final int ITEM_TYPE_KEY = 3;
	public static final int ITEM_TYPE_GEM = 4;					// 宝石
	public static final int ITEM_TYPE_ARMOR = 5;				// 护甲
	public static final int ITEM_TYPE_HELMET = 6;				// 头盔
	public static final int ITEM_TYPE_WEAPON_SWORD = 7;			// 刀剑
	public static final int ITEM_TYPE_WEAPON_AXE = 8;			// 斧钺
	public static final int ITEM_TYPE_WEAPON_SPEAR = 9;			// 枪棍
	public static final int ITEM_TYPE_WEAPON_BOW = 10; 			// 弓
	public static final int ITEM_TYPE_WEAPON_CROSS_BOW = 11; 	// 弩
	public static final int ITEM_TYPE_WEAPON_MAGE_STICK = 12; 	// 法杖
	public static final int ITEM_TYPE_WEAPON_PRIEST_STICK = 13; // 祭杖
	/**
	 * isWeapon tests the inclusive range START..END, so weapon types must stay contiguous from 7
	 * to 13, and a new weapon type needs END moved as well.
	 */
	public static final int ITEM_TYPE_WEAPON_END = 13;

	public static final int ITEM_TYPE_WEAPON_START = 7;
	
	//物品加成类型
	public static final int POWER_TYPE_NONE = 0;	
	/**
	 * Each power type is matched against the item's and its gems' slots by getItemPowerValue and
	 * rendered by getPowerDesc; a type without a case there is shown as an unknown entry.
	 */
	public static final int POWER_TYPE_RECOVER_HP = 1;
	public static final int POWER_TYPE_RECOVER_HP_PERCENT = 2;

	public static final int POWER_TYPE_ADD_STR = 4;
	public static final int POWER_TYPE_ADD_DEX = 5;
	public static final int POWER_TYPE_ADD_MAG = 6;
	public static final int POWER_TYPE_ADD_ATK = 7;
	public static final int POWER_TYPE_ADD_ATK_PERCENT = 8;
	public static final int POWER_TYPE_ADD_DEF = 9;
	public static final int POWER_TYPE_ADD_DEF_PERCENT = 10;
	public static final int POWER_TYPE_ADD_SH = 11;
	public static final int POWER_TYPE_ADD_ATK_FREQ = 12;
	public static final int POWER_TYPE_ADD_ATK_RANGE = 13;
	public static final int POWER_TYPE_GET_EXP_PERCENT = 14;
	public static final int POWER_TYPE_GET_ITEM_PERCENT = 15;
	public static final int POWER_TYPE_GET_MONEY_PERCENT = 16;
	public static final int POWER_TYPE_ADD_MP_SPEED = 17;		// 魔力回复提高 x%
	
	/**
	 * Types 18 to 24 are the ones canGem checks against the weapon's built-in extra attack: fire
	 * 18 and 22, poison 19 and 23, slow 20 and 24, root 21.
	 */
	public static final int POWER_TYPE_EXT_ATK_FIRE_HURT = 18;	// 火攻附加攻击力
	public static final int POWER_TYPE_EXT_ATK_POISON_HURT = 19; // 毒攻附加攻击力
	public static final int POWER_TYPE_EXT_ATK_SLOW_PERCENT = 20; // 迟攻附加减速 x%
	public static final int POWER_TYPE_EXT_ATK_ROOT_TIME = 21;	// 冰攻附加静止状态 x秒
	public static final int POWER_TYPE_EXT_ATK_FIRE_TIME = 22;	// 火攻持续时间
	public static final int POWER_TYPE_EXT_ATK_POISON_TIME = 23;// 毒攻持续时间
	public static final int POWER_TYPE_EXT_ATK_SLOW_TIME = 24;	// 减速攻击持续时间
	
	public static final int POWER_TYPE_ATK_GET_HP = 25;			// 击中怪物后恢复HP x点
	public static final int POWER_TYPE_CHEST = 26;
	

	// 用道具数据初始化
	public void initWith(ItemDataMgr.ItemData data)
	{
		// A null record leaves every field as it was; mSlot is never touched here.
		if (data != null)
		{
			this.mID = data.mID;
			this.mName = data.mName;
			this.mItemType = data.mType;
			this.mIconID = data.mIconID;
			this.mAttackPropID = data.mAttackPropID;
			this.mAttackMin = data.mAttackMin;
			this.mAttackMax = data.mAttackMax;
			this.mDefence = data.mDefence;
			this.mPowerType1 = data.mPowerType1;
			this.mPowerValue1 = data.mPowerValue1;
			this.mPowerType2 = data.mPowerType2;
			this.mPowerValue2 = data.mPowerValue2;
			this.mAniID1 = data.mAniID1;
			this.mAniID2 = data.mAniID2;
			this.mPrice = data.mPrice;
			// A freshly initialized item starts with both sockets empty, whatever the record
			// holds.
			this.mAttachItemID1 = 0;
			this.mAttachItemID2 = 0;
		}
	}
	
	//买的价格
	public int getBuyPrice() {
		return mPrice;
	}
	
	//卖的价格
	public int getSellPrice() {
		// Integer division floors the result: a price of 1000 sells for 50, a gem of the same
		// price for 20, and any price below 20 sells for 0.
		int sellPrice = mPrice / 20;
		if (isGem()) {
			sellPrice = mPrice / 50;
		}
		return sellPrice;
	}
	
	// 获取装备的属性加成值
	public int getItemAttrValue(int attrIndex) 
	{
		int attrValue = 0;
		// Maps an attribute index to a power type; indices 3 and 4 both read the flat attack
		// bonus, and 6, 7 and anything above 8 give 0.
		switch (attrIndex)
		{
			case 0: 
				attrValue = getItemPowerValue(POWER_TYPE_ADD_STR); 
				break;
			case 1:
				attrValue = getItemPowerValue(POWER_TYPE_ADD_DEX);
				break;
			case 2:
				attrValue = getItemPowerValue(POWER_TYPE_ADD_MAG);
				break;
			case 3:
			case 4: 
				attrValue = getItemPowerValue(POWER_TYPE_ADD_ATK); 
				break;
			case 5: 
				attrValue = getItemPowerValue(POWER_TYPE_ADD_DEF); 
				break;
			case 8: 
				attrValue = getItemPowerValue(POWER_TYPE_ADD_SH); 
				break;
			default:
				attrValue = 0;
				break;
		}
		
		return attrValue;
	}
	
	
	// 获取该道具的某个力量加成值
	public int getItemPowerValue(int powerType)
	{
		int powerValue = 0;
		// Compound assignment casts back to int after each addition, so fractions are dropped step
		// by step: slot values 1.5 and 1.5 give (int)1.5 = 1, then (int)(1 + 1.5) = 2.
		if (mPowerType1 == powerType)
		{
			powerValue += mPowerValue1;
		}
		if (mPowerType2 == powerType)
		{
			powerValue += mPowerValue2;
		}
		
		// Gem powers stack onto the item's own: each non-zero socket id is looked up in the
		// catalog and both of that gem's slots are checked against the same type.
		if (mAttachItemID1 != 0)
		{
			ItemDataMgr.ItemData attachItem1 = ItemDataMgr.getInstance().getItemData(mAttachItemID1);
			if (attachItem1 == null) {
				Utility.error(String.format("item data is nil, mAttachItemID1 = %d", mAttachItemID1));
				return powerValue;
			}
			
			if (attachItem1.mPowerType1 == powerType)
			{
				powerValue += attachItem1.mPowerValue1;
			}
			if (attachItem1.mPowerType2 == powerType)
			{
				powerValue += attachItem1.mPowerValue2;
			}
		}
		
		if (mAttachItemID2 != 0)
		{
			ItemDataMgr.ItemData attachItem2 = ItemDataMgr.getInstance().getItemData(mAttachItemID2);
			
			if (attachItem2 == null) {
				Utility.error(String.format("item data is nil, mAttachItemID2 = %d", mAttachItemID2));
			} else {
				if (attachItem2.mPowerType1 == powerType)
				{
					powerValue += attachItem2.mPowerValue1;
				}
				if (attachItem2.mPowerType2 == powerType)
				{
					powerValue += attachItem2.mPowerValue2;
				}
			}
		}
		
		return powerValue;
	}
	
	//是不是回复物品
	public boolean isMedicine()
	{
		return (mItemType == ITEM_TYPE_UESABLE);
	}
	
	//是不是宝箱
	public boolean isChestBox()
	{
		return (mItemType == ITEM_TYPE_BOX);
	}
	
	//是不是武器
	public boolean isWeapon()
	{
		// Inclusive range check over the weapon type block, 7 through 13.
		return (mItemType >= ITEM_TYPE_WEAPON_START)
				&& (mItemType <= ITEM_TYPE_WEAPON_END);
	}
	
	// 是不是头盔
	public boolean isHelmet() {
		return (mItemType == ITEM_TYPE_HELMET);
	}
	
	// 是不是护甲
	public boolean isArmor() {
		return (mItemType == ITEM_TYPE_ARMOR);
	}
	
	//是不是宝石
	public boolean isGem()
	{
		return (mItemType == ITEM_TYPE_GEM);
	}

	// 可装备的道具（武器、头盔、护甲等），非装备的是消耗品（宝箱、药品等）
	public boolean isEquipItem()
	{
		// Gems, boxes, keys and medicine are not equipment, so canGem rejects them as targets and
		// getBagIconFile takes another branch for them.
		return (isWeapon() || isArmor() || isHelmet());
	}
	
	//是不是已装备中的道具，仓库的道具这里应该是为 false
	public boolean isEquiped()
	{
		// Slots above 100 count as worn; 100 or less is treated as stored.
		return mSlot > 100;
	}
	
	// 武器是否有招式效果
	public boolean hasPowerAttack() {
		boolean hasPowerAttack = false;
		AttProp attProp = AttDataMgr.getInstance().getAttProp(mAttackPropID);
		// Without a resolvable attack property the result stays false; otherwise the attack type
		// must lie outside 8 to 10 and differ from 14, and both second animation ids must be
		// positive.
		if (attProp != null) {
			// 排除攻击类型 8~10 和 14，此外判断是否有攻击效果+被攻击效果
			if ((attProp.mAttType < 8 || attProp.mAttType > 10)
					&& (attProp.mAttType != 14) && 
					attProp.mAttAniID2 > 0 && attProp.mCollAniID2 > 0) {
				hasPowerAttack = true;
			}
		}
		
		return hasPowerAttack;
	}
	
	/**
	 * Decides whether gemItem may be inlaid into this item: the target must be equipment, and a
	 * gem carrying fire, poison, slow or root powers is refused when the item's own attack
	 * property already has that same extra type. Only the gem's two power slots are examined, not
	 * its item type.
	 */
	public boolean canGem(Item gemItem) {
		
		if (gemItem == null) {
			return false;
		}
		
		if (!isEquipItem()) {
			return false;
		}
		
		// 如果武器已经有该种效果，则不让再镶嵌该种宝石
		boolean canGem = true;
		AttProp attProp = AttDataMgr.getInstance().getAttProp(mAttackPropID);
		// Id 0 means no attack property, so every per-effect check below is skipped and the gem is
		// allowed; a non-zero id that the catalog lacks is logged and refused.
		if (attProp == null && mAttackPropID != 0) {
			Utility.error(String.format("canGem, item attprop is nil , the mAttackPropID is" + mAttackPropID));
			return false;
		}
		
		// A gem falls in this group when either of its slots holds the fire damage or fire
		// duration type; the other three groups follow the same pattern with their own pair of
		// types.
		if (gemItem.mPowerType1 == Item.POWER_TYPE_EXT_ATK_FIRE_HURT || gemItem.mPowerType2 == Item.POWER_TYPE_EXT_ATK_FIRE_HURT
				|| gemItem.mPowerType1 == Item.POWER_TYPE_EXT_ATK_FIRE_TIME || gemItem.mPowerType2 == Item.POWER_TYPE_EXT_ATK_FIRE_TIME) {
			if (attProp != null && attProp.mExtraType == AttProp.E_ET_FIRE) {
				canGem = false;
			}
		}
		
		if (gemItem.mPowerType1 == Item.POWER_TYPE_EXT_ATK_POISON_HURT || gemItem.mPowerType2 == Item.POWER_TYPE_EXT_ATK_POISON_HURT
				|| gemItem.mPowerType1 == Item.POWER_TYPE_EXT_ATK_POISON_TIME || gemItem.mPowerType2 == Item.POWER_TYPE_EXT_ATK_POISON_TIME) {
			if (attProp != null && attProp.mExtraType == AttProp.E_ET_POISON) {
				canGem = false;
			}
		}
		
		if (gemItem.mPowerType1 == Item.POWER_TYPE_EXT_ATK_SLOW_PERCENT || gemItem.mPowerType2 == Item.POWER_TYPE_EXT_ATK_SLOW_PERCENT
				|| gemItem.mPowerType1 == Item.POWER_TYPE_EXT_ATK_SLOW_TIME || gemItem.mPowerType2 == Item.POWER_TYPE_EXT_ATK_SLOW_TIME) {
			if (attProp != null && attProp.mExtraType == AttProp.E_ET_SLOW) {
				canGem = false;
			}
		}
		
		if (gemItem.mPowerType1 == Item.POWER_TYPE_EXT_ATK_ROOT_TIME || gemItem.mPowerType2 == Item.POWER_TYPE_EXT_ATK_ROOT_TIME) {
			if (attProp != null && attProp.mExtraType == AttProp.E_ET_ROOT) {
				canGem = false;
			}
		}
		
		// The flag only ever drops to false, so one matching group is enough to refuse.
		return canGem;
	}
	
	//得到道具在包裹中的图标路径
	public String getBagIconFile()
	{
		String file = null;
		if (isEquipItem())
		{
			// 特定动画组合使用第二套图标
			if (mAniID1 == 4001 && mAniID2 == 5503) {
				file = String.format("item/SD/i_%d_2.png", mAniID1);
			} else if (mAniID2 == 5504) {
				file = String.format("item/SD/i_%d_2.png", mAniID1);
			} else {
				file = String.format("item/SD/i_%d.png", mAniID1);
			}
		}
		else if (isGem())
		{
			// 宝石按ID区间分两组图标，每100个ID一个等级
			
			if (mID >= 1000 && mID <= 1499) {
				int level = (mID - 1000) / 100;
				file = String.format("item/SD/i3_0_%d.png", level);				
			} else if (mID >= 1500 && mID <= 1999) {
				int level = (mID - 1500) / 100;
				file = String.format("item/SD/i3_1_%d.png", level);				
			} else {
				file = "item/SD/i3_0_0.png";
			}
		} else {
			if (isMedicine())
			{
				file = "pickitem/icon_blood.png";
			}
			else if (isChestBox())
			{
				file = "pickitem/icon_chest.png";
			}
			else
			{
				// 其他道具
				file = "item/SD/i_1002.png";
			}
		}

		
		return file;
	}
	
	
	// 获取道具的说明
	public String getDesc()
	{
		// Non-shop form: inlaid gems are listed and the sell price ends the text.
		return getDesc(false);
	}
	
	/**
	 * Builds the text in sections by category: weapons get attack, an optional bow or crossbow
	 * attack count, defence, both power slots, built-in extra attack and gems; armor and helmets
	 * get optional attack, defence, powers and gems; gems get only their powers. Every other
	 * category gets just the price line, which every item ends with.
	 */
	public String getDesc(boolean isInShop)
	{
		String desc = "";
		StringBuffer descSb = new StringBuffer();
		if (isWeapon())
		{
			// 1. 武器
			descSb.append( String.format(Common.getText(R.string.ITEM_DESC_ATK), mAttackMin, mAttackMax) );
			
			// 弓、弩显示攻击次数
			AttProp prop = AttDataMgr.getInstance().getAttProp(mAttackPropID);
			if ((mItemType == ITEM_TYPE_WEAPON_BOW || mItemType == ITEM_TYPE_WEAPON_CROSS_BOW) && prop != null)
			{
				// The property's duration is truncated to a count, so 2.7 shows as 2 and anything
				// below 2 adds nothing.
				int atkNum = (int)prop.mDuration;
				if (atkNum > 1)
				{
					descSb.append( String.format(Common.getText(R.string.ITEM_DESC_ATK_NUM), atkNum));
				}
			}
			
			descSb.append("\n");
			
			// 2. 防御
			if (mDefence != 0) {
				String descDef = Common.getText(R.string.ITEM_DESC_DEF);
				// The defence format is trimmed of surrounding whitespace here, and this branch
				// appends its own newline afterwards.
				descDef = descDef.trim();
				descSb.append( String.format(descDef, mDefence) );
				descSb.append("\n");
			}
			
			// 3.1 武器加成效果
			if (mPowerType1 > 0)
			{
				String powerDesc = getPowerDesc(mPowerType1, mPowerValue1);
				descSb.append(String.format(Common.getText(R.string.ITEM_DESC_EFF), powerDesc));
			}
			// 3.2 武器加成效果
			if (mPowerType2 > 0)
			{
				String powerDesc = getPowerDesc(mPowerType2, mPowerValue2);
				descSb.append(String.format(Common.getText(R.string.ITEM_DESC_EFF), powerDesc));
			}
			// 3.3 有附加攻击效果
			if (prop != null)
			{
				// The weapon's built-in extra attack type, value and duration come from the same
				// property fetched for the attack count.
				String atkDesc = getExtraAttackDesc(prop.mExtraType, prop.mExtraValue, prop.mExtraDuration);
				descSb.append(atkDesc);
			}
			// 4. 镶嵌的宝石
			if (!isInShop) // 商店中不显示镶嵌的宝石属性
			{
				descSb.append( String.format("%s", this.getGemDesc()) );
			}
			
		}
		else if (isArmor() || isHelmet())
		{
			// 1. 如果有攻击力加成
			if (mAttackMin != 0 || mAttackMax != 0) {
				// Attack shows only when either bound is non-zero, but defence is always shown,
				// even at 0.
				descSb.append( String.format(Common.getText(R.string.ITEM_DESC_ATK), mAttackMin, mAttackMax) );
			}
			// 防御
			descSb.append( String.format(Common.getText(R.string.ITEM_DESC_DEF), mDefence) );
			
			// 2.1 装备加成效果
			if (mPowerType1 > 0)
			{
				String powerDesc = getPowerDesc(mPowerType1, mPowerValue1);
				descSb.append(String.format(Common.getText(R.string.ITEM_DESC_EFF), powerDesc));
			}
			// 2.2 装备加成效果
			if (mPowerType2 > 0)
			{
				String powerDesc = getPowerDesc(mPowerType2, mPowerValue2);
				descSb.append(String.format(Common.getText(R.string.ITEM_DESC_EFF), powerDesc));
			}
			// 3. 镶嵌的宝石
			if (!isInShop) // 商店中不显示镶嵌的宝石属性
			{
				descSb.append( String.format("%s", this.getGemDesc()) );
			}

		}
		else if(isGem())
		{
			// 1. 宝石加成效果
			if (mPowerType1 > 0)
			{
				String powerDesc = getPowerDesc(mPowerType1, mPowerValue1);
				descSb.append(String.format(Common.getText(R.string.ITEM_DESC_EFF), powerDesc));
			}
			// 2. 宝石加成效果
			if (mPowerType2 > 0)
			{
				String powerDesc = getPowerDesc(mPowerType2, mPowerValue2);
				descSb.append(String.format(Common.getText(R.string.ITEM_DESC_EFF), powerDesc));
			}
		}
		
		// Shops show the full catalog price and elsewhere the sell price, so a price of 1000 reads
		// 1000 in a shop and 50 in the bag.
		if (isInShop) {
			descSb.append( String.format(Common.getText(R.string.ITEM_DESC_PRICE), mPrice) );
		} else {
			descSb.append( String.format(Common.getText(R.string.ITEM_DESC_SELL), getSellPrice()) );
		}
		
		desc = descSb.toString();
		return desc;
	}

	public String lineBreak(String str)
	{
		String items[] = str.split("n");
		StringBuffer sb = new StringBuffer();
		for (int n = 0; n < items.length; ++n)
		{
			Utility.debug(String.format("Item lineBreak: temp[%d] is : %s", n, items[n]));
			sb.append(items[n]);
			sb.append("\n");
		}
		return sb.toString();
	}
	
	// 装备上镶嵌的宝石属性
	public String getGemDesc() {
		// Always yields exactly two lines, one per socket: the gem's catalog name, ?? when the id
		// no longer resolves, or the none text for an empty socket.
		StringBuffer sb = new StringBuffer();
		if (mAttachItemID1 > 0) {
			ItemDataMgr.ItemData itemData = ItemDataMgr.getInstance().getItemData(mAttachItemID1);
			if (itemData != null) {
				String gemDesc = itemData.mName;
				sb.append( String.format(Common.getText(R.string.ITEM_DESC_GEM1), gemDesc) );
			} else {
				sb.append( String.format(Common.getText(R.string.ITEM_DESC_GEM1), "??") );
			}
		} else {
			sb.append( String.format(Common.getText(R.string.ITEM_DESC_GEM1), Common.getText(R.string.ITEM_DESC_GEM_NONE)) );
		}
		
		if (mAttachItemID2 > 0) {
			ItemDataMgr.ItemData itemData = ItemDataMgr.getInstance().getItemData(mAttachItemID2);
			if (itemData != null) {
				String gemDesc = itemData.mName;
				sb.append( String.format(Common.getText(R.string.ITEM_DESC_GEM2), gemDesc) );
			} else {
				sb.append( String.format(Common.getText(R.string.ITEM_DESC_GEM2), "??") );
			}
		} else {
			sb.append( String.format(Common.getText(R.string.ITEM_DESC_GEM2), Common.getText(R.string.ITEM_DESC_GEM_NONE)) );
		}
		
		return sb.toString();
	}
	
	//把道具的效果格式组合起来，以被描述
	public String getPowerDesc(int powerType, float powerValue)
	{
		StringBuffer temp = new StringBuffer();
		int value = 0;
		// Each case must pass the argument kind its format resource expects, since String.format
		// throws IllegalFormatConversionException when an int meets a float specifier or the
		// reverse. Flat and percent types are truncated, so 12.9 shows as 12, while duration,
		// frequency and range types keep the float.
		switch(powerType)
		{
			case POWER_TYPE_EXT_ATK_FIRE_HURT: 
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE18), value));
				break;
			}
			case POWER_TYPE_EXT_ATK_FIRE_TIME: 
			{
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE22), powerValue));
				break;
			}
			case POWER_TYPE_EXT_ATK_POISON_HURT:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE19), value));
				break;
			}
			case POWER_TYPE_EXT_ATK_POISON_TIME:
			{
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE23), powerValue));
				break;
			}
			case POWER_TYPE_EXT_ATK_ROOT_TIME:
			{
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE21), powerValue));
				break;
			}
			case POWER_TYPE_EXT_ATK_SLOW_PERCENT:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE20), value));
				break;
			}
			case POWER_TYPE_EXT_ATK_SLOW_TIME:
			{
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE24), powerValue));
				break;
			}
			case POWER_TYPE_GET_EXP_PERCENT: 
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE14), value));
				break;
			}
			case POWER_TYPE_GET_ITEM_PERCENT: 
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE15), value));
				break;
			}
			case POWER_TYPE_GET_MONEY_PERCENT: 
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE16), value));
				break;
			}
			case POWER_TYPE_RECOVER_HP:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE1), value));
				break;
			}
			case POWER_TYPE_RECOVER_HP_PERCENT:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE2), value));
				break;
			}
			case POWER_TYPE_ADD_ATK:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE7), value));
				break;
			}
			case POWER_TYPE_ADD_ATK_FREQ: 
			{
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE12), powerValue));
				break;
			}
			case POWER_TYPE_ADD_ATK_PERCENT:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE8), value));
				break;
			}
			case POWER_TYPE_ADD_ATK_RANGE:
			{
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE13), powerValue));
				break;
			}
			case POWER_TYPE_ADD_DEF:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE9), value));
				break;
			}
			case POWER_TYPE_ADD_DEF_PERCENT:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE10), value));
				break;
			}
			case POWER_TYPE_ADD_DEX:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE5), value));
				break;
			}
			case POWER_TYPE_ADD_MAG:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE6), value));
				break;
			}
			case POWER_TYPE_ADD_MP_SPEED:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE17), value));
				break;
			}
			case POWER_TYPE_ADD_SH:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE11), value));
				break;
			}
			case POWER_TYPE_ADD_STR:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE4), value));
				break;
			}
			case POWER_TYPE_ATK_GET_HP:
			{
				value = (int)powerValue;
				temp.append(String.format(Common.getText(R.string.ITME_POWER_TYPE25), value));
				break;
			}
			// An unset slot yields empty text; any other unlisted type prints its raw type and its
			// value with two decimals.
			case POWER_TYPE_NONE: break;
			default:
			{
				temp.append(String.format("unknown: type=%d value=%.2f", powerType, powerValue));
				break;
			}
		}
		
		return temp.toString();
	}

	// 攻击类型文字的资源ID按类型顺序连续排列
	public String getAttckTypeText(int attackType)
	{
		// The text is found by offsetting a fixed resource id by attackType; a null lookup gives a
		// fallback line instead of the titled one.
		String text = Common.getText(2131099808 + attackType);
		if (text == null )
		{
			return String.format("Unknown attackType: %d", attackType);
		}
		else
		{
			return String.format("%s:\t%s\n", Common.getText(R.string.ITEM_ATK_TYPE_TITLE), text);
		}
	}
	

	/**
	 * Describes an attack property's built-in extra effect from its extra type, value and
	 * duration. Types 1, 3 and 4 share the title-plus-damage layout, with 1 using the duration
	 * resource and 3 and 4 an inline two-decimal duration, so 1.5 prints as (1.50s); type 2 puts
	 * text and value into one line plus duration, type 5 uses a second damage format without
	 * duration, and any other type, including 0, gives an empty string.
	 */
	public String getExtraAttackDesc(int attackType, int extraValue, float extraDuration) {
		
		StringBuffer temp = new StringBuffer();
		switch (attackType)
		{
			case 1: {
				String fireText = Common.getText(R.string.ATK_EXT_1);
				fireText = String.format(Common.getText(R.string.ITEM_DESC_POWER_ATK1), fireText);
				temp.append(fireText);
				temp.append(String.format(Common.getText(R.string.ITEM_DESC_HURT), extraValue));
				temp.append(String.format(Common.getText(R.string.ITEM_DESC_DURATION), extraDuration));
				break;
			}
			case 2: {
				String slowText = Common.getText(R.string.ATK_EXT_2);
				temp.append(String.format(Common.getText(R.string.ITEM_DESC_POWER_ATK2), slowText, 
						extraValue));
				temp.append(String.format(Common.getText(R.string.ITEM_DESC_DURATION), extraDuration));
				break;
			}
			case 3: {
				String poisonText = Common.getText(R.string.ATK_EXT_3);
				poisonText = String.format(Common.getText(R.string.ITEM_DESC_POWER_ATK1), poisonText);
				temp.append(poisonText);
				temp.append(String.format(Common.getText(R.string.ITEM_DESC_HURT), extraValue));
				temp.append(String.format(" (%.2fs)\n", extraDuration));
				break;
			}
			case 4: {
				String rootText = Common.getText(R.string.ATK_EXT_4);
				rootText = String.format(Common.getText(R.string.ITEM_DESC_POWER_ATK1), rootText);
				temp.append(rootText);
				temp.append(String.format(Common.getText(R.string.ITEM_DESC_HURT), extraValue));
				temp.append(String.format(" (%.2fs)\n", extraDuration));
				break;
			}
			case 5: {
				String suckText = Common.getText(R.string.ATK_EXT_5);
				suckText = String.format(Common.getText(R.string.ITEM_DESC_POWER_ATK1), suckText);
				temp.append(suckText); 
				temp.append(String.format(Common.getText(R.string.ITEM_DESC_HURT_2), extraValue));
				break;
			}
			default:
				break;
		}
		
		return temp.toString();
	}
	

	public void debug()
	{
	}
}
