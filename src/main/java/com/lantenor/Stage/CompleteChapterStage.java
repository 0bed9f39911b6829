/*
 * Shows the chests collected in a chapter and lets the player spend in-game money to open them.
 * init copies the world's filtered chest list into mChestItemList. For ACTION_OPEN_CHEST, update
 * checks the request and then offers a purchase view, reports a full bag, or builds a confirm view
 * tagged with the chest index. On confirm, confirmTouched calls openChest, which takes the price,
 * rolls the chest and marks it opened by setting mSlot to -1; countRemainChest and update both
 * rely on that mark.
 */
package com.lantenor.Stage;

import com.lantenor.Data.ChestDataMgr;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemGroupMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.StatMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.hero.R;
import com.lantenor.main.Action;
import com.lantenor.main.Action.ActionID;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.CompleteChapterView;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.PurchaseView;

import java.util.ArrayList;

public class CompleteChapterStage extends Stage implements ConfirmViewDelegate {

	/**
	 * Shared across instances because setReturnStage is static; it defaults to the world map.
	 */
	static StageID mReturnStage = StageID.STAGE_WORLD_MAP;

	ArrayList<Item> mChestItemList;
	
	public PurchaseView mPurchaseView;
	
	boolean mIsItem;

	@Override
	public void clean() {
		// mChestItemList is created in init, so init must have run before clean.
		mChestItemList.clear();
	}

	@Override
	public void init() {
		
		World.getWORLD().autoReviveAllPlayer();
		World.getWORLD().mPlayer1.recover();
		World.getWORLD().mPlayer2.recover();
		World.getWORLD().mPlayer3.recover();
		
		World.filterChestItem(World.mChestItemList);
		
		// A separate list that holds the same Item objects as the world list.
		mChestItemList = new ArrayList<Item>();
		for (int i = 0; i < World.getWORLD().mChestItemList.size(); i++) {
			mChestItemList.add(World.getWORLD().mChestItemList.get(i));
		}
		mIsItem = false;
		mView = new CompleteChapterView(MainController.mContext, mChestItemList);
		mView.mStage = this;
		SoundMgr.getInstance().playSoundWith(1000);
	}

	@Override
	public StageID update(Action action, float timeDelta) {
		CompleteChapterView view = (CompleteChapterView) mView;
		// Every action is ignored while the view's mOpening flag is set.
		if (view.mOpening) {
			return StageID.STAGE_NONE;
		}
		if (action.mID == ActionID.ACTION_TO_WORLD_MAP) {
			return mReturnStage;
		} else if (action.mID == ActionID.ACTION_BAG) {
			// If unopened chests remain, the equip stage returns here; otherwise it goes straight
			// to this stage's own return target.
			if (countRemainChest() > 0) {
				EquipStage.setReturnStage(StageID.STAGE_COMPLETE_CHAPTER);
			} else {
				EquipStage.setReturnStage(mReturnStage);
			}
			return StageID.STAGE_EQUIP;
		} else if (action.mID == ActionID.ACTION_OPEN_CHEST) {
			int index = action.mInt0;
			if (index < 0 || index >= mChestItemList.size()) {
				Utility.error("ACTION_OPEN_CHEST, index out of bound");
				return StageID.STAGE_NONE;
			}
			Item item = mChestItemList.get(index);
			if (item == null) {
				Utility.debug("ACTION_OPEN_CHEST, nil item");
				return StageID.STAGE_NONE;
			}

			// A chest with mSlot set to -1 has already been opened.
			if (item.mSlot == -1) {
				return StageID.STAGE_NONE;
			}

			// When money is short, the product list is filled first if needed. A purchase view is
			// then built and flagged for the view to add.
			if (item.mPrice > World.getWORLD().getNormalMoney()) {
				if(!IAPMgr.getIntance().mHasGotProductList){
					IAPMgr.getIntance().requestProductFromAppStore();
				}
				ArrayList<String> list = IAPMgr.getIntance().mProductList;
				String info = Common.getText(R.string.OPEN_CHEST_IAP_INFO);
				mPurchaseView = new PurchaseView(MainController.mContext);
				mPurchaseView.initWithProductList(list, info);
				mPurchaseView.mDelegate = (CompleteChapterView) mView;
				view.isToAddPurchaseView = true;
				return StageID.STAGE_NONE;
			}
			
			String text;
			// The bag needs at least one free slot before the confirm step, because opening a
			// chest may add an item.
			if (World.getWORLD().mBag.countFreeSlot() < 1) {
				text = Common.getText(R.string.BAG_IS_FULL);
				mView.showInfo(text, true);
				view.mSelected = false;
				return StageID.STAGE_NONE;
			}

			text = String.format(Common.getText(R.string.CON_OPEN_CHEST), item.mPrice);
			ConfirmView confirmView = new ConfirmView(MainController.mContext);
			confirmView.initWith(text);
			view.confirmView = confirmView;
			view.addConfirmView = false;

			confirmView.delegate = this;
			// The tag carries the chest index to confirmTouched, which unboxes it.
			confirmView.setTag(new Integer(index));
		}
		return StageID.STAGE_NONE;
	}

	public void openChest(int index) {
		int count = mChestItemList.size();
		if (index < 0 || index >= count) {
			return;
		}

		Item item = mChestItemList.get(index);
		if (item == null) {
			return;
		}
		// The chest's data ID is held in mPowerValue1 and truncated to int.
		int chestId = (int) item.mPowerValue1;
		World.getWORLD().addMoney(-item.mPrice);
		StatMgr.getInstance().addOpenChestCount(item.mPrice);
		CompleteChapterView view = (CompleteChapterView) mView;
		// mMoneyChange keeps the net change for the view: a price of 500 and a 300-gold result
		// leave it at -200.
		view.mMoneyChange -= item.mPrice;

		String iconFile = null;
		ChestDataMgr mgr = ChestDataMgr.getInstance();
		StringBuffer buffer = new StringBuffer();
		ChestDataMgr.Chest chest = mgr.getChestData(chestId);
		if (chest == null) {
			buffer.append(String.format("no chestID = %d", chestId));
		} else {
			int value = mgr.getChestValue(chest);
			boolean gotGood;

			if (value == -1000) { // 没开出道具
				gotGood = false;
			} else {
				gotGood = true;
			}
			if (gotGood == false) {
				buffer.append(Common.getText(R.string.OPEN_CHEST_GET_NOTHING));
			} else {
				if (value < 0) {
					iconFile = "UI/SD/icon_gold.png";
					buffer.append(String.format(Common.getText(R.string.OPEN_CHEST_GET_MONEY), -value));
					// The value is negative, so -value is added. For example, -300 adds 300 gold
					// to the world money and raises mMoneyChange by 300.
					World.getWORLD().addMoney(-value);
					view.mMoneyChange -= value;
				} else {
					// A positive value is resolved through ItemGroupMgr for the job returned by
					// getJobByRandomPlayer.
					int jobId = World.getWORLD().getJobByRandomPlayer();
					int itemId = ItemGroupMgr.getInstance().getItemIDByJob(jobId, value);
					Utility.debug(String.format("jobID = %d,  value = %d,  itemID = %d ", jobId, value, itemId));
					Item destItem = ItemDataMgr.getInstance().createItem(itemId);
					if (destItem == null) {
						buffer.append(String.format("Item is nil, ID=%d\n", itemId));
					} else {
						mIsItem = true;
						iconFile = destItem.getBagIconFile();
						buffer.append(String.format(Common.getText(R.string.OPEN_CHEST_GET_ITEM), destItem.mName));
						World.getWORLD().mBag.addItem(destItem);
					}
				}
			}
			// The chest is marked opened even when no item could be created, so it cannot be
			// opened a second time.
			item.mSlot = -1;

			// The bag hint shows at most once per record. It needs the last chest to be opened, an
			// item to have been gained, and mHasGotoBag to still be 0.
			if (countRemainChest() == 0) {
				Record record = GameRecordMgr.getInstance().getCurRecord();
				if (mIsItem && record.mRecordFlag.mHasGotoBag == 0) {
					mIsItem = false;
					view.initGotoBagHint();
					record.mRecordFlag.mHasGotoBag = 1;
				}
			}
			view.openChestUI(buffer, iconFile);
		}
	}

	// 设置按返回按钮时回到哪里
	public static void setReturnStage(StageID stage) {
		mReturnStage = stage;
	}

	// 返回剩余宝箱个数
	public int countRemainChest() {
		int count = 0;
		Item item;
		for (int i = 0; i < mChestItemList.size(); i++) {
			item = mChestItemList.get(i);
			if (item.mSlot != -1) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void confirmTouched(int index, ConfirmView view) {
		if (view == null) {
			return;
		}
		CompleteChapterView mainView = (CompleteChapterView) mView;
		mainView.mSelected = false;

		// Button 1 confirms and opens the chest, and button 0 cancels; both remove the confirm
		// view and each plays its own sound.
		if (index == 1) {
			int chestIndex = (Integer) view.getTag();
			mView.removeView(view);
			openChest(chestIndex);
			SoundMgr.getInstance().playSoundWith(1000);
		} else if (index == 0) {
			SoundMgr.getInstance().playSoundWith(1001);
			mView.removeView(view);
		}
	}
}
