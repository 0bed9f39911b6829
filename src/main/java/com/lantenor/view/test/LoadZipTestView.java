/*
 * Test screen that loads the scene textures for scene 1 through MapTextureMgr while it is being
 * built, then draws the texture stored under "1_1.png" twice on each draw call: once at (100,100)
 * and once scaled into a 48x48 rectangle at (100,200). It registers itself as the GL view's
 * listener, and its only button, the back button, sets the pending action to the title screen and
 * removes the child views.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Map.MapTextureMgr;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LoadZipTestView extends UIView implements GLViewListener{

	View.OnClickListener	onClickListener;
	
	public LoadZipTestView(Context context) {
		super(context);
        // Registering here lets the GL view call back into Created and draw.
        MainController.mGLView.setListener(this);
        
        onClickListener = new View.OnClickListener() {
		    public void onClick(View v) {
		    	int actionID = v.getId();
		    	switch(actionID){
		    		case 0:
		    			mAction.mID = Action.ActionID.ACTION_TO_TITLE;
		    			removeAllViews();
		    			break;
		    		default:
		    			break;
		    	}
		    }
		};

		Button backBtn = ViewHelper.addBackTextButtonTo(this, onClickListener);
		// Id 0 is the value the click listener's switch matches to leave for the title screen.
		backBtn.setId(0);
		
	    
        boolean ret = MapTextureMgr.getInstance().loadSceneTexture(1);
		if(ret==true)
		{
			// The key is built from scene number and image number, so scene 1, image 1 gives
			// "1_1.png".
			tex = MapTextureMgr.getInstance().mTextureMap.get(String.format("%d_%d.png", 1,1));
		}
		else 
		{
			System.out.println("ret is false");
		}
        
	}

	/**
	 * Stays null when loadSceneTexture returns false.
	 */
	Texture2D tex = null;
	
	public void Created(GL10 gl, EGLConfig config) {

	}
	
	@Override
	public void draw(GL10 gl) {
		tex.draw(gl, 100, 100, 1, 1);
		tex.drawInRect(gl, new CGRect(100,200,48,48));
	}
}
