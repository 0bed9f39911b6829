/*
 * Builds and runs the game's title screen. init loads two background textures and the button
 * bitmaps, then lays out three save-slot buttons with per-slot delete buttons, music and sound
 * toggles, an about button and a link button, each tagged with a TITLE_VIEW_TAG value. Taps reach
 * onClickListener or the touch listener, which send slot and delete tags through action. action
 * either asks for a name for an empty slot, asks to confirm a delete, or writes ACTION_COMMON plus
 * the tag into the inherited mAction. draw renders the backgrounds and the animated magic circle
 * with OpenGL each frame, refreshView rebuilds one slot when initButtonIdx is set, and clean
 * releases the bitmaps and textures.
 */
package com.lantenor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.ChartboostManager;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.Setup;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.hero.R;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.SettingMgr;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class TitleView extends UIView implements GLViewListener, ConfirmViewDelegate{
	
		/**
		 * Buttons wired to this view's listeners carry one of these values as their view tag, and
		 * the listeners cast getTag() back to this type to decide what a tap does; the delete
		 * confirmation view also carries a delete tag.
		 */
		public enum TITLE_VIEW_TAG {
			TAG_RECORD_1,
			TAG_RECORD_2,
			TAG_RECORD_3,
			TAG_DEL_RECORD_1,
			TAG_DEL_RECORD_2,
			TAG_DEL_RECORD_3,
			TAG_UPDATE_VERSION,
			TAG_TEST,
			TAG_SETTING,
			TAG_HELP,
			TAG_MUSIC_ON,
			TAG_MUSIC_OFF,
			TAG_SOUND_ON,
			TAG_SOUND_OFF,
			TAG_DONE,
			TAG_ABOUT,
        	TAG_GO_TO_WORLDMAP,
        	TAG_LOAD_DATA_FROM_SERVER,
        	TAG_LOAD_DATA_FROM_SERVER2,
        	TAG_CUSTOM_LANGUAGE,
        	TAG_BACK_TO_TITLE,
			TAG_LANTENOR_LINK,
			TAG_91_LINK,
		};	
		
		/**
		 * The two colors passed to every outline label on this screen, a warm orange and a
		 * near-black, always used with an outline width of 2.
		 */
		public static final int TITLE_COLOR1 = Color.argb(255, 255, 186, 33);
		public static final int TITLE_COLOR2 = Color.argb(255, 5, 2, 0);
			public static final int INPUT_BAR_HEIGHT = 49;
			public static final int INPUT_BAR_HEIGHT_IPAD = 97;

		/**
		 * mBg is drawn first and mBg1, the language-dependent overlay, on top of it; both are
		 * freed in clean and reloaded by draw if found null.
		 */
		Texture2D mBg;
		Texture2D mBg1;
		/**
		 * Each slot has a main button, a delete button that stays null while the slot is empty,
		 * and name and time labels; initButton1 to initButton3 remove and recreate these four
		 * together.
		 */
		UIButton mButton1;
		UIButton mDelButton1;
		UIButton mButton2;
		UIButton mDelButton2;
		UIButton mButton3;
		UIButton mDelButton3;
		OutlineLabel mNameLabel1;
		OutlineLabel mTimeLabel1;
		OutlineLabel mNameLabel2;
		OutlineLabel mTimeLabel2;
		OutlineLabel mNameLabel3;
		OutlineLabel mTimeLabel3;
		UIButton mMusicOnButton;
		UIButton mMusicOffButton;
		UIButton mSoundOnButton;
		UIButton mSoundOffButton;
		UIButton mLantenorLinkButton;
		UIButton mAboutButton;
		ImageButton mDoneButton;
		EditText mEditText;
		/**
		 * Set to true once loading of a slot starts; the touch listener then ignores further
		 * touches.
		 */
		boolean mIsStart = false;
		InputMethodManager inputMethodManager; 
		Button mBackButton;
		ImageView mBar;
		/**
		 * The slot tag last tapped, remembered so changeRecordName knows which Record gets the
		 * typed name after the dialog closes.
		 */
		TITLE_VIEW_TAG mTouchButtonIndex;
	
		private UIButton mBackBut;
		UIView mAboutView;
		WebView mWebView;
		
		/**
		 * Slot number 1 to 3 whose views refreshView should rebuild; -1 means nothing is pending,
		 * and refreshView sets it back to -1 after use.
		 */
		public int initButtonIdx = -1;
		
		
		public TitleView(Context context){
			super(context);
			
		}
		
		/**
		 * Must run before the view is drawn or tapped. The slot fields are nulled so initButton1
		 * to initButton3 start from an empty state, and the bitmaps are loaded before initButton
		 * because the slot layouts read upNewRecordBitmap's size.
		 */
		public void init(){										
			mIsStart = false;						
		
			
			// The base background is the same for every language; only the overlay chosen below is
			// localized.
			String file = "main_title_bg0.png";
								
			mBg = Texture2D.initWithPath("title/" + file);
			
			LanguageMgr languageMgr = LanguageMgr.getInstance();			
			int language = languageMgr.getGameLanguage();
			// Kept for hiding and showing the soft keyboard from the Done handlers and
			// showInputBar.
			inputMethodManager= (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			
			// Language codes 0, 1 and 3 select a localized overlay under TextImage; any other
			// code, for example 2, falls back to the default title image.
			if(language == 0){
				file = "TextImage/CN/other/main_title_bg1_cn.png";
			}else if(language == 1){
				file = "TextImage/HK/other/main_title_bg1_hk.png";
			}else if(language == 3) {
				file = "TextImage/JP/other/main_title_bg1_jp.png";
			}else{
				file = "title/main_title_bg1.png";
			}			
			
			mBg1 = Texture2D.initWithPath(Common.getPath(file, false));
	
			mButton1 = null;
			mDelButton1 = null;
			mButton2 = null;
			mDelButton2 = null;
			mButton3 = null;
			mDelButton3 = null;
			
			
			initButtonBitmap();
			initButton();

			// The version text sits right-aligned in a strip 20% of Common.getWidth wide and
			// getDrawY(25) tall at the top, ending getDrawX(20) short of the right edge; with a
			// width of 800 the strip is 160 wide.
			float x = Common.getWidth()*0.2f;
			float y = Device.getDrawY(25);
			int size = Device.getFontSize(12);
			String versionText = String.format(Common.getText(R.string.VERSION_LABEL), Setup.VERSION);
			OutlineLabel versionLabel = ViewHelper.addOutLineLabelTo(this, versionText, Paint.Align.RIGHT, 
					new CGRect(Common.getWidth()-x-Device.getDrawX(20), 0, x, y), 
					size, 2, TITLE_COLOR1, TITLE_COLOR2, null);
			
			versionLabel.mDrawOutlineText = true;
			
			x = Common.getWidth()*0.4f;
			y = Device.getDrawY(20);
			size = Device.getFontSize(14);
			OutlineLabel lantenorLabel = ViewHelper.addOutLineLabelTo(this, Common.getText(R.string.TITLE_COPYRIGHT), Paint.Align.RIGHT, 
					new CGRect(Common.getWidth()-x, Common.getHeight() - y, x, y), 
					size, 2, TITLE_COLOR1, TITLE_COLOR2, null);			
			lantenorLabel.mDrawOutlineText = true;
			// The magic-circle animation starts playing here and is advanced and drawn each frame
			// by drawMagicCircle.
			mMagicCircle = SimpleAniMgr.getInstance().initMagicCircleAni();
			mMagicCircle.play();
			
		}
		
			/**
			 * Releases the button bitmaps and both textures; nulling the textures lets draw reload
			 * them if it runs again afterwards.
			 */
			@Override
			public void clean() {
				bitmapRecycle();
				if(mBg != null){
					mBg.clean();
					mBg = null;
				}
				if(mBg1 != null){
					mBg1.clean();
					mBg1 = null;
				}				
			}
			
			
			/**
			 * Handles taps for the buttons built in this view, dispatching on the enum tag stored
			 * on the tapped view.
			 */
			View.OnClickListener onClickListener = new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {					
					TITLE_VIEW_TAG tag = (TITLE_VIEW_TAG)v.getTag();
			
					switch(tag){
						case TAG_RECORD_1: action(TITLE_VIEW_TAG.TAG_RECORD_1); break;
						case TAG_RECORD_2: action(TITLE_VIEW_TAG.TAG_RECORD_2); break;
						case TAG_RECORD_3: action(TITLE_VIEW_TAG.TAG_RECORD_3); break;
						case TAG_DEL_RECORD_1: action(TITLE_VIEW_TAG.TAG_DEL_RECORD_1); break;
						case TAG_DEL_RECORD_2: action(TITLE_VIEW_TAG.TAG_DEL_RECORD_2); break;
						case TAG_DEL_RECORD_3: action(TITLE_VIEW_TAG.TAG_DEL_RECORD_3); break;
						// Sound 1001 plays after music is turned on but not after it is turned
						// off; the sound-effect toggle below follows the same pattern.
						case TAG_MUSIC_ON: setMusicOn(true); SoundMgr.getInstance().playSoundWith(1001); break;
						case TAG_MUSIC_OFF: setMusicOn(false); break;
						case TAG_SOUND_ON: setSoundOn(true); SoundMgr.getInstance().playSoundWith(1001); break;
						case TAG_SOUND_OFF: setSoundOn(false); break;
						// The keyboard is hidden before changeRecordName, which goes on to start
						// loading the chosen slot.
						case TAG_DONE: {
							inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
							
							changeRecordName();}
							break;
						case TAG_ABOUT: showAbout(); break;
						// Leaves the about page: its whole view is removed and the title buttons
						// are made visible again.
						case TAG_BACK_TO_TITLE: removeView(mAboutView);showButton(); break;
						case TAG_LANTENOR_LINK: ChartboostManager.getInstance().loadMoreApps(); break;
						default: break;
					}
				}
			};
			
			
		/**
		 * Lays out the three save slots, then a top row from left to right: an optional market
		 * icon, the link button, the music toggle, the sound toggle and the about button, each
		 * placed a fixed getDrawX step after the previous one.
		 */
		private void initButton(){			
			SettingMgr sMgr = SettingMgr.getInstance();			
			
			initButton1();
			initButton2();
			initButton3();
				

			// x is the running left edge of the top row and y its top; delta lowers the link
			// button a little below the other icons.
			int x = Device.getDrawX(20);
			int y = Device.getDrawY(8);
			int delta = Device.getDrawY(7);
			
			
			// When the market icon is shown, the rest of the row is pushed right to start
			// getDrawX(20) past the icon bitmap's width.
			if(MainController.isMarketShow){
				Bitmap image = BitmapFactory.decodeResource(MainController.mRes, R.drawable.lantenor_nd91_icon);		
				UIButton nd91Button = ViewHelper.addImageButtonTo(this, onClickListener, 
						y, y+3, image, null);;
				nd91Button.setTag(TITLE_VIEW_TAG.TAG_91_LINK);;
				x = image.getWidth();			
				x += Device.getDrawX(20);	
			}								
						
			// The flag is set to true here, so the link button is always added.
			boolean isDesrtNation = true;
			
			if(isDesrtNation) {
				
				mLantenorLinkButton = ViewHelper.addImageButtonTo(this, onClickListener, 
						x, y+delta, upLantenorBitmap, onLantenorBitmap);
				mLantenorLinkButton.setTag(TITLE_VIEW_TAG.TAG_LANTENOR_LINK);				
							
			}
			
			// Without the market icon, the music toggle lands at getDrawX(20)+getDrawX(40), the
			// sound toggle getDrawX(60) further right and the about button another getDrawX(60)
			// beyond that.
			x += Device.getDrawX(40);	
			
			
			// the "on" icon is shown while music is on, so tapping it turns music off
			String file = "title/musicon.png";
			
			mMusicOnButton = ViewHelper.addImageButtonTo(this, onClickListener, 
					x, y, file, null);
			if(mMusicOnButton != null){
				mMusicOnButton.setTag(TITLE_VIEW_TAG.TAG_MUSIC_OFF);
			}
			
			// Both music buttons share one position; setMusicOn keeps exactly one of them visible.
			file = "title/musicoff.png";
			mMusicOffButton = ViewHelper.addImageButtonTo(this, onClickListener, 
					x, y, file, null);
			if(mMusicOnButton != null){
				mMusicOffButton.setTag(TITLE_VIEW_TAG.TAG_MUSIC_ON);
			}
			// The saved setting decides which button of the pair starts visible, and setMusicOn
			// writes the same value back to SettingMgr.
			setMusicOn(sMgr.isMusicOn());
			
			
			
			file = "title/effectsoundon.png";
			x += Device.getDrawX(60);
			mSoundOnButton = ViewHelper.addImageButtonTo(this, onClickListener, 
					x, y, file, null);
			if(mSoundOnButton != null){
				mSoundOnButton.setTag(TITLE_VIEW_TAG.TAG_SOUND_OFF);
			}
			
			file = "title/effectsoundoff.png";
			mSoundOffButton = ViewHelper.addImageButtonTo(this, onClickListener, 
					x, y, file, null);
			if(mSoundOffButton != null){
				mSoundOffButton.setTag(TITLE_VIEW_TAG.TAG_SOUND_ON);
			}
			setSoundOn(sMgr.isSoundOn());			
			
			
			
			x += Device.getDrawX(60);
			mAboutButton = ViewHelper.addImageButtonTo(this, onClickListener, 
					 x, y, upAboutBitmap, onAboutBitmap);
			if(mAboutButton != null){
				mAboutButton.setTag(TITLE_VIEW_TAG.TAG_ABOUT);
			}
					
			

		}
		
		/**
		 * Rebuilds slot 1 from GameRecordMgr. Any existing button, delete button and labels are
		 * removed first, so repeated calls, such as from refreshView, do not stack views.
		 */
		public void initButton1(){
			if(mButton1 != null){
				removeView(mButton1);
				mButton1 = null;
			}
			if(mDelButton1 != null){
				removeView(mDelButton1);
				mDelButton1 = null;
			}
			if(mNameLabel1 != null){
				removeView(mNameLabel1);
				mNameLabel1 = null;
			}
			if(mTimeLabel1 != null){
				removeView(mTimeLabel1);
				mTimeLabel1 = null;
			}
			
			GameRecordMgr recordMgr = GameRecordMgr.getInstance();			
			String name1 = recordMgr.mRecord1.mRecordName;			
			String time1 = Common.getTimeText(recordMgr.mRecord1.mRecordTime);
			
			int x = Device.getDrawX(20);
			int y = Device.getDrawY(258);
			int size = Device.getFontSize(12);
			// An empty slot gets the new-record artwork and a used slot the record artwork; the
			// tag is the same either way.
			if(recordMgr.mRecord1.isNew()){
				mButton1 = ViewHelper.addImageButtonTo(this, onClickListener, 
						x, y, upNewRecordBitmap, onNewRecordBitmap);
			}else{
				mButton1 = ViewHelper.addImageButtonTo(this, onClickListener, 
						x, y, upRecordBitmap, onRecordBitmap);
			}
			if(mButton1 != null){
				mButton1.setTag(TITLE_VIEW_TAG.TAG_RECORD_1);
			}
						
			CGRect frame = new CGRect();
			if(!recordMgr.mRecord1.isNew()){
				// A used slot shows its name in a getDrawX(90) by getDrawY(20) box set
				// getDrawX(20) right and getDrawY(3) down from the button, and its time text in a
				// wider getDrawX(125) box getDrawY(25) down.
				frame.CGRectMake(x+Device.getDrawX(20), y+Device.getDrawY(3)
						, Device.getDrawX(90), Device.getDrawY(20));					
				OutlineLabel nameLabel = ViewHelper.addOutLineLabelTo(this, name1, 
						Paint.Align.CENTER, frame, size, 2,	
						TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
				
				nameLabel.mDrawOutlineText = true;
				
				frame.CGRectMake(x+Device.getDrawX(10), y+Device.getDrawY(25)	
						, Device.getDrawX(125), Device.getDrawY(20));					
				OutlineLabel timeLabel = ViewHelper.addOutLineLabelTo(this, time1, 
						Paint.Align.CENTER, frame, size, 2,	TITLE_COLOR1, TITLE_COLOR2, null);
				
				timeLabel.mDrawOutlineText = true;
				
				//show deleted button;	
				mNameLabel1 = nameLabel;
				mTimeLabel1 = timeLabel;
				// The delete button sits at design position 120,255, against the slot's 20,258, so
				// it is 100 units right and 3 units higher.
				x = Device.getDrawX(120);
				y = Device.getDrawY(255);
				
				mDelButton1 = ViewHelper.addImageButtonTo(this, onClickListener, 
							x, y, upDeleteBitmap, onDeleteBitmap);
				if(mDelButton1 != null){
					mDelButton1.setTag(TITLE_VIEW_TAG.TAG_DEL_RECORD_1);
				}	
				
			}else{
				// An empty slot shows only a centered placeholder label sized to the new-record
				// bitmap scaled by gCurrentScale. It is kept in mTimeLabel1 so the next rebuild
				// removes it, and mDelButton1 stays null, so showButton and hideButton skip it.
				x = Device.getDrawX(20);
				y = Device.getDrawY(258);
				
				float w = upNewRecordBitmap.getWidth() * Device.gCurrentScale.x;
				float h = upNewRecordBitmap.getHeight() * Device.gCurrentScale.y;
				
				frame.CGRectMake(x, y, w, h);
				String str = Common.getText(R.string.NEW_RECORD_NAME);
				OutlineLabel timeLabel = ViewHelper.addOutLineLabelTo(this, str, 
						Paint.Align.CENTER, frame, size, 2,	
						TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
				
				timeLabel.mDrawOutlineText = true;	
				mTimeLabel1 = timeLabel;
				mDelButton1 = null;
			}
			
		}
		/**
		 * Same layout as initButton1, for slot 2 at design x 170, with its delete button at design
		 * x 270.
		 */
		public void initButton2(){
			if(mButton2 != null){
				removeView(mButton2);
				mButton2 = null;
			}
			if(mDelButton2 != null){
				removeView(mDelButton2);
				mDelButton2 = null;
			}
			if(mNameLabel2 != null){
				removeView(mNameLabel2);
				mNameLabel2 = null;
			}
			if(mTimeLabel2 != null){
				removeView(mTimeLabel2);
				mTimeLabel2 = null;
			}
			
			GameRecordMgr recordMgr = GameRecordMgr.getInstance();
			String name1 = recordMgr.mRecord2.mRecordName;			
			String time1 = Common.getTimeText(recordMgr.mRecord2.mRecordTime);
			
			int x = Device.getDrawX(170);
			int y = Device.getDrawY(258);
			int size = Device.getFontSize(12);
			if(recordMgr.mRecord2.isNew()){
				mButton2 = ViewHelper.addImageButtonTo(this, onClickListener, 
						x, y, upNewRecordBitmap, onNewRecordBitmap);
			}else{
				mButton2 = ViewHelper.addImageButtonTo(this, onClickListener, 
						x, y, upRecordBitmap, onRecordBitmap);
			}
			if(mButton2 != null){
				mButton2.setTag(TITLE_VIEW_TAG.TAG_RECORD_2);
			}
						
			CGRect frame = new CGRect();
			if(!recordMgr.mRecord2.isNew()){
				frame.CGRectMake(x+Device.getDrawX(20), y+Device.getDrawY(3)
						, Device.getDrawX(90), Device.getDrawY(20));					
				OutlineLabel nameLabel = ViewHelper.addOutLineLabelTo(this, name1, 
						Paint.Align.CENTER, frame, size, 2,	
						TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
				
				nameLabel.mDrawOutlineText = true;
				
				frame.CGRectMake(x+Device.getDrawX(10), y+Device.getDrawY(25)	
						, Device.getDrawX(125), Device.getDrawY(20));					
				OutlineLabel timeLabel = ViewHelper.addOutLineLabelTo(this, time1, 
						Paint.Align.CENTER, frame, size, 2,	TITLE_COLOR1, TITLE_COLOR2, null);
				
				timeLabel.mDrawOutlineText = true;
				
				//show delte button;	
				mNameLabel2 = nameLabel;
				mTimeLabel2 = timeLabel;
				x = Device.getDrawX(270);
				y = Device.getDrawY(255);
				
				mDelButton2 = ViewHelper.addImageButtonTo(this, onClickListener, 
							x, y, upDeleteBitmap, onDeleteBitmap);
				if(mDelButton2 != null){
					mDelButton2.setTag(TITLE_VIEW_TAG.TAG_DEL_RECORD_2);
				}	
				
			}else{
				x = Device.getDrawX(170);
				y = Device.getDrawY(258);
				
				float w = upNewRecordBitmap.getWidth() * Device.gCurrentScale.x;
				float h = upNewRecordBitmap.getHeight() * Device.gCurrentScale.y;
				
				frame.CGRectMake(x, y, w, h);
				String str = Common.getText(R.string.NEW_RECORD_NAME);
				OutlineLabel timeLabel = ViewHelper.addOutLineLabelTo(this, str, 
						Paint.Align.CENTER, frame, size, 2,	
						TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
				
				timeLabel.mDrawOutlineText = true;	
				mTimeLabel2 = timeLabel;
				mDelButton2 = null;
			}
			
		}
		/**
		 * Same layout as initButton1, for slot 3 at design x 320, with its delete button at design
		 * x 420.
		 */
		public void initButton3(){
			if(mButton3 != null){
				removeView(mButton3);
				mButton3 = null;
			}
			if(mDelButton3 != null){
				removeView(mDelButton3);
				mDelButton3 = null;
			}
			if(mNameLabel3 != null){
				removeView(mNameLabel3);
				mNameLabel3 = null;
			}
			if(mTimeLabel3 != null){
				removeView(mTimeLabel3);
				mTimeLabel3 = null;
			}
			
			GameRecordMgr recordMgr = GameRecordMgr.getInstance();
			String name1 = recordMgr.mRecord3.mRecordName;			
			String time1 = Common.getTimeText(recordMgr.mRecord3.mRecordTime);
			
			int x = Device.getDrawX(320);
			int y = Device.getDrawY(258);
			int size = Device.getFontSize(12);
			if(recordMgr.mRecord3.isNew()){
				mButton3 = ViewHelper.addImageButtonTo(this, onClickListener, 
						x, y, upNewRecordBitmap, onNewRecordBitmap);
			}else{
				mButton3 = ViewHelper.addImageButtonTo(this, onClickListener, 
						x, y, upRecordBitmap, onRecordBitmap);
			}
			if(mButton3 != null){
				mButton3.setTag(TITLE_VIEW_TAG.TAG_RECORD_3);
			}
						
			CGRect frame = new CGRect();
			if(!recordMgr.mRecord3.isNew()){
				frame.CGRectMake(x+Device.getDrawX(20), y+Device.getDrawY(3)
						, Device.getDrawX(90), Device.getDrawY(20));					
				OutlineLabel nameLabel = ViewHelper.addOutLineLabelTo(this, name1, 
						Paint.Align.CENTER, frame, size, 2,	
						TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
				
				nameLabel.mDrawOutlineText = true;
				
				frame.CGRectMake(x+Device.getDrawX(10), y+Device.getDrawY(25)	
						, Device.getDrawX(125), Device.getDrawY(20));					
				OutlineLabel timeLabel = ViewHelper.addOutLineLabelTo(this, time1, 
						Paint.Align.CENTER, frame, size, 2,	TITLE_COLOR1, TITLE_COLOR2, null);
				
				timeLabel.mDrawOutlineText = true;
				
				//show delte button;	
				mNameLabel3 = nameLabel;
				mTimeLabel3 = timeLabel;
				x = Device.getDrawX(420);
				y = Device.getDrawY(255);
				
				mDelButton3 = ViewHelper.addImageButtonTo(this, onClickListener, 
							x, y, upDeleteBitmap, onDeleteBitmap);
				if(mDelButton3 != null){
					mDelButton3.setTag(TITLE_VIEW_TAG.TAG_DEL_RECORD_3);
				}	
				
			}else{
				x = Device.getDrawX(320);
				y = Device.getDrawY(258);
				
				float w = upNewRecordBitmap.getWidth() * Device.gCurrentScale.x;
				float h = upNewRecordBitmap.getHeight() * Device.gCurrentScale.y;
				
				frame.CGRectMake(x, y, w, h);
				
				String str = Common.getText(R.string.NEW_RECORD_NAME);
				OutlineLabel timeLabel = ViewHelper.addOutLineLabelTo(this, str, 
						Paint.Align.CENTER, frame, size, 2,	
						TITLE_COLOR1, TITLE_COLOR2, "font/MAFT____.TTF");
				
				timeLabel.mDrawOutlineText = true;	
				mTimeLabel3 = timeLabel;
				mDelButton3 = null;
			}
			
		}
		
		/**
		 * Shows the button matching the new state and hides the other, then stores the state in
		 * SettingMgr; both music buttons must already exist.
		 */
		public void setMusicOn(boolean isOn){
			if(isOn){
				mMusicOnButton.setVisibility(View.VISIBLE);
				mMusicOffButton.setVisibility(View.INVISIBLE);
			}else{
				mMusicOffButton.setVisibility(View.VISIBLE);
				mMusicOnButton.setVisibility(View.INVISIBLE);
			}
			SettingMgr sMgr = SettingMgr.getInstance();	
			sMgr.setMusicOn(isOn);
		}
		
			/**
			 * Same as setMusicOn for the sound-effect pair, stored through SettingMgr.setSoundOn.
			 */
			public void setSoundOn(boolean isOn){
				if(isOn){
					mSoundOnButton.setVisibility(View.VISIBLE);
					mSoundOffButton.setVisibility(View.INVISIBLE);
				}else{
					mSoundOffButton.setVisibility(View.VISIBLE);
					mSoundOnButton.setVisibility(View.INVISIBLE);
				}
				SettingMgr sMgr = SettingMgr.getInstance();	
				sMgr.setSoundOn(isOn);
			}
		
		
		/**
		 * Created and started in init; drawMagicCircle skips all work while it is null.
		 */
		SimpleAnimation mMagicCircle;
		/**
		 * Runs each GL frame: the base background is centered, the overlay is centered
		 * getDrawY(10) higher, and the magic circle is drawn last, on top.
		 */
		@Override
		public void draw(GL10 gl) {			
			
			// SD devices draw these textures at scale 1 and all other devices at scale 0.5.
			CGPoint scale = null;
			if(Device.isSD()){
				scale = CGPoint.POINT_ONE;
			}else{
				scale = CGPoint.POINT_HALF;
			}
			
			
			// If the base texture was freed, it is reloaded and drawn in the same frame.
			if(mBg == null){
				Utility.debug("titleView draw:mBg == nil");
				String file = "title/main_title_bg0.png";
					
				mBg = Texture2D.initWithPath(file);
			}
			if(mBg != null){
				mBg.draw(gl, Common.getHalfWidth(), Common.getHalfHeight(), scale.x, scale.y);
				
			}			
			
			// A missing overlay is reloaded from the default title path; it is not drawn on that
			// frame, and drawing resumes on the next.
			if(mBg1 == null){
				Utility.debug("titleView draw:mBg == nil");
				String file = "title/main_title_bg1.png";				
				
				mBg1 = Texture2D.initWithPath(file);
				
			}else{	
				int disY = Device.getDrawY(10);				
				mBg1.draw(gl, Common.getHalfWidth(), Common.getHalfHeight()-disY, scale.x, scale.y);
			}
			
		
			drawMagicCircle(gl);
		}
		
		/**
		 * Advances the shared animation once per frame, then draws it twice in the same state:
		 * full size near the top-right corner, and at 0.68 scale at design point 50,202.
		 */
		public void drawMagicCircle(GL10 gl){
			if(mMagicCircle != null){
				// The frame delta is halved, so the circle animates at half speed; a delta of 0.04
				// advances it by 0.02.
				float e = MainController.mTimeDelta;				
				e = (float) (e*0.5);
				mMagicCircle.update(e);
				
				float x = Device.getDrawX(30);
				float y = Device.getDrawY(30);
				
				// This blend setting applies only to the circle draws; the usual alpha blend is
				// set again afterwards so later drawing is not affected.
				gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE);
				mMagicCircle.draw(gl, new CGPoint(Common.getWidth()-x, y));
				// This scale applies to the second draw only and is reset to 1 after it, so the
				// next frame's first draw is full size again.
				mMagicCircle.setScale(new CGPoint(0.68f, 0.68f));				
				CGPoint point = Device.getDrawPoint(50, 202);
				mMagicCircle.draw(gl, point);
				mMagicCircle.setScale(new CGPoint(1.00f, 1.00f));	
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
			}
		}
		
		/**
		 * Handles slot and delete taps. For a slot it remembers the slot: an empty slot opens the
		 * name dialog and returns, while a used slot starts loading and falls through to write
		 * ACTION_COMMON with the slot tag into mAction. Delete tags open a confirmation instead,
		 * and any other tag is written to mAction the same way as a used slot.
		 */
		public void action(TITLE_VIEW_TAG index){
			
			if(index == TITLE_VIEW_TAG.TAG_RECORD_1 || index == TITLE_VIEW_TAG.TAG_RECORD_2
					|| index == TITLE_VIEW_TAG.TAG_RECORD_3){
				GameRecordMgr recordMgr = GameRecordMgr.getInstance();
				mTouchButtonIndex = index;
				// Starts from slot 1 and switches only for slots 2 and 3.
				Record temp = recordMgr.mRecord1;				
				if(mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_2){
					temp = recordMgr.mRecord2;
				}else if(mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_3){
					temp = recordMgr.mRecord3;
				}
				// An empty slot needs a name first, so nothing goes into mAction here;
				// changeRecordName writes it once the dialog's OK is pressed.
				if(temp.isNew()){
					showInputDialog();
					return;
				}else{
					
		
					startLoading(null);
					mIsStart = true;
				}
			}
			
			// Delete tags never reach mAction from here; confirmTouched writes them only if the
			// user confirms.
			if(index == TITLE_VIEW_TAG.TAG_DEL_RECORD_1 || index == TITLE_VIEW_TAG.TAG_DEL_RECORD_2
					|| index == TITLE_VIEW_TAG.TAG_DEL_RECORD_3){
				confirmDeleteRecord(index);
			}else{
				mAction.mID = Action.ActionID.ACTION_COMMON;
				mAction.mObject0 = index;
			}
		}	
		
		/**
		 * Shows a confirmation overlay whose view tag holds the delete tag, so confirmTouched can
		 * read which slot to delete from the ConfirmView it receives.
		 */
		private void confirmDeleteRecord(TITLE_VIEW_TAG index){
			String text = Common.getText(R.string.TITLE_DELETE_CONFIRM);
			ConfirmView confirmView  = new ConfirmView(MainController.mContext);
			confirmView.initWith(text);		
			addView(confirmView);
			confirmView.delegate = this;
			confirmView.setTag(index);
		}
		
		/**
		 * Shows or hides the text field, Done button and bar together and toggles the soft
		 * keyboard to match; IME_FLAG_NO_EXTRACT_UI asks the keyboard not to open a full-screen
		 * editor.
		 */
		public void showInputBar(boolean isShow){
			if(isShow){				
				mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);				
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
				
				mEditText.setVisibility(View.VISIBLE);				
				mDoneButton.setVisibility(View.VISIBLE);
				mBar.setVisibility(View.VISIBLE);
			}else{
				mEditText.setVisibility(View.INVISIBLE);
				mDoneButton.setVisibility(View.INVISIBLE);
				mBar.setVisibility(View.INVISIBLE);
				
				inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);  
			}
		}	
		
	
		
		/**
		 * Builder for the exit dialog, filled by initExitDialog.
		 */
		AlertDialog.Builder builder;
		/**
		 * Asks for a name for an empty slot. Each call creates a fresh EditText and stores it in
		 * mEditText, which changeRecordName reads when OK is pressed; Cancel leaves the slot empty
		 * and starts nothing.
		 */
		public void showInputDialog(){
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainController.mContext);  
			
			String text = Common.getText(R.string.TITLE_INPUT_NAME);
			dialogBuilder.setTitle(text);
			dialogBuilder.setIcon(R.drawable.icon);
			mEditText = new EditText(MainController.mContext);
			mEditText.setSingleLine();
			dialogBuilder.setView(mEditText);
			dialogBuilder.setPositiveButton(Common.getText(R.string.OK), new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialog, int whichButton) {  
			    	mIsStart = true;
			    	changeRecordName();
			    }							
			}); 
			
			
			dialogBuilder.setNegativeButton(Common.getText(R.string.CANCEL), new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialog, int whichButton) {  
			       
			    }  
			}); 
			
			AlertDialog dialog = dialogBuilder.create();  
			dialog.show();		
			
		}
		
			/**
			 * Reads the typed name, caps its length, assigns it to the remembered slot's Record,
			 * writes ACTION_COMMON with the slot tag into mAction and starts loading; it does
			 * nothing while mEditText is null.
			 */
			public void changeRecordName(){				
				if(mEditText != null){					
					String str = mEditText.getText().toString();
					
					// Names longer than 10 characters are cut, so "Adventurer01" becomes
					// "Adventurer".
					if(str.length() > 10)
					{
						str = str.substring(0, 10);
					}
					
					// An empty entry falls back to the slot's default name string, chosen by
					// mTouchButtonIndex.
					if(str == null || str.equals("")){
						if(mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_1){
							str = Common.getText(R.string.RECORD_NAME1);
						}else if(mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_2){
							str = Common.getText(R.string.RECORD_NAME2);
						}else if(mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_3){
							str = Common.getText(R.string.RECORD_NAME3);
						}
					}
					
					GameRecordMgr recordMgr = GameRecordMgr.getInstance();
					// If no slot tag is remembered, the name goes to this fresh Record, which
					// nothing else holds.
					Record temp = new Record();
					if(mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_1){
						temp = recordMgr.mRecord1;
					}else if(mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_2){
						temp = recordMgr.mRecord2;						
					}else if(mTouchButtonIndex == TITLE_VIEW_TAG.TAG_RECORD_3){
						temp = recordMgr.mRecord3;						
					}
					
					// The name is set on the Record held by GameRecordMgr, so it is in place
					// before loading starts.
					temp.mRecordName = str;
					mAction.mID = Action.ActionID.ACTION_COMMON;
					mAction.mObject0 = mTouchButtonIndex;
					
					
					startLoading(null);							
					
				}
			}
			
		/**
		 * Each button has an "on" bitmap, shown while pressed, and an "up" bitmap, shown at rest;
		 * ViewHelper.addImageButtonTo receives them as up, then on.
		 */
		Bitmap onAboutBitmap;
		Bitmap upAboutBitmap;		
		Bitmap onLantenorBitmap;
		Bitmap upLantenorBitmap;
		Bitmap onNewRecordBitmap;
		Bitmap upNewRecordBitmap;
		Bitmap onRecordBitmap;
		Bitmap upRecordBitmap;
		Bitmap onDeleteBitmap;
		Bitmap upDeleteBitmap;		
		Bitmap onDoneBitmap;
		Bitmap upDoneBitmap;
		
		
			/**
			 * Loads the button bitmaps; init calls it before building buttons, since the slot
			 * layouts read upNewRecordBitmap's size.
			 */
			public void initButtonBitmap(){				
				String path = "title/";
				String name = "about2.png";
				// The about images go through Common.getPath and getTextButtonPath, so their
				// folder depends on those helpers; the link images use a fixed common path.
				onAboutBitmap = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath(name, true)));
				name = "about.png";
				upAboutBitmap = Utility.initBitmapWithPath(Common.getTextButtonPath(Common.getPath(name, true)));
				
				name = "common/lantenor2.png";
				onLantenorBitmap = Utility.initBitmapWithPath(name);
				name = "common/lantenor1.png";
				upLantenorBitmap = Utility.initBitmapWithPath(name);
				
				//"file0_1.png" 空档存档图
				//"file0_2.png" 空档存档图				
				name = "file0_1.png";
				onNewRecordBitmap = Utility.initBitmapWithPath(path+name);
				name = "file0_2.png";
				upNewRecordBitmap = Utility.initBitmapWithPath(path+name);
				
				//"file1_1.png"有记录显示图				
				//"file1_2.png" 有记录显示图					
				name = "file1_1.png";
				onRecordBitmap = Utility.initBitmapWithPath(path+name);
				name = "file1_2.png";				
				upRecordBitmap = Utility.initBitmapWithPath(path+name);
				
				///delfile2.png 删除记录按钮
				//"/delfile.png" 删除记录按钮
				name = "delfile2.png";
				onDeleteBitmap = Utility.initBitmapWithPath(path+name);
				name = "delfile.png";
				upDeleteBitmap = Utility.initBitmapWithPath(path+name);
				
				// The Done images come from a different folder than the other title images.
				path = "UI/SD/";
				name = "but_done2.png";
				onDoneBitmap = Utility.initBitmapWithPath(path+name);
				name = "but_done1.png";
				upDoneBitmap = Utility.initBitmapWithPath(path+name);				
			}
		
			/**
			 * Recycles the loaded button bitmaps, so no button may show them afterwards; clean
			 * calls it while tearing the view down.
			 */
			public void bitmapRecycle(){
				onAboutBitmap.recycle();
				upAboutBitmap.recycle();
				onLantenorBitmap.recycle();
				upLantenorBitmap.recycle();
				onNewRecordBitmap.recycle();
				upNewRecordBitmap.recycle();				
				onDeleteBitmap.recycle();
				upDeleteBitmap.recycle();
				onDoneBitmap.recycle();
				upDoneBitmap.recycle();				
			}

				/**
				 * Callback from the delete ConfirmView: button 0 only closes it, and button 1
				 * writes ACTION_COMMON with the delete tag read from the view's tag, then closes
				 * it. Other indices only play the sound.
				 */
				@Override
				public void confirmTouched(int buttonIndex, ConfirmView confirmHandle) {
					SoundMgr.getInstance().playSoundWith(1001);
					if(buttonIndex == 0){				
						removeView(confirmHandle);					
					}else if(buttonIndex == 1){				
						mAction.mID = Action.ActionID.ACTION_COMMON;
						mAction.mObject0 = confirmHandle.getTag();
						removeView(confirmHandle);
					}
					
				}
				
				
				/**
				 * Single shared instance of the touch listener below.
				 */
				MyOnTouchListener onTouchListener = new MyOnTouchListener();
					/**
					 * A touch-based alternative to onClickListener. On press it swaps the pressed
					 * bitmap in and plays sound 1001; on release it restores the resting bitmap
					 * and runs the same action as a tap. It returns false, leaving the event
					 * unhandled, for untagged views and once loading has started, and true
					 * otherwise.
					 */
					public class MyOnTouchListener implements OnTouchListener{
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							TITLE_VIEW_TAG tag = (TITLE_VIEW_TAG)v.getTag();
							
							Bitmap bitmap = null;
							
							// No feedback or action is given once a slot is loading, so a second
							// touch cannot start another load.
							if(tag == null || mIsStart){
								return false;
							}				
							
					
							// Presses on the test and world-map tags set mAction straight away
							// instead of waiting for release.
							if(event.getAction() == MotionEvent.ACTION_DOWN){
								
								switch(tag){
									case TAG_RECORD_1: 
										if(GameRecordMgr.getInstance().mRecord1.isNew()){
											bitmap = onNewRecordBitmap;
										}else{
											bitmap = onRecordBitmap;
										}								
										mButton1.setImageBitmap(bitmap); 
										SoundMgr.getInstance().playSoundWith(1001);										
										break;
									case TAG_RECORD_2: 
										if(GameRecordMgr.getInstance().mRecord2.isNew()){
											bitmap = onNewRecordBitmap;
										}else{
											bitmap = onRecordBitmap;
										}								
										mButton2.setImageBitmap(bitmap); 
										SoundMgr.getInstance().playSoundWith(1001);										
										break;
									case TAG_RECORD_3: 
										if(GameRecordMgr.getInstance().mRecord3.isNew()){
											bitmap = onNewRecordBitmap;
										}else{
											bitmap = onRecordBitmap;
										}								
										mButton3.setImageBitmap(bitmap); 
										SoundMgr.getInstance().playSoundWith(1001);										
										break;										
									case TAG_DEL_RECORD_1: 								
										mDelButton1.setImageBitmap(onDeleteBitmap); 
										SoundMgr.getInstance().playSoundWith(1001);										
										break;
									case TAG_DEL_RECORD_2: 								
										mDelButton2.setImageBitmap(onDeleteBitmap); 
										SoundMgr.getInstance().playSoundWith(1001);										
										break;	
									case TAG_DEL_RECORD_3: 								
										mDelButton3.setImageBitmap(onDeleteBitmap); 
										SoundMgr.getInstance().playSoundWith(1001);										
										break;
									case TAG_TEST: mAction.mID = Action.ActionID.ACTION_TO_TEST; SoundMgr.getInstance().playSoundWith(1001); break;
									case TAG_SOUND_ON: setSoundOn(true); SoundMgr.getInstance().playSoundWith(1001); break;
									case TAG_SOUND_OFF: setSoundOn(false); break;
									case TAG_DONE:{
										mDoneButton.setImageBitmap(onDoneBitmap); 
										SoundMgr.getInstance().playSoundWith(1001);
										break;} 
									case TAG_ABOUT: 	
										mAboutButton.setImageBitmap(onAboutBitmap);
										SoundMgr.getInstance().playSoundWith(1001);										
										break;
									case TAG_GO_TO_WORLDMAP: 										
										mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP; 
										SoundMgr.getInstance().playSoundWith(1001); 
										break;
									case TAG_BACK_TO_TITLE:	mBackBut.setImageBitmap(Common.onBackBitmap); ;break;
									case TAG_LANTENOR_LINK: mLantenorLinkButton.setImageBitmap(onLantenorBitmap);break;
									
									default: break;
								}
							}else if(event.getAction() == MotionEvent.ACTION_UP){
								switch(tag){
									case TAG_RECORD_1: 
										if(GameRecordMgr.getInstance().mRecord1.isNew()){
											bitmap = upNewRecordBitmap;
										}else{
											bitmap = upRecordBitmap;
										}									
										
										mButton1.setImageBitmap(bitmap); 										
										action(TITLE_VIEW_TAG.TAG_RECORD_1);										
										break;
									case TAG_RECORD_2: 
										if(GameRecordMgr.getInstance().mRecord2.isNew()){
											bitmap = upNewRecordBitmap;
										}else{
											bitmap = upRecordBitmap;
										}		
										mButton2.setImageBitmap(bitmap); 
										action(TITLE_VIEW_TAG.TAG_RECORD_2);										
										break;
									case TAG_RECORD_3: 
										if(GameRecordMgr.getInstance().mRecord3.isNew()){
											bitmap = upNewRecordBitmap;
										}else{
											bitmap = upRecordBitmap;
										}		
										mButton3.setImageBitmap(bitmap); 
										action(TITLE_VIEW_TAG.TAG_RECORD_3);										
										break;	
									case TAG_DEL_RECORD_1: 								
										mDelButton1.setImageBitmap(upDeleteBitmap); 
										action(TITLE_VIEW_TAG.TAG_DEL_RECORD_1);										
										break;
									case TAG_DEL_RECORD_2: 								
										mDelButton2.setImageBitmap(upDeleteBitmap); 
										action(TITLE_VIEW_TAG.TAG_DEL_RECORD_2);										
										break;
									case TAG_DEL_RECORD_3: 								
										mDelButton3.setImageBitmap(upDeleteBitmap); 
										action(TITLE_VIEW_TAG.TAG_DEL_RECORD_3);										
										break;
									case TAG_MUSIC_ON: setMusicOn(true); SoundMgr.getInstance().playSoundWith(1001); break;
									case TAG_MUSIC_OFF: setMusicOn(false); break;									
									case TAG_DONE: {
										inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);  
										mDoneButton.setImageBitmap(upDoneBitmap); 
										changeRecordName();break;}
									case TAG_ABOUT:
										mAboutButton.setImageBitmap(upAboutBitmap);
										showAbout();
										break;
									case TAG_BACK_TO_TITLE: 											
										mBackBut.setImageBitmap(Common.upBackBitmap);
										removeView(mAboutView);
										showButton(); break;	
									case TAG_LANTENOR_LINK: 										
										ChartboostManager.getInstance().loadMoreApps();
										mLantenorLinkButton.setImageBitmap(upLantenorBitmap); 
										break;
									default: break;
								}	
							}					
												
							return true;
						}					
						
					}
								
				/**
				 * Restores the title buttons after the about page. Only the music and sound
				 * buttons matching the saved settings are shown, delete buttons only for used
				 * slots, and the about page's back button is hidden; mBackBut must already exist,
				 * which showAbout ensures.
				 */
				public void showButton(){
					
					if(SettingMgr.getInstance().isMusicOn()){
						mMusicOnButton.setVisibility(View.VISIBLE);
					}else{
						mMusicOffButton.setVisibility(View.VISIBLE);
					}
					
					if(SettingMgr.getInstance().isSoundOn()){
						mSoundOnButton.setVisibility(View.VISIBLE);
					}else{
						mSoundOffButton.setVisibility(View.VISIBLE);
					}
					
					mButton1.setVisibility(View.VISIBLE);			
					mButton2.setVisibility(View.VISIBLE);
					mButton3.setVisibility(View.VISIBLE);
					if(mDelButton1 != null){
						mDelButton1.setVisibility(View.VISIBLE);			
					}
					if(mDelButton2 != null){
						mDelButton2.setVisibility(View.VISIBLE);			
					}
					if(mDelButton3 != null){
						mDelButton3.setVisibility(View.VISIBLE);			
					}
					mAboutButton.setVisibility(View.VISIBLE);
					
					mBackBut.setVisibility(View.INVISIBLE);
				}
				/**
				 * Hides the buttons that would otherwise show over the about page; the link button
				 * and the labels stay as they are.
				 */
				public void hideButton(){
					mMusicOnButton.setVisibility(View.INVISIBLE);
					mMusicOffButton.setVisibility(View.INVISIBLE);
					mSoundOnButton.setVisibility(View.INVISIBLE);
					mSoundOffButton.setVisibility(View.INVISIBLE);
					mButton1.setVisibility(View.INVISIBLE);			
					mButton2.setVisibility(View.INVISIBLE);
					mButton3.setVisibility(View.INVISIBLE);
					if(mDelButton1 != null){
						mDelButton1.setVisibility(View.INVISIBLE);				
					}
					if(mDelButton2 != null){
						mDelButton2.setVisibility(View.INVISIBLE);				
					}
					if(mDelButton3 != null){
						mDelButton3.setVisibility(View.INVISIBLE);				
					}
					mAboutButton.setVisibility(View.INVISIBLE);
				}
			
				
				/**
				 * Covers the title with an about page: a background image, a back button, a
				 * centered title image and a WebView showing the HTML file chosen by the language
				 * suffix.
				 */
				public void showAbout(){
					
					hideButton();	
					LanguageMgr languageMgr = LanguageMgr.getInstance();
					String suffix = languageMgr.getFileSuffix();		
					
					String file = "title_about"+suffix+".html";
					String backFile = "other/bg_about.png" ; 						
					mAboutView = new UIView(MainController.mContext);
					
					ViewHelper.addImageTo(mAboutView, backFile, new CGPoint(0, 0), false);
					// The back button uses onClickListener with TAG_BACK_TO_TITLE, which removes
					// mAboutView and calls showButton.
					mBackBut = ViewHelper.addBackButtonTo(mAboutView, onClickListener);					
					mBackBut.setTag(TITLE_VIEW_TAG.TAG_BACK_TO_TITLE);
					
					float x = Common.getWidth()*0.5f;					
					float y = Device.getDrawY(27);
					String imageName = Common.getTextOtherPath(Common.getPath("About3.png", true));					
					ViewHelper.addImageTo(mAboutView, imageName, new CGPoint(x, y), true);
					
					// The WebView is inset 60 pixels on each side, unscaled, and starts
					// getDrawY(54) from the top; its height leaves getDrawY(10) free at the
					// bottom.
					x = 60;
					y = Device.getDrawY(54);
					
					float disy = Device.getDrawY(10);
					 WebView mWebView = new WebView(MainController.mContext);
					
					 mWebView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(Common.getWidth()-x*2), 
							 (int)(Common.getHeight()-disy-y), (int)x, (int)y));
					 // Color.alpha(0) evaluates to 0, which as a color is fully transparent, so
					 // the about background shows through the page.
					 mWebView.setBackgroundColor(Color.alpha(0));
					 
					 String content = DataReader.readHtml("html/"+file, "utf-8");										
					 // The file's text is prefixed with an opening HTML tag before being loaded
					 // with a null base URL.
					 content = "<HTML>" + content;
					 mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);		
					
					mAboutView.addView(mWebView);
					addView(mAboutView);
								
				}

				
				/**
				 * Rebuilds the one slot named by initButtonIdx; values other than 1 to 3 rebuild
				 * nothing, and any value other than -1 is cleared afterwards.
				 */
				@Override
				public void refreshView() {
					if(initButtonIdx != -1){
						
						switch(initButtonIdx){
							case 1:
								initButton1();
								break;
								
							case 2:
								initButton2();
								break;
								
							case 3:
								initButton3();
								break;
								
							default:
								break;
						}
				
						initButtonIdx = -1;
					}
					
				}
			
				/**
				 * Back on the title screen asks whether to exit instead of navigating back.
				 */
				@Override
				public void onBackPressed() {					
					Utility.debug("TitleView onBackPressed : onBackPressed is called");
					initExitDialog();
				}
				
				/**
				 * OK saves settings and then ends the process at once, so the save must come
				 * first; Cancel only closes the dialog.
				 */
				public void initExitDialog(){
					builder = new AlertDialog.Builder(MainController.mActivity);  
					builder.setIcon(R.drawable.icon);
					builder.setTitle(Common.getText(R.string.EXIT_GAME));
					builder.setPositiveButton(Common.getText(R.string.OK), new DialogInterface.OnClickListener() {  
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	SettingMgr sMgr = SettingMgr.getInstance();
					    	sMgr.saveSetting();
					    	android.os.Process.killProcess(android.os.Process.myPid());				    	
					    }  
					}); 

					builder.setNegativeButton(Common.getText(R.string.CANCEL), new DialogInterface.OnClickListener() {  
					    public void onClick(DialogInterface dialog, int whichButton) {  
					       
					    }  
					});

					AlertDialog dialog = builder.create();  
					dialog.show();	
									
				}

}
