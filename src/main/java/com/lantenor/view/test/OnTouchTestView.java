/*
 * Drag test for a single sprite. Created loads a bitmap font and "spr/warrior1.spr", places the
 * sprite at (240,200) and turns on its bounding-box, collision and hotspot outlines. A press
 * inside the sprite's bounding box starts a drag; each move event switches it to animation 4 and
 * pulls it toward the finger, and release switches it to animation 5. Each draw updates and draws
 * the sprite, runs spriteFall, and prints the last touch action code and the current animation.
 * The touch handler and draw share the isTouched flag and the sprite's position.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.BitmapFont;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OnTouchTestView extends UIView implements GLViewListener{

	
	View.OnClickListener	onClickListener;
	
	Sprite	mSprite;
	
	public OnTouchTestView(Context context) {
		super(context);
        // Registering here lets the GL view call back into Created and draw.
        MainController.mGLView.setListener(this);
        
        // Both points are created before any touch arrives, because ACTION_MOVE writes into
        // mTouchedMovePosition in place.
        mTargetPosition		= new CGPoint();
        mTouchedMovePosition= new CGPoint();
        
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
		backBtn.setId(0);
	}

	BitmapFont mBitmapFont;
	public void Created(GL10 gl, EGLConfig config) {
		mBitmapFont = new BitmapFont("bitmapFont.png", 16);
		
		
		mSprite	= new Sprite();
		mSprite.initWithSprFile("spr/warrior1.spr");

		if(mSprite == null)
		{
			System.out.println("sprite is null");
		}
		else 
		{
			CGPoint cgPoint=new CGPoint();
			cgPoint.CGPointMake(240, 200);
			mSprite.setMPosition(cgPoint);
			
			mSprite.setDrawBoundingBox(true);
			mSprite.setDrawCollision(true);
			mSprite.setDrawHotspot(true);
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		// Frame time from MainController, passed to the sprite so its animation advances by
		// elapsed time.
		float delta = MainController.mTimeDelta;
		
		if (mSprite != null) {
			mSprite.update(delta);
			mSprite.draw(gl);
			// Runs after drawing, so a position change made by spriteFall shows on the next frame.
			spriteFall();
		}
        
		mBitmapFont.drawString(gl, "action="+action+"Animation= "+mSprite.getCurrentAnimation(), 100, 5,1.0f);
	}
	
	boolean isTouched = false;
	float xPos = 0, yPos = 0;
	int action = 0;
	CGPoint mTargetPosition;
	CGPoint mTouchedMovePosition;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The raw action value is kept in a field so draw can print it.
		action = event.getAction();
		xPos = event.getX();
		yPos = event.getY();
				
		switch(action){
			case MotionEvent.ACTION_DOWN:
				if(isModelTouched(new CGPoint(xPos,yPos)))
				{
					isTouched = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isTouched) {
					// setCurrentAnimation is only called when the animation is not already 4.
					if(mSprite.getCurrentAnimation() != 4){
						mSprite.setCurrentAnimation(4);
					}
					mTouchedMovePosition.CGPointMake(xPos, yPos);
					updateOneTouchedSprite();
				}
				break;
			case MotionEvent.ACTION_UP:
				isTouched = false;
				// Release starts animation 5, which spriteFall treats as the falling state.
				mSprite.setCurrentAnimation(5);
				break;
			default:
				break;
		}
		// Returning true consumes every event, so move and up events keep arriving after a down.
		return true;
	}

	/**
	 * While animation 5 is playing the sprite sinks 3 units per frame until its y passes 300,
	 * after which, or under any other animation while not being dragged, it is set back to
	 * animation 0.
	 */
	public void spriteFall(){
		if(mSprite.mPosition.y <= 300 && mSprite.getCurrentAnimation() == 5){
			mSprite.setMPosition(new CGPoint(mSprite.mPosition.x, mSprite.mPosition.y + 3));
		}
		else if(!isTouched)
			mSprite.setCurrentAnimation(0);
	}
	/**
	 * Moves the sprite toward the finger in 10-unit steps along the straight line from its current
	 * position. Each pass overwrites the position, so only the last step remains: the largest
	 * multiple of 10 strictly below the distance. Example: from (240,200) to (270,240) the
	 * distance is 50, k runs from 1 to 4, and the sprite ends 40 units along, at (264,232). At a
	 * distance of 10 or less the loop does not run, and the sprite stays put.
	 */
	public void updateOneTouchedSprite()
	{
		// After this the two fields refer to the same CGPoint object.
		mTargetPosition = mTouchedMovePosition;
		
		CGPoint 		startPosition = mSprite.mPosition;
		float			deltaX = mTargetPosition.x-mSprite.mPosition.x;
		float			deltaY = mTargetPosition.y-mSprite.mPosition.y;
		
		// A deltaX of exactly 0 counts as leftward and sets mFlipX to true.
		if(deltaX > 0)
			mSprite.mFlipX = false;
		else 
			mSprite.mFlipX = true;
		
		
		float len = (float)(Math.sqrt(deltaX*deltaX + deltaY*deltaY ));
		for(int k=1; k<len / 10.0f; k++)
		{
			mSprite.setMPosition(new CGPoint(
					startPosition.x + ((deltaX / len) * 10.0f * k),
					startPosition.y + ((deltaY / len) * 10.0f * k))  );
		}
	}
	
	/**
	 * Hit test against the sprite's bounding box as it stands at the moment of the press.
	 */
	public boolean isModelTouched(CGPoint point) {
		AABBox2 boundBox = mSprite.mBoundingBox;
		
		if (boundBox.isCollideWith(point)) {
			return true; 
		}
		return false;
	}
}
