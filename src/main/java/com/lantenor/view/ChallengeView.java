/*
 * Challenge selection screen, built entirely in its constructor from ChallengeMgr's counts. It
 * lays out a background, title, back and bag buttons, and a five-column grid with one button per
 * challenge. Cells that are unlocked show a "new" icon or a crown rating, and locked ones get a
 * lock image. Clicks never navigate directly: they either set mAction's ID or build an info dialog
 * that refreshView attaches. When the completed count is 14, a completed sign appears and scales
 * up once per record.
 */
package com.lantenor.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.hero.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class ChallengeView extends UIView {
	UIButton mBackBut;
	UIButton  mBag;
	ImageView mCompletedSign;

	public ChallengeView(Context context) {
		super(context);

		float x;
		float y;
		String path;

		//draw bg
		path = "UI/SD/bg_map.png";
		ViewHelper.addImageTo(this, path,new CGPoint(0, 0), false);

		// draw title
		float halfWidth = Common.getHalfWidth();
		y = Device.getDrawY(26);
		path = Common.getTextOtherPath(Common.getPath("challenge_title1.png", true));
		ViewHelper.addImageTo(this, path, new CGPoint(halfWidth,y),true);

		//draw back button
		mBackBut= ViewHelper.addBackButtonTo(this,this.onClickListener);
		mBackBut.setId(100);

		y = Device.getDrawY(54);
		//draw Bg
		path = "UI/SD/bg_endless.png";
		ViewHelper.addImageTo(this, path,new CGPoint(0, y), false);
		
		//set up challenge
		ChallengeMgr challengeMgr = ChallengeMgr.getInstance();
		int totalChapte = challengeMgr.mChallenageCount;
		int completeChapter = challengeMgr.mCompletedChallengeCount;
		
		Utility.debug(String.format("totalChapte =%d, completeChapter =%d",totalChapte,completeChapter));
		
		// Each button's id is its index i, so challenge indices must stay clear of 100 and 200,
		// which the back and bag buttons use.
		for (int i = 0; i < totalChapte; i++) {
			CGPoint pt = getPosition(i);
			String pathNormal = null;
			String pathOn = null;
			// Every completed challenge plus the next one is unlocked; e.g. completeChapter 3
			// unlocks indices 0 to 3 and locks 4 onward.
			if (i < completeChapter + 1) {
				pathOn = "UI/SD/but_barriers3.png";
				float deltaX = Device.getDrawX(9);
				y = Device.getDrawY(33);
				x =pt.x - deltaX;
				y =pt.y + y;
				float rank = challengeMgr.getRank(i);
				// Rank 0 marks an unlocked challenge with no result yet, so it gets the "new" icon
				// instead of crowns.
				if(rank == 0 ){
					x = pt.x + Device.getDrawX(20);
					y= pt.y + Device.getDrawY(18);
					String fileName = "UI/SD/icon_new.png";
					ViewHelper.addImageTo(this, fileName, new CGPoint(x,y), false);
				}else{
					String fileName = "UI/SD/bg_star.png";
					ViewHelper.addImageTo(this, fileName, new CGPoint(x,y), false);
					float deltaX1 = Device.getDrawX(22);
					// Example rank 1.5: j=1 is full, j=2 is half because (int)(2.0)==2, and j=3 is
					// empty; rank 2.0 gives two full crowns and one empty.
					for(int j=1; j<=3; j++){
						if(j <= (int)rank){
							fileName = "UI/SD/icon_crown.png";
						}else if((int)(rank+0.5) == j){
							fileName = "UI/SD/icon_crownhalf.png";
						}else{
							fileName = "UI/SD/icon_crown0.png";
						}
						ViewHelper.addImageTo(this, fileName, new CGPoint(x,y), false);
						x = x+deltaX1;
					}	
				}
				
			} else {
				pathOn = "UI/SD/but_barriers_lock.png";
				pathNormal = "UI/SD/but_barriers_lock.png";
			}
			UIButton button  ;
			// Unlocked cells get a plain UIButton of 40x36 design units at pt, while locked cells
			// get an image button showing the lock in both states.
			if(pathNormal ==null){
				button =new UIButton(MainController.mContext);
				button.setOnClickListener(onClickListener);
				int width = Device.getDrawX(40);
				int height = Device.getDrawY(36);
				addView(button, new AbsoluteLayout.LayoutParams(width,height ,(int)pt.x ,(int)pt.y ));
			}else {
				button = ViewHelper.addImageButtonTo(this, onClickListener, (int)pt.x, (int)pt.y, pathNormal, pathOn);
			}
			button.setId(i);
		}//endfor

		x = Device.getDrawX(420);
		y = 0;

		mBag= ViewHelper.addImageButtonTo(this, onClickListener, (int)x, (int)y, Common.upBagBitmap, Common.onBagBitmap);
		mBag.setId(200);
		
		// Applies only when the completed count is exactly 14.
		if (ChallengeMgr.getInstance().mCompletedChallengeCount == 14) {	
			Record curRecord = GameRecordMgr.getInstance().getCurRecord();
			path = Common.getTextOtherPath(Common.getPath("completed.png", true));
			x = Common.getWidth() - Device.getDrawX(170); 
			y = Common.getHeight() - Device.getDrawY(120);
			mCompletedSign = ViewHelper.addImageTo(this, path, new CGPoint(x, y), false);
			// The flag is set before the sound and animation start, so they play only the first
			// time this record reaches this screen.
			if (curRecord.mRecordFlag.mHasShowChallengeCompletedSign == 0) {
				curRecord.mRecordFlag.mHasShowChallengeCompletedSign = 1;
				SoundMgr.getInstance().playSoundWith(1004);
				startCompletedAni1();
			}
		}
	}
	
	private void startCompletedAni1() {
		// Doubles the sign's size about its centre over 1000 ms, then chains to startCompletedAni2
		// when it ends.
		ScaleAnimation as = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		as.setDuration(1000);
		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				startCompletedAni2();
			}
		});
		mCompletedSign.startAnimation(as); 
		
	}
	
	private void startCompletedAni2() {
	}

	/**
	 * Five cells per row: e.g. index 7 gives column 2 and row 1, so (56+2*82.4, 103+67) = (220.8,
	 * 170) in design units before Device scaling.
	 */
	private CGPoint getPosition (int index) {
		float xStart = Device.getDrawX(56);
		float yStart = Device.getDrawY(103);
		float deltaX = Device.getDrawX(82.4f);
		float deltaY = Device.getDrawY(67);
		float x = xStart + (index % 5) * deltaX;
		float y = yStart + (int)(index / 5) * deltaY;
		return new CGPoint (x, y);
	}

	public void actionBack() {
		SoundMgr.getInstance().playSoundWith(1001);

		// Only the requested action is recorded here; code outside this view reads mAction and
		// changes screens.
		mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
	}

	public void toBag() {
		SoundMgr.getInstance().playSoundWith(1001);
		mAction.mID = Action.ActionID.ACTION_BAG;
	}

	public void action(int id/*ChapterID*/) {
		SoundMgr.getInstance().playSoundWith(1001);
		ChallengeMgr worldMgr = ChallengeMgr.getInstance();
		// Uses the same unlock rule as the grid: ids above the completed count are locked and show
		// a full-size info dialog instead.
		if (id > worldMgr.mCompletedChallengeCount) {
			String infomationString = Common.getText(R.string.MAP_NOT_OPENED);
			showInfo(infomationString,true);
		} else {
			// Stores the chosen index in ChallengeMgr before requesting ACTION_GOTO_CHAPTER, so
			// the chapter screen can read it.
			ChallengeMgr.getInstance().mSelectedChallengeChapter = id;
			mAction.mID = Action.ActionID.ACTION_GOTO_CHAPTER;
		}
	}


	OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View button) {
			int id = button.getId();
			switch (id) {
			// The back and bag buttons are reset to their normal images before their actions run.
			case 100: {
				mBackBut.setImageBitmap(Common.upBackBitmap);
				actionBack();
				break;
			}
			case 200: {
				mBag.setImageBitmap(Common.upBagBitmap);
				toBag();
				break;
			}
			default: {
				action(id);
				break;
			}
			}
		}
	};

	OnTouchListener onTouchListener = new OnTouchListener() {
		// Shows the pressed image on ACTION_DOWN; on ACTION_UP it restores it and runs the same
		// branch as onClickListener, including challenge ids.
		public boolean onTouch(View button, MotionEvent event) {
			int id = button.getId();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (id) {
				case 100:
					mBackBut.setImageBitmap(Common.onBackBitmap);
					break;
				case 200:
					mBag.setImageBitmap(Common.onBagBitmap);
					break;
				
				default:
					break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (id) {
				case 100:
					mBackBut.setImageBitmap(Common.upBackBitmap);
					actionBack();
					break;
				case 200:
					mBag.setImageBitmap(Common.upBagBitmap);
					toBag();
					break;
				
				
				default:
					action(id);
					break;
				}
			}
			return true;
		}
	};

	public void refreshView() {
		// Attaches the dialog built by showInfo and raises it above the grid; clearing the flag
		// stops it being added again on the next refresh.
		if(isAddInfoView ){
			addView(mInfoView);
			mInfoView.bringToFront();
			isAddInfoView = false;
		}
	}
}
