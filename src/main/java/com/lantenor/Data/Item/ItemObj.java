/*
 * Represents a dropped pickup in the world, either an item or a sum of money, and moves it through
 * drop, on-floor and picked states. Each init method builds the animations and asks checkNeedDrop
 * how far the object must fall onto the tile map. It then enters the drop or on-floor state
 * through changeState. After that, update advances the animation for the current state and draw
 * renders it. picked starts the pickup animations, and when the first one finishes, update clears
 * mActive.
 */
package com.lantenor.Data.Item;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.GameObj;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.World;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;

import javax.microedition.khronos.opengles.GL10;

public class ItemObj extends GameObj 
{

	/**
	 * Bounding box size; the box is offset by the half width both horizontally and vertically from
	 * its anchor point.
	 */
	public final static int ITEM_OBJ_WIDTH = 50;
	public final static int ITEM_OBJ_HEIGHT = 48;
	public final static int ITEM_OBJ_HALF_HEIGHT = 24;

	/**
	 * Size of one digit cell in the numadd texture; non-SD devices use the larger cells.
	 */
	public static final int IMG_PICK_ITEM_NUM_WIDTH = 22;
	public static final int IMG_PICK_ITEM_NUM_WIDTH_IPAD = 44;			// pad
	public static final int IMG_PICK_ITEM_NUM_HEIGHT = 25;				// 錢數字的texture
	public static final int IMG_PICK_ITEM_NUM_HEIGHT_IPAD = 51;			// pad
	public static final int ITEM_OBJ_HALF_WIDTH = 25;

	public enum DROP_OBJ_STATE
	{
		E_OS_NONE,
		E_OS_DROP,			
		E_OS_ON_FLOOR,
		E_OS_PICKED,
	}
	public enum DROP_OBJ_TYPE
	{
		ET_ITEM,
		ET_MONEY,
	}
	
	// 物品
	public Item mItem;
	// 錢
	public int mMoney;

	// 種類
	public DROP_OBJ_TYPE mDropType;
	/**
	 * Set through changeState, because each state change also starts or stops the matching
	 * animations.
	 */
	public DROP_OBJ_STATE mObjState;

	/**
	 * Landing point computed by checkNeedDrop; when no fall is needed it is the same object as
	 * mPosition.
	 */
	CGPoint mTarget;
	public boolean mFlashEffect;
	/**
	 * Frame count that drives the flash cycle in draw.
	 */
	int mFlashCounter;

	SimpleAnimation mItemDropAni;
	SimpleAnimation mObjAni;
	SimpleAnimation mGetAni1;
	SimpleAnimation mGetAni2;

	Texture2D mNumTexture;
	Texture2D mNumAdd;

	public ItemObj()
	{
		mTarget = new CGPoint();
		mFlashEffect = false;
	}
	// 產生物品
	public void initWithItemID(int itemID, CGPoint pos) 
	{
		// An unknown ID returns at once and leaves the object untouched.
		Item item = ItemDataMgr.getInstance().createItem(itemID);
		if (item == null)
			return;

		mDropType = DROP_OBJ_TYPE.ET_ITEM;
		mItem = item;
		mBoundingBox.setAABB2(pos.x - ITEM_OBJ_HALF_WIDTH, pos.y - ITEM_OBJ_HALF_WIDTH, ITEM_OBJ_WIDTH, ITEM_OBJ_HEIGHT);
		// The position is raised by half the object's height, scaled by the device's vertical
		// scale.
		mPosition = new CGPoint(pos.x, pos.y - ITEM_OBJ_HALF_HEIGHT * Device.gCurrentScale.y);
		mActive = true;

		mTarget = new CGPoint(-1, -1);		// 目標地點 

		mItemDropAni = null;
		// 檢查這個物品是否需要掉到地上
		String filename = item.getBagIconFile();
		filename = Common.getPath(filename);
		mObjAni = SimpleAniMgr.getInstance().initItemIconAni(filename);
		mGetAni1 = SimpleAniMgr.getInstance().initGetItemAni1();
		mGetAni2 = SimpleAniMgr.getInstance().initGetItemAni2(filename);
		mItemDropAni = SimpleAniMgr.getInstance().initItemDropAni(mPosition, mTarget, filename);
		// checkNeedDrop probes downward from mPosition, so it must run after mPosition is set, and
		// the animations must exist because changeState plays them.
		boolean needDrop = this.checkNeedDrop();

		if (!needDrop)
			changeState(DROP_OBJ_STATE.E_OS_ON_FLOOR);
		else
			changeState(DROP_OBJ_STATE.E_OS_DROP);

		// 其它初始化
		if (mItem.mItemType == 1)// 錢的情況
		{
			filename = "pickitem/addponit.png";
			mNumAdd = TextureMgr.getInstance().getTexture(filename);

			filename = "pickitem/numadd.png";
			mNumTexture = TextureMgr.getInstance().getTexture(filename);

			// The amount shown in the pickup effect is mPowerValue1, truncated toward zero.
			mMoney = (int) mItem.mPowerValue1;
		}
		mFlashEffect = false;
		mFlashCounter = 0;
	}
	// 產生錢的物件
	public void initWithMoney(int money, CGPoint pos) 
	{
		mDropType = DROP_OBJ_TYPE.ET_MONEY;
		mMoney = money;
		// An empty Item keeps mItem non-null for code that reads it.
		mItem = new Item();

		// Unlike initWithItemID, the half-height offset here is not multiplied by the device
		// scale.
		mPosition = new CGPoint(pos.x, pos.y - ITEM_OBJ_HALF_HEIGHT );
		mBoundingBox.setAABB2(mTarget.x - ITEM_OBJ_HALF_WIDTH, mTarget.y - ITEM_OBJ_HALF_WIDTH, ITEM_OBJ_WIDTH, ITEM_OBJ_HEIGHT);
		mActive = true;
		String filename = "pickitem/icon_coin1.png";
		this.mObjAni = SimpleAniMgr.getInstance().initMoneyAni();

		mGetAni1 = SimpleAniMgr.getInstance().initGetItemAni1();
		mGetAni2 = SimpleAniMgr.getInstance().initGetItemAni2(filename);

		mItemDropAni = SimpleAniMgr.getInstance().initItemDropAni(mPosition, mTarget, filename);
		boolean needDrop = this.checkNeedDrop();

		if (! needDrop)
			changeState(DROP_OBJ_STATE.E_OS_ON_FLOOR);
		else
			changeState(DROP_OBJ_STATE.E_OS_DROP);
		filename = "pickitem/addponit.png";
		mNumAdd = TextureMgr.getInstance().getTexture(filename);

		filename = "pickitem/numadd.png";
		mNumTexture = TextureMgr.getInstance().getTexture(filename);

		mFlashEffect = false;
		mFlashCounter = 0;
	}

	public void update(float dt)
	{
		// While dropping, the object lands as soon as the drop animation stops playing.
		if (this.mObjState == DROP_OBJ_STATE.E_OS_DROP)
		{
			this.mItemDropAni.update(dt);
			if (!mItemDropAni.isPlaying())
			{
				changeState(DROP_OBJ_STATE.E_OS_ON_FLOOR);
			}
		}
		else if (this.mObjState == DROP_OBJ_STATE.E_OS_ON_FLOOR)
		{
			this.mObjAni.update(dt);
		}
		else if (this.mObjState == DROP_OBJ_STATE.E_OS_PICKED)
		{
			// The pickup animations run at 1.5 times speed, and the object deactivates when the
			// first one ends.
			this.mGetAni1.update(dt * 1.5f);
			this.mGetAni2.update(dt * 1.5f);
			this.mItemDropAni.update(dt * 1.5f);
			if (!this.mGetAni1.isPlaying())
			{
				this.mActive = false;
			}
		}
	}

	public void draw(GL10 gl)
	{
		CGPoint scale = new CGPoint(1, 1);

		// Runs a ten-frame flash cycle: counts 1 to 5 draw at 1.5 times scale and full alpha,
		// counts 6 to 10 draw faint at alpha 0.1, and reaching 10 resets the count to 0.
		if (this.mFlashEffect)
		{
			mFlashCounter++;
			if (mFlashCounter <= 5)
			{
				GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
				scale.x *= 1.5f;
				scale.y *= 1.5f;
			}
			else if (mFlashCounter >= 5)
			{
				GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 0.1f);
				if (mFlashCounter >= 10)
					mFlashCounter = 0;
			}
		}

		if (this.mObjState == DROP_OBJ_STATE.E_OS_DROP)
		{
			this.mItemDropAni.setScale(scale);
			// The drop animation is drawn 20 units above mPosition, and each animation's scale is
			// reset after drawing so the flash enlargement does not persist.
			this.mItemDropAni.draw(gl, new CGPoint(this.mPosition.x, this.mPosition.y - 20));
			this.mItemDropAni.setScale(CGPoint.POINT_ONE);
		}
		else if (this.mObjState == DROP_OBJ_STATE.E_OS_ON_FLOOR)
		{
			this.mObjAni.setScale(scale);
			this.mObjAni.draw(gl, this.mPosition);
			this.mObjAni.setScale(CGPoint.POINT_ONE);
		}
		else if (this.mObjState == DROP_OBJ_STATE.E_OS_PICKED)
		{
			CGPoint point = new CGPoint(this.mPosition.x, this.mPosition.y - 80);
			this.mGetAni2.setScale(scale);
			this.mGetAni2.draw(gl, point);
			this.mGetAni2.setScale(new CGPoint(1, 1));

			// Additive blending makes the first pickup animation glow; the standard alpha blend is
			// restored before the number effect and any later drawing.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			this.mGetAni1.setScale(scale);
			this.mGetAni1.draw(gl, point);
			this.mGetAni1.setScale(new CGPoint(1, 1));
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			this.drawNumEffect(gl, point);
		}

		if (mFlashEffect)
		{
			// Resets the colour so the flash tint does not carry over to other objects.
			GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	public void drawNumTexture(GL10 gl, int value, CGPoint pos, CGPoint scale)
	{
		// Negative values are skipped, because a '-' character would map to a negative cell.
		if (value < 0)
			return;

		int wordWidth = IMG_PICK_ITEM_NUM_WIDTH;
		if( !Device.isSD() )
		{
			wordWidth = IMG_PICK_ITEM_NUM_WIDTH_IPAD;
		}
		
		int wordHeight = IMG_PICK_ITEM_NUM_HEIGHT;
		if( !Device.isSD() )
		{
			wordHeight = IMG_PICK_ITEM_NUM_HEIGHT_IPAD;
		}

		float wordSpace = Device.getDrawX(15);
		String str = String.format("%d", value); 
		CGPoint drawPos = new CGPoint();
		CGRect rect = new CGRect();

		for (int i = 0; i < str.length(); i++)
		{
			// Each digit picks its cell by offset: on SD, 305 draws cells at x = 66, 0 and 110,
			// placed Device.getDrawX(15) apart.
			int oneNum = str.charAt(i)-48;
			rect.CGRectMake( oneNum*wordWidth, 0, wordWidth, wordHeight);
			drawPos.CGPointMake( pos.x + (i * wordSpace), pos.y);
			this.mNumTexture.draw(gl, (int) drawPos.x, (int) drawPos.y, 0, scale.x, scale.y, rect.origin.x, rect.origin.y, rect.size.width, rect.size.height, 
					rect.size.width*0.5f, rect.size.height*0.5f, false, false);
		}
	}

	public void drawNumEffect(GL10 gl, CGPoint point)
	{
		// Draws nothing until the plus texture and the second pickup animation exist.
		if (this.mNumAdd == null || this.mGetAni2 == null)
			return;

		CGPoint drawPos = new CGPoint( this.mGetAni2.getCurPosition().x, this.mGetAni2.getCurPosition().y );
		float alpha = this.mGetAni2.getCurAlpha();

		CGPoint factor;
		// Non-SD digit cells are roughly double the SD size, so they are drawn at half scale.
		if (Device.isSD())
			factor = CGPoint.POINT_ONE;
		else
			factor = CGPoint.POINT_HALF;
		
		drawPos.x += (point.x + ITEM_OBJ_HALF_WIDTH);
		drawPos.y += point.y;
		// The tint uses the second animation's alpha, so the number fades along with it.
		if (this.mDropType == DROP_OBJ_TYPE.ET_MONEY)
		{
			GLHelper.setGLColor(gl, 1.0f, 0.93f, 0.0f, alpha);// Money color
		}
		else
		{
			GLHelper.setGLColor(gl, 1.0f, 0.24f, 0.24f, alpha);// Item color
		}

		this.mNumAdd.draw(gl, drawPos, factor);
		drawPos.x += (float) Device.getDrawX(15);
		this.drawNumTexture(gl, mMoney, drawPos, factor);

		// Restores opaque white so the tint does not affect later draws.
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	public void changeState(DROP_OBJ_STATE newState)
	{
		mObjState = newState;

		// Entering the floor state snaps the object and its bounding box to mTarget, which makes
		// mPosition and mTarget the same object.
		if (mObjState == DROP_OBJ_STATE.E_OS_DROP)
		{
			mItemDropAni.play();
		}
		else if (mObjState == DROP_OBJ_STATE.E_OS_ON_FLOOR)
		{
			mObjState = DROP_OBJ_STATE.E_OS_ON_FLOOR;
			mBoundingBox.setAABB2(mTarget.x - ITEM_OBJ_HALF_WIDTH, mTarget.y - ITEM_OBJ_HALF_WIDTH, 
					ITEM_OBJ_WIDTH, ITEM_OBJ_HEIGHT);
			mPosition = mTarget;
			mObjAni.play();
		}
		else if (mObjState == DROP_OBJ_STATE.E_OS_PICKED)
		{
			// Picking stops the drop and floor animations and starts both pickup animations
			// together.
			mItemDropAni.stop();
			mObjAni.stop();
			mGetAni1.play();
			mGetAni2.play();
		}
	}

	// 被吃了
	public void picked()
	{
		this.changeState(DROP_OBJ_STATE.E_OS_PICKED);
		SoundMgr.getInstance().playSoundWith(18);
	}
	// 檢查物品是否需要掉到地上
	public boolean checkNeedDrop()
	{
		// Probes downward in half-tile steps, at most map height divided by the step times, moving
		// the object at each step until the tile map reports a collision.
		int mapHeight = (int) World.getWORLD().mMap.mSize.height;
		int testDis = TileCollisionData.TILE_HEIGHT / 2;
		int collisionCount = mapHeight / testDis;

		float posX = mPosition.x;
		float posY = mPosition.y;
		float oriPosY = posY;
		float targetPosY;

		// 測試是否會碰到東西
		TileCollisionData collData = new TileCollisionData();
		for (int i = 0; i < collisionCount; i++)
		{
			if (World.getWORLD().getTileMap().checkCollision(this, collData))
				break;
			posY += testDis;
			this.setPosition(new CGPoint(posX, posY));
		}

		// 決定落下目標點
		targetPosY = (float) collData.mTilePosY;
		// Restores the original Y, since the probing only moved the object temporarily.
		mPosition.CGPointMake( posX, oriPosY);

		boolean needDrop = true;
		// A fall is needed only when the hit lies more than one tile below the start; otherwise
		// the object stays where it is.
		if (targetPosY - mPosition.y > TileCollisionData.TILE_HEIGHT)
		{
			// For collision types below 2, the target is lifted by the hit's offset within its
			// tile, with a minimum of half a tile: with tiles 32 high, a hit at 100 has offset 4,
			// raised to 16, giving 84.
			if (collData.mType < 2)
			{
				float tempY = (int) targetPosY % TileCollisionData.TILE_HEIGHT;
				if (tempY < (TileCollisionData.TILE_HEIGHT * 0.5f))
				{
					tempY = (TileCollisionData.TILE_HEIGHT * 0.5f);
				}
				targetPosY -= tempY;
			}
			mTarget.CGPointMake( posX, targetPosY);
		}
		else
		{
			mTarget = mPosition;
			needDrop = false;
		}

		return needDrop;
	}

	public boolean hasPicked()
	{
		return (this.mObjState == DROP_OBJ_STATE.E_OS_PICKED);
	}

	/**
	 * Only objects that are dropping or on the floor take part in tile checks.
	 */
	public boolean tileCheckCondition()
	{
		return (mObjState == DROP_OBJ_STATE.E_OS_DROP || mObjState == DROP_OBJ_STATE.E_OS_ON_FLOOR);
	}

}
