/*
 * Plain holder for one tile set's ID, type and tile-ID grid.
 */
package com.lantenor.Data.Map;

public class TileSet 
{
	public int mTileSetType;
	public int mTileSetID;
	public int[] mTileIDArray;
}
