/*
 * Plain holder for one tile's id, scene type, walk type and texture.
 */
package com.lantenor.Data.Map;

import com.lantenor.Graphics.OpenGL.Texture2D;

public class Tile 
{
	int	mID;
    int	mSceneType;
    int	mWalkType;
    Texture2D	mTexture;
    
    public Tile()
    {
    	
    }
}
