/*
 * Drives the equipment screen by turning each Action into changes on the world's bag, the player
 * model and the EquipView. Selling, dropping, gemming and equipping all change the data first,
 * then refresh the view so it shows the new state. Every action keeps the current stage
 * (STAGE_NONE) except backing out, which returns the stage stored by setReturnStage.
 */
package com.lantenor.Stage;

import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.World;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.hero.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.EquipView;

public class EquipStage extends Stage {
	/**
	 * Static, so it is shared by every instance; it is null until setReturnStage runs, and
	 * ACTION_BACK_TO_GAME returns it as the next stage.
	 */
	static StageID mReturnStage;

	@Override
	public void clean() {
		// Frees every texture held by TextureMgr when the stage is left.
		TextureMgr.getInstance().releaseAll();
	}

	@Override
	public void init() {
		mView = new EquipView(MainController.mContext);
	}

	@Override
	public StageID update(Action action, float time) {
		return haneleAction(action);
	}

	public StageID haneleAction(Action action) {
		if (action == null || action.mID == Action.ActionID.ACTION_NONE) {
			return StageID.STAGE_NONE;
		}
		switch (action.mID) {
		case ACTION_BACK_TO_GAME:
			return mReturnStage;
		case ACTION_ITEM_SORT:
			World.getWORLD().mBag.sortItem();
			((EquipView) mView).refresh();
			break;
		case ACTION_ITEM_SELL:
			// 卖掉物品
			{
				// mObject0 carries the sold item. Its sell price goes to the world's money and is
				// also added to the view's mMoneyChange, so the screen can show the running gain.
				Item i = (Item) action.mObject0;
				World.getWORLD().mBag.removeItem(i);
				World.getWORLD().mBag.sortItem();
				int money = i.getSellPrice();
				World.getWORLD().addMoney(money);
				((EquipView) mView).mMoneyChange += money; // 记录金钱变动
				SoundMgr.getInstance().playSoundWith(1002);
				((EquipView) mView).refresh();
			}
			break;
		case ACTION_ITEM_DROP:
			// 丢掉物品
			{

				Item item = (Item) action.mObject0;
				World.getWORLD().mBag.dropItem(item);
				((EquipView) mView).refresh();
			}
			break;
		case ACTION_ITEM_GEM:
			// 镶嵌装备
			{
				Item item = (Item) action.mObject0;
				// For gemming, mObject0 is the gem, mObject1 the player, mInt0 the equipment slot
				// and mInt1 the hole (1 or 2). A missing gem, player or equipped item is only
				// logged, and nothing changes.
				Model player = (Model) action.mObject1;
				if (item == null) {
					Utility.debug("Gem item, gem is nil");
				} else if (player == null) {
					Utility.debug("Gem item, player is nil");
				} else {
					int slot = action.mInt0;
					int hole = action.mInt1;
					Item equip = player.mEquip.getItemBySlot(slot);
					if (equip == null) {
						Utility.debug("Gem item, equip is nil");
					} else {
						// A hole that is already filled is only logged here; the gemItem call
						// below runs either way.
						if (hole == 1) {
							if (equip.mAttachItemID1 > 0) {
								Utility.debug("replace 1");
							}
						} else if (hole == 2) {
							if (equip.mAttachItemID2 > 0) {
								Utility.debug("replace 2");
							}
						}

						int result = World.getWORLD().mBag.gemItem(equip, hole,
								item);
						World.getWORLD().mBag.sortItem();
						// Below zero is logged as an error, 1 shows the cannot-gem message, and 0
						// is success; any other value does nothing here.
						if (result < 0) {
							Utility.error("gem wrong");
						} else if (result == 1) {
							((EquipView) mView).showInfo(
									Common.getText(R.string.EQUIP_INFO_CAN_NOT_GEM),
									true, true);
						} else if (result == 0) {
							// 镶嵌成功
							SoundMgr.getInstance().playSoundWith(1003); // 镶嵌成功的音效
							// Refills HP from the recomputed max HP after the gem changes
							// stats.
							player.mHP = player.getValuePlayer(Model.MODEL_ATTR_HP_MAX);
							World.getWORLD().mBag.sortItem();
							((EquipView) mView).refresh();
							((EquipView) mView).toInitValueLabel();
							((EquipView) mView).showInfo(
									Common.getText(R.string.EQUIP_INFO_GEM_SUCCESS),
									true, true);
						}
					}
				}
			}
			break;
		case ACTION_ITEM_EQUIP:
			// 装备物品
			{
				int newSlot = 0;
				Item oldItem = null;
				Item item = (Item) action.mObject0;
				Model player = (Model) action.mObject1;
				// A canEquip result of zero or below rejects the item and resets the bag selection
				// in the view.
				int canEquip = player.canEquip(item);
				if (canEquip <= 0) {
					Utility.debug("can not equip");
					((EquipView) mView).toInitBagItem();
				} else {
					// Weapons get slot 101, armor 102 and everything else 103, with the helmet as
					// the item displaced. oldItem is read before equipItem runs, so it holds what
					// was worn until now.
					if (item.isWeapon()) {
						newSlot = 101;
						oldItem = player.mEquip.mWeapon;
					} else if (item.isArmor()) {
						newSlot = 102;
						oldItem = player.mEquip.mArmor;
					} else {
						newSlot = 103;
						oldItem = player.mEquip.mHelmet;
					}

					player.equipItem(item); // 执行装备操作

					// The swap moves views, which only the UI thread may do; it runs there before
					// the next refreshView.
					if (oldItem != null) {
						// Copied into final locals so the anonymous Runnable can capture them.
						final int fromSlot = oldItem.mSlot;
						final int toSlot = newSlot;
						mView.post(new Runnable() {
							public void run() {
								((EquipView) mView).startMoving(fromSlot, toSlot, toSlot, fromSlot);
							}
						});
					}
					((EquipView) mView).initSprite();
					((EquipView) mView).toInitValueLabel();
					// HP is reset to the new max HP after stats change, then the bar is redrawn.
					player.mHP = player.getValuePlayer(Model.MODEL_ATTR_HP_MAX);
					((EquipView) mView).toRefreshHPBar();

					// 装备成功 增加音效
					SoundMgr.getInstance().playSoundWith(1003);
				}
			}
			break;
		}
		return StageID.STAGE_NONE;
	}

	public static void setReturnStage(StageID returnStage) {
		mReturnStage = returnStage;
	}

}
