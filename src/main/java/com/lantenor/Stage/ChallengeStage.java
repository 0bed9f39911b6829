/*
 * Stage shown before a challenge. init builds the view, saves the game, revives and heals the
 * three players, clears both challenge flags and turns on auto-move. If music is on and another
 * track is loaded, it switches to track 1. update maps three actions to the next stage and
 * otherwise returns nextStage.
 */
package com.lantenor.Stage;

import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.main.Action;
import com.lantenor.main.Action.ActionID;
import com.lantenor.main.MainController;
import com.lantenor.main.SettingMgr;
import com.lantenor.main.Stage;
import com.lantenor.view.ChallengeView;

public class ChallengeStage extends Stage {

	@Override
	public void clean() {
		
	}

	@Override
	public void init() {
		mView = new ChallengeView(MainController.mContext);
		GameRecordMgr.getInstance().saveGame();

		World.getWORLD().autoReviveAllPlayer();
		World.getWORLD().mPlayer1.recover();
		World.getWORLD().mPlayer2.recover();
		World.getWORLD().mPlayer3.recover();
		World.getWORLD().mIsChallengeFail = false;
		World.getWORLD().mIsChallengeMode = false;
		World.getWORLD().mPlayer1.mIsAutoMove = true;
		World.getWORLD().mPlayer2.mIsAutoMove = true;
		World.getWORLD().mPlayer3.mIsAutoMove = true;
		
		// music index 1 is the map/UI theme
		if (SettingMgr.getInstance().isMusicOn() && MusicMgr.getInstance().musicIndex != 1) {
			MusicMgr.getInstance().initMusic(1);
			MusicMgr.getInstance().playMusic();
		}
	}

	@Override
	public StageID update(Action action, float timeDelta) {
		if (action.mID == ActionID.ACTION_TO_WORLD_MAP) {
			return StageID.STAGE_WORLD_MAP;
		} else if (action.mID == ActionID.ACTION_GOTO_CHAPTER) {
			// Challenge mode is set only here, on the way into a chapter; init resets it to false
			// each time this stage is entered.
			World.getWORLD().mIsChallengeMode = true;
			return StageID.STAGE_GOTO_CHAPTER;
		}else if (action.mID == ActionID.ACTION_BAG) {
			// Makes the equip stage come back here when it closes.
			EquipStage.setReturnStage(StageID.STAGE_CHALLENGE);
			return StageID.STAGE_EQUIP;
		}
		return nextStage;
	}

}
