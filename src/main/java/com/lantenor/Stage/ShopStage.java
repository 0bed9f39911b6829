/*
 * Runs the shop screen. init asks ShopDataMgr for the item IDs to stock, splits them into ordinary
 * items and a Pandora box ID, and hands both, with the IAP product list, to a new ShopView. update
 * turns buy, sell, drop and sort actions into changes to the world's bag and money, and refreshes
 * the view after each. The return stage and the chapter used for stocking are static, so callers
 * set them through setReturnStage and setChapter before switching here.
 */
package com.lantenor.Stage;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.ShopDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.ShopView;

import java.util.ArrayList;

public class ShopStage extends Stage {
    ArrayList<Item> mShopItemList;

    /**
     * Stage returned on ACTION_BACK_TO_GAME; it stays null until setReturnStage is called.
     */
    static Stage.StageID mReturnStage;
    /**
     * Stays 1 until setChapter runs.
     */
    static int mChapterInGameLevel = 1; // 从小地图决定商店刷新的物品道具等级

    @Override
    public void clean() {
    }

    @Override
    public void init() {
        ArrayList<Integer> idList = new ArrayList<Integer>();
        int chapterID = GameLevelMgr.getInstance().mCurGameLevel;

        int level = World.getWORLD().getNormalLevel();
        ShopDataMgr.getInstance().getItemIDList(idList, level, chapterID,
                mChapterInGameLevel);
        // Only one Pandora box is kept: when several IDs above 20000 come back, the last one wins,
        // and 0 means none.
        int pandoraBoxID = 0;
        mShopItemList = new ArrayList<Item>();
        int size = idList.size();
        for (int i = 0; i < size; ++i) {
            int itemID = idList.get(i);
            // IDs above 20000 are Pandora boxes
            if (itemID > 20000) {
                pandoraBoxID = itemID;
            } else {
                Item item = ItemDataMgr.getInstance().createItem(itemID);
                // An ID that createItem cannot build is skipped, but slots still follow i, so slot
                // numbers can have gaps.
                if (item != null) {
                    // Shop items get negative slots from their list position, so index 0 gets -1
                    // and index 2 gets -3; each slot is distinct and below zero.
                    item.mSlot = -1 - i;
                    mShopItemList.add(item);
                }
            }
        }
        idList.clear();
        if (mShopItemList.size() == 0) {
            mShopItemList.clear();
        }
        // Requests the product list if it has not been received; the view gets whatever
        // mProductList holds at this moment.
        if (!IAPMgr.getIntance().mHasGotProductList) {
            IAPMgr.getIntance().requestProductFromAppStore();
        }
        ArrayList<String> productList = IAPMgr.getIntance().mProductList;
        mView = new ShopView(MainController.mContext);
        ((ShopView) mView).initWithItemList(mShopItemList, productList,
                pandoraBoxID);
    }

    /**
     * Back returns mReturnStage, and the bag opens EquipStage with the shop as its return point.
     * Every other action keeps the shop open.
     */
    @Override
    public Stage.StageID update(Action action, float dt) {
        if (action == null || action.mID == Action.ActionID.ACTION_NONE) {
            return Stage.StageID.STAGE_NONE;
        }
        if (action.mID == Action.ActionID.ACTION_BACK_TO_GAME) {
            return mReturnStage;
        } else if (action.mID == Action.ActionID.ACTION_ITEM_DROP) {
            Item item = (Item) action.mObject0;
            World.getWORLD().mBag.dropItem(item);
            ((ShopView) mView).refreshBagItem();
        } else if (action.mID == Action.ActionID.ACTION_ITEM_BUY) {
            // The price is deducted as given, and the view's mMoneyChange keeps the running net
            // change. The bag receives a new item created from the shop item's ID, so the shop's
            // own instance stays in its list. The first purchase on the current record sets
            // mHasBuy, so the equip hint appears only once per record.
            Item item = (Item) action.mObject0;
            World.getWORLD().addMoney(-item.mPrice);
            ((ShopView) mView).mMoneyChange -= item.mPrice;
            item = ItemDataMgr.getInstance().createItem(item.mID);

            World.getWORLD().mBag.addItem(item);
            World.getWORLD().mBag.sortItem();
            SoundMgr.getInstance().playSoundWith(1002);

            ((ShopView) mView).refreshBagItem();
            Record record = GameRecordMgr.getInstance().getCurRecord();
            if (record.mRecordFlag.mHasBuy == 0) {
                record.mRecordFlag.mHasBuy = 1;
                ((ShopView) mView).hintEquipItem();
            }
        } else if (action.mID == Action.ActionID.ACTION_ITEM_SELL) {
            // Selling removes the item, re-sorts the bag and credits getSellPrice, adding the same
            // amount to the view's running change.
            Item item = (Item) action.mObject0;
            World.getWORLD().mBag.removeItem(item);
            World.getWORLD().mBag.sortItem();

            int moneyChange = item.getSellPrice();
            World.getWORLD().addMoney(moneyChange);
            ((ShopView) mView).mMoneyChange += moneyChange;
            SoundMgr.getInstance().playSoundWith(1002);

            ((ShopView) mView).refreshBagItem();
        } else if (action.mID == Action.ActionID.ACTION_ITEM_SORT) {
            World.getWORLD().mBag.sortItem();
            ((ShopView) mView).refreshBagItem();
        } else if (action.mID == Action.ActionID.ACTION_IAP_BUY) {
            int productID = action.mInt0;
        } else if (action.mID == Action.ActionID.ACTION_IAP_PANDORA) {
            // Pandora IDs 20001 to 20004 each map to a product string; any other ID returns
            // without starting a payment.
            int pandoraID = action.mInt0;
            String IID = null;
            switch (pandoraID) {
            case 20001:
                IID = "30000363602804";
                break;
            case 20002:
                IID = "30000363602805";
                break;
            case 20003:
                IID = "30000363602806";
                break;
            case 20004:
                IID = "30000363602807";
                break;
            default:
                break;
            }
            if (IID == null) {
                return StageID.STAGE_NONE;
            } else {
                IAPMgr.getIntance().startPay(IID);
            }

        } else if (action.mID == Action.ActionID.ACTION_BAG) {
            EquipStage.setReturnStage(Stage.StageID.STAGE_SHOP);
            return Stage.StageID.STAGE_EQUIP;
        }

        return Stage.StageID.STAGE_NONE;
    }

    public static void setReturnStage(Stage.StageID stage) {
        mReturnStage = stage;
    }

    public static void setChapter(int chapter) {
        mChapterInGameLevel = chapter;
    }
}
