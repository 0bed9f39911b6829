/*
 * Results panel laid over the game view after a challenge. initWith builds Android views for the
 * level, time label, three player heads and two buttons, while draw(gl) paints the background,
 * level digits and a two-layer crown with OpenGL. initWith first derives per-frame deltas from the
 * remaining time and rank, then a Timer starts the animation three seconds later. From then on,
 * each draw call counts mRemainTime down, widens the crown's front layer through mPercent, and
 * moves a light animation between fixed points; refreshView copies mRemainTime into the label.
 * Both buttons forward to the delegate cast to GameView.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.World;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

public class ChallengeRankView extends UIView {

	Texture2D mCrownBackground;
	Texture2D mCrownFront;
	Texture2D mImageLevel;
	Texture2D mBg;
	SimpleAnimation mLightAni;
	
	/**
	 * Counts passes over the three light positions; after the second pass mCurAniIndex is no
	 * longer reset, so it runs 0,1,2,0,1,2,3,4... and indices above 2 map to (-99999,-99999).
	 */
	int mLightAniCount;
	int mCurAniIndex;
	CGPoint mLightAniPoint;
	Timer mTimeDelay;
	boolean mStartAniFlag;
	/**
	 * Set together with mRemainTimeDeltaPerFrame by calculateWithRemainTime, so both reach their
	 * end values after the same number of draw calls.
	 */
	float mCrownPercentDeltaPerFrame;

	UIButton mGoBut;
	UIButton mResetBut;
	UIView mDelegate;
	int mLevel;
	float mRemainTime;
	
	/**
	 * Fraction of the front crown texture's width that is drawn, growing from 0 toward
	 * getPercentByRank(rank).
	 */
	float mPercent;
	float mRemainTimeDeltaPerFrame;
	OutlineLabel mRemainTimeLabel;

	public ChallengeRankView(Context context) {
		super(context);
	}

	public void initWith(CGRect frame, int level, float remainTime, float rank,UIView delegate) {
		setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
		
		Utility.debug(String.format("-------->>level =%d  remainTime:%f  rank=%f",level,remainTime,rank));
		
		mPercent =0;
		mCurAniIndex = 0;
		mStartAniFlag =false;
		mDelegate = delegate;
		mLevel = level;
		mRemainTime = remainTime;

		//init ani
		mLightAni =SimpleAniMgr.getInstance().initChallengeLightAni() ;
		
		//init timer
		calculateWithRemainTime(remainTime,rank);
		mTimeDelay =new Timer();
		// The task runs once on the Timer's own thread after 3000 ms, calls startAnimation, then
		// cancels its Timer.
		mTimeDelay.schedule(new TimerTask(){
			public void run() {
				startAnimation ();
				mTimeDelay.cancel();
			}
		}, 3000);		
		
		
		initUI();
		initButton();
		
	}

	private void initButton() {
		// Positions are design coordinates scaled by Device; the ids 1 and 2 are what
		// onClickListener switches on.
		int x = (int) Device.getDrawX(340);
		int y = (int) Device.getDrawY(205);
		mGoBut= ViewHelper.addImageButtonTo(this, this.onClickListener, x, y, Common.go1, Common.go2);
		mGoBut.setId(1);
		
		x = (int) Device.getDrawX(100);
		mResetBut= ViewHelper.addImageButtonTo(this, this.onClickListener, x, y, Common.reset1, Common.reset2);
		mResetBut.setId(2);
	
	}

	private void initUI() {
		float x;
		float y;
		String path;
		int color1;
		int color2;
		float fontSize;
		float linewidth;
		float width;
		float height;
		mBg = Texture2D.initWithPath("purchase/bg-charge.png");
		mImageLevel = Texture2D.initWithPath("UI/SD/num_level.png");
	
		//level 
		path ="UI/SD/level.png";
		x= Device.getDrawX(125);
		y= Device.getDrawY(90);
		ViewHelper.addImageTo(this, path, new CGPoint(x,y),true);
		
		//remain time
		x= Device.getDrawX(290);
		y= Device.getDrawY(80);
		width =Device.getDrawX(100);
		height =Device.getDrawY(25);
		fontSize = Device.getFontSize(18);
		linewidth =Device.getDrawY(2);
		color1 =Color.argb(255, 64, 33,11);
		color2 =Color.argb(255, 255, 236, 191);
		String fontPath ="font/MAFT____.TTF";
		// The label starts from the remaining time truncated to an int and is later rewritten by
		// refreshView.
		String text = Common.getTimeTextWithoutSuffix((int) mRemainTime);
		mRemainTimeLabel = ViewHelper.addOutLineLabelTo(this,text, Paint.Align.CENTER,new CGRect(x, y, width, height),
				fontSize, linewidth, color1, color2,fontPath );
	
		
		//head image
		int job1= World.getWORLD().mPlayer1.mJob;
		int job2= World.getWORLD().mPlayer2.mJob;
		int job3= World.getWORLD().mPlayer3.mJob;
		float delatX = Device.getDrawX(85);
		x= Device.getDrawX(155);
		y = Device.getDrawY(147);
		String imageName = "UI/SD/player_head_bg1.png";
		// Each head frame is added before its head image at the same point so the head sits on
		// top; x then moves right by delatX for the next player.
		ViewHelper.addImageTo(this,imageName, new CGPoint(x, y),true);
		imageName = Model.getHeadImageFile(job1);
		ViewHelper.addImageTo(this, imageName, new CGPoint(x, y),true); 
		x= x+ delatX;
		y = Device.getDrawY(147);
		imageName = "UI/SD/player_head_bg2.png";
		ViewHelper.addImageTo(this, imageName, new CGPoint(x, y),true);
		imageName = Model.getHeadImageFile(job2);
		ViewHelper.addImageTo(this, imageName, new CGPoint(x, y),true); 

		x= x+ delatX;
		y = Device.getDrawY(147);
		imageName = "UI/SD/player_head_bg3.png";
		ViewHelper.addImageTo(this, imageName, new CGPoint(x, y),true);
		imageName = Model.getHeadImageFile(job3);
		ViewHelper.addImageTo(this, imageName, new CGPoint(x, y),true); 
		
		//crown
		mCrownBackground =Texture2D.initWithPath("UI/SD/crown_level1.png");
		mCrownFront =Texture2D.initWithPath("UI/SD/crown_level0.png");
	}

	public void draw(GL10 gl) {
		float x; 
		float y;
		CGPoint pos;
		//draw Bg
		Camera camera =GameView.mCameraBuffer;
		// Points are given in screen coordinates and converted to map coordinates through the
		// current camera, so the panel stays put whatever the camera's position.
		pos = new CGPoint(Common.getHalfWidth(), Common.getHalfHeight());
		pos = Map.screenToMapPoint(pos, camera);
		
		CGPoint scale;
		// Scale follows the camera's mZ, halved on non-SD devices; the digit sizes below are
		// likewise doubled off SD.
		if (Device.isSD()) {
			scale = new CGPoint(1.0f * camera.mZ, 1.0f * camera.mZ);
		} else {
			scale = new CGPoint(0.5f * camera.mZ, 0.5f * camera.mZ);
		}
		
		if(mBg != null){
			mBg.draw(gl, pos, scale);
		}
		
		if(mImageLevel != null){
			x= Device.getDrawX(185);
			y= Device.getDrawY(90);
			pos = new CGPoint(x, y);
			pos = Map.screenToMapPoint(pos, camera);
			
			float numW = Device.isSD() ? 19 : 38;
			float numH = Device.isSD() ? 26 : 52;
			float numO = Device.isSD() ? 22 : 44;
			GLHelper.drawNumWith(gl, mImageLevel, mLevel,pos, numW , numH
					, numO, scale);
		}
		
		x = Device.getDrawX(240);
		y = Device.getDrawY(220);
		
		if(mCrownBackground != null){
			pos = new CGPoint(x, y);
			pos = Map.screenToMapPoint(pos, camera);
			
			mCrownBackground.draw(gl, pos, scale);
			
		}
		if(mCrownFront != null){
			// clip the front crown horizontally by the current percent
			CGRect clipFrom =new CGRect(0,0,mPercent*mCrownFront.mWidth,mCrownFront.mHeight);
			pos = new CGPoint(x, y);
			pos = Map.screenToMapPoint(pos, camera);
			
			mCrownFront.draw(gl,(int)pos.x, (int)pos.y,0,
					scale.x,scale.y,
					clipFrom.origin.x,clipFrom.origin.y,
					clipFrom.size.width,clipFrom.size.height,
					mCrownFront.mWidth * 0.5f,mCrownFront.mHeight*0.5f, false, false);
			
		}
		
		if(mStartAniFlag){
			// Example: remainTime 200 gives a 3.5 limit, so 105 calls of about 1.905 each bring it
			// to about zero; remainTime 0 stops on the first frame with no progress.
			mRemainTime = mRemainTime - mRemainTimeDeltaPerFrame;
			mPercent += mCrownPercentDeltaPerFrame;
			if(mRemainTime <= 0){
				mStartAniFlag = false;
			}
		
			if (mLightAni != null) {
				float timeDelta = MainController.mTimeDelta;
				updateLightAni(timeDelta);
				// The light is blended with (GL_DST_COLOR, GL_ONE), and standard alpha blending is
				// restored afterwards so later draws are not affected.
				gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE); 
				mLightAni.draw(gl, mLightAniPoint);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}
	}
	
	public void refreshView(){
		// draw can take mRemainTime below zero on its last step, so it is clamped before it is
		// shown.
		if(mRemainTime <= 0){
			mRemainTime = 0;
		}
		mRemainTimeLabel.mText = Common.getTimeTextWithoutSuffix((int) mRemainTime);
		mRemainTimeLabel.invalidate();
	}

	private void updateLightAni(float timeDelta) {
		if (mLightAni != null) {
			mLightAni.update(timeDelta);
			// When one play finishes, the next index is chosen and the animation is restarted at
			// that position.
			if (!mLightAni.isPlaying()) {
				mCurAniIndex++;
				if(mCurAniIndex>2){
					mLightAniCount++;
					if(mLightAniCount<2){
						mCurAniIndex = 0;
					}
				}
				mLightAniPoint = getLightAniPoint(mCurAniIndex);
				mLightAni.play();
			}
		}
	}
	
	public void actionBack(){
		((GameView)mDelegate).removeView(this);
		((GameView)mDelegate).isToDrawRankView =false;
	}
	
	public  void actionReplay(){
		SoundMgr.getInstance().playSoundWith(1001);
		if(mDelegate != null ){
			((GameView)mDelegate).actionReplay();
		}
	}
	
	public void actionSkip( ){
		SoundMgr.getInstance().playSoundWith(1001);
		if(mDelegate != null ){
			Utility.debug("challenge skip 2");
			((GameView)mDelegate).actionBackToChallengeView ();
		}
	}
	
	/**
	 * Three fixed design points on one row over the crown, converted with the current camera on
	 * every call; any other index returns (-99999,-99999).
	 */
	private CGPoint  getLightAniPoint(int index) {
		CGPoint point; 
		Camera camera =GameView.mCameraBuffer;
		if(index ==0){
			float x = Device.getDrawX(194);
			float y = Device.getDrawY(221);
			CGPoint pos = new CGPoint(x, y);
			point = Map.screenToMapPoint(pos, camera);
		}else if (index ==1){
			float x = Device.getDrawX(243);
			float y = Device.getDrawY(221);
			CGPoint pos = new CGPoint(x, y);
			point = Map.screenToMapPoint(pos, camera);
		}else if(index ==2){
			float x = Device.getDrawX(287);
			float y = Device.getDrawY(221);
			CGPoint pos = new CGPoint(x, y);
			point = Map.screenToMapPoint(pos, camera);
			
		}else{
			point = new CGPoint(-99999, -99999);
		}
		return point;
	}

	/**
	 * Bands: 300 or more gives 5, above 240 gives 4, above 180 gives 3.5, and anything else,
	 * including 0 or negative, gives 3.
	 */
	public float getTimeLimitOfAni(float remainTime ){
		float time =0;
		if(remainTime  >= 300){
			time =5;
		}else if (remainTime >240){
			time =4;
		}else if(remainTime >180){
			time =3.5f;
		}else{
			time =3;
		}
		return time;
	}	
	
	/**
	 * Only the exact half steps from 0.5 to 3.0 match, e.g. 2.0 gives 0.65 and 2.5 gives 0.86; any
	 * other rank, 0 included, leaves the percent at 0.
	 */
	public float getPercentByRank(float rank ){
		float percent =0;
		if(rank ==0.5){
			percent =0.3f*1/2;
		}else if(rank ==1.0){
			percent =0.58f*1/2;
		}else if(rank ==1.5){
			percent =0.5f;
		}else if(rank ==2.0){
			percent=1.3f*1/2;
		}else if(rank ==2.5){
			percent=0.86f;
		}else if(rank ==3.0){
			percent=1.0f;
		}
		return percent;
	}

	public void calculateWithRemainTime(float remainTime ,float rank){
		float lightAniTimeLimit = getTimeLimitOfAni(remainTime);
		// The count-down is spread over limit*30 draw calls; e.g. remainTime 300 with rank 3.0
		// gives 150 calls of 2.0 time and about 0.00667 crown each.
		mRemainTimeDeltaPerFrame = remainTime /(lightAniTimeLimit * 30);
		mCrownPercentDeltaPerFrame = getPercentByRank(rank) /(30*lightAniTimeLimit);
	}
	
	/**
	 * Called from the timer thread; it shows the light at the current index and sets the flag that
	 * draw checks.
	 */
	public void startAnimation(){
		mStartAniFlag = true;
		mLightAniPoint = getLightAniPoint(mCurAniIndex);
		mLightAni.play();
	}
	
	/**
	 * Consumes every touch that reaches the panel so the views beneath it do not receive it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true; 
	}
	
	OnClickListener onClickListener = new View.OnClickListener() {
		// Id 1 is the Go button, which skips back to the challenge list; id 2 is Reset, which
		// replays.
		public void onClick(View button) {
			int id = button.getId();
			switch (id) {
			case 1:
				Utility.debug("challenge skip 1");
				actionSkip( );
				break;
			case 2:
				actionReplay();
				break;
			default:
				break;
			}
		}
	};
	
	OnTouchListener onTouListener =new  OnTouchListener() {
		// Swaps to the pressed image on ACTION_DOWN, then restores the normal image and runs the
		// same action on ACTION_UP.
		public boolean onTouch(View button, MotionEvent event) {
			int id = button.getId();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (id) {
				case 1:
					mGoBut.setImageBitmap(Common.go2);
					break;
				case 2 :
					mResetBut.setImageBitmap(Common.reset2);
					break;
				default:
					break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (id) {
				case 1:
					Utility.debug("challenge skip 1");
					mGoBut.setImageBitmap(Common.go1);
					actionSkip( );
					break;
				case 2:
					mResetBut.setImageBitmap(Common.reset1);
					actionReplay();
					break;
				default:
					break;
				}
			}
			return true;
		}
	};

}
