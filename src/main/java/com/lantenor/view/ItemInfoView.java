/*
 * Shows an item's description as an InfoView panel inside EquipView or ShopView, placed by the
 * item's slot, and can add an equip, buy or sell button wired to that screen's listener.
 * mEquipView or mShopView must be set before initWithItem, since they become the parent and supply
 * the button listener and images. A touch release asks that screen to hide the panel.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Item.Item;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.hero.R;

public class ItemInfoView extends InfoView{
	public static final String INFO_BG_FILE_ARMOR = "window_armor_1.png";
	public static final String INFO_BG_FILE_WEAPON = "window_weapon_1.png";
	public static final String INFO_BG_FILE_GEM = "window_gem_1.png";
	public static final int EQUIP = 1; 
	public static final int SHOP = 2;
	public static final int SPOT_X = Device.getDrawX(260);
	public static final int SPOT_Y = Device.getDrawY(50);
	public EquipView	mEquipView;
	public ShopView		mShopView;
	Item mItem;
	public ItemInfoView(Context context) {
		super(context);
	}
	
	public void initWithItem(Item item,  int type){
		initWithItem(item, false, type);
	}
	
	public void initWithItem(Item item, boolean isShowBuyButton,  int type){
		if(item == null)
			return;
		mItem = item;
		CGPoint pos = null;
		boolean isEquiped = false;//false在背包中，
		//point偏移
		if(	(item.mSlot >= 0 && item.mSlot < 100)){
			isEquiped = false;
		}else{
			isEquiped = true;
		}
		// Slots 0 to 99 count as backpack and place the panel INFO_VIEW_WIDTH left of the spot;
		// any other slot, negative ones included, uses the spot itself.
		if(isEquiped){//是装备
			pos = new CGPoint(SPOT_X, SPOT_Y);
		}else{//在背包
			pos = new CGPoint(SPOT_X - INFO_VIEW_WIDTH, SPOT_Y);
		}
		String description;
		boolean inShop = false;
		// Only a negative slot counts as in the shop when the description is built.
		if(item.mSlot < 0){
			inShop = true;
		}
		description = item.getDesc(inShop);
		Utility.debug("ItemInfoView initWithItem" + " item desc is :\n" + description);
		// Two trailing newlines add blank lines to the measured text, so the panel grows to leave
		// room for the button.
		if(isShowBuyButton){
			description = String.format("%s%s",item.getDesc(inShop),"\n\n");
		}
		// Any other type skips initWith, leaving the panel empty.
		if(type == EQUIP){
			initWith(description, item.mName, pos,  mEquipView,false);
		}
		else if(type == SHOP){
			initWith(description, item.mName, pos,  mShopView,false);
		}
		
		if(isShowBuyButton){
		
			if(type == EQUIP){
				CGRect frame = new CGRect(pos.x, pos.y, INFO_VIEW_WIDTH, viewHeight);
				float deltaX = Device.getDrawX(80);
				float deltaY = Device.getDrawY(30);
				int fontSise = 24;
				// In both branches pos is the same object initWith reset to 0,0 under an EquipView
				// or ShopView parent, so the button lands at the panel's bottom right inside this
				// view: INFO_VIEW_WIDTH minus getDrawX(80) across, viewHeight minus getDrawY(30)
				// down.
				int offsetX = (int) (pos.x + frame.size.width - deltaX);
				int offsetY = (int) (pos.y + frame.size.height - deltaY);
				int color = Color.argb(255, 241, 226, 180);
				int colorLine = Color.argb(255, 39, 8, 38);
				mEquipView.mItemInfoButton = 
					ViewHelper.addOutLineButtonTo(this, 
						mEquipView.onClickListener, Common.getText(R.string.EQUIP_BUTTON),
						fontSise, 2, color, colorLine, offsetX, offsetY,
						mEquipView.but_buy1, mEquipView.but_buy2, "font/MAFT____.TTF");
				mEquipView.mItemInfoButton.setTag(EquipView.TAG_EQUIP.TAG_ITEM_INFO);
				// The button carries the item's slot as its id.
				mEquipView.mItemInfoButton.setId(item.mSlot);
				
			}else if(type == SHOP){
				CGRect frame = new CGRect(pos.x, pos.y, INFO_VIEW_WIDTH, viewHeight);
				float deltaX = Device.getDrawX(80);
				float deltaY = Device.getDrawY(30);
				int fontSise = 24;
				int offsetX = (int) (pos.x + frame.size.width - deltaX);
				int offsetY = (int) (pos.y + frame.size.height - deltaY);
				int color = Color.argb(255, 241, 226, 180);
				int colorLine = Color.argb(255, 39, 8, 38);
				String name = Common.getText(R.string.BUY_BUTTON);
				if(item.mSlot >= 0){
					name = Common.getText(R.string.SELL_BUTTON);
				}
				mShopView.mItemInfoButton = 
					ViewHelper.addOutLineButtonTo(this, 
						mShopView.onClicklistener, name,
						fontSise, 2, color, colorLine, offsetX, offsetY,
						mShopView.but_buy1, mShopView.but_buy2, "font/MAFT____.TTF");
				// Buy and sell share one button position; a slot of 0 or more switches both the
				// label and the tag to sell.
				mShopView.mItemInfoButton.setTag(EquipView.TAG_EQUIP.TAG_BUY);
				if(item.mSlot >= 0){
					mShopView.mItemInfoButton.setTag(EquipView.TAG_EQUIP.TAG_SELL);//show buy button and sellButton at the same position
				}
			}
		}
	}
	
	/**
	 * Replaces InfoView's removal: the owning screen hides the panel, and clearing each field
	 * makes repeated releases do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP){
			if(mEquipView != null)
			{
				mEquipView.hideInfo();
				 mEquipView = null;
			}
			if(mShopView != null)
			{
				mShopView.hideInfo();
				 mShopView = null;
			}
			
		}
		return true;
	}

}
