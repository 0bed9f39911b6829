/*
 * Defines the tile walk types, the tileset grid size and the tile pixel size, and holds one tile
 * collision result. That result is its grid cell, walk type, tile position, adjusted position and
 * which axes collided.
 */
package com.lantenor.Data.Map;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Device;

public class TileCollisionData {
	public static final int ETWT_NONE  		= 0;
	public static final int ETWT_BLOCK 		= 0;
	public static final int ETWT_WALK  		= 1;
	public static final int ETWT_LEFT_SLOPE_30  	= 2;
	public static final int ETWT_RIGHT_SLOPE_30 	= 3;
	public static final int ETWT_LEFT_SLOPE_45  	= 4;
	public static final int ETWT_RIGHT_SLOPE_45 	= 5;
	public static final int ETWT_LEFT_SLOPE_30_2  	= 6;
	public static final int ETWT_RIGHT_SLOPE_30_2 	= 7;
	
	public static final int TILE_COUNT = 40;
	public static final int TILESET_MAX_COLUMN = 20;
	public static final int TILESET_MAX_LINE = 14;
	/**
	 * The tileset grid holds 20 columns by 14 rows, which is 280 tiles.
	 */
	public static final int TILESET_MAX_TILE = TILESET_MAX_COLUMN * TILESET_MAX_LINE;
		
	public static final String TILESET_ID_SIGN = "ID";
	
	/**
	 * Both dimensions come from the device's vertical scaling of 48, so tiles stay square on any
	 * screen.
	 */
	public static final int TILE_WIDTH			= Device.getDrawY(48.0f);
	public static final int TILE_HEIGHT			= Device.getDrawY(48.0f);
		
    public int		mColumn;
    public int		mLine;
	public int		mType; 
	public int 		mTilePosX;
	public int 		mTilePosY;
	
	
	public CGPoint mPositionAfterCollision;
	
	public boolean	mCollideHorizontal;
	public boolean	mCollideVertial;
	
	public TileCollisionData()
	{
		mColumn = 0;
		mLine = 0;
		mType = 0;
		mTilePosX = 0;
		mTilePosY = 0;
		mPositionAfterCollision = new CGPoint();
		// The point is created and then set to the origin, so a fresh result reports no movement
		// and no collision.
		mPositionAfterCollision.CGPointZero();
		
		mCollideHorizontal = false;
		mCollideVertial = false;
	}
	
}
