/*
 * Builds a test chest for the chapter-complete screen. It fills mChestItemList with five items
 * made from random ids between 2000 and 2020 that exist in ItemDataMgr, sets normal money to 3000,
 * and trims the list by price. It then shows the list in OpenChestTestView, logging the prices
 * before and after.
 */
package com.lantenor.Stage;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Graphics.Helper;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.view.test.OpenChestTestView;

import java.util.ArrayList;

public class OpenChestTestStage extends CompleteChapterStage{

	@Override
	public void init() {
		mChestItemList = new ArrayList<Item>(); 
		ItemDataMgr ite  = ItemDataMgr.getInstance();
		ite.mItemDataMap.entrySet().iterator();
		mChestItemList.clear();
		
		// Ids with no item data are skipped, so the loop keeps drawing until five items are found.
		while(mChestItemList.size()<5) {
			int key = Helper.randomInt(2000,2020);
			Item item = new Item();
			System.out.println("OpenChestTestStage  key="+key);
			ItemDataMgr.ItemData itemData = ite.mItemDataMap.get(new Integer(key));
			
			if(itemData!=null){
				item.initWith(itemData);
				mChestItemList.add(item);
			}
 
		}
		
		World.getWORLD().setNormalMoney(3000);
		
		for(int i =0;i<mChestItemList.size();i++){
			Utility.debug(String.format("mChestItemList index = %d,mPrice =  %d", i,mChestItemList.get(i).mPrice));
		}
		
		Utility.debug("============filterChestItem===========");
		filterChestItem();
		
		mIsItem = false;
		mView = new OpenChestTestView(MainController.mContext, mChestItemList);
		
		for(int i =0;i<mChestItemList.size();i++){
			Utility.debug(String.format("%d", mChestItemList.get(i).mPrice));
		}
		
	}
	
	public void filterChestItem(){
		
		if(mChestItemList!=null)
		{   
			int size = mChestItemList.size();
			
			// Keeps at most eight items: with more than eight, the list is sorted by price and the
			// cheapest are removed from the front. With the five items built in init, aux is -3
			// and nothing changes.
			int aux = size - 8;
			if(aux>0)
			{   
				sortChestItemPrice();
				for(int i = 0;i<aux;i++)
					mChestItemList.remove(0);
			}
		}
	}

	public void sortChestItemPrice(){
	    
		
		// Bubble sort on an array copy, ascending by mPrice. Items with equal prices keep their
		// order, and the list is then refilled from the array.
		Object[] items = mChestItemList.toArray();
		int tempPrice1,tempPrice2;
		for(int i=0;i<items.length -1;i++){
		   for(int j=0;j<items.length-1-i;j++){
		       tempPrice1 = ((Item)items[j]).mPrice;
		       tempPrice2 = ((Item)items[j+1]).mPrice;
		       if(tempPrice1>tempPrice2){
		           Item tempObj = (Item)items[j+1];
		           items[j+1] = items[j];
		           items[j] = tempObj;
		       }
		   }
		   
		}

		mChestItemList.clear();
		for(int i = 0;i<items.length;i++)
			mChestItemList.add((Item)items[i]);

	}
	
}
