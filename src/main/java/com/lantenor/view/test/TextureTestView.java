/*
 * Draws one texture from TextureMgr in one of six fixed ways, chosen by the last button pressed,
 * and marks the anchor (200, 200) with a blue point. The click listener stores the button id in
 * mTestCase, and draw switches on it every frame. Id 0 also leaves for the title; like any id
 * without a case, it draws only the point.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.GameColor;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class TextureTestView extends UIView implements GLViewListener{

	Texture2D mTex1 = null;
	
	int mTestCase;
	
	public TextureTestView(Context context) {
		super(context);
		
		mTestCase = 0;
		MainController.mGLView.setListener(this);
		
		// Fetched once by path from the shared TextureMgr, and draw reads its mWidth and mHeight
		// every frame.
		mTex1 = TextureMgr.getInstance().getTexture("png/4043.png");
		
		initButton();
	}

	
	@Override
	public void draw(GL10 gl) {
		int x = 200;
		int y = 200;
		float w = mTex1.mWidth;
		float h = mTex1.mHeight;
		
		GameColor c = GameColor.RED;
		
		switch (mTestCase) {
		case 1:
			// The red rectangle outlines the texture's extent centred on (x, y), so a 64-wide
			// texture spans x 168 to 232.
			mTex1.draw(gl, x, y, 0, 1, 1, 0, 0, w, h, w*0.5f, h*0.5f, false, false);
			GLHelper.drawGLRect(gl, x-w*0.5f, (float)(y-h*0.5), w, h, c);
			break;
		case 2:
			mTex1.draw(gl, x, y, 0, 2, 2, 0, 0, w, h, w*0.5f, h*0.5f, false, false);
			// The same outline at twice the size, matching the 2, 2 arguments, so 64 wide spans
			// 136 to 264.
			GLHelper.drawGLRect(gl, x-w, y-h, w*2, h*2, c);

			break;
		case 3:
			mTex1.draw(gl, x, y, (float)Math.PI*0.5f, 1, 1, 0, 0, w, h, w*0.5f, h*0.5f, false, false);
			break;
		case 4:
			// Cases 4 and 5 both pass half the width and a zero anchor, and differ only in 0
			// versus w*0.5f as the sixth argument after gl.
			mTex1.draw(gl, x, y, 0, 1, 1, 0, 0, w*0.5f, h, 0, 0, false, false);
			break;
		case 5:
			mTex1.draw(gl, x, y, 0, 1, 1, w*0.5f, 0, w*0.5f, h, 0, 0, false, false);
			break;
		case 6:
			// Identical to case 1 except that the final boolean is true.
			mTex1.draw(gl, x, y, 0, 1, 1, 0, 0, w, h, w*0.5f, h*0.5f, false, true);
			break;

		default:
			break;
		}
		
		GLHelper.drawGLPoint(gl, 200, 200, 5, GameColor.BLUE);
	}
	
	
	
	OnClickListener clickListener = new Button.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			switch (id) {
			case 0:
				mAction.mID = Action.ActionID.ACTION_TO_TITLE;
				
				removeAllViews();
				break;
			default:
				break;
			}
			
			// the button id selects the test case drawn in draw()
			mTestCase = id;
		}
		
	};
	
	/**
	 * Ids 1 to 6 map one-to-one onto draw's cases, and the column steps down 30 at a time from y
	 * 0.
	 */
	public void initButton() {
		Button button;
		
		button = ViewHelper.addBackTextButtonTo(this, clickListener);
		button.setId(0);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 0, 80, 35, "case 1");
		button.setId(1);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 30, 80, 35, "case 2");
		button.setId(2);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 60, 80, 35, "case 3");
		button.setId(3);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 90, 80, 35, "case 4");
		button.setId(4);
		
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 120, 80, 35, "case 5");
		button.setId(5);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 150, 80, 35, "case 6");
		button.setId(6);
		
	}
	
}
