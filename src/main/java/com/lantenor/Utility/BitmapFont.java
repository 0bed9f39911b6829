/*
 * Draws strings from a bitmap font texture whose glyphs sit in a grid of square cells, each
 * fontSize pixels wide, indexed by character code. The constructor loads the texture and derives
 * how many cells fit in one row, and drawString maps each character to its cell and draws it.
 */
package com.lantenor.Utility;

import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;

import javax.microedition.khronos.opengles.GL10;

//绘制指定字符串
public class BitmapFont 
{
	Texture2D mFontTexture=null;
	
	int mFontSize;
	/**
	 * Set only when the texture loads and fontSize is positive; drawString divides by it, so it
	 * must be nonzero.
	 */
	int characterPerLine;//每行的字符个数
	
	public BitmapFont(String fontImageFile,int fontSize)
	{
		mFontTexture=TextureMgr.getInstance().getTexture(fontImageFile);
		
		if (mFontTexture==null)
		{
			Utility.error("Load FontImage failed!");
		}
		else if (fontSize<=0)
		{
			Utility.error("Font Size <= 0");
		}
		else
		{
			mFontSize=fontSize;			
			characterPerLine=mFontTexture.mWidth/fontSize;
		}
	}
	
	//按指定缩放绘制字符串
	public void drawString(GL10 gl,String str,int posx,int posy,float scale)
	{
		if (str==null || str.length()<=0)
		{
			return ;
		}
		
		int len=str.length();
		char ch;
		int cx,cy;
		for(int i=0;i<len;i++)
		{
			ch=str.charAt(i);
			// The character code picks the grid cell. Example: a 256-pixel-wide texture with
			// fontSize 16 gives 16 per row, so 'A' (65) is column 1, row 4, giving cx=16 and
			// cy=64.
			cx=(ch%characterPerLine)*mFontSize;
			cy=(ch/characterPerLine)*mFontSize;
			
			// Moves the pen 0.7 of a cell before each glyph, so the first glyph lands at
			// posx+0.7*fontSize.
			posx=(int)(posx+mFontSize*0.7);
			mFontTexture.draw(gl, posx, posy, 0f, scale, scale, cx, cy, mFontSize, mFontSize, 0f, 0f, false,false);
		}
	}
}
