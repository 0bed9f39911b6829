/*
 * Runs a scripted tutorial as a linear state machine whose current step is the integer mStep. The
 * game loop's per-frame update() sends the current step to its updateX method and stores the
 * result in isDone; nextStep() moves mStep forward by one, runs the matching initX setup, then
 * fades in any dialog that step created. Every step reads or changes the shared World singleton
 * and the GameView held in mView, so mView must be set before the guide leaves E_GS_START. Timed
 * steps share one counter, mTimeCounter. Helper methods build the HTML dialog views and draw
 * highlight circles with OpenGL.
 */
package com.lantenor.Utility;

import android.graphics.Bitmap;
import android.view.View;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.World;
import com.lantenor.Data.World.PAUSE_STATE;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.hero.R;
import com.lantenor.main.MainController;
import com.lantenor.view.GameView;
import com.lantenor.view.GuideInfoView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Single shared instance; every step's state lives in instance fields, so clean() or init() must
 * run before starting a new guide.
 */
public class GuideMgr {
	//enum GUIDE_STEP
	public static final int E_GS_NONE = 0;

	/**
	 * Step values are consecutive because nextStep() only increments mStep. START is 1 and DONE
	 * works out to 22, so inserting a constant shifts every later value and the order in which the
	 * steps play.
	 */
	public static final int E_GS_START = 1;
	public static final int E_GS_TOUCH_PLAYER1_BUTTON_WAIT =  E_GS_START + 1;
	public static final int E_GS_MOVE_CAMERA_TO_PLAYER = E_GS_TOUCH_PLAYER1_BUTTON_WAIT + 1;
	public static final int E_GS_TOUCH_AUTO_WAIT = E_GS_MOVE_CAMERA_TO_PLAYER + 1;
	public static final int E_GS_WAIT_WARRIOR_DIE = E_GS_TOUCH_AUTO_WAIT + 1;
	public static final int E_GS_REVIVE_TIP = E_GS_WAIT_WARRIOR_DIE + 1;
	public static final int E_GS_MP_INTRO = E_GS_REVIVE_TIP + 1;
	
	public static final int E_GS_EXTRA_ATTACK = E_GS_MP_INTRO + 1;
	public static final int E_GS_EXTRA_ATTACK_INTRO = E_GS_EXTRA_ATTACK + 1;
	public static final int E_GS_WAIT_MONSTER1_DIE = E_GS_EXTRA_ATTACK_INTRO + 1;
	public static final int E_GS_MONSTER1_DIE = E_GS_WAIT_MONSTER1_DIE + 1;
	public static final int E_GS_PLAYER_MOVE_TO_MONSTER2 = E_GS_MONSTER1_DIE + 1;
	public static final int E_GS_MOVE_CAMERA_TO_PLAYER_2 = E_GS_PLAYER_MOVE_TO_MONSTER2 + 1;
	public static final int E_GS_DRAG_WAIT = E_GS_MOVE_CAMERA_TO_PLAYER_2 + 1;
	public static final int E_GS_DRAG_DONE = E_GS_DRAG_WAIT + 1;
	public static final int E_GS_WAIT_MAGE_TOUCH_GROUND = E_GS_DRAG_DONE + 1;
	public static final int E_GS_FEMALE_MAGE_INTRO = E_GS_WAIT_MAGE_TOUCH_GROUND + 1;
	
	public static final int E_GS_MONSTER2_DIE = E_GS_FEMALE_MAGE_INTRO + 1;
	public static final int E_GS_DRAG_SCREEN = E_GS_MONSTER2_DIE + 1;
	public static final int E_GS_PLAYER_CONTACT_END_POINT = E_GS_DRAG_SCREEN + 1;
	public static final int E_GS_SHOW_DONE_INFO = E_GS_PLAYER_CONTACT_END_POINT + 1;
	public static final int E_GS_DONE = E_GS_SHOW_DONE_INFO + 1;
	
	/**
	 * Seconds-style counter fed by MainController.mTimeDelta and shared by every timed step. An
	 * init or finishing update resets it to 0 so the next wait starts fresh.
	 */
	public float mTimeCounter;
	public boolean mSkip;

	/**
	 * update and init methods dereference mMonster1 and mMonster2 (E_GS_EXTRA_ATTACK,
	 * E_GS_WAIT_MONSTER1_DIE and E_GS_DRAG_WAIT). They must be assigned before those steps run.
	 */
	public Model mMonster1;
	public Model mMonster2;
	
	boolean mIsFristGuide;
	Texture2D mHightLightCircle;
	Texture2D mHightLightCircleBorder;

	
	private static GuideMgr instance;
	
	private GuideMgr()
	{
		init();
	}
	
	/**
	 * Creates the instance lazily on first call; the constructor runs init(), so a fresh instance
	 * starts at E_GS_NONE.
	 */
	public static GuideMgr getInstance()
	{
		if (instance == null)
		{
			instance = new GuideMgr();
		}
		return instance;
	}
	
	/**
	 * Resets only the step and the two flags. Textures, views and drag state are left as they are;
	 * clean() is the fuller reset.
	 */
	public void init()
	{
		mStep = E_GS_NONE;
		mIsFristGuide = false;
		mSkip = false;
	}
	
	public void save()
	{
	}
	
	public void load()
	{
	}
	
	// is First Place Game
	public boolean isFristGuide()
	{
		return mIsFristGuide;
	}
	
	/**
	 * Returns the manager to E_GS_NONE, clears the world's sub-chapter and drops the monsters,
	 * highlight textures, dialog views and mView. After this, initGuideUIInSpecialStep() must
	 * reload the textures and a new mView must be assigned before any step touches them.
	 */
	public void clean()
	{
		Utility.debug("GuideMgr clean() is called=======================");
		mStep = E_GS_NONE;
		mSkip = false;
		dragScreenTime =0;
		World.getWORLD().cleanSubChapter();
		if (mMonster1 != null)
		{
			mMonster1 = null;
		}
		if (mMonster2 != null)
		{
			mMonster2 = null;
		}
		
		if(mHightLightCircle != null)
		{
			mHightLightCircle = null;
		}
		
		if (mHightLightCircleBorder != null) {
			mHightLightCircleBorder = null;
		}
		
		mGuidePureTextView = null;
		mGuideInWebView1 = null;
		mGuideInWebView2 = null;
		mGuideInWebView3 = null;
		isToDragScreen = false;
		isToShowDragWait =false;
		mView = null;
	}
	
	public void skip()
	{
	}
	
	// guide step
	public int mStep;
	public boolean isDone =false;
	/**
	 * Order matters: the world's sub-chapter is cleared before the guide sub-chapter is set up.
	 * Entering at E_GS_START makes the next update() set isDone, so the first nextStep() lands on
	 * E_GS_TOUCH_PLAYER1_BUTTON_WAIT.
	 */
	public void startGuide()
	{
		load();
		World.getWORLD().cleanSubChapter();
		World.getWORLD().	initGuideSubChapter();
		mStep = E_GS_START;
	}
	
	/**
	 * Also true at E_GS_DONE, so the can* gates stay closed after the guide ends until clean() or
	 * init() sets E_GS_NONE.
	 */
	public boolean isInGuide()
	{
		return mStep != E_GS_NONE;
	}
	
	public boolean isGuideDone()
	{
		return mStep == E_GS_DONE;
	}
	
	/**
	 * Outside the guide, dragging is always allowed; inside it, dragging is allowed only during
	 * E_GS_DRAG_WAIT. The other can* gates follow the same pattern for their own step.
	 */
	public boolean canDragModel()
	{
		if (isInGuide() && mStep != E_GS_DRAG_WAIT)
		{
			return false;
		}
		return true;
	}
	
	public boolean canMoveCamera()
	{
		if (isInGuide() && mStep != E_GS_DRAG_SCREEN)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Unlike the other gates, this one only forbids pinching during E_GS_DRAG_SCREEN, the step
	 * where camera moving is allowed.
	 */
	public boolean canPinch(){
		if (!isInGuide() || mStep != E_GS_DRAG_SCREEN)
		{
			return true;
		}else{
			return false;
		}
	}
	
	public boolean canTouchAutoButton()
	{
		if (isInGuide() && mStep != E_GS_TOUCH_AUTO_WAIT)
		{
			return false;
		}
		return true;
	}
	
	public boolean canTouchPlayerButton()
	{
		if (isInGuide() && mStep != E_GS_TOUCH_PLAYER1_BUTTON_WAIT)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Each step's update returns false while isDone is already true. So isDone stays set for one
	 * call and then drops back unless nextStep() changes the step in between. Steps without a case
	 * here, such as E_GS_NONE and E_GS_DONE, leave isDone unchanged.
	 */
	public void update()
	{
		switch(mStep)
		{
		case E_GS_START:
			{
				isDone = true;
			}
			break;	
		case E_GS_TOUCH_PLAYER1_BUTTON_WAIT:
			{
				isDone = updateTouchPlayerButtonWait();
			}	
			break;
		case E_GS_MOVE_CAMERA_TO_PLAYER:
			{
				isDone = updateMoveCameraToPlayer();
			}
			break;	
		case E_GS_TOUCH_AUTO_WAIT:
			{
				isDone = updateTouchAutoWait();
			}
			break;
		case E_GS_WAIT_WARRIOR_DIE:
			{
				isDone = updateWarriorDie();
			}
			break;
		case E_GS_REVIVE_TIP:
			{
				isDone = updateReviveTip();
			}
			break;
		case E_GS_MP_INTRO:
			{
				isDone = updateMPIntro();
			}
			break;
		case E_GS_EXTRA_ATTACK:
			{
				isDone = updateExtraAttack();
			}
			break;
		case E_GS_EXTRA_ATTACK_INTRO:
			{
				isDone = updateExtraAttackIntro();
			}
			break;
		case E_GS_WAIT_MONSTER1_DIE:
			{
				isDone = updateMonster1Die();
			}
			break;
		// No condition to wait on: isDone flips every call, so this step reports finished on
		// alternate frames.
		case E_GS_MONSTER1_DIE:
			{
				if (isDone == true)
				{
					isDone = false;
				}
				else
				{
					isDone = true;
				}
			}
			break;
		case E_GS_PLAYER_MOVE_TO_MONSTER2:
			{
				isDone = updatePlayerMoveToMoneter2();
				
			}
			break;
		case E_GS_MOVE_CAMERA_TO_PLAYER_2:
			{
				isDone = updateMoveCameraToPlayer2();
			}
			break;
		case E_GS_DRAG_WAIT:
			{
				isDone = updateDragWait();
			}
			break;
		case E_GS_DRAG_DONE:
			{
				isDone = updateDragDone();
			}
			break;
		case E_GS_WAIT_MAGE_TOUCH_GROUND:
			{
				isDone = updateWaitMageTouchGround();
			}
			break;
		case E_GS_FEMALE_MAGE_INTRO:
			{
				isDone = updateFemaleMageIntro();
			}
			break;
		case E_GS_MONSTER2_DIE:
			{
				isDone = updateMonster2Die();
			}
			break;
		case E_GS_DRAG_SCREEN:
			{
				isDone = updateDragScreen();
			}
			break;
		case E_GS_PLAYER_CONTACT_END_POINT:
			{
				isDone = updatePlayerContactEndPoint();
			}
			break;
		case E_GS_SHOW_DONE_INFO:
			{
				// save() runs on every frame of this step, not only when it finishes.
				isDone = updateShowDoneInfo();
				save();
			}
			break;
		}
	}
	
	/**
	 * The init for the new step runs before updateGuideInfoViewPointer, which is what makes the
	 * dialog fields it fades in non-null. Steps with no case, such as E_GS_WAIT_MONSTER1_DIE,
	 * enter with no setup.
	 */
	public void nextStep()
	{
		mStep++;
		switch(mStep)
		{	
		case E_GS_TOUCH_PLAYER1_BUTTON_WAIT:
			{
				initTouchPlayerButtonWait();
			}
			break;
			
		case E_GS_MOVE_CAMERA_TO_PLAYER:
			{
				initMoveCameraToPlayer();
			}
			break;
			
		case E_GS_TOUCH_AUTO_WAIT:
			{
				initTouchAutoWait();
			}
			break;
			
		case E_GS_WAIT_WARRIOR_DIE:
			{
				initWaitWarriorDie();
			}
			break;
			
		case E_GS_MP_INTRO:
			{
				initMPIntro();
			}
			break;
			
		case E_GS_EXTRA_ATTACK:
			{
				initExtraAttack();
			}
			break;
		case E_GS_EXTRA_ATTACK_INTRO:
			{
				initExtraAttackIntro();
			}
			break;
		case E_GS_REVIVE_TIP:
			{
				initReviveTip();
			}
			break;	
			
		case E_GS_MONSTER1_DIE:
			{
				initMonster1Die();
			}
			break;
			
		case E_GS_PLAYER_MOVE_TO_MONSTER2:
			{
				initPlayerMoveToMoneter2();
			}
			break;
			
		case E_GS_MOVE_CAMERA_TO_PLAYER_2:
			{
				initMoveCameraToPlayer2();
			}
			break;
			
		case E_GS_DRAG_WAIT:
			{
				initDragWait();
			}
			break;
			
		case E_GS_DRAG_DONE:
			{
				initDragDone();
			}
			break;
			
		case E_GS_WAIT_MAGE_TOUCH_GROUND:
			{
				initWaitMageTouchGround();
			}
			break;
			
		case E_GS_FEMALE_MAGE_INTRO:
			{
				initFemaleMageIntro();
			}
			break;
		
		case E_GS_MONSTER2_DIE:
			{
				initMonster2Die();
			}
			break;
		
		case E_GS_DRAG_SCREEN:
			{
				initDragScreen();
			}
			break;
		case E_GS_PLAYER_CONTACT_END_POINT:
			{
				initPlayerContactEndPoint();
			}
			break;
		case E_GS_SHOW_DONE_INFO:
			{
				initShowDoneInfo();
			}
			break;
		}
		
		updateGuideInfoViewPointer();
		
	}
	
	/**
	 * Only the three steps that create HTML dialogs get a fade-in. It relies on
	 * initTouchPlayerButtonWait, initTouchAutoWait and initReviveTip having just created views 1,
	 * 2 and 3.
	 */
	public void updateGuideInfoViewPointer(){
		switch(mStep){
			case E_GS_TOUCH_PLAYER1_BUTTON_WAIT:
				mView.startAlphaAnimationForGuide(mGuideInWebView1);
				break;
			case E_GS_TOUCH_AUTO_WAIT:
				mView.startAlphaAnimationForGuide(mGuideInWebView2);
				break;
			case E_GS_REVIVE_TIP:
				mView.startAlphaAnimationForGuide(mGuideInWebView3);
				break;
		}
	}
	
	/**
	 * Puts player1 back at a fixed scaled screen position and revives it, so the drag exercise can
	 * restart after a wrong move or death.
	 */
	public void resetDragWait(){
		float player1X = Device.getDrawX(740);
		float player1Y = Device.getDrawY(554);
		World.getWORLD().mPlayer1.mPosition.CGPointMake(player1X, player1Y);
		World.getWORLD().mPlayer1.revive();
	}
	
	public GameView mView;
	
	/**
	 * Finishes on the first frame that mView reports a camera move in progress.
	 */
	public boolean updateTouchPlayerButtonWait()
	{
		boolean finish = false;
		if (!isDone)
		{
			if (mView.mCameraMovingToPosition)
			{
				finish = true;
			}
		}
		return finish;
	}
	
	public boolean updateMoveCameraToPlayer()
	{
		boolean finish = false;
		System.out.println("============mView.mCamera.mX ="+mView.mCamera.mX);
		// Finishes once the camera's x reaches 0.5 or less; the camera value is printed every
		// frame while waiting.
		if (!isDone && (mView.mCamera.mX <= 0.5f))
		{
			finish = true;
		}
		return finish;
	}
	
	// second Tips
	public boolean updateTouchAutoWait()
	{
		boolean finish = false;
		if (!isDone)
		{
			if (World.getWORLD().mPlayer1.mIsAutoMove)
			{
				finish = true;
				// Marks dialog 2 for removal by code that reads isToRemoveWebView2; the dialog is
				// not removed here.
				isToRemoveWebView2 = true;
			}
		}
		return finish;
	}
	
	public boolean updateWarriorDie()
	{
		boolean finish = false;
		if (!isDone)
		{
			// Player1's MP is reset every frame while waiting, and the step ends only when player1
			// is dead.
			World.getWORLD().mPlayer1.resetMP();
			if (World.getWORLD().mPlayer1.isDie() == true)
			{
				finish = true;
			}
		}
		return finish;
	}
	
	public boolean updateReviveTip()
	{
		boolean finish = false;
		
		if (!isDone)
		{
			// Ends once player1 is alive again, swaps the view's current guide panel to the plain
			// text view and marks dialog 3 for removal.
			if(!World.getWORLD().mPlayer1.isDie()){
				finish = true;
				mView.mCurrentGuideInfoView = mGuidePureTextView;
				
				if(!isToRemoveWebView3){
					isToRemoveWebView3 = true;
				}
			}
		}
		
		return finish;
	}
	
	public boolean updateMPIntro()
	{
		boolean finish = false;
		if (!isDone)
		{
			float timeDelta = MainController.mTimeDelta;
			mTimeCounter += timeDelta;
			// Finishes after accumulated mTimeDelta goes above 2.0. For example, with a delta of
			// 0.5 per frame, the fifth frame brings it to 2.5 and finishes.
			if (mTimeCounter > 2.0f)
			{
				mTimeCounter = 0.0f;
				finish = true;
			}
		}
		return finish;
	}
	
	public boolean updateExtraAttack()
	{
		boolean finish = false;
		if (!isDone)
		{
			// Either player1 landing an extra attack while alive, or monster1 dying first, ends
			// the step.
			if (World.getWORLD().mPlayer1.isDie() == false && World.getWORLD().mPlayer1.mIsExtraAttack)
			{
				finish = true;
			}
			else if (mMonster1.isDie())
			{
				finish = true;
			}
		}
		return finish;
	}
	
	public boolean updateExtraAttackIntro()
	{
		boolean finish = false;
		if (!isDone)
		{
			float timeDelta = MainController.mTimeDelta;
			mTimeCounter += timeDelta;
			// The game is paused again on every frame while counting, and resumed once the counter
			// passes 4.0.
			World.getWORLD().pauseGame(PAUSE_STATE.PAUSE_STATE_NORMAL);
			if (mTimeCounter > 4.0f)
			{
				mTimeCounter = 0;
				World.getWORLD().resumeGame();
				finish = true;
			}
		}
		return finish;
	}
	
	public boolean updateMonster1Die()
	{
		boolean finish = false;
		if (!isDone)
		{
			if (mMonster1.isDie())
			{
				finish = true;
			}
		}
		return finish;
	}
	
	public boolean updatePlayerMoveToMoneter2()
	{
		boolean finish = false;
		if (!isDone)
		{
			// togglePlayer is called on player1 every frame until its x passes the scaled 760
			// mark.
			mView.togglePlayer(World.getWORLD().mPlayer1);
			if (World.getWORLD().mPlayer1.mPosition.x > Device.getDrawX(760))
			{
				finish = true;
			}
		}
		return finish;
	}
	
	public boolean updateMoveCameraToPlayer2()
	{
		boolean finish = false;
		if (!isDone)
		{
			// Waits for the camera move started by initMoveCameraToPlayer2 to stop.
			if (!mView.mCameraMovingToPosition)
			{	
				finish = true;
			}
		}
		return finish;
	}
	
	/**
	 * Set by initDragWait: the x player1 started from and that x plus
	 * GameView.GUIDE_TARGET_DISTANCE. updateDragWait and drawGuideUIInDragWait read them.
	 */
	public float mDragOriginalPositionX =0; 
	public float mDragTargetPositionX =0;
	public boolean isToRemoveWebView2 = false;
	public boolean isToRemoveWebView3 = false;
	
	public boolean updateDragWait()
	{
		boolean finish = false;
		if (!isDone)
		{
				// keep monster2's HP from dropping below 25
				if (mMonster2.mHP < 25)
				{
					mMonster2.mHP = 25;
				}
			
				// If monster2 dies anyway, player2's auto-move is switched off.
				if (mMonster2.isDie() == true)
				{
					// stuck
					World.getWORLD().mPlayer2.mIsAutoMove = false; 
				}
				CGPoint playerPos = new CGPoint(World.getWORLD().mPlayer1.mPosition.x, World.getWORLD().mPlayer1.mPosition.y);
			
				// The accepted window is asymmetric around the target. With a target of 700, any x
				// strictly between 640 and 790 counts as a successful drag.
				float targetToleranceLeft = mDragTargetPositionX - 60;
				float targetToleranceRight = mDragTargetPositionX + 90;
				
				// Success returns straight away and clears the timer and drag-wait flag.
				// Otherwise, leaving the scaled y of 544 or the scaled x range 720 to 780 puts
				// player1 back and stops its auto-move.
				if (World.getWORLD().mPlayer1.isMoving() || World.getWORLD().mPlayer1.isStanding())
				{
					if ((playerPos.x >= (mDragOriginalPositionX - 10) || playerPos.x <= (mDragOriginalPositionX + 10))
							&& playerPos.x > targetToleranceLeft && playerPos.x <targetToleranceRight)
					{
						mTimeCounter = 0.0f;
						isToShowDragWait = false;
						return true;
					}
					else if (playerPos.y != Device.getDrawY(544) || playerPos.x <= Device.getDrawX(720) || playerPos.x >= Device.getDrawX(780))
					{
		
						resetDragWait();
						World.getWORLD().mPlayer1.mIsAutoMove = false;
					}
					
					
					
				}
								
				if (World.getWORLD().mPlayer1.isDie())
				{
					resetDragWait();
				}
				
				// Requests the drag-wait display on every frame the step is still running; success
				// clears it.
				if(!isToShowDragWait){
					isToShowDragWait = true;
				}
		}
		return finish;
	}
	
	public boolean updateDragDone()
	{
		boolean finish = false;
		if (!isDone)
		{
			// Finishes on the first update after entry; the work is done in initDragDone.
			finish = true;
		}
		return finish;
	}
	
	public boolean updateWaitMageTouchGround()
	{
		boolean finish = false;
		if (!isDone)
		{
			if (World.getWORLD().mPlayer3.mTouchGround)
			{
				finish = true;
			}
		}
		return finish;
	}
	
	public boolean updateFemaleMageIntro()
	{
		boolean finish = false;
		if (!isDone)
		{
			
			finish = true;
		}
		return finish;
	}
	
	public boolean updateMonster2Die()
	{
		boolean finish = false;
		if (!isDone)
		{
			// Waits for the world to report every enemy dead, then stops auto-move on all three
			// players before the drag-screen step.
			if (World.getWORLD().mIsAllEnemyDie)
			{
				World.getWORLD().mPlayer1.mIsAutoMove = false;
				World.getWORLD().mPlayer2.mIsAutoMove = false;
				World.getWORLD().mPlayer3.mIsAutoMove = false;
				
				finish = true;
			}
		}
		return finish;
	}
	
	public float dragScreenTime =0;
	public boolean isToDragScreen= false;
	public boolean updateDragScreen()
	{
		boolean finish = false;
		if (!isDone)
		{
			if(!isToDragScreen){
				isToDragScreen = true;
			}
					
			// A grace period: the camera is not checked until accumulated delta reaches 2, so a
			// camera already at the edge cannot end the step at once.
			dragScreenTime += MainController.mTimeDelta;
			if(dragScreenTime <2){
				return false;
			}
			
			float cameraX = mView.mCamera.mX;
			float maxCameraX = mView.getMapBoundWidth();
			
			Utility.debug("cameraX = "+cameraX +"maxCameraX ="+maxCameraX);
			
			// Ends when the camera reaches the map bound width. It then resets both timers, clears
			// the drag flag and turns auto-move back on for all three players.
			if(cameraX >= maxCameraX){
				mTimeCounter = 0;
				dragScreenTime =0;
				Utility.debug("dragScreenTime = "+dragScreenTime);
				
				World.getWORLD().mPlayer1.mIsAutoMove = true;
				World.getWORLD().mPlayer2.mIsAutoMove = true;
				World.getWORLD().mPlayer3.mIsAutoMove = true;
				isToDragScreen = false;
				finish = true;
			}
		}
		return finish;
	}
	
	public boolean updatePlayerContactEndPoint()
	{
		boolean finish = false;
		
		if (!isDone && World.getWORLD().mSubChapterCompleted == true )
		{
			// The game stays paused from here until updateShowDoneInfo resumes it after its 4.0
			// wait.
			World.getWORLD().pauseGame(PAUSE_STATE.PAUSE_STATE_NORMAL);
			finish = true;
		}
		
		return finish;
	}
	
	/**
	 * Pauses on each frame until the counter passes 4.0, then resets the counter and finishes
	 * without resuming.
	 */
	public boolean updateEndPointTips()
	{
		boolean finish = false;
		if (!isDone)
		{
					float timeDelta = MainController.mTimeDelta;
					mTimeCounter += timeDelta;
					if (mTimeCounter > 4.0f)
					{
						mTimeCounter = 0;
						finish = true;
					}
					else
					{
						World.getWORLD().pauseGame(PAUSE_STATE.PAUSE_STATE_NORMAL);
					}
		}
		return finish;
	}
	
	/**
	 * Counts past 4.0 with the game still paused from the previous step, then resumes the game and
	 * finishes.
	 */
	public boolean updateShowDoneInfo()
	{
		boolean finish = false;
		if (!isDone)
		{
			float timeDelta = MainController.mTimeDelta;
			mTimeCounter += timeDelta;
			if (mTimeCounter > 4.0f)
			{
				mTimeCounter = 0;
				World.getWORLD().resumeGame();
				finish = true;
			}
		}
		return finish;
	}
	
	/**
	 * Read by code outside this manager to show the drag-wait cue; set and cleared by
	 * updateDragWait, reset by clean().
	 */
	public boolean isToShowDragWait = false;
	
	/**
	 * Turns on the view's selection animation and adds dialog 1, which nextStep then fades in.
	 */
	public void initTouchPlayerButtonWait()
	{
		mView.toShowSelectAni = true;
		mView.isShowSelectAni = true;
		showGuideWebView1();
	}
	
	public void initMoveCameraToPlayer()
	{

	}
	
	/**
	 * Dialog 1 must already exist, because hiddenGuideWebView1 dereferences it before dialog 2 is
	 * added.
	 */
	public void initTouchAutoWait()
	{
		mView.showSelectAni2(true);
		hiddenGuideWebView1();
		showGuideWebView2();
	}
	
	public void initWaitWarriorDie()
	{
		mView.showSelectAni2(false);
	}
	
	public void initMPIntro()
	{
		// Shows localized tip 5 with the MP tip animation, and starts player1 auto-moving so the
		// warrior walks into the fight.
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_5));
		Utility.debug("GuideMgr initMPIntro: show guide info 5");
		mView.startAlphaAnimationForGuide();
		mView.toShowSelectAni = true;
		mView.isShowSelectAni =false;
		mView.showMpTipAni();
		
		World.getWORLD().mPlayer1.mIsAutoMove = true;
	}
	
	public void initReviveTip()
	{
		Utility.debug("GuideMgr initReviveTip: show guide View 3");
		
		showGuideWebView3();
	}
	
	public void initExtraAttack()
	{

	}
	
	public void initExtraAttackIntro()
	{

		// Removes the MP animation from the previous step before showing tip 6.
		mView.hiddenMpTipAni();
		
		Utility.debug("GuideMgr initMPIntro: show guide info 6");
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_6));
		mView.startAlphaAnimationForGuide();
	}
	
	public void initMonster1Die()
	{
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_2));
		mView.startAlphaAnimationForGuide();
		mView.toShowSelectAni = true;
		mView.isShowSelectAni =false;
		
		// Spawns player2 at the scaled x of 250 with y 0, adds it to the world and shows its UI.
		World.getWORLD().mPlayer2.mPosition = new CGPoint(Device.getDrawX(250), 0);
		World.getWORLD().addModel(World.getWORLD().mPlayer2);
		mView.showPlayer2UI(true);
	}
	
	public void initPlayerMoveToMoneter2()
	{

	}
	
	public void initMoveCameraToPlayer2()
	{
		float player1X = Device.getDrawX(830);
		float player1Y = Device.getDrawY(544);
		CGPoint position = new CGPoint(player1X,player1Y);
		// Moves the camera to a fixed scaled point and stops player1, so it stands still for the
		// drag exercise.
		mView.moveCameraTo(position);
		World.getWORLD().mPlayer1.mIsAutoMove = false;
	}
	
	public void initDragWait()
	{
		// Recorded on entry, so the target follows wherever player1 actually stopped.
		mDragOriginalPositionX = World.getWORLD().mPlayer1.mPosition.x;
		mDragTargetPositionX = mDragOriginalPositionX + GameView.GUIDE_TARGET_DISTANCE;
		
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_3));
		mView.startAlphaAnimationForGuide();
		mView.startDragAni();
		mTimeCounter = 0;
	}
	
	public void initDragDone()
	{
		mView.stopDragAni();
		
		// Resumes player1 auto-move once the drag has succeeded.
		World.getWORLD().mPlayer1.mIsAutoMove = true;
		mView.togglePlayer(World.getWORLD().mPlayer1);
	}
	
	public void initWaitMageTouchGround()
	{
		// Spawns player3 at y 0; updateWaitMageTouchGround then waits for its mTouchGround flag.
		World.getWORLD().mPlayer3.mPosition = new CGPoint(Device.getDrawX(1020) + 380, 0);
		World.getWORLD().addModel(World.getWORLD().mPlayer3);
		
		mView.showPlayer3UI(true);
	}
	
	public void initFemaleMageIntro()
	{
		mTimeCounter = 0;
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_9));
		mView.startAlphaAnimationForGuide();
	}
		
	public void initMonster2Die()
	{
	}
	
	public void initDragScreen()
	{
		float player1X = World.getWORLD().mPlayer1.mPosition.x;
		// The camera aims 100 units below player1's y; tip 7 is shown and the counter is reset.
		float player1Y = World.getWORLD().mPlayer1.mPosition.y + 100;
		CGPoint position = new CGPoint(player1X,player1Y);
		
		mView.moveCameraTo(position);
		
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_7));
		mView.startAlphaAnimationForGuide();
		mTimeCounter = 0;
	}
	
	public void initPlayerContactEndPoint()
	{
		// Hides the drag-screen animation and shows tip 8 while waiting for the sub-chapter to
		// complete.
		mView.hiddenDragScreenAni();
		
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_8));
		mView.startAlphaAnimationForGuide();
	}
	
	public void initEndPointTips()
	{
	}
	
	public void initShowDoneInfo()
	{
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_4));
		mView.startAlphaAnimationForGuide();
		
		// Restarts the counter for the 4.0 wait in updateShowDoneInfo.
		mTimeCounter = 0;
	}
	
	public void drawHighlightCircleAtPosition(GL10 gl, CGPoint position)
	{
		// Changes the caller's CGPoint in place, moving it up by a scaled 60 before drawing.
		position.y = position.y - Device.getDrawY(60);
		
		// Pops before drawing and pushes after, so the circle is drawn outside the caller's
		// current transform. The caller must have a pushed matrix to pop. The blend mode is
		// switched to brighten the destination and then restored to normal alpha blending.
		gl.glPopMatrix();
		gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
		mHightLightCircle.draw(gl, (int)position.x, (int)position.y, 1.0f, 1.0f);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glPushMatrix();
	}
	
	public void drawGuideUIInDragWait(GL10 gl)
	{
		// Copies player1's position, so raising the marker by a scaled 30 does not move the
		// player.
		CGPoint p1Position = new CGPoint(World.getWORLD().mPlayer1.mPosition.x, World.getWORLD().mPlayer1.mPosition.y);
		p1Position.y -= Device.getDrawY(30);
		
		CGPoint targerPosition = new CGPoint(mDragTargetPositionX, GameView.GUIDE_TARGET_POSITION_AT_DRAG_WAIT_Y);
		targerPosition.y -= Device.getDrawY(30);
		
		gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
		
		// All fills are drawn before both borders, so borders sit on top. Both textures must
		// already be loaded by initGuideUIInSpecialStep.
		mHightLightCircle.draw(gl, (int)p1Position.x, (int)p1Position.y, 1.0f, 1.0f);
		mHightLightCircle.draw(gl, (int)targerPosition.x, (int)targerPosition.y, 1.0f, 1.0f);
		
		mHightLightCircleBorder.draw(gl, (int)p1Position.x, (int)p1Position.y, 1.0f, 1.0f);
		mHightLightCircleBorder.draw(gl, (int)targerPosition.x, (int)targerPosition.y, 1.0f, 1.0f);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	public void initGuideUIInSpecialStep()
	{
		// clean() drops these textures, so this must run again before a drawing method is used in
		// a new guide.
		mHightLightCircle = Texture2D.initWithPath("other/range1.png");
		mHightLightCircleBorder = Texture2D.initWithPath("other/range2.png");
	}
	
	public GuideInfoView mGuideInWebView1;
	public void showGuideWebView1()
	{
		if (LanguageMgr.getInstance().getGameLanguage() == 3)
		{
		}

		String bgFileName = "other/helpbg.png";
		String imageName = "UI/SD/player_head1.png";
		
		
		Bitmap bgImageBitmap= Utility.initBitmapWithPath(bgFileName);
		// The dialog is centered on screen at the background's scaled size. For example, a 400x200
		// image at scale 1.5 gives 600x300, with x at half screen width minus 300.
		int w = (int)(bgImageBitmap.getWidth() * Device.gCurrentScale.x);
		int h = (int)(bgImageBitmap.getHeight() * Device.gCurrentScale.y);
		
		CGRect dialogFrame = new CGRect(Common.getHalfWidth() - w * 0.5f,
				Common.getHalfHeight() - h * 0.5f, 
				bgImageBitmap.getWidth()* Device.gCurrentScale.x,
				bgImageBitmap.getHeight()* Device.gCurrentScale.y);
		
		String infoString = Common.getText(R.string.GUIDE_INFO_0);
		String imageTag ="<IMG src=file:///android_asset/"+imageName+">";
		// The localized text is a format template whose %s receives the image tag, so any literal
		// percent sign in it must be written as %%.
		infoString = String.format(infoString,imageTag);
		
		infoString = String.format("<HTML>%s", infoString);
		
    	Utility.debug("GuideMgr showGuideWebView3: add guide View 1");
		// Each call creates a new view and adds it to mView; hiddenGuideWebView1 is what removes
		// it.
		mGuideInWebView1 = new GuideInfoView(MainController.mContext);
		mGuideInWebView1.initWithFrame(dialogFrame, infoString);
		mView.addView(mGuideInWebView1);
		mView.resetGuideRemainTime();
	}
	
	public void hiddenGuideWebView1()
	{
		// Clears the fade animation before removing the view from mView.
		mGuideInWebView1.clearAnimation();
		mView.removeView(mGuideInWebView1);
	}
	
	public GuideInfoView mGuideInWebView2;
	
	public void showGuideWebView2()
	{
		if (LanguageMgr.getInstance().getGameLanguage() == 3)
		{
		}
		
		if (LanguageMgr.getInstance().getGameLanguage() == 7)
		{
		}
		
		String bgFileName = "other/helpbg.png";
		Bitmap bgImageBitmap= Utility.initBitmapWithPath(bgFileName);
		int w = (int)(bgImageBitmap.getWidth() * Device.gCurrentScale.x);
		int h = (int)(bgImageBitmap.getHeight() * Device.gCurrentScale.y);
		
		CGRect dialogFrame = new CGRect(Common.getHalfWidth() - w * 0.5f,
				Common.getHalfHeight() - h * 0.5f, 
				bgImageBitmap.getWidth()* Device.gCurrentScale.x,
				bgImageBitmap.getHeight()* Device.gCurrentScale.y);
		
		String imageTempName = "but_stop.png";
		// The button image path is resolved through Common.getPath and then
		// Common.getTextButtonPath before being placed in the image tag.
		String imageName = Common.getPath(imageTempName,true);
		imageName = Common.getTextButtonPath(imageName);
		
		String infoString = Common.getText(R.string.GUIDE_INFO_1);
		String infoImageTag ="<IMG src=file:///android_asset/"+imageName+">";
		infoString = String.format(infoString,infoImageTag);
		
		infoString = String.format("<HTML>%s", infoString);
		
    	Utility.debug("GuideMgr showGuideWebView3: add guide View 2");
		GuideInfoView giView = new GuideInfoView(MainController.mContext);
		giView.initWithFrame(dialogFrame, infoString);
		// Dialog 2 is built the same way as dialog 1, with the timer for how long the guide stays
		// shown reset after it is added.
		mGuideInWebView2 = giView;
		mView.addView(mGuideInWebView2);
		
		mView.resetGuideRemainTime();
	}
	
	public void hiddenGuideWebView2()
	{
		mView.removeView(mGuideInWebView2);
	}
	
	public GuideInfoView mGuideInWebView3;
	public void showGuideWebView3()
	{
		if (LanguageMgr.getInstance().getGameLanguage() == 3)
		{
		}
		
		if (LanguageMgr.getInstance().getGameLanguage() == 7)
		{
		}
		
		String bgFileName = "other/helpbg.png";
		Bitmap bgImageBitmap= Utility.initBitmapWithPath(bgFileName);
		int w = (int)(bgImageBitmap.getWidth() * Device.gCurrentScale.x);
		int h = (int)(bgImageBitmap.getHeight() * Device.gCurrentScale.y);
		
		CGRect dialogFrame = new CGRect(Common.getHalfWidth() - w * 0.5f,
				Common.getHalfHeight() - h * 0.5f, 
				bgImageBitmap.getWidth()* Device.gCurrentScale.x,
				bgImageBitmap.getHeight()* Device.gCurrentScale.y);
		
		String imageTempName = "but_revive_0.png";
		String imageName = Common.getPath(imageTempName,true);
		imageName = Common.getTextButtonPath(imageName);

		String infoString = Common.getText(R.string.GUIDE_INFO_10);
		String infoImageTag ="<IMG src=file:///android_asset/"+imageName+">";
		infoString = String.format(infoString,infoImageTag);
		
		infoString = String.format("<HTML>%s", infoString);
		
		// Dialog 3 is built and added like the others, and is referenced by
		// updateGuideInfoViewPointer for E_GS_REVIVE_TIP.
		mGuideInWebView3 = new GuideInfoView(MainController.mContext);
		mGuideInWebView3.initWithFrame(dialogFrame, infoString);

		Utility.debug("GuideMgr showGuideWebView3: add guide View 3");
		mView.addView(mGuideInWebView3);
		mView.resetGuideRemainTime();
	}
	
	public void hiddenGuideWebView3()
	{
		mGuideInWebView3.clearAnimation();
		mView.removeView(mGuideInWebView3);
	}
	
	public GuideInfoView mGuidePureTextView;
	
	
	public void loadGuidePureTextView()
	{
		// Created hidden; updateReviveTip later sets it as the view's current guide panel, so it
		// must be loaded before that step.
		mGuidePureTextView = new GuideInfoView(MainController.mContext);
		mGuidePureTextView.init();

		mGuidePureTextView.setVisibility(View.INVISIBLE);
	}
	
}
