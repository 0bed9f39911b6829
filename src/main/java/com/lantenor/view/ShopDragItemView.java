/*
 * Draggable tile for shop and bag items. initWithShopItem places a fixed-size tile at a 4x4 grid
 * slot from its index and stacks a background and the item icon. onTouchEvent sends down, move and
 * up to the inherited handlers. On release, getEndTouchType classifies the gesture, and
 * touchesEnded has mShopView select and show the item, confirm a sale or confirm a purchase. It
 * then snaps the tile back to mPosition. mIsShopItem decides whether a drop means buy or sell.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemIconDataMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;

public class ShopDragItemView extends DragItemView
{
    /**
     * Static hit area for bag items dropped on the shop side; built once at class load from the
     * device scale.
     */
    public static final CGRect SHOP_ITEM_RECT = new CGRect( 0, Device.getDrawY( 55), Device.getDrawX( 260), Device.getDrawX( 255)); 

    ShopView mShopView;
    /**
     * True for shop tiles, where dropping on the bag buys; false for bag tiles, where dropping on
     * the shop or DROP_ITEM_RECT sells.
     */
    boolean mIsShopItem;
    
	public ShopDragItemView(Context cxt)
	{
		super( cxt);
	}
	
	public void initWithShopItem( Item item, int index)
	{
        // A null item leaves the tile with no layout, position or children.
        if( item == null)
        {
            return;
        }

        mItem = item;
        mPosition = getShopItemPosByIndex( index);
        setLayoutParams(new AbsoluteLayout.LayoutParams( 
        		DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT, (int)mPosition.x, (int)mPosition.y));

        int bgID = ItemIconDataMgr.getInstance().getItemBgID( item.mAniID1);
        Bitmap bitmap = Utility.initBitmapWithPath( String.format( "item/BG/ibg_%d.png", bgID));
        ViewHelper.addImageTo( this, bitmap, new CGPoint( DRAG_ITEM_WIDTH*0.5f, DRAG_ITEM_HEIGHT*0.5f), true);
        
        bitmap = Utility.initBitmapWithPath( item.getBagIconFile());
        ViewHelper.addImageTo( this, bitmap, new CGPoint( 0, 0), false);
	}
	
    public static CGPoint getShopItemPosByIndex( int index)
    {
        // Indices wrap every 16 into a 4-column grid. Example: index 21 becomes 5, column 1 row 1,
        // so x = 26+53 and y = 99+53.5 in draw units.
        index = (index%16);
        float leftX = Device.getDrawX( 26);
        float topY = Device.getDrawY( 99);
        float x = leftX+Device.getDrawX( 53)*(index%4);
        float y = topY+Device.getDrawY( 53.5f)*(index/4);

        return new CGPoint( x, y);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if( event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchesBegan( event);
        }
        else if( event.getAction() == MotionEvent.ACTION_MOVE)
        {
        	touchesMoved( event);
        }
        else if( event.getAction() == MotionEvent.ACTION_UP)
        {
        	touchesEnded( event);
        }
        
        return true;
    }

    @Override
    public void touchesEnded( MotionEvent event)
    {
        clearAnimation();
        
        // Classifies before the null check, so mDraggingDuration is changed even when there is no
        // shop view.
        int type = getEndTouchType();
        
        if( mShopView == null)
        {
            return;
        }
        
        switch( type)
        {
            case 1:
                // short tap: select and show item info
                mShopView.setUpDownSign( mItem);
                
                // Keeps the current size but moves the origin to the home slot, so the selection
                // marks the slot, not where the finger let go.
                CGRect frame = new CGRect( getLeft(), getTop(), getWidth(), getHeight());
                frame.origin.x = mPosition.x;
                frame.origin.y = mPosition.y;
                mShopView.setSelectedRect( frame, mIsShopItem);
                mShopView.showItemInfo( mItem);
                break;

            case 4:
                // bag item dropped for selling
                mShopView.confirmSellItem( mItem);
                break;

            case 6:
                // shop item dropped into the bag
                mShopView.confrimBuyItem( mItem);
                break;

                default:
                break;
        }

        // Every outcome ends by restoring the home-slot layout, so the tile snaps back.
        invalidate();
        setLayoutParams(new AbsoluteLayout.LayoutParams( 
        		DRAG_ITEM_WIDTH, DRAG_ITEM_HEIGHT, (int)mPosition.x, (int)mPosition.y));
    }
    
    @Override
    public int getEndTouchType()
    {
        int flag = 0;

        // A Manhattan move under 10 counts as stationary, e.g. 4 across and 5 down gives 9.
        if( Math.abs( mCurPosition.x-mPosition.x)+Math.abs( mCurPosition.y-mPosition.y)<10)
        {
            // Turns mDraggingDuration into the current time minus its previous value. Example:
            // 1000 then 1300 gives 300, under 500, so it is a tap.
            mDraggingDuration -= Common.currentTimeMillis();
            mDraggingDuration = -mDraggingDuration;
            if( mDraggingDuration < 500L)
            {
                flag = 1;
            }
        }
        else
        {
        	float w = WIDTH_GRID;
        	float h = HEIGHT_GRID;
        	// Tests the tile's centre, one grid cell from its top-left, against the drop areas.
        	CGPoint center = new CGPoint( mCurPosition.x + w/2, mCurPosition.y + h/2);
            // Bag items released over DROP_ITEM_RECT or the shop area give 4; shop items over the
            // bag give 6. Anything else, including a slow stationary press, gives 0.
            if( CGRect.CGRectContainsPoint( DROP_ITEM_RECT, center) && !mIsShopItem)
            {
                flag = 4;
            }
            else if( !mIsShopItem && isInShopArea( center))
            {
                flag = 4;
            }
            else if( mIsShopItem && isInBagArea( center))
            {
                flag = 6;
            }
        }

        return flag;
    }
    
    public boolean isInShopArea( CGPoint pos)
    {
        return CGRect.CGRectContainsPoint( SHOP_ITEM_RECT, pos);
    }
}
