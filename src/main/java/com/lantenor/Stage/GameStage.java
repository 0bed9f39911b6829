/*
 * Runs the in-game stage. Each update either advances a two-step exit handshake with the view or
 * runs one frame of game logic: pause menus, sub-chapter completion, challenge ranking, camera
 * sync, animations, world simulation, the guide and player actions. init sets the world's battle
 * flags, builds the GameView, optionally resets the camera and starts music, and clean undoes the
 * battle state and releases textures. Item and level-up intros run while the world is paused in
 * guide-intro state, using a HintInfoView bubble whose close or touch callbacks end it. A boss
 * monster hint pans the camera out and back through a timer-driven state sequence.
 */
package com.lantenor.Stage;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.Item.ItemObj;
import com.lantenor.Data.Item.ItemObjMgr;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.HintDataMgr;
import com.lantenor.Utility.InGameIntroMgr;
import com.lantenor.Utility.ModelTouchMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.hero.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.GameView;
import com.lantenor.view.HintInfoView;

/**
 * Acts as the delegate of its intro bubble, so closing or touching the bubble both lead to
 * closeIntroView.
 */
public class GameStage extends Stage implements HintInfoViewDelegate {
	public static final byte GAME_STAGE_END_STEP_NONE = 0;
	public static final byte GAME_STAGE_END_STEP_WAIT_DRAW = 1;
	public static final byte GAME_STAGE_END_STEP_DRAWED = 2;

	/**
	 * Static so the view can read and advance it; update stalls while it is WAIT_DRAW and switches
	 * stages once it reads DRAWED.
	 */
	public static byte mStageEndStep = 0;
	/**
	 * Target stage held back while the view captures its status view, then returned by update.
	 */
	Stage.StageID mEndStepNextStage = Stage.StageID.STAGE_NONE;

	/**
	 * handleItemIntroView treats a non-null bubble as on screen and closes it after
	 * INTRO_VIEW_SHOW_TIME seconds.
	 */
	public HintInfoView mItemIntroView;
	boolean mNeedCheckHintData;
	/**
	 * Seconds since the current intro was opened, reset to zero when a bubble opens or closes.
	 */
	float mGuideCounter;
	/**
	 * Countdown for the current monster-hint phase, loaded by changeMonsterHintState and drained
	 * by updateMonsterHintState.
	 */
	float mMonsterHintWaitTime;

	public static final float INTRO_VIEW_SHOW_TIME = 5.0f;
	public static final float MONSTER_HINT_MOVE_CAMERA_TIME = 1.0f;
	public static final float MONSTER_HINT_MOVE_WAIT_TIME = 2.0f;

	public GameStage() {
		mStageID = Stage.StageID.STAGE_GAME;
	}

	@Override
	public void init() {
		// Resets the handshake so a step left over from an earlier run cannot block update.
		mStageEndStep = GAME_STAGE_END_STEP_NONE;
		World.getWORLD().mIsInBattle = true;
		World.getWORLD().mIsTimeToRank = false;
		World.getWORLD().mSubChapterCompleted = false;

		this.mView = new GameView(MainController.mContext);
		this.mView.mStage = this;

		GuideMgr mgr = GuideMgr.getInstance();
		if (mgr.isInGuide()) {
			mgr.mView = (GameView) mView;
		}
		// The camera is reset only when the world asks for it, and the flag is cleared so later
		// entries keep the current camera.
		if (World.getWORLD().mResetCamrea) {
			((GameView) mView).resetCamera();
			if (mgr.isInGuide()) {
				((GameView) mView).setCameraBufferX(Device.getDrawX(204.f));
			}
			((GameView) mView).updateCamera();
			// Pushes the view's camera buffer into the map so both use the same camera.
			Camera camera = ((GameView) mView).getCameraBuffer();
			World.getWORLD().mMap.setCamera(camera);

			World.getWORLD().mResetCamrea = false;
		}
		// load music by chapter
		if (ChapterMgr.getInstance().isBossSubChapter()) {
			MusicMgr.getInstance().playMusic(2);
		} else {
			int mapType = World.getWORLD().mMap.mSceneType;
			int musicID = MusicMgr.getInstance().getMusicIDByMapType(mapType);
			MusicMgr.getInstance().playMusic(musicID);
		}
	}

	@Override
	public void clean() {
		((GameView)mView).mCamera.resetCamera();
		if (GuideMgr.getInstance().isInGuide()) {
			GuideMgr.getInstance().clean();
		}
		World.getWORLD().mIsInBattle = false;
		TextureMgr.getInstance().releaseAll();
	}

	/**
	 * While paused, only a challenge-rank action can yield a stage; handleWorldMenuAction always
	 * returns STAGE_NONE.
	 */
	public Stage.StageID doGamePauseLogic(Action action) {
		Stage.StageID nextStage = Stage.StageID.STAGE_NONE;
		GameView view = (GameView) mView;
		if (World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_NORMAL) {
			view.refreshWorldMenuView();

			if (GuideMgr.getInstance().isInGuide()) {
				GuideMgr.getInstance().update();
			}

			nextStage = this.handleWorldMenuAction(action);
		} else if (World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_GUIDE_INTRO) {
			this.handleItemIntroView();
			// update virtual camera
			view.updateCamera();
			Camera camera = view.getCameraBuffer();
			World.getWORLD().mMap.setCamera(camera);
		} else if (World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_CHALLENGE_RANK) {
			if (action.mID == Action.ActionID.ACTION_CHALLENGE_BARRIER) {
				Utility.debug("challenge skip 3");
				World.getWORLD().mIsPause = false;
				nextStage = Stage.StageID.STAGE_CHALLENGE;
			} else if (action.mID == Action.ActionID.ACTION_CHALLENGE_REPLAY) {
				World.getWORLD().mIsPause = false;
				World.getWORLD().mIsChallengeMode = true;
				World.getWORLD().autoReviveAllPlayer();
				World.getWORLD().mPlayer1.recover();
				World.getWORLD().mPlayer2.recover();
				World.getWORLD().mPlayer3.recover();
				nextStage = Stage.StageID.STAGE_GOTO_CHAPTER;
			}
		}
		return nextStage;
	}

	/**
	 * Never returns STAGE_GAME, so completion always ends the frame. A guide run goes to player
	 * select. Otherwise the game is saved if another sub-chapter follows; after the last one the
	 * chapter is marked complete, and any chest items are shown first by the complete-chapter
	 * stage, which then returns to the sub world map.
	 */
	public Stage.StageID doCompletedLogic() {
		Stage.StageID nextStage = Stage.StageID.STAGE_NONE;
		if (GuideMgr.getInstance().isInGuide()) {
			nextStage = Stage.StageID.STAGE_SELECTPLAYER;
		} else {
			ChapterMgr mgr = ChapterMgr.getInstance();
			boolean hasNext = mgr.nextSubChapter();
			if (hasNext) {
				GameRecordMgr.getInstance().saveGame();
				nextStage = Stage.StageID.STAGE_GOTO_CHAPTER;
			} else {
				boolean isFirst = mgr.completedChapter(mgr.mCurChapterIndex);
				boolean isBossChapter = false;
			    isBossChapter = ChapterMgr.getInstance().isBossChapter();
				// The first-time flag is set only for a boss chapter, while mChapterFirstComplete
				// records any first completion.
				if (isBossChapter && isFirst) {
					World.getWORLD().mChapterCompletedFirstTime = true;
				}
				isBossChapter = ChapterMgr.getInstance().isBossChapter();
				if (isFirst) {
					World.getWORLD().mChapterFirstComplete = mgr.mCurChapterIndex;
				}

				if (World.getWORLD().mChestItemList.size() > 0) {
					CompleteChapterStage.setReturnStage(Stage.StageID.STAGE_SUB_WORLD_MAP);
					nextStage = Stage.StageID.STAGE_COMPLETE_CHAPTER;
				} else
					nextStage = Stage.StageID.STAGE_SUB_WORLD_MAP;
			}
		}

		return nextStage;
	}

	/**
	 * Waits until the defeat animation stops before pausing, so the animation is not cut off.
	 */
	public void doChallengeLogic() {
		if (World.getWORLD().mIsChallengeFail && !((GameView) mView).mDefeatAni0.isPlaying()) {
			World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
		}
	}

	/**
	 * Example: with every player dead, the defeat animation finished, 30 money and a revive cost
	 * of 50, the game pauses on a menu with no resume button; if a revive is affordable, nothing
	 * happens here.
	 */
	public void doWorldMenuViewLogic() {
		GameView view = (GameView) mView;
		if (World.getWORLD().mIsAllPlayerDie) {
			if (!view.mDefeatAni0.isPlaying()) {
				int allMoney = World.getWORLD().getNormalMoney();
				if (allMoney < World.getWORLD().getReviveOneMoney()) {
					World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
					view.toInitMenuViewWithResumeButton(false, null);
				}
			}
		}
	}

	/**
	 * STAGE_GAME means keep playing; doUpdateLogic continues only on that value.
	 */
	public Stage.StageID doGuideLogic() {
		GuideMgr mgr = GuideMgr.getInstance();
		GameView view = (GameView) mView;
		mgr.update();

		if (mgr.mSkip)
			return Stage.StageID.STAGE_SELECTPLAYER;
		else
			return Stage.StageID.STAGE_GAME;
	}

	/**
	 * Order matters: the hint is checked, then its state advanced, then the view refreshed from
	 * that state.
	 */
	public void doHintLogic() {
		GameView view = (GameView) mView;
		checkMonsterHint();
		updateMonsterHintState();
		view.updateMonsterHintView();
		view.updateReviveHintAni();
	}

	@Override
	public StageID update(Action action, float deltaTime) {
		Stage.StageID nextStage = Stage.StageID.STAGE_NONE;
		if (mStageEndStep == GAME_STAGE_END_STEP_WAIT_DRAW) {
			nextStage = Stage.StageID.STAGE_NONE;
			return nextStage;
		} else if (mStageEndStep == GAME_STAGE_END_STEP_DRAWED) {
			mStageEndStep = GAME_STAGE_END_STEP_NONE;
			nextStage = mEndStepNextStage;
			return nextStage;
		}

		nextStage = this.doUpdateLogic(action, deltaTime);

		// Both STAGE_GAME and STAGE_NONE mean stay, so only a real stage change starts the capture
		// handshake.
		if (nextStage != Stage.StageID.STAGE_GAME && nextStage != Stage.StageID.STAGE_NONE && mStageEndStep == GAME_STAGE_END_STEP_NONE) {
			((GameView) mView).isToCaptureStatusView = true;
			mEndStepNextStage = nextStage;
			mStageEndStep = GAME_STAGE_END_STEP_WAIT_DRAW;
			System.out.println("333 mStatusViewTex draw");
			nextStage = Stage.StageID.STAGE_NONE;
		}

		return nextStage;
	}

	// update logic
	public Stage.StageID doUpdateLogic(Action action, float deltaTime) {
		GameView view = (GameView) mView;
		if (World.getWORLD().isGamePause()) {
			this.nextStage = this.doGamePauseLogic(action);
			// doGamePauseLogic never returns STAGE_GAME, so a paused frame always stops here and
			// the world does not update.
			if (nextStage != Stage.StageID.STAGE_GAME) {
				return nextStage;
			}
		}

		if (this.nextStage != Stage.StageID.STAGE_NONE) {
			return this.nextStage;
		}

		// 关卡完成
		if (World.getWORLD().mSubChapterCompleted) {
			this.nextStage = this.doCompletedLogic();
			if (nextStage != Stage.StageID.STAGE_GAME) {
				return nextStage;
			}
		}

		if (World.getWORLD().mIsChallengeMode) {
			// Ranking starts only after the victory animation ends, and the flag is cleared so it
			// runs once.
			if (World.getWORLD().mIsTimeToRank && !view.mVictoryAni0.isPlaying()) {
				World.getWORLD().mIsTimeToRank = false;
				view.rank();
			}
		}

		// update virtual camera
		view.updateCamera();
		Camera camera = view.getCameraBuffer();
		World.getWORLD().mMap.setCamera(camera);
		// touch model
		ModelTouchMgr.getInstatce().updateTouchedModel();

		this.handleSimpleAnimation();

		// update world menu
		this.doWorldMenuViewLogic();

		// Advances the world simulation one step.
		World.getWORLD().update();

		if (GuideMgr.getInstance().isInGuide()) {
			this.nextStage = this.doGuideLogic();
			if (nextStage != Stage.StageID.STAGE_GAME) {
				return nextStage;
			}
		}
		// The action's stage takes effect on the next frame; this frame always reports STAGE_NONE.
		this.nextStage = haneleAction(action);
		return Stage.StageID.STAGE_NONE;
	}

	/**
	 * Null and ACTION_DONE are ignored. Debug and bag screens are told to return to STAGE_GAME.
	 * Opening the menu pauses the game and shows a resume button without leaving the stage.
	 */
	private StageID haneleAction(Action action) {
		if (action != null && action.mID != Action.ActionID.ACTION_DONE) {
			switch (action.mID) {
			case ACTION_DEBUG:
				DebugStage.setReturnStage(Stage.StageID.STAGE_GAME);
				return Stage.StageID.STAGE_DEBUG;
			case ACTION_BAG:
				EquipStage.setReturnStage(Stage.StageID.STAGE_GAME);
				return Stage.StageID.STAGE_EQUIP;
			case ACTION_OPEN_MENU_VIEW:
				World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
				((GameView) mView).toInitMenuViewWithResumeButton(true, null);
				return StageID.STAGE_NONE;
			case ACTION_BACK_TO_TITLE:
				return Stage.StageID.STAGE_TITLE;
			default: {
				break;
			}
			}
		}
		return Stage.StageID.STAGE_NONE;
	}

	/**
	 * Runs once per armed flag, and only when all three players stand on the ground. A hint is
	 * looked up only if the current chapter index equals the completed chapter; the sub-chapter
	 * index is passed one-based.
	 */
	private void checkMonsterHint() {
		if (mNeedCheckHintData && World.getWORLD().mPlayer1.mTouchGround && World.getWORLD().mPlayer2.mTouchGround && World.getWORLD().mPlayer3.mTouchGround) {
			mNeedCheckHintData = false;
			int gamelevel = GameLevelMgr.getInstance().mCurGameLevel;
			int gamelevellist = GameLevelMgr.getInstance().getCurChapterInGameLevel();
			int subchapter = ChapterMgr.getInstance().mSubChapterIndex + 1;
			int chapter = ChapterMgr.getInstance().mCurChapterIndex;

			if (chapter == ChapterMgr.getInstance().mCompletedChapter) { // 玩家刚完成该小关
				HintDataMgr mgr = HintDataMgr.getInstance();
				int hintID = mgr.checkNeedShow(gamelevel, gamelevellist, subchapter);

				// A negative hint id means nothing to show, and a monster id of -2 also starts the
				// camera pan sequence.
				if (hintID >= 0) {
					HintDataMgr.HintData data = mgr.getHintData(hintID);
					int monsterID = data.mMonsterID;
					if (monsterID == -2) { // 该提示为boss提示
						changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_START);
					}
					String text = data.mText;
					((GameView) mView).initMonsterHintView(text, monsterID);
				}
			}
		}
	}

	/**
	 * Each one-shot flag is cleared as it is consumed, so each animation plays once per request.
	 */
	private void handleSimpleAnimation() {
		GameView view = (GameView) mView;
		// levelup
		this.playLevelUpAni();

		// win
		if (World.getWORLD().mIsWinAni) {
			World.getWORLD().mIsWinAni = false;
			view.playWinAni();
		}

		// Lose
		if (World.getWORLD().mIsLoseAni) {
			World.getWORLD().mIsLoseAni = false;
			view.playLoseAni();
			SoundMgr.getInstance().playSoundWith(27);
		}

		// ani
		float deltaTime = MainController.mTimeDelta;
		((GameView) mView).updateAni(deltaTime);
	}

	/**
	 * Example: with a bubble open and the counter at 5.02, which is over 5.0, the bubble closes.
	 * With no bubble, a pending level-up intro takes priority over items, and with no items left
	 * the game resumes.
	 */
	private void handleItemIntroView() {
		float deltaTime = MainController.mTimeDelta;
		mGuideCounter += deltaTime;

		// 关掉
		if (mItemIntroView != null) {
			if (mGuideCounter > INTRO_VIEW_SHOW_TIME) {
				this.closeIntroView();
			}
		}
		// 开
		else {
			if (World.getWORLD().mIsLevelUpAni) {
				// 角色心聚焦
				CGPoint mapPoint = new CGPoint(World.getWORLD().mPlayer2.mPosition.x, World.getWORLD().mPlayer2.mPosition.y);
				((GameView) mView).moveCameraTo(mapPoint);
				// 创建Intro View (simple ani)
				GameView view = (GameView) mView;
				// The screen point is computed against a camera at the pan target, so the bubble
				// lines up once the pan ends; it is lifted 40 units above the player, and 20 above
				// an item.
				Camera newCamera = new Camera(view.mTargetCameraPosition.x, view.mTargetCameraPosition.y, GameView.mCameraBuffer.mZ);
				CGPoint screenPoint = Map.mapToScreenPoint(mapPoint, newCamera);
				screenPoint.y -= 40.0f;
				String strText = Common.getText(R.string.LEVEL_UP_INTRO);
				this.initIntroView(strText, screenPoint);
				mGuideCounter = 0.0f;
			}
			// 新道具的
			else {
				int objCount = InGameIntroMgr.getInstance().getItemObjCount();
				// 没有道具了
				if (objCount <= 0) {
					mGuideCounter = 0.0f;
					World.getWORLD().resumeGame();
				} else {
					ItemObj itemObj = InGameIntroMgr.getInstance().getFirstItemObj();
					if (itemObj == null) {
						Utility.error("handleItemIntroView obj == nil");
					} else {
						// 滚动相机到该道具
						CGPoint mapPoint = new CGPoint(itemObj.mPosition.x, itemObj.mPosition.y);
						((GameView) mView).moveCameraTo(mapPoint);

						// 创建Intro View (在item旁边)
						GameView view = (GameView) mView;
						Camera newCamera = new Camera(view.mTargetCameraPosition.x, view.mTargetCameraPosition.y, GameView.mCameraBuffer.mZ);
						CGPoint screenPoint = Map.mapToScreenPoint(mapPoint, newCamera);
						screenPoint.y -= 20.0f;
						// Money maps to 0, item type 1 to 1, type 2 to 2, and type 4 or above to
						// 3; type 3 keeps 0.
						int offset = 0;
						if (itemObj.mDropType == ItemObj.DROP_OBJ_TYPE.ET_MONEY) {
							offset = 0;
						} else if (itemObj.mItem.mItemType == 1) {
							offset = 1;
						} else if (itemObj.mItem.mItemType == 2) {
							offset = 2;
						} else if (itemObj.mItem.mItemType >= 4) {
							offset = 3;
						}

						// 道具闪烁显示
						itemObj.mFlashEffect = true;
						// Expects the four intro strings to have consecutive resource ids starting
						// at game_intro_0.
						String strText = Common.getText(R.string.game_intro_0 + offset);
						this.initIntroView(strText, screenPoint);
						mGuideCounter = 0.0f;
					}
				}
			}
		}
	}

	/**
	 * Back-to-title only starts the view's world-map transition; the stage change itself is not
	 * returned here.
	 */
	private StageID handleWorldMenuAction(Action action) {
		if (action.mID == Action.ActionID.ACTION_BACK_TO_TITLE) {
			((GameView) mView).toBackToWorldMap();
		} else if (action.mID == Action.ActionID.ACTION_IAP_BUY) {
			int shopID = action.mInt0;
		}
		return StageID.STAGE_NONE;
	}

	public void actionBackToWorldMap() {
	}

	/**
	 * Also called from closeIntroView, so a level-up deferred during an intro plays once its
	 * bubble closes.
	 */
	public void playLevelUpAni() {
		if (World.getWORLD().mIsLevelUpAni) {
			World.getWORLD().mIsLevelUpAni = false;
			SoundMgr.getInstance().playSoundWith(17);
			((GameView) mView).playLevelupAni();

			World.getWORLD().mPlayer1.playLevelUpSpr();
			World.getWORLD().mPlayer2.playLevelUpSpr();
			World.getWORLD().mPlayer3.playLevelUpSpr();
		}
	}

	/**
	 * Example: on a screen 800 wide, a point at x 500 is past the 400 midpoint, so the bubble gets
	 * direction 3 rather than 2.
	 */
	public void initIntroView(String hint, CGPoint point) {
		// create info bubble
		int dt = 2;
		if (point.x > Common.getWidth() * 0.5f)
			dt = 3;

		mItemIntroView = new HintInfoView(MainController.mContext);
		mItemIntroView.initWithText2(hint, point, dt, true);
		mItemIntroView.delegate = this;
		((GameView) mView).isToShowItemInfo = true;
	}

	/**
	 * Only flags the view to hide the bubble and resets the timer; it then plays a pending
	 * level-up or clears the item flashing.
	 */
	public void closeIntroView() {
		((GameView) mView).isToHideItemInfo = true;
		mGuideCounter = 0.0f;
		if (World.getWORLD().mIsLevelUpAni) {
			this.playLevelUpAni();
		} else {
			ItemObjMgr.getInstance().resetAllFlashEffect();
		}
	}

	@Override
	public void hintClose(HintInfoView hintInfoView) {
		this.closeIntroView();
	}

	@Override
	public void hintTouched(HintInfoView hintInfoView) {
		this.closeIntroView();
	}

	/**
	 * START moves to MOVE on the next call, and MOVE, WAIT and MOVE_BACK each count down their
	 * timer; about 1 + 2 + 1 = 4 seconds after start the state returns to NONE.
	 */
	public void updateMonsterHintState() {
		if (World.getWORLD().mMonsterHintState != World.MONSTER_HINT_STATE.MONSTER_HINT_NONE) {
			float deltaTime = MainController.mTimeDelta;
			switch (World.getWORLD().mMonsterHintState) {
			case MONSTER_HINT_START: {
				this.changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_MOVE);
				break;
			}
			case MONSTER_HINT_MOVE:
				mMonsterHintWaitTime -= deltaTime;
				if (mMonsterHintWaitTime <= 0) {
					this.changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_WAIT);
				}
				break;
			case MONSTER_HINT_WAIT:
				mMonsterHintWaitTime -= deltaTime;
				if (mMonsterHintWaitTime <= 0) {
					this.changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_MOVE_BACK);
				}
				break;
			case MONSTER_HINT_MOVE_BACK:
				mMonsterHintWaitTime -= deltaTime;
				if (mMonsterHintWaitTime <= 0) {
					this.changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_NONE);
				}
				break;
			default:
				Utility.error("monster hint state is error!");
				break;
			}
		}
	}

	/**
	 * Stores the state in World and loads the phase timer. MOVE pans over 1 second to the map's
	 * far corner (width, height), and MOVE_BACK pans back to (0, height) over the same time.
	 */
	public void changeMonsterHintState(World.MONSTER_HINT_STATE newState) {
		World.getWORLD().mMonsterHintState = newState;
		switch (newState) {
		case MONSTER_HINT_NONE:
			mMonsterHintWaitTime = 0.0f;
			break;
		case MONSTER_HINT_START:
			mMonsterHintWaitTime = 0.0f;
			break;
		case MONSTER_HINT_MOVE: {
			Map map = World.getWORLD().mMap;
			CGPoint mapPoint = new CGPoint(map.mSize.width, map.mSize.height);
			((GameView) mView).moveCameraTo(mapPoint, MONSTER_HINT_MOVE_CAMERA_TIME);
			mMonsterHintWaitTime = MONSTER_HINT_MOVE_CAMERA_TIME;
		}
			break;
		case MONSTER_HINT_WAIT:
			mMonsterHintWaitTime = MONSTER_HINT_MOVE_WAIT_TIME;
			break;
		case MONSTER_HINT_MOVE_BACK: {
			Map map = World.getWORLD().mMap;
			CGPoint mapPoint = new CGPoint(0, map.mSize.height);
			((GameView) mView).moveCameraTo(mapPoint, MONSTER_HINT_MOVE_CAMERA_TIME);
			mMonsterHintWaitTime = MONSTER_HINT_MOVE_CAMERA_TIME;
		}
			break;
		default:
			break;
		}
	}
}
