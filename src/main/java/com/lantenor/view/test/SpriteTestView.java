/*
 * Shows one sprite loaded from an spr file, with a column of buttons for stepping through its
 * animations and toggling its debug overlays. The constructor registers the view as the GL view's
 * listener, loads the first sprite, builds the font and adds the buttons. Each frame, draw
 * advances and draws whatever sprite mSprite holds, then overlays an fps readout and two sample
 * bars. All clicks go to one shared listener, which switches on the id assigned in initButton and
 * acts on mSprite.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.BitmapFont;
import com.lantenor.Utility.GameColor;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class SpriteTestView extends UIView implements GLViewListener{

	/**
	 * Shared by every instance: draw passes the first two colors to drawGLBar and the border color
	 * to fillGLRect.
	 */
	static GameColor kHPBarColor1 = new GameColor(1,0,0,0.8f);
	static GameColor kHPBarColor2 = new GameColor(1,0.9f,0,0.5f);
	static GameColor kHPBarBorderColor = new GameColor(0,0,0,1);
	
	
	BitmapFont 	mBitmapFont;

	/**
	 * Each id becomes the path spr/<id>.spr, and some ids appear more than once.
	 */
	String[] mSprIDArray = {"att_6400","warrior1","warrior2","warrior3","priest","thief1","thief2","thief3","mage","lakooop","att_6217","att_6218","att_6219","eff_20021","eff_20022","eff_20023","eff_6492","att_6301","att_6302","att_6303","att_6304","att_6100","att_6306","att_6307","att_6308","att_6320","att_6309","att_6310","att_6311","att_6312","att_6313","att_6314","att_6315","att_6316","att_6317","att_6318","att_6390","att_6319","att_6320","att_6321","att_6322","att_6323","att_6324","att_6325","att_6326","att_6327","att_6328","att_6410","att_6329","att_6392","att_6330","att_6331","att_6332","att_6333","att_6334","att_6335","att_6336","att_6337","att_6338","att_6339","att_6340","att_6341","att_6342","att_6343","att_6391","att_6401","att_6407","att_6408","att_6409","att_6410","col_7001","col_7011","col_7012","col_7013","col_7014","col_7101","att_6001","att_6002","att_6003","att_6004","att_6005","att_6006","att_6007","att_6008","att_6009","att_6011","att_6012","att_6013","att_6014","att_6015","att_6016","att_6017","att_6018","att_6018","att_6021","att_6022","att_6023","att_6024","att_6025","att_6026","att_6027","att_6028","att_6029","att_6030","att_6031","att_6032","att_6033","att_6034","att_6035","att_6036","att_6037","att_6038","att_6039","att_6040","att_6041","att_6042","att_6043","att_6044","att_6045","att_6046","att_6047","att_6100","att_6101","att_6102","att_6103","att_6104","att_6500","att_6501","att_6502","att_6503","att_6504","att_6505","att_6506","att_6400","att_6200","att_6201","att_6202","att_6203","att_6204","att_6205","att_6206","att_6207","att_6208","att_6209","att_6210","att_6211","att_6212","att_6213","att_6214","att_6215","att_6216","att_6217","att_6218","att_6507","att_6508","att_6509","att_6510","att_6562","att_6563","att_6564","att_6565","att_6566","att_6567","att_6568","att_6569","att_6570","att_6571","att_6572","att_6573","att_6574","att_6575","att_6576","att_6577","col_7001","eff_20010","eff_20011","eff_20013","eff_20012"};

	String mSpriteFile;
	Sprite 	mSprite;
	Sprite[] mSpriteArray = new Sprite[20];
	
	int mSprID;
	
	boolean mCalculateTime;
	float mTime;
	
	/**
	 * Index into mSprIDArray of the sprite now held in mSprite.
	 */
	int mSprIndex;
	EditText editText;
	
	public SpriteTestView(Context context) {
		super(context);
		
		// Registering before the sprite and font exist is tolerated because draw null-checks both
		// fields.
		MainController.mGLView.setListener(this);
		
		mSprite = null;
		
		initSprite();
		
		mBitmapFont = new BitmapFont("bitmapFont.png",16);
		
		initButton();
	}
	
	/**
	 * Always starts from index 0, places the sprite at (240, 200), turns on all three debug
	 * overlays and starts playback.
	 */
	public void initSprite() {
		mSprIndex = 0;
		
		mSpriteFile = "spr/"+mSprIDArray[mSprIndex]+".spr";
		mSprite = null;
		mSprite = new Sprite();
		
		mSprite.initWithSprFile(mSpriteFile);
		
		if(mSprite == null){
			System.out.println("sprite is null");
		}else {
			CGPoint p = new CGPoint();
			p.CGPointMake(240, 200);
			mSprite.setMPosition(p);
			mSprite.setDrawBoundingBox(true);
			mSprite.setDrawCollision(true);
			mSprite.setDrawHotspot(true);
			mSprite.play();
		}
		
	}
	
	@Override
	public void draw(GL10 gl) {
		// The fps readout is 1/dt truncated, so dt 0.016 gives 62.5, shown as 62. A dt of 0 makes
		// 1/dt infinite, and the int cast turns that into Integer.MAX_VALUE.
		float dt = MainController.mTimeDelta;

		if(mSprite!=null){
			// The animation is advanced by dt before drawing, so the frame drawn already includes
			// this tick.
			mSprite.update(dt);
			mSprite.draw(gl);
		}
		
		int fps = (int) (1/dt);
		
		if(mBitmapFont != null){
			mBitmapFont.drawString(gl, "fps:"+fps, 100, 5, 1f);
		}
		
		GLHelper.drawGLBar(gl, 50, 100, 100, 100, 20, 1.0f, kHPBarColor1, kHPBarColor2, kHPBarColor2);
		GLHelper.fillGLRect(gl, 200, 200, 100, 10, kHPBarBorderColor);
	}
	
	
	/**
	 * One listener serves every button, and the view id set in initButton picks the case. Cases 1
	 * to 10 do nothing while mSprite is null.
	 */
	OnClickListener clickListener = new Button.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			switch (id) {
			case 0:
				// Records the title action on the inherited mAction, then removes this view's
				// child buttons.
				mAction.mID = Action.ActionID.ACTION_TO_TITLE;
				
				removeAllViews();
				break;

			case 1:
				if(mSprite != null){
					nextSpr();
				}
				break;
			case 2:
				if(mSprite != null){
					nextAni();
				}
				break;
				
			case 3:
				if(mSprite != null){
					mSprite.play();
				}
				break;
			case 4:
				if(mSprite != null){
					mSprite.pause();
				}
				break;
			case 5:
				if(mSprite != null){
					mSprite.stop();
				}
				break;
				
			case 6:
				// Resets the timer fields, then reselects the current animation index through the
				// three-argument setCurrentAnimation between stop and play, so playback restarts
				// on that same animation.
				mCalculateTime = true;
				mTime = 0;
				if(mSprite != null){
					int ani = mSprite.getCurrentAnimation();
					mSprite.stop();
					mSprite.setCurrentAnimation(ani,false,-1);
					mSprite.play();
				}
				break;
			case 7:
				if(mSprite != null){
					mSprite.nextFrameIndex();
				}
				break;
			case 8:
				if(mSprite != null){
					// Cases 8 to 10 each flip one debug overlay by reading its current flag and
					// writing the inverse.
					mSprite.setDrawBoundingBox(!mSprite.getDrawBoundingBox());
				}
				break;
			case 9:
				if(mSprite != null){
					mSprite.setDrawCollision(!mSprite.getDrawCollision());
				}
				break;
			case 10:
				if(mSprite != null){
					mSprite.setDrawHotspot(!mSprite.getDrawHotspot());
				}
				break;
				
			default:
				break;
			}
		}};
	
	/**
	 * After the back button, the buttons sit in one column at x 400, each 30 below the last, so
	 * the eleventh is at y 300. Their ids 0 to 11 are the values the click listener switches on.
	 */
	public void initButton() {
		Button button;
		
		button = ViewHelper.addBackTextButtonTo(this, clickListener);
		button.setId(0);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 0, 80, 35, "Spr >>");
		button.setId(1);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 30, 80, 35, "Ani >>");
		button.setId(2);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 60, 80, 35, "Play");
		button.setId(3);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 90, 80, 35, "Pause");
		button.setId(4);
		
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 120, 80, 35, "Stop");
		button.setId(5);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 150, 80, 35, "Play one");
		button.setId(6);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 180, 80, 35, "Next");
		button.setId(7);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 210, 80, 35, "Bound");
		button.setId(8);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 240, 80, 35, "coll");
		button.setId(9);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 270, 80, 35, "Spot");
		button.setId(10);
		
		button = ViewHelper.addTextButtonTo(this, clickListener, 400, 300, 80, 35, "View");
		button.setId(11);
	}

	
	/**
	 * Steps mSprIndex and wraps it to 0 once it reaches 2, so repeated clicks alternate between
	 * the first two entries of mSprIDArray: 0, 1, 0.
	 */
	public void nextSpr() {
		
		mSprIndex++;
		
		if(mSprIndex>=2){
			mSprIndex = 0;
		}
		
		String sprFile = "spr/"+mSprIDArray[mSprIndex]+".spr";
		mSpriteFile = sprFile;
		Sprite tempSprite = new Sprite();
		
		tempSprite.initWithSprFile(sprFile);
		
		if(tempSprite == null){
			System.out.println("init "+sprFile+" is null");
		}else {
			// The new sprite replaces mSprite and gets only the (240, 200) position. Unlike
			// initSprite, this path applies no overlay flags and does not call play.
			mSprite = tempSprite;
			
			CGPoint p = new CGPoint();
			p.CGPointMake(240, 200);
			mSprite.setMPosition(p);
			
		}
	}

	/**
	 * Moves to the next animation index and wraps to 0 past the last one, so with 3 animations the
	 * order is 0, 1, 2, 0.
	 */
	public void nextAni(){
		if(mSprite != null){
			int ani = mSprite.getCurrentAnimation();
			ani++;
			if(ani>=mSprite.getAnimationCount()){
				ani = 0;
			}
			mSprite.setCurrentAnimation(ani);
		}
	}
}
