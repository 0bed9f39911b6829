/*
 * Drives the party-selection screen: it resets the world and the three players, runs a short guide
 * that cycles jobs on the players, and turns a confirm into a move to the world map. init must run
 * first, since it builds the SelectPlayerView and the rating table that update, the guide methods
 * and getRatingStringIndex use. While the view's mSelectGuide flag is set, update sends every
 * frame to updateGuideStep. That method walks mGuideStep through E_GS_LOOP_JOB,
 * E_GS_SHOW_SELECT_JOB_HINT and E_GS_HINT_DONE, calling initGuideStep at each change, and user
 * actions are handled only after that. The rating table maps a sorted trio of job IDs, read from
 * data/rating.csv, to a rating value.
 */
package com.lantenor.Stage;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.hero.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.HintInfoView;
import com.lantenor.view.SelectPlayerView;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPlayerStage extends Stage implements HintInfoViewDelegate {

	/**
	 * Guide steps in the order updateGuideStep advances mGuideStep; 0 means the guide has not
	 * started, and the first guide update moves it to E_GS_LOOP_JOB.
	 */
	public static final int E_GS_LOOP_JOB = 1;
	public static final int E_GS_SHOW_SELECT_JOB_HINT = 2;
	public static final int E_GS_HINT_DONE = 3;

	/**
	 * Number of job changes in the loop step; the last four set the stored jobs instead of random
	 * ones.
	 */
	public static final int RAND_JOB_COUNT = 20;
	public static final int RATING_DATA_LENGTH = 4; // 数据一行长度
	public static final float HINT_SHOW_TIME = 2.0f;
	public static final float GUIDE_STEP_TIME = 0.08f;
	public HintInfoView mHintInfoView;
	/**
	 * Current guide step, 0 before the first guide update.
	 */
	int mGuideStep;
	/**
	 * Which player (0, 1 or 2) the loop step changes; it is incremented before use.
	 */
	int mGuideModelIndex;
	/**
	 * Seconds gathered since the current guide step began or since the last loop tick.
	 */
	float mGuideTimeCounter;

	/**
	 * Jobs the loop step settles each player on; init sets 3, 4, 5, but E_GS_LOOP_JOB overwrites
	 * them with 0, 1, 2.
	 */
	int mLastJobIndex1, mLastJobIndex2, mLastJobIndex3;

	boolean mHasGetUnlockIAP;
	/**
	 * Loop ticks left; counts down from RAND_JOB_COUNT to 0.
	 */
	int mRandomJobCount;

	/**
	 * Keys are three job IDs joined in ascending order; values are the fourth CSV column.
	 */
	HashMap<String, String> mDifficultyRatingDic; // 难度推荐

	/**
	 * Releases every texture and empties the rating table, so a later init starts from a fresh
	 * load.
	 */
	@Override
	public void clean() {
		mDifficultyRatingDic.clear();
		TextureMgr.getInstance().releaseAll();
	}

	/**
	 * Returns before building the view or the rating table when any of the three players is
	 * missing. Otherwise it records a tracking event, rebuilds the world, gives the players IDs 1
	 * to 3 with jobs 0 to 2 (initNewPlayer takes ID then job, as update shows), places them at the
	 * view's fixed positions and loads the rating data.
	 */
	@Override
	public void init() {
		World world = World.getWORLD();
		if (world.mPlayer1 == null || world.mPlayer2 == null
				|| world.mPlayer3 == null) {
			Utility.error("SelectPlayerStage init: world player is null");
			return;
		}
		HashMap<String, Object> map;
		map = new HashMap<String, Object>();
		map.put("step2", "完成新手教程");
		TalkingDataGA.onEvent("追踪", map);
		world.cleanWorld();
		world.initWorld();

		world.mPlayer1.initNewPlayer(1, 0);
		world.mPlayer2.initNewPlayer(2, 1);
		world.mPlayer3.initNewPlayer(3, 2);
		
		world.mPlayer1.setPosition(SelectPlayerView.POSITION_PLAYER1);
		world.mPlayer2.setPosition(SelectPlayerView.POSITION_PLAYER2);
		world.mPlayer3.setPosition(SelectPlayerView.POSITION_PLAYER3);
		mGuideStep = 0;
		mHintInfoView = null;

		mLastJobIndex1 = 3;
		mLastJobIndex2 = 4;
		mLastJobIndex3 = 5;

		mView = new SelectPlayerView(MainController.mContext);
		mView.mStage = this;
		mDifficultyRatingDic = new HashMap<String, String>();
		loadDataFromeFile();
	}

	/**
	 * Sets up what a guide step needs when it begins; updateGuideStep calls it right after
	 * mGuideStep changes. E_GS_HINT_DONE clears the view's mSelectGuide flag, which stops update
	 * from calling updateGuideStep, so the guide ends there.
	 */
	public void initGuideStep(int step) {
		switch (step) {
		case E_GS_LOOP_JOB:
			mGuideModelIndex = 0;
			mGuideTimeCounter = 0.0f;
			mRandomJobCount = RAND_JOB_COUNT;
			mLastJobIndex1 = 0;
			mLastJobIndex2 = 1;
			mLastJobIndex3 = 2;
			break;
		case E_GS_SHOW_SELECT_JOB_HINT:
			// Resetting the counter makes HINT_SHOW_TIME count from the moment the hint appears.
			mGuideTimeCounter = 0.0f;
			showSelectJobHint();
			Utility.debug("SelectPlayerStage initGuideStep: =========");
			break;
		case E_GS_HINT_DONE:
			((SelectPlayerView) mView).mSelectGuide = false;
			((SelectPlayerView) mView).mNeedDrawUnlockAni = true;
			((SelectPlayerView) mView).refresh();
			break;
		}
	}

	/**
	 * Advances the running guide step by dt. The loop step ticks once per GUIDE_STEP_TIME and
	 * changes one player per tick, in the order player 2, 3, 1, and so on. With RAND_JOB_COUNT 20,
	 * ticks at counts 20 down to 5 pick random jobs and counts 4 to 1 set the stored jobs on
	 * players 3, 1, 2, 3. So after 20 ticks, about 1.6 seconds, every player holds its fixed job.
	 */
	public void updateGuideStep(float dt) {
		boolean isStepDone = false;
		mGuideTimeCounter += dt;

		switch (mGuideStep) {
		case E_GS_LOOP_JOB:
			// This early return also skips the step-advance check, so the counter keeps growing
			// until a full tick has passed.
			if (mGuideTimeCounter < GUIDE_STEP_TIME)
				return;
			mGuideTimeCounter = 0.0f;
			SelectPlayerView selectView = (SelectPlayerView) mView;
			mGuideModelIndex++;
			if (mGuideModelIndex >= 3)
				mGuideModelIndex = 0;
			if (mGuideModelIndex == 0) {
				if (mRandomJobCount <= 4) {
					selectView.setJob(World.getWORLD().mPlayer1, mLastJobIndex1);
				} else {
					selectView.randomJob(World.getWORLD().mPlayer1);
				}
			} else if (mGuideModelIndex == 1) {
				if (mRandomJobCount <= 4) {
					selectView.setJob(World.getWORLD().mPlayer2, mLastJobIndex2);
				} else {
					selectView.randomJob(World.getWORLD().mPlayer2);
				}
			} else {
				if (mRandomJobCount <= 4) {
					selectView.setJob(World.getWORLD().mPlayer3, mLastJobIndex3);
				} else {
					selectView.randomJob(World.getWORLD().mPlayer3);
				}
			}
			mRandomJobCount--;
			if (mRandomJobCount <= 0) {
				isStepDone = true;
			}
			break;
		case E_GS_SHOW_SELECT_JOB_HINT:
			// The hint is removed once it has been shown longer than HINT_SHOW_TIME; a null hint,
			// whether removed here or by hintTouched, ends the step.
			if (mHintInfoView != null)
				if (mGuideTimeCounter > HINT_SHOW_TIME) {
					mView.removeView(mHintInfoView);
					mHintInfoView = null;
				}
			if (mHintInfoView == null)
				isStepDone = true;
			break;
		}
		// Step 0 also advances, so the first call starts the loop step. When this is not the first
		// guide, step 2 is skipped and the guide goes straight from the loop to E_GS_HINT_DONE.
		if (isStepDone || mGuideStep == 0) {
			mGuideStep++;
			// 非首次引导时跳过选择职业提示
			if (!GuideMgr.getInstance().isFristGuide()) {
				if (mGuideStep == E_GS_SHOW_SELECT_JOB_HINT) {
					mGuideStep++;
				}
			}
			initGuideStep(mGuideStep);
		}
	}

	/**
	 * Each frame advances the start animation and the three player sprites, even while the guide
	 * runs. During the guide, actions are ignored and the stage stays.
	 */
	@Override
	public StageID update(Action action, float dt) {
		SelectPlayerView view = (SelectPlayerView) mView;
		SimpleAnimation ani = view.mStartAni;
		if (ani != null)
			ani.update(dt);
		{
			World.getWORLD().mPlayer1.updateSprite(dt);
			World.getWORLD().mPlayer2.updateSprite(dt);
			World.getWORLD().mPlayer3.updateSprite(dt);
		}
		if (view.mSelectGuide) {
			updateGuideStep(dt);
			return StageID.STAGE_NONE;
		}
		if (action == null || action.mID == Action.ActionID.ACTION_NONE)
			return StageID.STAGE_NONE;
		if (action.mID == Action.ActionID.ACTION_BACK_TO_TITLE)
			return StageID.STAGE_TITLE;
		else if (action.mID == Action.ActionID.ACTION_DONE) {
			// A job value of 6 on any player blocks the confirm with CAN_NOT_SELECT_INFO; this is
			// checked before the unlock test.
			if (World.getWORLD().mPlayer1.mJob == 6
					|| World.getWORLD().mPlayer2.mJob == 6
					|| World.getWORLD().mPlayer3.mJob == 6) {
				mView.showInfo(
						Common.getText(R.string.CAN_NOT_SELECT_INFO), true);
				return StageID.STAGE_NONE;
			}
			// All three jobs must be unlocked; otherwise CAN_NOT_SELECT_UNLOCK_INFO is shown and
			// the stage stays.
			UnlockDataMgr unlockMgr = UnlockDataMgr.getInstance();
			if (unlockMgr.isJobUnlocked(World.getWORLD().mPlayer1.mJob)
					&& unlockMgr.isJobUnlocked(World.getWORLD().mPlayer2.mJob)
					&& unlockMgr.isJobUnlocked(World.getWORLD().mPlayer3.mJob)) {
				// Each player is rebuilt with its own ID and chosen job and then updated. Normal
				// exp and level restart at 0 and 1, and the story intro is flagged before the
				// world map opens.
				int job1 = World.getWORLD().mPlayer1.mJob;
				int job2 = World.getWORLD().mPlayer2.mJob;
				int job3 = World.getWORLD().mPlayer3.mJob;
				int ID1 = World.getWORLD().mPlayer1.mID;
				int ID2 = World.getWORLD().mPlayer2.mID;
				int ID3 = World.getWORLD().mPlayer3.mID;
				World.getWORLD().mPlayer1.initNewPlayer(ID1, job1);
				World.getWORLD().mPlayer2.initNewPlayer(ID2, job2);
				World.getWORLD().mPlayer3.initNewPlayer(ID3, job3);
				World.getWORLD().mPlayer1.updateNewPlayer();
				World.getWORLD().mPlayer2.updateNewPlayer();
				World.getWORLD().mPlayer3.updateNewPlayer();
				// ***** Normal Level
				World.getWORLD().setNormalExp(0);
				World.getWORLD().setNormalLevel(1);
				World.getWORLD().mShowStoryIntro = true;
				Utility.debug("SelectPlayerStage update ActionID.ACTION_DONE  3");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("step3", "选择角色完成"
						+ "  job1 = " + job1 + " job2 = " + job2 + " job3 = "+job3);
				TalkingDataGA.onEvent("追踪", map);
				return StageID.STAGE_WORLD_MAP;
			} else {
				mView.showInfo(Common
						.getText(R.string.CAN_NOT_SELECT_UNLOCK_INFO), true);
				return StageID.STAGE_NONE;
			}
		} else if (action.mID == Action.ActionID.ACTION_IAP_BUY) {
			String productID = null;
			// The job in mInt0 picks the purchase: only jobs 3, 4 and 5 have a product string, and
			// any other job returns without paying. After startPay the stage stays, through the
			// final return.
			int jobID = (int) action.mInt0;
			if (jobID == 3)
				productID = "30000363602808";
			else if (jobID == 4)
				productID = "30000363602809";
			else if (jobID == 5)
				productID = "30000363602810";
			System.out.println("productID = " + productID);
			if (productID == null) {
				return StageID.STAGE_NONE;
			} else {
				IAPMgr.getIntance().startPay(productID);
			}
		}

		return StageID.STAGE_NONE;
	}

	/**
	 * Builds the job hint at a device-scaled point but does not add it to the view. It sets the
	 * view's isToAddHint flag instead, and updateGuideStep later removes the hint through
	 * mView.removeView.
	 */
	public void showSelectJobHint() {
		String info = Common.getText(R.string.SELCET_JOB_HINT);
		CGPoint pos = new CGPoint(Device.getDrawX(75),
				Device.getDrawY(165));
		int bkType = 2;

		mHintInfoView = new HintInfoView(MainController.mContext);
		mHintInfoView.initWithText(info, pos, bkType);
		mHintInfoView.delegate = this;
		((SelectPlayerView) mView).isToAddHint = true;
	}

	/**
	 * Unlike the job hint, this one uses raw coordinates and is added to the view directly.
	 */
	public void showSelectWeaponHint() {
		String info = Common.getText(R.string.SELCET_WEAPON_HINT);
		CGPoint pos = new CGPoint(75, 285);
		int bkType = 2;

		mHintInfoView = new HintInfoView(MainController.mContext);
		mHintInfoView.initWithText(info, pos, bkType);
		mHintInfoView.delegate = this;
		mView.addView(mHintInfoView);
	}

	/**
	 * Removes the touched hint and clears mHintInfoView, which lets the E_GS_SHOW_SELECT_JOB_HINT
	 * step finish before HINT_SHOW_TIME.
	 */
	@Override
	public void hintTouched(HintInfoView hintInfoView) {
		mView.removeView(hintInfoView);
		mHintInfoView = null;
	}

	@Override
	public void hintClose(HintInfoView hintInfoView) {
	}

	// Rating
	/**
	 * 查询职业搭配难度的字符串的影响值
	 */
	public int getRatingStringIndex() {
		// 依照职业ID从小到大

		int a = World.getWORLD().mPlayer1.mJob;
		int b = World.getWORLD().mPlayer2.mJob;
		int c = World.getWORLD().mPlayer3.mJob;

		// The three compare-swaps sort a, b and c in ascending order: jobs 4, 0, 2 become 0, 4, 2
		// after the first swap and 0, 2, 4 after the third, giving the key "024".
		int t = 0;
		if (a > b) {
			t = a;
			a = b;
			b = t;
		}
		if (a > c) {
			t = a;
			a = c;
			c = t;
		}
		if (b > c) {
			t = b;
			b = c;
			c = t;
		}
		String key = String.format("%d%d%d", a, b, c);
		String indx = mDifficultyRatingDic.get(key);

		// Returns -1 when the combination has no row. Because the lookup key is always sorted,
		// only rows whose first three columns are in ascending order can match.
		return indx == null ? -1 : Utility.parseInt(indx);
	}

	/**
	 * 从文件读入难度推荐数据表
	 */
	public boolean loadDataFromeFile() {
		ArrayList<String[]> ratingDataArray = new ArrayList<String[]>();
		// The parsed rows live only in this temporary list, which is emptied once arrayToData has
		// copied them into the map.
		DataReader.fileTo2DArray("data/rating.csv", ratingDataArray);
		boolean ret = arrayToData(ratingDataArray);
		ratingDataArray.clear();
		return ret;
	}

	/**
	 * 读入数据表到内存
	 */
	public boolean arrayToData(ArrayList<String[]> array) {
		// Returns false only when no rows were read; otherwise it returns true, even if every row
		// was skipped.
		if (array == null || array.size() == 0) {
			Utility.debug("load rating no data");
			return false;
		}
		for (int i = 1; i < array.size(); i++) { // 第一行为中文Key,跳过
			String[] textArray = array.get(i);
			// Rows without exactly four columns are logged and skipped.
			if (textArray.length != RATING_DATA_LENGTH) {
				Utility.debug(String.format(
						"Load rating, i=%d wrong count:%d", i, textArray.length));
			} else {
				// The key is the first three columns joined with no separator, so "0", "2", "4"
				// give "024". A later row with the same key overwrites the earlier value.
				StringBuffer key = new StringBuffer();
				int idx = 0;
				key.append(textArray[idx++]);
				key.append(textArray[idx++]);
				key.append(textArray[idx++]);
				String text = textArray[idx++];
				mDifficultyRatingDic.put(key.toString(), text);
			}
		}
		return true;
	}
}
