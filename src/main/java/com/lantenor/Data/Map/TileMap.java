/*
 * Builds a tile map from two text tables and answers draw and collision queries on it. loadTile
 * fills mTileArray with walk types and scene textures per tile ID. loadTileSet reads blocks of
 * tile IDs, each 20 columns by 14 lines. createTileMap, which needs both loads first, lays the
 * chosen blocks side by side into the row-major grid mTileIndexArray. draw and the collision
 * checks turn world coordinates into grid cells using mOffsetX/mOffsetY and the tile size, then
 * look up the Tile through that grid. Walk type 0 is a solid block, types 2 to 7 are sloped
 * surfaces, and any other type never collides.
 */
package com.lantenor.Data.Map;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.GameObj;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Owns the tile definitions, tile sets and assembled grid for one map; the arrays stay null until
 * the load and create methods run.
 */
public class TileMap 
{
	/**
	 * Tile sets read by loadTileSet and searched by ID in getTileSet; its length equals
	 * mTileSetCount.
	 */
	public TileSet[] mTileSetArray = null;
	/**
	 * Row-major grid of tile IDs, mMaxColumn × mMaxLine cells; each entry indexes mTileArray.
	 */
	int[] mTileIndexArray = null;
	/**
	 * Tile definitions indexed by tile ID, sized by loadTile.
	 */
	Tile[] mTileArray = null;

	int mMaxColumn;			// 地图总列数, 每个tileSet占20列
	int mMaxLine;			// 地图总行数, 一共14行
	int mTileIndexCount;  	// 列数 * 行数, 放在mTileIndexArray数组里

	int mTileCount;			// tile总数
	int mTileSetCount;		// 某一类场景的tileset(地图块的最小组成单元)总数量
	int mTileWidth;
	int mTileHeight;

	/**
	 * World position of the grid's top-left corner, subtracted before dividing by the tile size
	 * when converting coordinates to cells.
	 */
	float mOffsetX;
	float mOffsetY;

	/**
	 * Scratch box reused for every tile in draw; being static, it is shared by all TileMap
	 * instances.
	 */
	static AABBox2 mDrawingTileAABB = new AABBox2();	
	
	public TileMap()
	{
		mTileSetArray = null;
		mTileWidth = TileCollisionData.TILE_WIDTH;
		mTileHeight = TileCollisionData.TILE_HEIGHT;
		mOffsetX = 0.0f;
		mOffsetY = 0.0f;
	}

	
	/// 获取特定列行的tile, 超出范围返回null
	public Tile getTile(int column, int line)
	{
		Tile tile = null;
		
		if (column < mMaxColumn && column >= 0 && line < mMaxLine && line >= 0)
		{
			int tilePos = mMaxColumn * line + column;
			int index = mTileIndexArray[tilePos];
			tile = mTileArray[index];
		}
		
		return tile;
	}

	/// 获取x,y坐标的tile
	public Tile getTile(double x, double y)
	{
		// The int cast truncates toward zero before the division, so an x just left of the offset
		// (e.g. -5 divided by the width gives 0) still lands in column 0 rather than -1.
		int column = (int)(x - mOffsetX) / mTileWidth;
		int line = (int)(y - mOffsetY) / mTileHeight;
		
		return this.getTile(column, line);
	}

	
	/// 获取指定索引的tile, 会检查索引范围
	public Tile getTile(int index)
	{
		// Bounded by mTileCount, so an index read from the grid that has no Tile returns null,
		// which draw logs and skips.
		if (index >= 0 && index < mTileCount)
			return mTileArray[index];
		
		return null;
	}
	
	/// 返回此场景类型的tileset总个数
	public int getTileSetCount()
	{
		return mTileSetCount;
	}
	
	/// 根据ID获取指定tileSet
	public TileSet getTileSet(int tileSetID)
	{
		TileSet tileSet = null;
			
		if (mTileSetArray != null)
		{
			// Linear scan returning the first set with a matching ID; null if none matches or no
			// sets are loaded.
			for (int i = 0; i < mTileSetCount; i++)
			{
				if (mTileSetArray[i].mTileSetID == tileSetID)
					return mTileSetArray[i];
			}
		}
		
		return tileSet;
	}
	
	public int getMaxColumn()
	{
		return mMaxColumn;
	}
	
	public int getMaxLine()
	{
		return mMaxLine;
	}
	
	public long getTileWidth()
	{
		return mTileWidth;
	}
	
	public long getTileHeight()
	{
		return mTileHeight;
	}
	
	public void setTile(int column, int line, int tileID)
	{
		// Columns or lines at or past the grid size are ignored; tileID is stored as-is and later
		// used to index mTileArray.
		if (column >= mMaxColumn || line >= mMaxLine)
			return;
		
		int tilePos = mMaxColumn * line + column;
		mTileIndexArray[tilePos] = tileID;
	}
	
	/// 修改特定tileSet的某一个tile
	public void setTileSet(TileSet tileSet, int column, int line, int tileID)
	{
		if (column >= 20 || line >= 14)
			return;
			
		int tilePos = line * 20 + column;
		tileSet.mTileIDArray[tilePos] = tileID;
	}
	
	/// 添加一个tile
	public void addTile(int tileID, int walkType, int sceneType)
	{
		// Out-of-range IDs are ignored; mTileArray must already be allocated, as loadTile does.
		if (tileID >= 0 && tileID < mTileCount)	
		{
			// E.g. scene 2, tile 15 loads the texture "2_15.png".
			String fileName = String.format("%d_%d.png", sceneType, tileID);
			mTileArray[tileID].mID = tileID;
			// Tile 0 gets no texture; draw skips tiles whose mID is 0.
			if (tileID > 0)
				mTileArray[tileID].mTexture = MapTextureMgr.getInstance().getTexture(fileName);
			mTileArray[tileID].mWalkType = walkType;
			mTileArray[tileID].mSceneType = sceneType;
		}			
	}
	
	public void setOffset(float x, float y)
	{
		mOffsetX  = x;
		mOffsetY = y;
	}
	
	/// 清除地图,然后重新装tile + tileSet 后,需要重新createTileMap
	public void clearMap()
	{
		mTileIndexArray = null;
		mTileArray = null;

		if (mTileSetArray != null)
		{
			// Drops each set's ID grid before releasing the set array and all textures held by
			// MapTextureMgr.
			for (int i = 0; i < mTileSetCount; ++i)
			{
				TileSet ts = mTileSetArray[i];
				if (ts != null)
				{
					ts.mTileIDArray = null;
				}
			}
			
			mTileSetArray = null;
		}

		MapTextureMgr.getInstance().releasaAll();
	}
	
	/// 未实现, 总是返回true
	public boolean loadMap(String filename)
	{
		return true;
	}
	
	/// 加载tile数据文件到本类管理
	public boolean loadTile(String filename, int sceneType)
	{
		boolean result = false;
		ArrayList<String[]> stringArray = new ArrayList<String[]>();	
		// Fills stringArray with one String[] per row of the file.
		DataReader.fileTo2DArray(filename, stringArray);
		int sceneIndex = sceneType;
		
		if (stringArray == null || stringArray.size() == 0)
		{
			Utility.debug("load tile, no datas");
			return result;
		}
		
		if (mTileArray != null)
			mTileArray = null;

		// The count includes row 0, which the parse loop skips, so IDs 0 to rows-1 are accepted;
		// scene 13 always gets 120 slots.
		mTileCount = stringArray.size();
		if (sceneIndex == 13)
			mTileCount = 120;
		mTileArray = new Tile[mTileCount];
		
		// Every slot gets a default Tile, so IDs with no row in the file still exist with default
		// fields.
		for (int i = 0; i < mTileCount; ++i)
		{
			mTileArray[i] = new Tile();
		}
		
		if (mTileArray != null)
		{
			// Scene textures are loaded before addTile fetches them by file name.
			MapTextureMgr.getInstance().loadSceneTexture(sceneIndex);
			
			// Row 0 is skipped; only rows with exactly two fields, tile ID then walk type, are
			// used.
			for (int i = 1; i < stringArray.size(); ++i)
			{
				String[] strArray = stringArray.get(i);
				if (strArray.length == 2)
				{
					int tileID = Utility.parseInt(strArray[0]);
					int walkType = Utility.parseInt(strArray[1]);
					
					this.addTile(tileID, walkType, sceneIndex);
				}
			}
			
			stringArray.clear();
			return true;
		}
		    
		return result;
	}

	/// 加载地图的tileSet到本类管理
	public boolean loadTileSet(String filename)
	{
		int tileSetCount = 0;
		int curTileSet = 0;
		ArrayList<String[]> stringArray = new ArrayList<String[]>();	
		String[] strArray = null;
		
		DataReader.fileTo2DArray(filename, stringArray);

		if (stringArray == null || stringArray.size() == 0)
		{
			Utility.debug("load TileSet, no datas");
			return false;
		}
		
		//tileSet总数
		for (int i = 0; i < stringArray.size(); i++)
		{
			strArray = (String[])stringArray.get(i);
			if (strArray.length >= 2 && strArray[0].contains("ID"))
			{
				tileSetCount++;
			}
		}

		if (mTileSetArray != null)
			mTileSetArray = null;
		
		System.out.println("TileMap loadTileSet : count=" + tileSetCount);
		mTileSetCount = tileSetCount;
		
		if (tileSetCount == 0)
			return false;
		
		mTileSetArray = new TileSet[mTileSetCount];
		
		for (int i = 0; i < mTileSetCount; ++i)
		{
			mTileSetArray[i] = new TileSet();
		}
		
		if (mTileSetArray == null)
			return false;
		
		int  line = 0;
		// 第一个tileSet的ID在第0行
		String[] firstArray = stringArray.get(0);
		// If row 0 has fewer than two fields, the ID falls back to field 1 of strArray, which
		// still holds the last row from the counting pass.
		int  tileSetID = Utility.parseInt(firstArray.length >= 2 ? firstArray[1] : strArray[1]);
		
		// The first set's type is not read here, so it stays at the default 0.
		mTileSetArray[curTileSet].mTileSetID = tileSetID;
		mTileSetArray[curTileSet].mTileIDArray = new int[280];
		
		// Second pass: an ID row advances to the next set and resets line; any other row with at
		// least two fields becomes the next grid line of the current set, field j going to column
		// j.
		for (int i = 1; i < stringArray.size(); i++)
		{
			strArray = (String[])stringArray.get(i);
			if (strArray.length >= 2)
			{
				if (strArray[0].contains("ID"))
				{
					curTileSet++;
					line = 0;
					tileSetID = Utility.parseInt(strArray[1]);
					mTileSetArray[curTileSet].mTileSetID = tileSetID;
					// ID rows after the first must carry a third field, the set type.
					mTileSetArray[curTileSet].mTileSetType = Utility.parseInt(strArray[2]);
					mTileSetArray[curTileSet].mTileIDArray = new int[280];
				}
				else
				{
					//每行数据从第0列开始
					for (int j = 0; j < strArray.length; j++)
					{
						int tileID = Utility.parseInt(strArray[j]);
						this.setTileSet(mTileSetArray[curTileSet], j, line, tileID);
					}
					line++;
				}
			}
		}
		
		stringArray.clear();
		
		return true;		
	}

	/// 根据指定的所有TileSet ID来组装地图
	public boolean createTileMap(int[] tileSetArray, int tileSetCount)
	{
		// A non-positive count returns false and leaves the existing grid untouched.
		if (tileSetCount <= 0)
			return false;

		// Each set adds 20 columns; e.g. sets {5, 7} give a 40 × 14 grid of 560 cells.
		mMaxColumn = 20 * tileSetCount;
		mMaxLine = 14;
		mTileIndexCount = mMaxColumn * mMaxLine;
		// A new int array is zero-filled, so the columns of a set that is not found keep tile 0
		// and draw nothing.
		mTileIndexArray = new int[mTileIndexCount];

		if (mTileIndexArray != null)
		{
			// tileSetArray must hold at least tileSetCount IDs; set i fills columns i*20 to
			// i*20+19.
			for (int i = 0; i < tileSetCount; i++)
			{
				int tileSetID = tileSetArray[i];
				TileSet tileSet = this.getTileSet(tileSetID);
				if (tileSet == null)
				{
					Utility.debug(String.format("createTileMap, tileSet %d is null", i));
					continue;
				}

				for (int line = 0; line < 14; line++)
				{
					for (int col = 0; col < 20; col++)
					{
						int pos = line * 20 + col;
						int tileID = tileSet.mTileIDArray[pos];
						// E.g. column 4 of the second set (i = 1) lands in grid column 24.
						int curColumn = col + i * 20;
						this.setTile(curColumn, line, tileID);
					}
				}
			}
			
			return true;
		}
		
		return false;
	}

	/// 绘制整张地图
	public void draw(GL10 gl, AABBox2 cameraAABB, float backgroundHeight)
	{
		int posy = 0;
		int posx = 0;
        		
        // Every cell is tested, but only those whose box overlaps cameraAABB are drawn.
        for (int line = 0; line < mMaxLine; line++)
        {
        	for (int col = 0; col < mMaxColumn; col++)
        	{
        		// Horizontal placement starts at 0 without mOffsetX, while vertical placement adds
        		// mOffsetY.
        		posx = col * mTileWidth;
        		posy = line * mTileHeight + (int)mOffsetY;
        		
                mDrawingTileAABB.mX1 = posx;
                mDrawingTileAABB.mY1 = posy;
                mDrawingTileAABB.mX2 = posx + mTileWidth;
                mDrawingTileAABB.mY2 = posy + mTileHeight;
				
	            // 只绘制镜头范围内的tile
	            if (cameraAABB.isCollideWith(mDrawingTileAABB))
	            {
		            int index = mTileIndexArray[line * mMaxColumn + col];
		            Tile tile = getTile(index);
		            if (tile == null)
		            {
		            	Utility.debug(String.format("draw tileMap, nil tile: row=%d, col=%d, index=%d", line, col, index));
		            	continue;
		            }
		
		            // Tile 0 is empty and got no texture in addTile.
		            if (tile.mID == 0)
		                continue;
		
					Texture2D tex = tile.mTexture;
					if (tex == null)
					{
		            	Utility.debug(String.format("draw tileMap, nil texture: row=%d, col=%d, index=%d", line, col, index));
		            	continue;
					}
					
					//hack: 瓦片拼接处可能会产生白线,所以稍微放大,用1.01,再用Device.gCurrentScale反缩放回去
					float fScaleFix = 1.01f / Device.gCurrentScale.x;
					tex.draw(gl, posx, posy, 0, Device.gCurrentScale.y * fScaleFix, 1.01f, 0, 0, mTileWidth, mTileHeight, 0, 0, false, false);
	            }			
        	}
        }
	}
	
	/**
	 * Fills the cell at (posx, posy) with a translucent colour by walk type: red for type 0 and
	 * unlisted types, green for 1, yellow for 2 to 7.
	 */
	public void drawDebugRect(GL10 gl, float posx, float posy, Tile tile, float alpha)
	{
		float x2 = posx + mTileWidth;
		float y2 = posy + mTileHeight;
		float[] v = {
				posx, posy, 
				posx, y2, 
				x2, posy, 
				x2, y2};
		
		// GL ES vertex pointers read from a direct buffer in native byte order; the position is
		// rewound to 0 after put so GL starts at the first vertex.
		FloatBuffer fb = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(v);
		fb.position(0);
		
		//setupColor
		switch(tile.mWalkType){
		case 0:
			GLHelper.setGLColor(gl, 1, 0, 0, alpha);
			break;
		case 1:
			GLHelper.setGLColor(gl, 0, 1, 0, alpha);	
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:							
			GLHelper.setGLColor(gl, 1, 1, 0, alpha);	
			break;
		default:
			GLHelper.setGLColor(gl, 1, 0, 0, alpha);
		}
		
		gl.glLineWidth(2);	
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fb);
		// Resets the current matrix so the vertices are used without any transform set earlier.
		gl.glLoadIdentity(); 
		// Four vertices drawn as a triangle strip fill the rectangle.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Restores white so later draws are not tinted.
		GLHelper.setGLColor(gl, 1, 1, 1, 1);
	}
	
	/**
	 * Probes up to five cells around obj and writes the corrected position to
	 * collisionData.mPositionAfterCollision, returning true when a horizontal or vertical hit is
	 * recorded. mCollideHorizontal and mCollideVertial are set here but never cleared, and the
	 * right, second-foot and head probes are skipped when they are already true, so their values
	 * on entry decide which probes run and can make the result true.
	 */
	public boolean checkCollision(GameObj obj, TileCollisionData collisionData)
	{
		if (obj == null)
			return false;
		
		boolean slope = false;
        boolean collision = false;
        float curCenterPosx = obj.mPosition.x;
        float curCenterPosy = obj.mPosition.y;
        float posx = obj.mPosition.x;
        float posy = obj.mPosition.y;

		CGPoint size = obj.mSize;
		
		// Cleared first; only a hit from one of the foot probes sets it again.
		obj.mTouchGround = false;
        
        //左边
        int gridx = (int)(posx - (size.x * 0.5f) - mOffsetX) / mTileWidth;
        int gridy = (int)(posy - 10.0f - mOffsetY) / mTileHeight;
        
        collision = checkCollision(obj, gridx, gridy, collisionData);
        if (collision && collisionData.mType == 0)
        {
            // Pushes the centre out past the tile's right edge; e.g. tile x 64, width 32, object
            // width 20 gives 64+32+10+1 = 107.
            curCenterPosx = collisionData.mTilePosX + mTileWidth + (size.x * 0.5f) + 1.0f;
            collisionData.mCollideHorizontal = true;
            if (collisionData.mType != 0 && collisionData.mType != 1)
            	slope = true;
        }

        //右边
        if (!collisionData.mCollideHorizontal)
        {
            // Right probe runs only if no horizontal hit is recorded; a solid tile puts the centre
            // half a width plus one left of the tile's left edge.
            gridx = (int)((size.x * 0.5f) + posx - mOffsetX) / mTileWidth;
            gridy = (int)(posy - 10.0f - mOffsetY) / mTileHeight;

            collision = checkCollision(obj, gridx, gridy, collisionData);
            if (collision && collisionData.mType == 0)
            {
                curCenterPosx = collisionData.mTilePosX - (size.x * 0.5f) - 1.0f;
                collisionData.mCollideHorizontal = true;
                if (collisionData.mType != 0 && collisionData.mType != 1)
                	slope = true;
            }
        }

        //下面(脚下)
        gridx = (int)(posx - mOffsetX) / mTileWidth;
        // Foot probe: the cell 2 units above the position; any colliding walk type, slopes
        // included, snaps y to that tile's surface and marks the object grounded.
        gridy = (int)(posy - 2.0f - mOffsetY) / mTileHeight;
        
        collision = checkCollision(obj, gridx, gridy, collisionData);
        
        if (collision)
        {
        	collisionData.mCollideVertial = true;
        	curCenterPosy = collisionData.mPositionAfterCollision.y;
            obj.mTouchGround = true;

            if (collisionData.mType != 0 && collisionData.mType != 1)
            	slope = true;
        }
        
        //脚下稍往下再检测一次
        if (!collisionData.mCollideVertial)
        {
            // E.g. with the position exactly on the top edge of a tile row, posy-2 falls in the
            // row above while posy+1 falls in that row.
            gridx = (int)(posx - mOffsetX) / mTileWidth;
            gridy = (int)(1.0f + posy - mOffsetY) / mTileHeight;
            
            collision = checkCollision(obj, gridx, gridy, collisionData);
            if (collision)
            {
            	collisionData.mCollideVertial = true;
            	curCenterPosy = collisionData.mPositionAfterCollision.y;
                obj.mTouchGround = true;

                if (collisionData.mType != 0 && collisionData.mType != 1)
                	slope = true;
            }
        }

        //模型处于状态4或5时,检测头顶上方
        if (!collisionData.mCollideVertial 
        		&& obj.getClass() == Model.class 
        		&& (((Model)obj).mState  == 4 
        				|| ((Model)obj).mState  == 5))
        {
            // Head probe at 0.6 of the object's height above its position; it runs only for
            // objects whose class is exactly Model, not a subclass, and only a solid tile moves y
            // to the tile's bottom edge plus 0.6 × size.y.
            gridx = (int)(posx - mOffsetX) / mTileWidth;
            gridy = (int)(posy - (size.y * 0.6f) - mOffsetY) / mTileHeight;
            collision = checkCollision(obj, gridx, gridy, collisionData);
            if (collision && collisionData.mType == 0)
            {
            	collisionData.mCollideVertial = true;
            	curCenterPosy = collisionData.mTilePosY  + mTileHeight + (size.y * 0.6f);
            }
        }

        // Also true when a flag was already set on entry, even if no probe hit.
        if (collisionData.mCollideHorizontal || collisionData.mCollideVertial)
        {
        	//碰撞处理
        	if (slope)
        	{
        		//如果是斜坡,别往左右移动了,这样会大概率地卡死
        		curCenterPosx = posx;
        	}
        	// After a slope hit the horizontal correction is dropped and x keeps its original
        	// value.
        	collisionData.mPositionAfterCollision.x = curCenterPosx;
        	collisionData.mPositionAfterCollision.y = curCenterPosy;
            
        	return true;
        }

		return false;
	}

	/**
	 * Tests a single grid cell. Out-of-grid cells return false and leave collisionData untouched;
	 * otherwise the tile position and mType are written even when there is no collision, and each
	 * solid or slope case also writes the surface point at the object's x.
	 */
	public boolean checkCollision(GameObj obj, int gridx, int gridy, TileCollisionData collisionData)
	{
		boolean collision = false;
		
        if (obj == null )
            return false; 

        CGPoint curCenterPos = new CGPoint(obj.mPosition.x, obj.mPosition.y);

        Tile tile = this.getTile(gridx, gridy);

        if (tile != null)
        {
        	//获得合适碰撞位置坐标
            collisionData.mTilePosX = (int)(mOffsetX + mTileWidth * gridx);
            collisionData.mTilePosY = (int)(mOffsetY + mTileHeight * gridy);
            collisionData.mType     = tile.mWalkType;		
            
            switch (tile.mWalkType)
        	{
        	//整块
        	case 0:
            	{
            		// Solid tile: always collides, with the surface at the tile's top edge.
            		float y = collisionData.mTilePosY;
            		collisionData.mPositionAfterCollision.CGPointMake(curCenterPos.x, y);
                    collision = true;
                    break;
            	}
            //斜率0.6的斜坡
            case 2:
                {
                    // Surface line equals the tile's bottom at its left edge and changes by about
                    // 0.6 units of y per unit of x toward the top. E.g. height 32 and dx 10 give
                    // tilePosY + 32 - 6.0.
                    float y = collisionData.mTilePosY + mTileHeight - ((curCenterPos.x - collisionData.mTilePosX) * 0.6008606f);

                    collisionData.mPositionAfterCollision.CGPointMake(curCenterPos.x, y);
                    // With mDir 1 and tileCheckCondition false, a hit needs curCenterPos.y at most
                    // the surface y; otherwise at least it. Cases 3, 5 and 7 use mDir != 1 for the
                    // first branch instead.
                    if (obj.mDir == 1 && !obj.tileCheckCondition())
                    {
                        if (curCenterPos.y <= y)
                            collision = true;
                    }
                    else
                    {
                        if (curCenterPos.y >= y)
                            collision = true;
                    }
                }
                break;
            //斜率0.6的斜坡
            case 3:
                {
                    // Mirror of case 2: starts 0.4 of the height below the top edge and moves 0.6
                    // per unit of x, so a square tile reaches its bottom at the right edge.
                    float y = collisionData.mTilePosY + (mTileHeight * 0.4f) + ((curCenterPos.x - collisionData.mTilePosX) * 0.6008606f);

                    collisionData.mPositionAfterCollision.CGPointMake(curCenterPos.x, y);

                    if (obj.mDir != 1 && !obj.tileCheckCondition())
                    {
                        if (curCenterPos.y <= y)
                            collision = true;
                    }
                    else
                    {
                        if (curCenterPos.y >= y)
                            collision = true;
                    }
                }
                break;
            //45度斜坡
            case 4:
                {
                    // Diagonal from the bottom-left corner to the top-right corner when the tile
                    // is square; e.g. dx 10 gives tilePosY + H - 10.
                    float y = collisionData.mTilePosY + mTileHeight  -  (curCenterPos.x - collisionData.mTilePosX);

                    collisionData.mPositionAfterCollision.CGPointMake(curCenterPos.x, y);
                    if (obj.mDir == 1 && !obj.tileCheckCondition())
                    {
                        if (curCenterPos.y <= y)
                            collision = true;
                    }
                    else
                    {
                        if (curCenterPos.y >= y)
                            collision = true;
                    }
                }
                break;
            //45度斜坡
            case 5:
                {
                    // Diagonal from the top-left corner, moving one unit of y per unit of x.
                    float y = collisionData.mTilePosY  +  (curCenterPos.x - collisionData.mTilePosX);

                    collisionData.mPositionAfterCollision.CGPointMake(curCenterPos.x,  y);
                    if (obj.mDir != 1 && !obj.tileCheckCondition())
                    {
                        if (curCenterPos.y <= y)
                            collision = true;
                    }
                    else
                    {
                        if (curCenterPos.y >= y)
                            collision = true;
                    }
                }
                break;
            //低角度斜坡
            case 6:
                {
                    // Shallow line from 0.4 of the height at the left edge to the top edge at the
                    // right edge of a square tile.
                    float y = collisionData.mTilePosY + (mTileHeight * 0.4f) - ((curCenterPos.x - collisionData.mTilePosX) * 0.39999777f);

                    collisionData.mPositionAfterCollision.CGPointMake(curCenterPos.x, y);
                    if (obj.mDir == 1 && !obj.tileCheckCondition())
                    {
                        if (curCenterPos.y <= y)
                            collision = true;
                    }
                    else
                    {
                        if (curCenterPos.y >= y)
                            collision = true;
                    }
                }
                break;
            //低角度斜坡
            case 7:
                {
                    // Shallow line from the top edge, moving 0.4 units of y per unit of x.
                    float y = collisionData.mTilePosY +  ((curCenterPos.x - collisionData.mTilePosX) * 0.39999777f);

                    collisionData.mPositionAfterCollision.CGPointMake(curCenterPos.x, y);
                    if (obj.mDir != 1 && !obj.tileCheckCondition())
                    {
                        if (curCenterPos.y <= y)
                            collision = true;
                    }
                    else
                    {
                        if (curCenterPos.y >= y)
                            collision = true;
                    }
                }
                break;
            // Walk type 1 and any unlisted type never collide here.
            default:
                break;
        	}
        }
      
        return collision;
    }
}
