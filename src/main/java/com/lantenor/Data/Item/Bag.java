/*
 * A fixed-size inventory of 32 slots that maps slot numbers to items and keeps each item's own
 * slot field equal to the key it is stored under. Items go into the lowest empty slot or a chosen
 * slot, and are removed using the slot the item records, so that field must stay accurate. A gem
 * attached to equipment is taken out of the bag. sortItem rebuilds the map ordered by item type,
 * while bagToArray and updateByArray write and read a flat string list: a count, then four fields
 * per item.
 */
package com.lantenor.Data.Item;

import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Bag {

	public static final int MAX_SLOT = 32;

	/**
	 * Keys are slot numbers; counting, searching and serializing only visit keys 0 to MAX_SLOT-1.
	 */
	HashMap<Integer, Item> mItemList = new HashMap<Integer, Item>(); 	// slotID, Item
	
	public Bag(){
	}

	
	public void cleanBag(){
		mItemList.clear();
	}
	
	// 成功，返回slot
	// 失败，返回-1 传入的item为nil
	// 失败，返回-2 背包已满
	public int addItem(Item item){
		if(item==null){
			Utility.error("addItem to bag, item is nil");
			return -1;
		}
		
		// -1 here means all of slots 0..31 are taken.
		int slot = getFirstFreeSlot();
		if(slot < 0){
			Utility.error("addItem to bag, not enough slot");
			return -2;
		}
	
		Integer int1 = new Integer(slot);
		mItemList.put(int1, item);
		
		// removeItem later finds the entry through this field, so it must match the key.
		item.mSlot = slot;
		
		return slot;
	}
	
	public boolean addItemToSlot(int slot, Item item)
	{
		if(item == null){
			Utility.error("addItem to slot, item is nil");
			return false;
		}
		
		// Only an occupied slot is refused; the slot number itself is used as given.
		Item itemInSlot = getItemBySlot(slot);
		if(itemInSlot == null){
			Integer int1 = new Integer(slot);
			mItemList.put(int1, item);
			item.mSlot = slot;
			return true;
		}
		return false;
	}
	
	// 成功，返回true
	// 失败，返回false
	public boolean removeItem(Item item){
		if(item==null){
			Utility.error("removeItem, item is nil");
			return false;
		}
		
		// Removal goes by the item's recorded slot, and true is returned even when that key held
		// nothing.
		int slot = item.mSlot;
		Integer int1 = new Integer(slot);
		mItemList.remove(int1);
		
		return true;
	}
	
	public boolean removeItemBySlot(int slot)
	{
		Item item = getItemBySlot(slot);
		if(item == null){
			Utility.error(String.format("removeItemBySlot, item is nil in slot[%d]", slot));
			return false;
		}
		else{
			Integer int1 = new Integer(slot);
			mItemList.remove(int1);
			return true;
		}
	}
	
	// 获取背包物品个数
	public int getBagItemCount(){
		int itemCount = 0;
		for(int i=0; i<MAX_SLOT; i++){
			Integer key = new Integer(i);
			Item item = mItemList.get(key);
			if(item!=null){
				itemCount++;
			}
		}
		return itemCount;
	}
	
	// 剩余空间
	public int countFreeSlot(){
		return MAX_SLOT - getBagItemCount();
	}
	
	// 空格子
	public int getFirstFreeSlot(){
 		// Lowest index wins: with slots 0, 1 and 3 filled this returns 2.
 		for(int i=0; i<MAX_SLOT; i++){
			Integer key = new Integer(i);
			Item item = mItemList.get(key);
			if(item==null){
				return i;
			}
		}
		return -1;
	}
	
	// 返回包内第一个满足条件的item
	public Item getItemByID(int itemID){
		// Scans in slot order, so with duplicate IDs the lowest slot's item is returned.
		for(int i=0; i<MAX_SLOT; i++)
		{
			Integer int1 = new Integer(i);
			Item item = mItemList.get(int1);
			if(item!=null){
				if(item.mID == itemID){
					return item;
				}
			}
		}
		return null;
	}
	
	public Item getItemBySlot(int slot)
	{
		Integer int1 = new Integer(slot);
		Item item = mItemList.get(int1);
		return item;
	}
	
	// 成功，返回0
	// 失败，返回-1 equip对象为nil
	// 失败，返回-2 gem对象为nil
	// 失败，返回-3 attachIndex错误
	// 失败，返回1 item不接受这样的gem
	public int gemItem(Item equip, int attachIndex, Item gem){
		if(equip==null){
			Utility.error("gemItem, equip is nil");
			return -1;
		}
		if(gem==null){
			Utility.error("gemItem, gem is nil");
			return -2;
		}
		// Only two attachment positions exist, mapping to mAttachItemID1 and mAttachItemID2.
		if(attachIndex!=1 && attachIndex!=2){
			Utility.error(String.format("gemItem, attachIndex is wrong, %d", attachIndex));
			return -3;
		}
		
		// Compatibility is checked before anything changes, so a refused gem leaves both items
		// untouched.
		if(equip.canGem(gem)==false){
			Utility.debug("gemItem, item and gem not match");
			return 1;
		}
		if(attachIndex==1){
			equip.mAttachItemID1 = gem.mID;
			// Only the gem's ID is kept on the equipment; the gem itself leaves the bag.
			removeItem(gem);
			return 0;
		}
		
		equip.mAttachItemID2 = gem.mID;
		removeItem(gem);
		return 0;
	}
	
	public boolean dropItem(Item item){
		return removeItem(item);
	}
	
	
	public void sortItem(){
		Item[] items = new Item[mItemList.size()];
		int i = 0;
		for (Map.Entry<Integer, Item> itemEntry : mItemList.entrySet()) {
			Item oneItem = itemEntry.getValue();
			items[i++] = oneItem;
		}
		
		int tmpType;
		int nei_tmpType;
		Item tmpItem;
		// Bubble sort by type; swapping only on strictly greater keeps equal types in their prior
		// order, e.g. types 3,1,3 become 1,3,3.
		for(i=0; i<items.length-1; i++){
			for(int j=0; j<items.length-i-1; j++){
				tmpType = items[j].mItemType;
				nei_tmpType = items[j + 1].mItemType;
				if(tmpType>nei_tmpType){
					tmpItem = items[j + 1];
					items[j + 1] = items[j];
					items[j] = tmpItem;
				}
			}
		}
		
		// The map is emptied first so addItemToSlot never finds the target slot occupied.
		mItemList.clear();
		for(i=0; i<items.length; i++){
			Item item = items[i];
			item.mSlot = i;
			// Items are packed into slots 0..n-1, closing any gaps.
			addItemToSlot(i, item);
		}
	}
	
	public boolean bagToArray(ArrayList<String> arrayList){
		
		boolean rs = false;
		// Entries are appended after whatever the list already holds; two items yield 1 + 2*4 = 9
		// strings.
		if(arrayList!=null){
			// 包裹物品数量
			int itemCount = getBagItemCount();
			String itemCountStr = String.format("%d", itemCount);
			arrayList.add(itemCountStr);

 			// 包裹里的每个物品，分别存入列表
			for(int i=0; i<MAX_SLOT; i++){
				Item item = getItemBySlot(i);
				if(item==null){
					continue;
				}
				
				String tmpStr;
				// 物品id
				tmpStr = String.format("%d", item.mID);
				arrayList.add(tmpStr);
				// 位置
				tmpStr = String.format("%d", item.mSlot);
				arrayList.add(tmpStr);
				// 宝石1
				tmpStr = String.format("%d", item.mAttachItemID1);
				arrayList.add(tmpStr);
				// 宝石2
				tmpStr = String.format("%d", item.mAttachItemID2);
				arrayList.add(tmpStr);
			}
			
			rs = true;
		}
		
		return rs;
	}
	
	public boolean updateByArray(String[] content){
		if(content==null || content.length==0){
			return false;
		}
		
		int index = 0;
		int count, itemID, slot, attachID1, attachID2;
		String tmpData;
		
		// 清空背包
		cleanBag();
		
		// 物品数量
		tmpData = content[index++];
		// The array must hold at least 1 + 4*count entries, read in the order bagToArray writes
		// them.
		count = Utility.parseInt(tmpData);
		
		Item item;
		for(int i=0; i<count; i++)
		{
			tmpData = content[index++];
			itemID = Utility.parseInt(tmpData);
			
			tmpData = content[index++];
			slot = Utility.parseInt(tmpData);
			
			tmpData = content[index++];
			attachID1 = Utility.parseInt(tmpData);
			
			tmpData = content[index++];
			attachID2 = Utility.parseInt(tmpData);
			
			item = ItemDataMgr.getInstance().createItem(itemID);
			// All four fields are consumed even when creation fails, so later items stay aligned.
			if(item==null){
				Utility.error(String.format("Bag updateByArray, nil item(%d)", itemID));
			}
			else
			{
				item.mAttachItemID1 = attachID1;
				item.mAttachItemID2 = attachID2;
				addItemToSlot(slot, item);
			}
		}
		
		return true;
	}
	
	public void debug(){
	}

}
