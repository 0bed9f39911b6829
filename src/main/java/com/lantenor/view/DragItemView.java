/*
 * Shows one item as a draggable tile on the equipment screen and turns the end of a drag into an
 * action on its EquipView parent. The tile's resting place, mPosition, comes from
 * getPositionBySlot: a fixed point for equipment and gem slots, or a cell of a 4x4 grid for bag
 * slots. The touch listener sends down, move and up events to touchesBegan, touchesMoved and
 * touchesEnded. The first records the start time and copies mPosition into mCurPosition, the
 * second adds finger movement to mCurPosition, and the third compares the two in getEndTouchType
 * to pick a DRAG_ code. moveTo and updateMoving are a separate glide of mPosition toward a target,
 * driven once per frame.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemIconDataMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class DragItemView extends UIView {
	
	public boolean isMoving = false;
	public static final int ITEM_COUNT_PER_PAGE = 16;
	public static final int ITEM_COUNT_PER_COLUMN = 4;
	public static final int ITEM_COUNT_PER_ROW = 4;
	/**
	 * Tile, grid and gem sizes are given in design units and converted once, when the class is
	 * initialised, through Device.getDrawX and getDrawY.
	 */
	public static final int DRAG_ITEM_WIDTH = (int)Device.getDrawX(50);
	public static final int DRAG_ITEM_HEIGHT = (int)Device.getDrawY(50);
	public static final int WIDTH_GRID = (int)Device.getDrawX(50);
	public static final int HEIGHT_GRID = (int)Device.getDrawY(50);
	public static final int WIDTH_GEM = (int)Device.getDrawX(40);
	public static final int HEIGHT_GEM = (int)Device.getDrawY(40);
	/**
	 * Hit areas for the drop (sell) zone, the equipment panel and the bag panel; getEndTouchType
	 * tests the centre of the dragged tile against them.
	 */
	public static final CGRect DROP_ITEM_RECT = new CGRect(Device.getDrawX(300), Device.getDrawY(270), 
			Device.getDrawX(45), Device.getDrawY(50));
	public static final CGRect EQUIP_ITEM_RECT = new CGRect(Device.getDrawX(100), Device.getDrawY(55), 
			Device.getDrawX(155), Device.getDrawY(165));
	public static final CGRect BAG_ITEM_RECT = new CGRect(Device.getDrawX(260), Device.getDrawY(55), 
			Device.getDrawX(215), Device.getDrawY(205));
	/**
	 * Result codes of getEndTouchType that touchesEnded switches on.
	 */
	public static final int DRAG_DO_NOTHING = 0;
	public static final int DRAG_SHOW_INFO = 1;
	public static final int DRAG_EQUIP = 2;
	public static final int DRAG_UNEQUIP = 3;
	public static final int DRAG_DROP = 4;
	public static final int DRAG_GEM = 5;
	public static final int DRAG_BUY = 6;
	public CGPoint mPosition = new CGPoint();
	public CGPoint mCurPosition;
	public CGPoint mScale = new CGPoint();
	/**
	 * Holds the touch-down time from touchesBegan until getEndTouchType overwrites it with the
	 * elapsed milliseconds of a tap.
	 */
	public long mDraggingDuration;
	/**
	 * Gem slot under the tile's centre, written by getEndTouchType and passed to gemItem; it is -1
	 * when the centre is on no slot.
	 */
	public int mGemEquipSlot;
	public boolean mIsEquiped;
	public EquipView mParent;
	/**
	 * Overlay created only by initWithItem; setHide switches it on and off.
	 */
	public ImageView mHideImage;
	public Item mItem;
	
	public boolean mAnimation;
	
	
	public DragItemView(Context context) {
		super(context);
		this.setOnTouchListener(onTouchListener);
	}
	
	/**
	 * A null item leaves the view untouched. Adds three layers: a background chosen by the item's
	 * mAniID1, the bag icon at the origin, and an overlay that starts invisible.
	 */
	public void initWithItem(Item item, boolean isEquiped){
		if(item == null) return;
		mItem = item;
		mIsEquiped = isEquiped;
		mPosition = getPositionBySlot(mItem.mSlot, mIsEquiped);
		
		setLayoutParams(new AbsoluteLayout.LayoutParams(
			DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT, (int)mPosition.x, (int)mPosition.y));
			
		int bgID = ItemIconDataMgr.getInstance().getItemBgID(item.mAniID1);
		String path = String.format("item/BG/ibg_%d.png", bgID);
		Bitmap bitmap = Utility.initBitmapWithPath(path);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(DRAG_ITEM_WIDTH * 0.5f, DRAG_ITEM_HEIGHT * 0.5f), true);
			
		String iconPath = item.getBagIconFile();
		bitmap = Utility.initBitmapWithPath(iconPath);
		ViewHelper.addImageTo(this, bitmap, new CGPoint(0, 0), false);
		bitmap = Utility.initBitmapWithPath("UI/SD/icon_invalid.png");
		mHideImage = ViewHelper.addImageTo(this, bitmap, new CGPoint(DRAG_ITEM_WIDTH * 0.5f, DRAG_ITEM_HEIGHT * 0.5f), true);
		mHideImage.setVisibility(View.INVISIBLE);
	}
	

	/**
	 * Builds a new item from its ID and pins it to the given equipped slot; if createItem yields
	 * null, nothing is set. Only the icon is added, 3 units down, with no background or overlay.
	 */
	public void initWithEquipGemID(int itemID, int slot){
		ItemDataMgr dm = ItemDataMgr.getInstance();
		Item item = dm.createItem(itemID);
		if(item != null){
			mItem = item;
			mItem.mSlot = slot;
			mIsEquiped = true;
			mPosition = getPositionBySlot(slot, mIsEquiped);
			setLayoutParams(new AbsoluteLayout.LayoutParams(
				DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT, (int)mPosition.x, (int)mPosition.y));
					
			String iconPath = item.getBagIconFile();
			ViewHelper.addImageTo(this, iconPath, new CGPoint(0, 3), false);
		}
	}
	
	public boolean isInEquipArea(CGPoint point){
		return CGRect.CGRectContainsPoint(EQUIP_ITEM_RECT, point);
	}
	
	public boolean isInBagArea(CGPoint point){
		return CGRect.CGRectContainsPoint(BAG_ITEM_RECT, point);
	}
	
	/**
	 * The hit box is WIDTH_GEM by HEIGHT_GEM, with its top-left corner at the slot's position from
	 * getPositionBySlot. A point outside the equipment panel fails early.
	 */
	public boolean isInGemSlot(int slot, CGPoint point){
		if(!isInEquipArea(point)){
			return false;
		}
		CGPoint position = getPositionBySlot(slot, mIsEquiped);
		CGRect rect = new CGRect(position.x, position.y, WIDTH_GEM, HEIGHT_GEM);
		return CGRect.CGRectContainsPoint(rect, point);
	}
	
	/**
	 * Tests the six gem slots in the fixed order 111, 112, 121, 122, 131, 132 and returns the
	 * first whose box holds the point, so where boxes overlap the earlier slot wins; -1 means no
	 * slot.
	 */
	public int getGemSlot(CGPoint point){
		if(!isInEquipArea(point)){
			return -1;
		}
		else if(isInGemSlot(111, point)){
			return 111;
		}
		else if(isInGemSlot(112, point)){
			return 112;
		}
		else if(isInGemSlot(121, point)){
			return 121;
		}
		else if(isInGemSlot(122, point)){
			return 122;
		}
		else if(isInGemSlot(131, point)){
			return 131;
		}
		else if(isInGemSlot(132, point)){
			return 132;
		}
		return -1;
	}
	
	/**
	 * Slots 101 to 103 and the six gem slots map to fixed design points. Any other slot of a bag
	 * item becomes a cell of a 16-cell page: i = slot % 16, column i % 4, row i / 4. For slot 21,
	 * i = 5, giving column 1 and row 1, so x = 266 + 53 and y = 60 + 53.5 in converted units. An
	 * equipped item with an unlisted slot gets (0, 0).
	 */
	public static CGPoint getPositionBySlot(int bagSlot, boolean isEquiped){
		CGPoint position;
		float xx = -1;
		float yy = -1;
		switch (bagSlot) {
			case 101:
				xx = 108;
				yy = 116;
				break;
			case 102:
				xx = 108;
				yy = 168;
				break;
			case 103:
				xx = 108;
				yy = 64;
				break;
			case 111:
				xx = 167;
				yy = 121;
				break;
			case 112:
				xx = 212;
				yy = 107;
				break;
			case 121:
				xx = 168;
				yy = 171;
				break;
			case 122:
				xx = 212;
				yy = 158;
				break;
			case 131:
				xx = 167;
				yy = 70;
				break;
			case 132:
				xx = 212;
				yy = 59;
				break;
			default:
				break;
		}
		// A value of -1, left by the default branch, marks a slot with no fixed point.
		if(xx >= 0 && yy >= 0){
			position = Device.getDrawPoint(xx, yy);
		}
		else if(!isEquiped){
			int i = bagSlot % ITEM_COUNT_PER_PAGE;
			float deltaX = Device.getDrawX(53);
			float deltaY = Device.getDrawY(53.5f);
			float startX = Device.getDrawX(266);
            float startY = Device.getDrawY(60);;
           
            xx = startX + deltaX * (i % ITEM_COUNT_PER_ROW);
			yy = startY + deltaY * (i / ITEM_COUNT_PER_COLUMN);
            position = new CGPoint(xx, yy);
		}
		else{
			position = new CGPoint(0, 0);
		}
		return position;
	}

	public void setHide(boolean hide){
		if(hide){
			mHideImage.setVisibility(View.INVISIBLE);
		}
		else{
			mHideImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Glide target and per-second speed, set by moveTo and used by updateMoving; zero velocity
	 * means no glide is in progress.
	 */
	public CGPoint mTargetPosition=new CGPoint();
	public CGPoint mMoveVelocity = new CGPoint();
	
	/**
	 * Nothing changes if either point is null. Velocity is the full distance divided by 0.15, and
	 * updateMoving halves each step. Example: a 30-unit move gives 200 units per second, applied
	 * as 100 per second.
	 */
	public void moveTo(CGPoint targetPt,CGPoint soruce){
		if(targetPt!=null && soruce!=null){
			float velX = (targetPt.x-soruce.x)/0.15f; //移动总共0.3秒
			float velY = (targetPt.y-soruce.y)/0.15f;
			mMoveVelocity = new CGPoint(velX, velY);
			mTargetPosition = targetPt;
			mPosition = soruce;
	    }
	}
		
	/**
	 * Meant to be called once per frame with MainController.mTimeDelta. Returns true when no glide
	 * remains and false otherwise, including on the frame that reaches the target, so true comes
	 * on the next call. Each axis is clamped at its target on its own and its velocity set to
	 * zero, so an axis that starts with zero distance never moves.
	 */
	public boolean updateMoving(){
		if(mMoveVelocity.x==0 && mMoveVelocity.y==0)
			return true;
		float float_dt = MainController.mTimeDelta;
		float temp=0.5f;
		float dx = mPosition.x + mMoveVelocity.x*float_dt*temp;
		float dy = mPosition.y + mMoveVelocity.y*float_dt*temp;
		if((mMoveVelocity.x>0 && dx>=mTargetPosition.x)||
		   (mMoveVelocity.x<0 && dx<=mTargetPosition.x)){
			dx = mTargetPosition.x;
			mMoveVelocity.CGPointMake(0, mMoveVelocity.y);
		}
		if((mMoveVelocity.y>0 && dy>=mTargetPosition.y)||
		   (mMoveVelocity.y<0 && dy<=mTargetPosition.y)){
			dy = mTargetPosition.y;
			mMoveVelocity.CGPointMake(mMoveVelocity.x, 0);
		}
		mPosition.CGPointMake(dx, dy);
		// Re-lays out the tile at the updated mPosition.
		refreshView();
		return false;
	}
	
	/**
	 * Needs touchesBegan to have set mCurPosition. A touch whose x and y displacements add up to
	 * less than 10 is a tap; for example, 3 and 4 give 7. A tap under 500 ms shows info, and a
	 * longer one does nothing. A drag is judged by the tile's centre, half a grid cell past
	 * mCurPosition. Bag items may be dropped, set as gems or equipped, and equipped non-gems may
	 * go back to the bag. Anything else gives DRAG_DO_NOTHING.
	 */
	public int getEndTouchType(){
		int flag = DRAG_DO_NOTHING;
		float deltaX = Math.abs(mCurPosition.x - mPosition.x);
		float deltaY = Math.abs(mCurPosition.y - mPosition.y);
		if((int)(deltaX + deltaY) < 10){
			// Replaces the stored start time with the elapsed time.
			mDraggingDuration = Common.currentTimeMillis() - mDraggingDuration;
			if(mDraggingDuration < 500){
				flag = DRAG_SHOW_INFO;
			}
		}
		else{
			int x = WIDTH_GRID, y = HEIGHT_GRID;
			CGPoint realoffset = new CGPoint(x/2, y/2);
			CGPoint point = new CGPoint(mCurPosition.x + realoffset.x, 
										mCurPosition.y + realoffset.y);
			if(CGRect.CGRectContainsPoint(DROP_ITEM_RECT, point) && !mIsEquiped){
				flag = DRAG_DROP;
			}
			else{
				if(!mIsEquiped){
					mGemEquipSlot = getGemSlot(point);
					// getGemSlot returns -1 when off every slot, so > 0 means a slot was hit. A
					// gem off every slot can still be equipped if isEquipItem holds.
					if(mItem.isGem() && mGemEquipSlot > 0){
							flag = DRAG_GEM;
					}
					else if(mItem.isEquipItem() && isInEquipArea(point)){
						flag = DRAG_EQUIP;
					}
				}
				if(mIsEquiped && !mItem.isGem() && isInBagArea(point)){
					flag = DRAG_UNEQUIP;
				}
			}
		}
		return flag;
	}
	public void touchesBegan(MotionEvent touch) {  
		
		// Scales the tile to 110% about its centre in 50 ms; fillAfter keeps it enlarged until
		// touchesEnded calls clearAnimation.
		ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(50);
		animation.setFillAfter(true);
		this.startAnimation(animation);
		
		mDraggingDuration = Common.currentTimeMillis();
		bringToFront();
		// Raw screen coordinates, so the deltas in touchesMoved don't change as the tile moves
		// under the finger.
		mInitPosition.CGPointMake(touch.getRawX(), touch.getRawY());
		// A new point, so dragging changes mCurPosition but leaves mPosition, the resting place,
		// for the snap back.
		mCurPosition = new CGPoint(mPosition.x, mPosition.y);
		invalidate();
	}
	
	public CGPoint mInitPosition = new CGPoint();
	
	public void touchesMoved(MotionEvent touch) {
		CGPoint targetPt = new CGPoint(touch.getRawX(), touch.getRawY());
		// Adds the movement since the previous event, then makes this event the new reference
		// point.
		float dx = targetPt.x - mInitPosition.x;
		float dy = targetPt.y - mInitPosition.y;
		mCurPosition.CGPointMake(mCurPosition.x+dx, mCurPosition.y+dy);
		mInitPosition.CGPointMake(touch.getRawX(), touch.getRawY());
		// Equipped tiles don't follow the finger, but mCurPosition still tracks it so
		// getEndTouchType can detect a drag to the bag.
		if(!mIsEquiped){
			setLayoutParams(new AbsoluteLayout.LayoutParams(
					DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT, (int)mCurPosition.x, (int)mCurPosition.y));
			bringToFront();
		}
	}
	
	public void touchesEnded(MotionEvent touch) {
		clearAnimation();
		int flag = getEndTouchType();
		switch(flag){
			case DragItemView.DRAG_SHOW_INFO:{
				mParent.setUpDownSign(mItem);
				// The rectangle takes the view's size, but its origin is moved to the resting
				// position mPosition.
				CGRect selectedRect = new CGRect(getLeft(), getTop(), getWidth(), getHeight());
				selectedRect.origin.x = mPosition.x;
				selectedRect.origin.y = mPosition.y;
				mParent.setSelectedRect(selectedRect,mItem);
				mParent.showInfo(mItem);
				break;
			}
			case DragItemView.DRAG_DROP:{
				mParent.confirmSellItem(mItem);
				break;
			}
			// Equip and unequip return before the snap back below, leaving a bag tile where the
			// drag left it.
			case DragItemView.DRAG_EQUIP:{
				mParent.equip(mItem);
				return;
			}
			case DragItemView.DRAG_GEM:{
				mParent.gemItem(mGemEquipSlot, mItem);
				break;
			}
			case DragItemView.DRAG_UNEQUIP:{
				mParent.unEquip(mItem);
				return;
			}
		}
		
		// Every other outcome, including a long press and a drag that lands nowhere, snaps the
		// tile back to mPosition.
		invalidate();
		setLayoutParams(new AbsoluteLayout.LayoutParams(
				DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT, (int)mPosition.x, (int)mPosition.y));
	}
	
	@Override
	public void refreshView(){
		invalidate();
		setLayoutParams(new AbsoluteLayout.LayoutParams(
				DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT, (int)mPosition.x, (int)mPosition.y));
	}
	
	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
            // Only down, move and up are handled; other actions such as ACTION_CANCEL are ignored.
            // Returning true keeps later events of the gesture coming to this view.
            if (event.getAction()==MotionEvent.ACTION_DOWN){
            	touchesBegan(event);
            }
            else if (event.getAction()==MotionEvent.ACTION_MOVE){
            	touchesMoved(event);
            }
            else if (event.getAction()==MotionEvent.ACTION_UP){
            	touchesEnded(event);
            }
            return true;
		}
	};
}
