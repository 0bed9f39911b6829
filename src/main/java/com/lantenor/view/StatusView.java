/*
 * Builds and updates the in-battle status strip for three player characters. Each player gets a
 * column with a head button, HP and MP bars, an auto-move toggle, and a death panel holding a
 * revive countdown, a revive button and a price. init must run once before any refresh: it loads
 * the bitmaps, reads the guide flag and the saved revive-hint flag, lays out every column, and
 * shows revive controls for players who are already dead. refreshView is then called repeatedly to
 * tick the countdowns and the revive pulse, animate the bars toward values read from World, and
 * switch columns between the alive and dead layouts. Button clicks are routed by enum tag to
 * methods that change World or the save record, or that call the GameView delegate.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.World;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;

public class StatusView extends UIView {
  
  /**
   * Starting value of each revive countdown. refreshWaitTimeLable lowers it by
   * MainController.mTimeDelta, and it is also the first number shown on a wait label.
   */
  public static final int PLAYER_REVIVE_WAITING_TIME = 6;
  
  /**
   * Pixel size of each HP and MP bar view. initBitmap scales the bar bitmaps to exactly this
   * width, so a pixel width divided by the bitmap width gives the bar's scale factor.
   */
  public static final int STATUS_VIEW_WIDTH_HP_BAR = Device.getDrawX(82);
  public static final int STATUS_VIEW_HEIGHT_HP_BAR = Device.getDrawY(2);
  public static final int STATUS_VIEW_WIDTH_MP_BAR = STATUS_VIEW_WIDTH_HP_BAR;
  public static final int STATUS_VIEW_HEIGHT_MP_BAR = STATUS_VIEW_HEIGHT_HP_BAR;

  /**
   * Scaled from design pixels through Device.gCurrentScale rather than Device.getDrawX or
   * getDrawY, and truncated to int by the cast.
   */
  public static final int STATUS_VIEW_WIDTH_EXP_BAR = (int)(332 * Device.gCurrentScale.x);
  public static final int STATUS_VIEW_HEIGHT_EXP_BAR = (int)(10 * Device.gCurrentScale.y);
  
  /**
   * Each button gets one of these as its view tag. Both listeners read the tag back and switch on
   * it, so a button wired to onClickListener must carry a tag, because a switch on a null enum
   * throws NullPointerException.
   */
  public enum STATUS_VIEW_TAG
  {
    TAG_AUTO1,
    TAG_AUTO2,
    TAG_AUTO3,
    
    TAG_PLAY1,
    TAG_PLAY2,
    TAG_PLAY3,
    
    TAG_REVIVE1,
    TAG_REVIVE2,
    TAG_REVIVE3,
    
    TAG_RETREAT,
    TAG_SKIP
  }
  
  /**
   * Copied from GuideMgr in init. When true, the player 2 and 3 columns and the retreat button
   * start hidden, and the auto and player buttons ask GuideMgr before acting.
   */
  boolean mIsGuide;
  
  /**
   * Last HP value drawn for each player. init sets it to -1 so the first refresh always animates;
   * after that a bar moves only when the live HP differs from this value.
   */
  int mDisplayHP1;
  int mDisplayHP2;
  int mDisplayHP3;
  
  /**
   * Bar bitmap scaled to the bar size in initBitmap and shared by all three HP views; imageMP
   * plays the same role for the MP views.
   */
  Bitmap imageHP;
  /**
   * Width in pixels that each HP bar was last animated to, used as the start of the next
   * ScaleAnimation. initBitmap sets it to the full bitmap width, which is a scale of 1.0.
   */
  float hp1LastWidth;
  float hp2LastWidth;
  float hp3LastWidth;
  
  /**
   * Last MP value drawn for each player. The extra-attack branch of refreshView also sets it to 0
   * after filling the bar.
   */
  int mDisplayMP1;
  int mDisplayMP2;
  int mDisplayMP3;
  Bitmap imageMP;
  float mp1LastWidth;
  float mp2LastWidth;
  float mp3LastWidth;
  
  ImageView mHPMP1;
  ImageView mHPMP2;
  ImageView mHPMP3;
  
  ImageView mHPBar1;
  ImageView mHPBar2;
  ImageView mHPBar3;
  
  ImageView mMPBar1;
  ImageView mMPBar2;
  ImageView mMPBar3;

  UIButton mAutoButton1;
  UIButton mAutoButton2;
  UIButton mAutoButton3;

  UIButton mPlayerButton1;
  UIButton mPlayerButton2;
  UIButton mPlayerButton3;
  
  /**
   * Death state last shown in each column. refreshView calls displayPlayerNDie only when World's
   * isDie differs from it, and refreshRevivePrice updates only the columns marked dead here.
   */
  boolean mDisplayPlayer1Die;
  boolean mDisplayPlayer2Die;
  boolean mDisplayPlayer3Die;
  
  ImageView mPlayerDieBg1;
  ImageView mPlayerDieBg2;
  ImageView mPlayerDieBg3;
  
  OutlineLabel mWaitTimeLabel1;
  OutlineLabel mWaitTimeLabel2;
  OutlineLabel mWaitTimeLabel3;
  
  /**
   * Time left on each column's countdown. It is reset to PLAYER_REVIVE_WAITING_TIME whenever a
   * countdown starts or a revive button is shown.
   */
  float mPlayerReviveWaitTime1;
  float mPlayerReviveWaitTime2;
  float mPlayerReviveWaitTime3;
  
  UIButton mReviveButton1;
  UIButton mReviveButton2;
  UIButton mReviveButton3;
  
  ImageView mMoneyIcon1;
  ImageView mMoneyIcon2;
  ImageView mMoneyIcon3;

  OutlineLabel mMoneyLabel1;
  OutlineLabel mMoneyLabel2;
  OutlineLabel mMoneyLabel3;
  
  /**
   * Overlay image on each revive button. refreshReviveButton pulses its alpha, and all three
   * overlays share displayAlpha.
   */
  ImageView mReviveButtonAni1;
  ImageView mReviveButtonAni2;
  ImageView mReviveButtonAni3;
  
  UIButton mSkipButton;

  /**
   * Receives revive, toggle, bag and world-map requests and drives the revive hint animation. It
   * must be set before init, because init reaches showReviveButtonN for a player who is already
   * dead, and that calls it while the hint has not yet been shown.
   */
  public GameView mDelegate;
  /**
   * Alpha from 0 to 255 shared by the three revive overlays and stepped by refreshReviveButton.
   */
  int displayAlpha = 0;
  /**
   * Time accumulated while any revive button is visible. It sets the pulse phase and goes back to
   * 0 after the last phase.
   */
  float mTotalTime;  
  /**
   * True once the player has revived someone. It is loaded from the record in init and written to
   * the record on the first revive. While it is false, showing a revive button also starts the
   * delegate's hint animation at that button.
   */
  boolean mHasShowReviveHint;
  
  /**
   * Views of the player 2 and 3 columns that start hidden in guide mode, so showPlayer2UIForGuide
   * and showPlayer3UIForGuide can reveal each group in one call. Both lists are null outside the
   * guide.
   */
  ArrayList<View> mPlayer2UIArray;
  ArrayList<View> mPlayer3UIArray;

  UIButton retreat;
  public StatusView(Context context)
  {
    super(context);
  }

  /**
   * Order matters here. Bitmaps load first because the button builders take them. mIsGuide and the
   * two guide lists must be set before the column builders add views to those lists.
   * initWaitTimeLabel must run before showReviveButtonInNewChapter, which shows or hides the wait
   * labels.
   */
  public void init() {
    initBitmap();

    Record curRecord = GameRecordMgr.getInstance().getCurRecord();
    // The revive hint counts as already seen when the record flag equals 1; revivePlayerN writes
    // that 1.
    mHasShowReviveHint = (curRecord.mRecordFlag.mHasRevive  == 1);
    
    mIsGuide = GuideMgr.getInstance().isInGuide();
    mPlayer2UIArray = null;
    mPlayer3UIArray =null;
    if(mIsGuide)
    {
      mPlayer2UIArray = new ArrayList<View>();
      mPlayer3UIArray = new ArrayList<View>();
    }
    
    // The background strip is added only when its bitmap loads; a null bitmap just leaves it out.
    String path = "UI/SD/bg_bar_1.png";
    Bitmap bitBg = Utility.initBitmapWithPath(path);
    if (bitBg != null)
    {
      CGPoint bgPoint = new CGPoint(0, 0);
      ViewHelper.addImageTo(this , bitBg, bgPoint, false);
    }
    {
      //放到右侧
      int x = Device.getDrawX(425);
      int y = Device.getDrawY(8);
    		  
      retreat = ViewHelper.addImageButtonTo(this, onClickListener, x, y, icon_retreat1, icon_retreat2);
      retreat.setTag(STATUS_VIEW_TAG.TAG_RETREAT);
      // In guide mode the retreat button is hidden but not put in either guide list, so the guide
      // reveal methods never show it.
      if(mIsGuide)
      {
        retreat.setVisibility(View.INVISIBLE);
      }
    }
    // -1 is never a drawn value, so the first refreshView redraws every visible HP and MP bar.
    mDisplayHP1 = -1;
    mDisplayHP2 = -1;
    mDisplayHP3 = -1;
    
    mDisplayMP1 = -1;
    mDisplayMP2 = -1;
    mDisplayMP3 = -1;
    
    mDisplayPlayer1Die = false;
    mDisplayPlayer2Die = false;
    mDisplayPlayer3Die = false;
        
    initHPMPBar();
    initPlayerIcon();
    initRevive();
    initAutoButton();
    initWaitTimeLabel();
    showReviveButtonInNewChapter();
    addSkipButton();
  }
  
  @Override
  public void clean()
  {
    icon_retreat1.recycle();
    icon_retreat2.recycle();
    but_auto.recycle();
    but_stop.recycle();
    but_revive_1.recycle();
    but_revive_2.recycle();
    imageHP.recycle();
    imageMP.recycle();
    imageHP.recycle();
    imageMP.recycle();
    
    but_skip1.recycle();
    but_skip2.recycle();
  }
  
  /**
   * Adds a skip button only in guide mode and only when GuideMgr says this is not the first guide;
   * in every other case mSkipButton stays null.
   */
  public void addSkipButton()
  {
    if(mIsGuide)
    {
      boolean canShow = GuideMgr.getInstance().isFristGuide() ? false: true;
      if(canShow)
      {
        //放到右上角
        int x = (int)(Common.getWidth() - but_skip1.getWidth() * Device.gCurrentScale.x - 5);
        int y = 8;
        
        mSkipButton = ViewHelper.addImageButtonTo(this, onClickListener, x, y, but_skip1, but_skip2);
        mSkipButton.setTag(STATUS_VIEW_TAG.TAG_SKIP);
      }
    }
  }
  
  /**
   * Lays out each column's head background, a head button picked from the player's job, and a
   * number badge at design offset (40, 30) from the head. x moves by getDrawX(140) per column.
   */
  public void initPlayerIcon()
  {
    int x = Device.getDrawX(0);
    int y = Device.getDrawY(9);
    
    int numOffsetX = Device.getDrawX(40);
    int numOffsetY = Device.getDrawY(30);
    int deltaX = Device.getDrawX(140);
    
    String imageName;
    //Player1
    {
      String path = Common.getPath("UI/SD/player_head_bg1.png");
      ViewHelper.addImageTo(this, path, new CGPoint(x, y), false);
      // The head image comes from World's player 1 job through Model.getHeadImageFile, and the
      // button has no pressed image.
      imageName = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer1.mJob));
      mPlayerButton1 = ViewHelper.addImageButtonTo(this, onClickListener, x, y, imageName, null);
      mPlayerButton1.setTag(STATUS_VIEW_TAG.TAG_PLAY1);
      
      String numImageName = Common.getPath("UI/SD/num_p1.png");
      ViewHelper.addImageTo(this, numImageName, new CGPoint(x+numOffsetX, y+numOffsetY), false);
      
      x += deltaX;
    }   
    
    //Player2
    {
      String path = Common.getPath("UI/SD/player_head_bg2.png");
      ImageView head2img = ViewHelper.addImageTo(this, path, new CGPoint(x, y), false);
      
      imageName = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer2.mJob));
      mPlayerButton2 = ViewHelper.addImageButtonTo(this, onClickListener, x, y, imageName, null);
      mPlayerButton2.setTag(STATUS_VIEW_TAG.TAG_PLAY2);

      String numImageName = Common.getPath("UI/SD/num_p2.png");
      ImageView num2img = ViewHelper.addImageTo(this, numImageName, new CGPoint(x+numOffsetX, y+numOffsetY), false);
      // In guide mode the player 2 views start hidden and go into mPlayer2UIArray. Null results
      // from the helpers are skipped, so the list holds only views that were actually created.
      if(mIsGuide)
      {
        if(head2img != null)
        {
          head2img.setVisibility(View.INVISIBLE);
          mPlayer2UIArray.add(head2img);
        }
        
        if(mPlayerButton2 != null)
        {
          mPlayerButton2.setVisibility(View.INVISIBLE);
          mPlayer2UIArray.add(mPlayerButton2);
        }
        
        if(num2img != null)
        {
          num2img.setVisibility(View.INVISIBLE);
          mPlayer2UIArray.add(num2img);
        }
      }
      x += deltaX;
    }
    //Player3
    {
      String path = Common.getPath("UI/SD/player_head_bg3.png");
      ImageView head3img = ViewHelper.addImageTo(this, path, new CGPoint(x, y), false);
      imageName = Common.getPath(Model.getHeadImageFile(World.getWORLD().mPlayer3.mJob));
      mPlayerButton3 = ViewHelper.addImageButtonTo(this, onClickListener, x, y, imageName, null);
      mPlayerButton3.setTag(STATUS_VIEW_TAG.TAG_PLAY3);
      
      String numImageName = Common.getPath("UI/SD/num_p3.png");
      ImageView num3img = ViewHelper.addImageTo(this, numImageName, new CGPoint(x+numOffsetX, y+numOffsetY), false);
      if(mIsGuide)
      {
        if(head3img != null)
        {
          head3img.setVisibility(View.INVISIBLE);
          mPlayer3UIArray.add(head3img);
        }
        
        if(mPlayerButton3 != null)
        {
          mPlayerButton3.setVisibility(View.INVISIBLE);
          mPlayer3UIArray.add(mPlayerButton3);
        }
        
        if(num3img != null)
        {
          num3img.setVisibility(View.INVISIBLE);
          mPlayer3UIArray.add(num3img);
        }
      }
    }
  }

  /**
   * Each button's first image matches the player's mIsAutoMove: the auto bitmap when true, the
   * stop bitmap otherwise. auto1 to auto3 keep the image in step afterwards.
   */
  public void initAutoButton()
  {
    Bitmap but1;
    if (World.getWORLD().mPlayer1.mIsAutoMove)
    {
      but1 = but_auto;
    }
    else
    {
      but1 = but_stop;
    }

    int x = Device.getDrawX(54);
    int y = Device.getDrawX(25);
    
    int deltaX = Device.getDrawX(140);
    
    mAutoButton1 = ViewHelper.addImageButtonTo(this, onClickListener, x, y, but1, null);
    mAutoButton1.setTag(STATUS_VIEW_TAG.TAG_AUTO1);

    x += deltaX;
    
    Bitmap but2;
    if (World.getWORLD().mPlayer2.mIsAutoMove)
    {
      but2 = but_auto;
    }
    else
    {
      but2 = but_stop;
    }
    mAutoButton2 = ViewHelper.addImageButtonTo(this, onClickListener, x, y, but2, null);
    mAutoButton2.setTag(STATUS_VIEW_TAG.TAG_AUTO2);
 
    x += deltaX;
    
    Bitmap but3;
    if (World.getWORLD().mPlayer3.mIsAutoMove)
    {
      but3 = but_auto;
    }
    else
    {
      but3 = but_stop;
    }
    mAutoButton3 = ViewHelper.addImageButtonTo(this, onClickListener, x, y, but3, null);
    mAutoButton3.setTag(STATUS_VIEW_TAG.TAG_AUTO3);
  
    // Only the player 2 and 3 toggles are hidden and registered for the guide; player 1's toggle
    // stays visible.
    if(mIsGuide)
    {
      mAutoButton2.setVisibility(View.INVISIBLE);
      mAutoButton3.setVisibility(View.INVISIBLE);
      
      mPlayer2UIArray.add(mAutoButton2);
      mPlayer3UIArray.add(mAutoButton3);
    }
  }

  /**
   * Each column gets its frame image at (x, y) and two bar views inset by iconX, the HP bar at
   * iconHPY and the MP bar at iconMPY. FIT_START draws the bitmap from the left edge, and the bars
   * change size only through ScaleAnimation pivoted on the left, so a scale of 0.5 shows the left
   * half.
   */
  public void initHPMPBar()
  {
    int x = Device.getDrawX(54);
    int y = Device.getDrawY(8);
    int iconX = Device.getDrawX(2);
    int iconHPY = Device.getDrawY(5);
    int iconMPY = Device.getDrawY(12);
    
    int width = STATUS_VIEW_WIDTH_HP_BAR;
    int height = STATUS_VIEW_HEIGHT_HP_BAR;
    
    int deltaX = Device.getDrawX(140);
    String imageName;
    
    // 第一个角色ui
    {
      imageName = "UI/SD/bar_hpmp.png";
      mHPMP1 = ViewHelper.addImageTo(this, imageName, new CGPoint(x, y), false);
      
      mHPBar1 = new ImageView(MainController.mContext);
      mHPBar1.setImageBitmap(imageHP);
      mHPBar1.setScaleType(ImageView.ScaleType.FIT_START);
      addView(mHPBar1, new AbsoluteLayout.LayoutParams(width, height, x + iconX, y + iconHPY));
      mMPBar1 = new ImageView(MainController.mContext);
      mMPBar1.setImageBitmap(imageMP);
      mMPBar1.setScaleType(ImageView.ScaleType.FIT_START);     
      // The MP bar starts at scale 0, which is empty, while mp1LastWidth still holds the full
      // width. The first MP update therefore animates from full to its target.
      startBarAnimation(mMPBar1, 0, 0);
      addView(mMPBar1, new AbsoluteLayout.LayoutParams(width, height, x + iconX, y + iconMPY));
      
      x += deltaX;
    }

    // 第二个角色ui
    {
      // Reuses imageName from the first block, so all three columns share the same frame image.
      mHPMP2 = ViewHelper.addImageTo(this, imageName, new CGPoint(x, y), false);
      mHPBar2 = new ImageView(MainController.mContext);
      mHPBar2.setImageBitmap(imageHP);
      mHPBar2.setScaleType(ImageView.ScaleType.FIT_START);
      addView(mHPBar2, new AbsoluteLayout.LayoutParams(width, height, x + iconX, y + iconHPY));
      
      mMPBar2 = new ImageView(MainController.mContext);
      mMPBar2.setImageBitmap(imageMP);
      mMPBar2.setScaleType(ImageView.ScaleType.FIT_START);
      startBarAnimation(mMPBar2, 0, 0);
      addView(mMPBar2, new AbsoluteLayout.LayoutParams(width, height, x + iconX, y + iconMPY));
      x += deltaX;
    }
    
    // 第三个角色ui
    {
      mHPMP3 = ViewHelper.addImageTo(this, imageName, new CGPoint(x, y), false);
      
      mHPBar3 = new ImageView(MainController.mContext);
      mHPBar3.setImageBitmap(imageHP);
      mHPBar3.setScaleType(ImageView.ScaleType.FIT_START);
      addView(mHPBar3, new AbsoluteLayout.LayoutParams(width, height, x + iconX, y + iconHPY));
      
      mMPBar3 = new ImageView(MainController.mContext);
      mMPBar3.setImageBitmap(imageMP);
      mMPBar3.setScaleType(ImageView.ScaleType.FIT_START);
      startBarAnimation(mMPBar3, 0 , 0);
      addView(mMPBar3, new AbsoluteLayout.LayoutParams(width, height, x + iconX, y + iconMPY));
    }
    
    // 新手
    if(mIsGuide)
    {
      mHPMP2.setVisibility(View.INVISIBLE);
      mHPBar2.setVisibility(View.INVISIBLE);
      mMPBar2.setVisibility(View.INVISIBLE);
      
      mPlayer2UIArray.add(mHPMP2);
      mPlayer2UIArray.add(mHPBar2);
      mPlayer2UIArray.add(mMPBar2);
      
      mPlayer3UIArray.add(mHPMP3);
      mPlayer3UIArray.add(mHPBar3);
      mPlayer3UIArray.add(mMPBar3);
      
      mHPMP3.setVisibility(View.INVISIBLE);
      mHPBar3.setVisibility(View.INVISIBLE);
      mMPBar3.setVisibility(View.INVISIBLE);
      
      // ImageView.setAlpha(int) sets the image alpha of these two MP bars. The guide reveal
      // methods change only visibility, so these bars keep alpha 0 after they are shown.
      mMPBar2.setAlpha(0);
      mMPBar3.setAlpha(0);
    }
  }
  
  /**
   * Builds each column's dead-state views, all hidden at first: the dead background at the column
   * origin, the revive button and its pulsing overlay at design offset (53, 15), the gold icon at
   * (53, 0), and a price label 78 across. Each view is null-checked before it is hidden.
   */
  public void initRevive()
  {
    int colorFont = Color.argb(0xFF, 0xFC, 0xFC, 0xFC);
    int colorLabelShadow = Color.argb(0xFF, 0x2B, 0x17, 0x00);
    
    int x = Device.getDrawX(0);
    int y = Device.getDrawY(8);
    int deltaX = Device.getDrawX(140);
    int reviveX = Device.getDrawX(53);
    int reviveY = Device.getDrawY(15);
    
    {
      String imageName = Common.getPath("UI/SD/player_status_dead.png");
      mPlayerDieBg1 = ViewHelper.addImageTo(this, imageName, new CGPoint(x,y) , false);
      if(mPlayerDieBg1 != null)
      {
        mPlayerDieBg1.setVisibility(View.INVISIBLE);
      }
      mReviveButton1 = ViewHelper.addImageButtonTo(this, onClickListener, x+reviveX, y+reviveY, but_revive_1, but_revive_2);
      if(mReviveButton1 != null)
      {
        mReviveButton1.setVisibility(View.INVISIBLE);
        mReviveButton1.setTag(STATUS_VIEW_TAG.TAG_REVIVE1);
      }
      mReviveButtonAni1 = ViewHelper.addImageTo(this, Common.getPath(Common.getTextButtonPath("but_revive_0.png"), true), new CGPoint(x+reviveX, y+reviveY), false);
      if(mReviveButtonAni1 != null)
      {
        mReviveButtonAni1.setVisibility(View.INVISIBLE);
      }
      mMoneyIcon1 = ViewHelper.addImageTo(this ,Common.getPath("UI/SD/icon_gold.png"), new CGPoint(x+reviveX, y), false);
      if(mMoneyIcon1 != null)
      {
        mMoneyIcon1.setVisibility(View.INVISIBLE);
      }
      
      // The label starts empty; showReviveButtonN fills it with the current revive price.
      mMoneyLabel1 = ViewHelper.addOutLineLabelTo(this, "", Paint.Align.LEFT, new CGRect(x+Device.getDrawX(78), y, Device.getDrawX(70), Device.getDrawY(20)),
              Device.getFontSize(12),3.0f,colorFont,colorLabelShadow,"font/MAFT____.TTF");
      if(mMoneyLabel1 != null)
      {
        mMoneyLabel1.setVisibility(View.INVISIBLE);
      }
      x+= deltaX;
    }
    
    {
      String imageName = Common.getPath("UI/SD/player_status_dead.png");
      mPlayerDieBg2 = ViewHelper.addImageTo(this, imageName, new CGPoint(x,y) , false);
      if(mPlayerDieBg2 != null)
      {
        mPlayerDieBg2.setVisibility(View.INVISIBLE);
      }
      mReviveButton2 = ViewHelper.addImageButtonTo(this, onClickListener, x+reviveX, y+reviveY, but_revive_1, but_revive_2);
      if(mReviveButton2 != null)
      {
        mReviveButton2.setVisibility(View.INVISIBLE);
        mReviveButton2.setTag(STATUS_VIEW_TAG.TAG_REVIVE2);
        
      }
      mReviveButtonAni2 = ViewHelper.addImageTo(this, Common.getPath(Common.getTextButtonPath("but_revive_0.png"), true), new CGPoint(x+reviveX, y+reviveY), false);
      if(mReviveButtonAni2 != null)
      {
        mReviveButtonAni2.setVisibility(View.INVISIBLE);
      }
      mMoneyIcon2 = ViewHelper.addImageTo(this ,Common.getPath("UI/SD/icon_gold.png"), new CGPoint(x+reviveX, y), false);
      if(mMoneyIcon2 != null)
      {
        mMoneyIcon2.setVisibility(View.INVISIBLE);
      }
      mMoneyLabel2 = ViewHelper.addOutLineLabelTo(this, "", Paint.Align.LEFT, new CGRect(x + Device.getDrawX(78), y, Device.getDrawX(70), Device.getDrawY(20)),
              Device.getFontSize(12),3.0f,colorFont,colorLabelShadow,"font/MAFT____.TTF");
      if(mMoneyLabel2 != null)
      {
        mMoneyLabel2.setVisibility(View.INVISIBLE);
      }
      x +=deltaX;
    }
    
    {
      String imageName = Common.getPath("UI/SD/player_status_dead.png");
      mPlayerDieBg3 = ViewHelper.addImageTo(this, imageName, new CGPoint(x,y) , false);
      if(mPlayerDieBg3 != null)
      {
        mPlayerDieBg3.setVisibility(View.INVISIBLE);
      }
      mReviveButton3 = ViewHelper.addImageButtonTo(this, onClickListener, x+reviveX, y+reviveY, but_revive_1, but_revive_2);
      if(mReviveButton3 != null)
      {
        mReviveButton3.setVisibility(View.INVISIBLE);
        mReviveButton3.setTag(STATUS_VIEW_TAG.TAG_REVIVE3);
      }
      mReviveButtonAni3 = ViewHelper.addImageTo(this, Common.getPath(Common.getTextButtonPath("but_revive_0.png"), true), new CGPoint(x+reviveX, y+reviveY), false);
      if(mReviveButtonAni3 != null)
      {
        mReviveButtonAni3.setVisibility(View.INVISIBLE);
      }
      mMoneyIcon3 = ViewHelper.addImageTo(this ,Common.getPath("UI/SD/icon_gold.png"), new CGPoint(x+reviveX, y), false);
      if(mMoneyIcon3 != null)
      {
        mMoneyIcon3.setVisibility(View.INVISIBLE);
      }
     
      mMoneyLabel3 = ViewHelper.addOutLineLabelTo(this, "", Paint.Align.LEFT, new CGRect(x + Device.getDrawX(78), y, Device.getDrawX(70), Device.getDrawY(20)), 
              Device.getFontSize(12),3.0f,colorFont,colorLabelShadow,"font/MAFT____.TTF");
      if(mMoneyLabel3 != null)
      {
        mMoneyLabel3.setVisibility(View.INVISIBLE);
      }
    }   
  }   
  
  /**
   * Adds one hidden countdown label per column at design position (65, 10), moving 140 across for
   * each column, and presets each countdown to PLAYER_REVIVE_WAITING_TIME.
   */
  public void initWaitTimeLabel()
  {
    float x = Device.getDrawX(65);
    float y = Device.getDrawY(10);
    float width = Device.getDrawX(70);
    float height = Device.getDrawY(40);
    
    float deltaX = Device.getDrawX(140);

    int fontSize = Device.getFontSize(24);
    
    int colorFont = Color.argb(0xFF, 0xFC, 0xFC, 0xFC);
    int colorLabelShadow = Color.argb(0xFF, 0x2B, 0x17, 0x00);
    
    // 第一个角色ui
    {
      mWaitTimeLabel1 = ViewHelper.addOutLineLabelTo(this, "", Paint.Align.LEFT, new CGRect(x, y, width, height), fontSize, 3.0f,colorFont,colorLabelShadow,"font/MAFT____.TTF");
      mWaitTimeLabel1.setVisibility(View.INVISIBLE);
      mPlayerReviveWaitTime1 = PLAYER_REVIVE_WAITING_TIME;
      x += deltaX;
    }
    
    // 第二个角色ui
    {
      mWaitTimeLabel2 = ViewHelper.addOutLineLabelTo(this, "", Paint.Align.LEFT, new CGRect(x, y, width, height), fontSize, 3.0f,colorFont,colorLabelShadow,"font/MAFT____.TTF");
      mWaitTimeLabel2.setVisibility(View.INVISIBLE);
      mPlayerReviveWaitTime2 = PLAYER_REVIVE_WAITING_TIME;
      
      x += deltaX;
    }

    // 第三个角色ui
    {
      mWaitTimeLabel3 = ViewHelper.addOutLineLabelTo(this, "", Paint.Align.LEFT, new CGRect(x, y, width, height), fontSize, 3.0f,colorFont,colorLabelShadow,"font/MAFT____.TTF");
      mWaitTimeLabel3.setVisibility(View.INVISIBLE);
      mPlayerReviveWaitTime3 = PLAYER_REVIVE_WAITING_TIME;
    }
    
  }

  /**
   * For players already dead when the view is built, marks the column dead so refreshView does not
   * repeat the switch, applies the dead layout, and shows the revive button at once. This replaces
   * any countdown that displayPlayerNDie started on levels above 10.
   */
  public void showReviveButtonInNewChapter()
  {
    {
      boolean isOneDie = World.getWORLD().mPlayer1.isDie();
      if(isOneDie)
      {
        mDisplayPlayer1Die = true;
        displayPlayer1Die(true);
        showReviveButton1();
      }
    }
    {
      boolean isOneDie = World.getWORLD().mPlayer2.isDie();
      if(isOneDie)
      {
        mDisplayPlayer2Die = true;
        displayPlayer2Die(true);
        showReviveButton2();
      }
    }
    {
      boolean isOneDie = World.getWORLD().mPlayer3.isDie();
      if(isOneDie)
      {
        mDisplayPlayer3Die = true;
        displayPlayer3Die(true);
        showReviveButton3();
      }
    }
    
  }
  
  @Override
  public void refreshView()
  {
    refreshWaitTimeLable();
    refreshReviveButton();
    //hp
    if (World.getWORLD().mPlayer1 != null)
    {
      int curHP = World.getWORLD().mPlayer1.mHP;
      // Only visible bars update. A hidden column, whether dead or hidden by the guide, keeps its
      // old mDisplayHP1 and is redrawn once it is shown and the values differ.
      if (mDisplayHP1 != curHP && mHPBar1.getVisibility() == View.VISIBLE)
      {
        mDisplayHP1 = curHP;
        int maxHP = World.getWORLD().mPlayer1.getValue(Model.MODEL_ATTR_HP_MAX);
        if (maxHP == 0)
        {
          return;
        }
        // Integer arithmetic truncates before the float conversion. With a 164-pixel bar, 50 of
        // 200 HP gives 164 * 50 / 200 = 41. Dividing by the bitmap width, which equals the bar
        // width, turns pixel widths into scale factors: from 164 / 164 = 1.0 to 41 / 164 = 0.25.
        float param = STATUS_VIEW_WIDTH_HP_BAR * curHP / maxHP;
        
        float from = hp1LastWidth / imageHP.getWidth();
        float to = param / imageHP.getWidth();
        startBarAnimation(mHPBar1, from , to);
        hp1LastWidth = param;
      }   

      {
        //EXTRA
        if(World.getWORLD().mPlayer1.mIsExtraAttackDisplay)
        {
          // When the player's extra-attack flag is set, the target is the full bar width and the
          // flag is cleared at once. The bar moves, and mDisplayMP1 becomes 0, only if the MP bar
          // is visible; otherwise the flag is consumed with nothing drawn.
          float param = STATUS_VIEW_WIDTH_MP_BAR;
          
          World.getWORLD().mPlayer1.mIsExtraAttackDisplay = false;
          
          float from = mp1LastWidth / imageMP.getWidth();
          float to = param / imageMP.getWidth();
          
          if(mMPBar1.getVisibility() == View.VISIBLE)
          {
            startBarAnimation(mMPBar1, from, to);
            mp1LastWidth = param;
            mDisplayMP1 = 0;
          }
        }
        else
        {
          //mp
          int curMP = World.getWORLD().mPlayer1.mMP;
          
          boolean isOutOfMP = false;
          
          //补充行动力的时候强制mp条为0
          if(mDisplayMP1 == 0 && mMPBar1.getId() == 1 && mMPBar1.getVisibility() == View.VISIBLE)
          {
            isOutOfMP = true;
          }
          
          if (mDisplayMP1 != curMP && !isOutOfMP)
          {
            mDisplayMP1 = curMP;
            int maxMP = World.getWORLD().mPlayer1.mAttProp.mMP;
            float param = 0;
            // The MP bar shows MP used, not MP left. A max of 10 with 7 left gives 3 used, so a
            // 164-pixel bar fills 164 * 3 / 10 = 49 pixels, and full MP gives an empty bar. A max
            // of 0 yields width 0 instead of dividing by zero.
            int used = maxMP - curMP;
            if(maxMP == 0) {
              param = 0.0f;
            }else {
              param = STATUS_VIEW_WIDTH_MP_BAR * used / maxMP;
            }
            
            float from = mp1LastWidth / imageMP.getWidth();
            float to = param / imageMP.getWidth();
            mp1LastWidth = param;
            startBarAnimation(mMPBar1, from, to);
          }

        }
      }
     
      if (World.getWORLD().mPlayer2 == null)
      {
        return;
      }
      {
        curHP = World.getWORLD().mPlayer2.mHP;
        if (mDisplayHP2 != curHP && mHPBar2.getVisibility() == View.VISIBLE)
        {
          mDisplayHP2 = curHP;
          int maxHP = World.getWORLD().mPlayer2.getValue(Model.MODEL_ATTR_HP_MAX);
          // Unlike player 1, a max HP of 0 here just draws an empty bar and the refresh continues.
          float param = (maxHP == 0) ? 0.0f : STATUS_VIEW_WIDTH_HP_BAR * curHP / maxHP;
          
          float from = hp2LastWidth / imageHP.getWidth();
          float to = param / imageHP.getWidth();
          startBarAnimation(mHPBar2, from, to);
          hp2LastWidth = param;
        }   
      }
      {
        //EXTRA
        if(World.getWORLD().mPlayer2.mIsExtraAttackDisplay)
        {
          float param = STATUS_VIEW_WIDTH_MP_BAR;
          
          // Cleared before the visibility check, so a hidden bar loses the extra-attack fill.
          World.getWORLD().mPlayer2.mIsExtraAttackDisplay = false;
          
          float from = mp2LastWidth / imageMP.getWidth();
          float to = param / imageMP.getWidth();
          if(mMPBar2.getVisibility() == View.VISIBLE)
          {
            startBarAnimation(mMPBar2, from, to);
            mp2LastWidth  = param;
            mDisplayMP2 = 0;
          }
        }
        else
        {
          //mp 
          int curMP = World.getWORLD().mPlayer2.mMP;
          
          boolean isOutOfMP = false;
          if(mDisplayMP2 == 0 && mMPBar2.getId() == 1 && mMPBar2.getVisibility() == View.VISIBLE)
          {
            isOutOfMP = true;
          }
          
          if (mDisplayMP2 != curMP && !isOutOfMP)
          {
            mDisplayMP2 = curMP;    
            int maxMP = World.getWORLD().mPlayer2.mAttProp.mMP;
            float param = 0;
            int used = maxMP - curMP;
            if(maxMP == 0) {
              param = 0.0f;
            } else {
              // Same used-MP formula as player 1, with the same zero-max guard.
              param = STATUS_VIEW_WIDTH_MP_BAR * used /maxMP;
            }
            
            float from = mp2LastWidth / imageMP.getWidth();
            float to = param / imageMP.getWidth();
            mp2LastWidth  = param;
            startBarAnimation(mMPBar2, from, to);
          } 
        }
      }
    
      if (World.getWORLD().mPlayer3 == null)
      {
        return;
      }
      
      {
        curHP = World.getWORLD().mPlayer3.mHP;
        if (mDisplayHP3 != curHP && mHPBar3.getVisibility() == View.VISIBLE)
        {
          mDisplayHP3 = curHP;
          int maxHP = World.getWORLD().mPlayer3.getValue(Model.MODEL_ATTR_HP_MAX);
          // Same zero-max handling as player 2: an empty bar, and the death checks below still
          // run.
          float param = (maxHP == 0) ? 0.0f : STATUS_VIEW_WIDTH_HP_BAR * curHP / maxHP;
          
          float from = hp3LastWidth / imageHP.getWidth();
          float to = param / imageHP.getWidth();
          startBarAnimation(mHPBar3, from, to);
          hp3LastWidth = param;
        }   
      }
      
      {
        //EXTRA
        if(World.getWORLD().mPlayer3.mIsExtraAttackDisplay)
        {
          float param = STATUS_VIEW_WIDTH_MP_BAR;
          
          World.getWORLD().mPlayer3.mIsExtraAttackDisplay = false;
          
          float from = mp3LastWidth / imageMP.getWidth();
          float to = param / imageMP.getWidth();
          
          if(mMPBar3.getVisibility() == View.VISIBLE)
          {
            startBarAnimation(mMPBar3, from, to);
            mp3LastWidth = param;
            mDisplayMP3 = 0;
          }
        }
        else
        {
          //mp 
          int curMP = World.getWORLD().mPlayer3.mMP;
          
          boolean isOutOfMP = false;
          if(mDisplayMP3 == 0 && mMPBar3.getId() == 1 && mMPBar3.getVisibility() == View.VISIBLE)
          {
            isOutOfMP = true;
          }
          
          if (mDisplayMP3 != curMP && !isOutOfMP)
          {
            mDisplayMP3 = curMP;
            
            int maxMP = World.getWORLD().mPlayer3.mAttProp.mMP;
            float param = 0;
            int used = maxMP - curMP;
            if(maxMP == 0) {
              param = 0.0f;
            } else {
              param = STATUS_VIEW_WIDTH_MP_BAR * used / (maxMP);
            }
            
            float from = mp3LastWidth / imageMP.getWidth();
            float to = param / imageMP.getWidth();
            mp3LastWidth = param;
            startBarAnimation(mMPBar3, from, to);
          }
        }      
      }

      //player die
      {
        boolean isDie = World.getWORLD().mPlayer1.isDie();
        if(mDisplayPlayer1Die != isDie)
        {
          mDisplayPlayer1Die = isDie;
          displayPlayer1Die(isDie);
        }
      }
      
      {
        boolean isDie = World.getWORLD().mPlayer2.isDie();
        if(mDisplayPlayer2Die != isDie)
        {
          mDisplayPlayer2Die = isDie;
          displayPlayer2Die(isDie);
        }
      }
      
      {
        boolean isDie = World.getWORLD().mPlayer3.isDie();
        if(mDisplayPlayer3Die != isDie)
        {
          mDisplayPlayer3Die = isDie;
          displayPlayer3Die(isDie);
        }
      }
    }
  }
  
  /**
   * Dead: hides the alive controls, resets the MP bar scale to 0 and shows the dead background,
   * then either starts a countdown on normal levels above 10 or shows the revive button right
   * away. Alive: restores the alive controls, hides every revive view, and asks the delegate to
   * hide the revive hint, passing the origin as the position.
   */
  public void displayPlayer1Die(boolean inIsDie)
  { 
    if(inIsDie)
    {
      mAutoButton1.setVisibility(View.INVISIBLE);
      mHPBar1.setVisibility(View.INVISIBLE);
      // Scale 0 is applied before hiding so the bar is empty when it reappears. mp1LastWidth and
      // mDisplayMP1 are left as they were, so the next MP animation still starts from the old
      // width.
      startBarAnimation(mMPBar1,0, 0);
      mMPBar1.setVisibility(View.INVISIBLE);
      mHPMP1.setVisibility(View.INVISIBLE);
      mPlayerDieBg1.setVisibility(View.VISIBLE);
      
      //前十关无需等待即可复活
      if(World.getWORLD().getNormalLevel() > 10)
      {
        mPlayerReviveWaitTime1 = PLAYER_REVIVE_WAITING_TIME;
        mWaitTimeLabel1.setVisibility(View.VISIBLE);
        // Sets the text through the label's mText field and calls invalidate so it redraws with
        // the new number; refreshWaitTimeLable later reads the label through getText.
        mWaitTimeLabel1.mText = String.format("%d", PLAYER_REVIVE_WAITING_TIME);
        mWaitTimeLabel1.invalidate();
      }
      else
      {
        showReviveButton1();
      }
    }
    else
    {
      mAutoButton1.setVisibility(View.VISIBLE);
      mHPBar1.setVisibility(View.VISIBLE);
      mMPBar1.setVisibility(View.VISIBLE);
      mHPMP1.setVisibility(View.VISIBLE);
      mPlayerDieBg1.setVisibility(View.INVISIBLE);
      mReviveButton1.setVisibility(View.INVISIBLE);
      mMoneyIcon1.setVisibility(View.INVISIBLE);
      mMoneyLabel1.setVisibility(View.INVISIBLE);
      mReviveButtonAni1.setVisibility(View.INVISIBLE);
      CGPoint buttonPos = new CGPoint(0, 0);
      mDelegate.showReviveHintAni(false, buttonPos);
    }
  }
  
  public void displayPlayer2Die(boolean inIsDie)
  {
    if(inIsDie)
    {
      mAutoButton2.setVisibility(View.INVISIBLE);
      mHPBar2.setVisibility(View.INVISIBLE);
      startBarAnimation(mMPBar2,0,0 );
      mMPBar2.setVisibility(View.INVISIBLE);
      mHPMP2.setVisibility(View.INVISIBLE);
      mPlayerDieBg2.setVisibility(View.VISIBLE);
      
      //前十关无需等待即可复活
      if(World.getWORLD().getNormalLevel() > 10)
      {
        mPlayerReviveWaitTime2 = PLAYER_REVIVE_WAITING_TIME;
        mWaitTimeLabel2.setVisibility(View.VISIBLE);
        mWaitTimeLabel2.setText(String.format("%d", PLAYER_REVIVE_WAITING_TIME));
      }
      else
      {
        showReviveButton2();
      }
    }
    else
    {
      mAutoButton2.setVisibility(View.VISIBLE);
      mHPBar2.setVisibility(View.VISIBLE);
      mMPBar2.setVisibility(View.VISIBLE);
      mHPMP2.setVisibility(View.VISIBLE);
      mPlayerDieBg2.setVisibility(View.INVISIBLE);
      mReviveButton2.setVisibility(View.INVISIBLE);
      mMoneyIcon2.setVisibility(View.INVISIBLE);
      mMoneyLabel2.setVisibility(View.INVISIBLE);
      mReviveButtonAni2.setVisibility(View.INVISIBLE);
      
      CGPoint buttonPos = new CGPoint(0, 0);
      mDelegate.showReviveHintAni(false, buttonPos);
    }
    
  }
  public void displayPlayer3Die(boolean inIsDie)
  {
    if(inIsDie)
    {
      mAutoButton3.setVisibility(View.INVISIBLE);
      mHPBar3.setVisibility(View.INVISIBLE);
      startBarAnimation(mMPBar3,0,0);
      mMPBar3.setVisibility(View.INVISIBLE);
      mHPMP3.setVisibility(View.INVISIBLE);
      mPlayerDieBg3.setVisibility(View.VISIBLE);
      
      //前十关无需等待即可复活
      if(World.getWORLD().getNormalLevel() > 10)
      {
        mPlayerReviveWaitTime3 = PLAYER_REVIVE_WAITING_TIME;
        mWaitTimeLabel3.setVisibility(View.VISIBLE);
        mWaitTimeLabel3.setText(String.format("%d", PLAYER_REVIVE_WAITING_TIME));
      }
      else
      {
        showReviveButton3();
      }
    }
    else
    {
      mAutoButton3.setVisibility(View.VISIBLE);
      mHPBar3.setVisibility(View.VISIBLE);
      mMPBar3.setVisibility(View.VISIBLE);
      mHPMP3.setVisibility(View.VISIBLE);
      mPlayerDieBg3.setVisibility(View.INVISIBLE);
      mReviveButton3.setVisibility(View.INVISIBLE);
      mMoneyIcon3.setVisibility(View.INVISIBLE);
      mMoneyLabel3.setVisibility(View.INVISIBLE);
      mReviveButtonAni3.setVisibility(View.INVISIBLE);
      
      CGPoint buttonPos = new CGPoint(0, 0);
      mDelegate.showReviveHintAni(false, buttonPos);
    }
  }
  
  /**
   * Rewrites the price on every column currently shown as dead. All three use World's single
   * per-revive price.
   */
  public void refreshRevivePrice()
  {
    if(mDisplayPlayer1Die)
    {
      mMoneyLabel1.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
    }
    
    if(mDisplayPlayer2Die)
    {
      mMoneyLabel2.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
    }
    
    if(mDisplayPlayer3Die)
    {
      mMoneyLabel3.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
    }
  }
  
  public void showPlayer2UIForGuide(boolean inbShow)
  {
    if(mPlayer2UIArray != null)
    {
      for(View oneUI : mPlayer2UIArray)
      {
        if(inbShow)
        {
          oneUI.setVisibility(View.VISIBLE);
        }
        else
        {
          oneUI.setVisibility(View.INVISIBLE);
        }
      }
    }
  }
  
  public void showPlayer3UIForGuide(boolean inbShow)
  {
    if(mPlayer3UIArray != null)
    {
      for(View oneUI : mPlayer3UIArray)
      {
        if(inbShow)
        {
          oneUI.setVisibility(View.VISIBLE);
        }
        else
        {
          oneUI.setVisibility(View.INVISIBLE);
        }
      }
    }
  }
  
  public void refreshWaitTimeLable()
  {
    if(mWaitTimeLabel1.getVisibility() == View.INVISIBLE && mWaitTimeLabel2.getVisibility() == View.INVISIBLE && mWaitTimeLabel3.getVisibility() == View.INVISIBLE)
    {
      return;
    }
    if(World.getWORLD().isGamePause())
    {
      return ;
    }
    
    float timeDelta = MainController.mTimeDelta;
    
    {
      if(mWaitTimeLabel1.getVisibility() == View.VISIBLE)
      {
        mPlayerReviveWaitTime1 -= timeDelta;
        
        // The label drops by at most one per call, whenever its number is not below the remaining
        // time. Starting at 6, a 0.1 tick leaves 5.9, and since 6 >= 5.9 the label shows 5. It
        // shows 4 once the remainder reaches 5.0, and so on. When the remainder falls under 1, the
        // revive button replaces the label.
        String  timeLabel = mWaitTimeLabel1.getText().toString();
        int displayTime = Utility.parseInt(timeLabel);
        
        if(displayTime >= mPlayerReviveWaitTime1)
        {
          mWaitTimeLabel1.setText(String.format("%d", displayTime - 1));
        }
        if(mPlayerReviveWaitTime1 < 1) {
          showReviveButton1();
        }
      }
      
      if(mWaitTimeLabel2.getVisibility() == View.VISIBLE)
      {
        mPlayerReviveWaitTime2 -= timeDelta;
        
        String  timeLabel = mWaitTimeLabel2.getText().toString();
        int displayTime = Utility.parseInt(timeLabel);
        
        if(displayTime >= mPlayerReviveWaitTime2)
        {
          mWaitTimeLabel2.setText(String.format("%d", displayTime - 1));
        }
        
        if(mPlayerReviveWaitTime2 < 1) {
          showReviveButton2();
        }
      }
      
      if(mWaitTimeLabel3.getVisibility() == View.VISIBLE)
      {
        mPlayerReviveWaitTime3 -= timeDelta;
        
        String  timeLabel = mWaitTimeLabel3.getText().toString();
        int displayTime = Utility.parseInt(timeLabel);
        
        if(displayTime >= mPlayerReviveWaitTime3)
        {
          mWaitTimeLabel3.setText(String.format("%d", displayTime - 1));
        }
        
        if(mPlayerReviveWaitTime3 < 1) {
          showReviveButton3();
        }
      }
    }
  }
  
  public void refreshReviveButton()
  {
    if(mReviveButton1.getVisibility() == View.INVISIBLE && mReviveButton2.getVisibility() == View.INVISIBLE && mReviveButton3.getVisibility() == View.INVISIBLE)
    {
      return ;
    }
    mTotalTime += MainController.mTimeDelta;
    int animateTime = (int)(mTotalTime / 0.04167f);
    
    if(animateTime <= 10)
    {
      displayAlpha = 0;
    }
    else if(animateTime <= 20)
    {
      displayAlpha +=25;
    }
    else if(animateTime <= 30)
    {
      // 保持当前透明度
    }
    else if(animateTime <= 40)
    {
      displayAlpha -=25;
    }
    else
    {
      mTotalTime = 0;
    }
   
    // Clamps the per-call steps to the 0 to 255 alpha range, for example when more than ten rising
    // calls fall within one phase.
    if(displayAlpha > 255)
    {
      displayAlpha = 255;
    }
    else if (displayAlpha < 0)
    {
      displayAlpha = 0;
    }

    // All three overlays get the same alpha, hidden ones included.
    mReviveButtonAni1.setAlpha(displayAlpha);
    mReviveButtonAni2.setAlpha(displayAlpha);
    mReviveButtonAni3.setAlpha(displayAlpha);
    
  }
  
  public void showReviveButton1()
  {
    mWaitTimeLabel1.setVisibility(View.INVISIBLE);
    mPlayerReviveWaitTime1 = PLAYER_REVIVE_WAITING_TIME;
    mReviveButton1.setVisibility(View.VISIBLE);
    mMoneyIcon1.setVisibility(View.VISIBLE);
    mReviveButtonAni1.setVisibility(View.VISIBLE);
 
    mMoneyLabel1.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
    mMoneyLabel1.setVisibility(View.VISIBLE);
    
    if(!mHasShowReviveHint)
    {
      float buttonX = Device.getDrawX(98);
      float buttonY = Device.getDrawY(316 - 11);
      CGPoint buttonPos = new CGPoint(buttonX, buttonY);
      mDelegate.showReviveHintAni(true, buttonPos);
    }
  }
  
  public void showReviveButton2()
  {
    mWaitTimeLabel2.setVisibility(View.INVISIBLE);
    mPlayerReviveWaitTime2 = PLAYER_REVIVE_WAITING_TIME;
    mReviveButton2.setVisibility(View.VISIBLE);
    mMoneyIcon2.setVisibility(View.VISIBLE);
    mReviveButtonAni2.setVisibility(View.VISIBLE);
    
    mMoneyLabel2.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
    mMoneyLabel2.setVisibility(View.VISIBLE);
    
    if(!mHasShowReviveHint)
    {
      float buttonX = Device.getDrawX(238);
      float buttonY = Device.getDrawY(316 - 11);
      CGPoint buttonPos = new CGPoint(buttonX, buttonY);
      mDelegate.showReviveHintAni(true, buttonPos);
    }
  }
  public void showReviveButton3()
  {
    mWaitTimeLabel3.setVisibility(View.INVISIBLE);
    mPlayerReviveWaitTime3 = PLAYER_REVIVE_WAITING_TIME;
    mReviveButton3.setVisibility(View.VISIBLE);
    mMoneyIcon3.setVisibility(View.VISIBLE);
    mReviveButtonAni3.setVisibility(View.VISIBLE);
    mMoneyLabel3.setText(String.format("%d", World.getWORLD().getReviveOneMoney()));
    mMoneyLabel3.setVisibility(View.VISIBLE);
    
    if(!mHasShowReviveHint)
    {
      float buttonX = Device.getDrawX(377);
      float buttonY = Device.getDrawY(316 - 11);
      CGPoint buttonPos = new CGPoint(buttonX, buttonY);
      mDelegate.showReviveHintAni(true, buttonPos);
    }
  }
  
  
  public void startBarAnimation(ImageView iView, float from, float to)
  {
    if(iView != null)
    {
    	Animation scaleAni = new ScaleAnimation(from, to, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scaleAni.setFillAfter(true);
        scaleAni.setDuration(200);
        iView.startAnimation(scaleAni);
    }
  }
  
  public void revivePlayer1()
  {
    mDelegate.revivePlayer(World.getWORLD().mPlayer1);
    
    if(!mHasShowReviveHint)
    {
      mHasShowReviveHint = true;
      Record curRecord = GameRecordMgr.getInstance().getCurRecord();
      curRecord.mRecordFlag.mHasRevive = 1;
    }
    SoundMgr.getInstance().playSoundWith(1001);
  }
  
  public void revivePlayer2()
  {
    mDelegate.revivePlayer(World.getWORLD().mPlayer2);
    if(!mHasShowReviveHint)
    {
      mHasShowReviveHint = true;
      Record curRecord = GameRecordMgr.getInstance().getCurRecord();
      curRecord.mRecordFlag.mHasRevive = 1;
    }
    SoundMgr.getInstance().playSoundWith(1001);
  }
  
  public void revivePlayer3()
  {
    mDelegate.revivePlayer(World.getWORLD().mPlayer3);
    
    if(!mHasShowReviveHint)
    {
      mHasShowReviveHint = true;
      Record curRecord = GameRecordMgr.getInstance().getCurRecord();
      curRecord.mRecordFlag.mHasRevive = 1;
    }
    SoundMgr.getInstance().playSoundWith(1001);
  }
  
  /**
   * Forwards to the delegate and, unlike the other actions, plays no sound.
   */
  public void toBag() {
    mDelegate.toBag();
  }
  
  /**
   * Reached from the retreat button; hands navigation to the delegate and plays the button sound.
   */
  public void backToWorldMap() {
    mDelegate.backToWorldMap();
    SoundMgr.getInstance().playSoundWith(1001);
  }
  
  public void skip()
  {
    GuideMgr.getInstance().mSkip = true;
    SoundMgr.getInstance().playSoundWith(1001);
    return ;
  }
  
  public void auto1() {
    // Always allowed outside the guide, and in the guide only when GuideMgr permits. Flips player
    // 1's auto-move flag in World and swaps the button image to match the new value.
    if(!mIsGuide || GuideMgr.getInstance().canTouchAutoButton())
    {
	    World.getWORLD().mPlayer1.mIsAutoMove = !World.getWORLD().mPlayer1.mIsAutoMove;
	    
	    Bitmap bitmap;
	    if (World.getWORLD().mPlayer1.mIsAutoMove) {
	      bitmap = but_auto;
	    } else {
	      bitmap = but_stop;
	    }   
	    mAutoButton1.setImageBitmap(bitmap);
	    SoundMgr.getInstance().playSoundWith(1001);
    }
  }
  
  public void auto2() {
    if(!mIsGuide || GuideMgr.getInstance().canTouchAutoButton())
    {
	    World.getWORLD().mPlayer2.mIsAutoMove = !World.getWORLD().mPlayer2.mIsAutoMove;
	    
	    Bitmap bitmap;
	    if (World.getWORLD().mPlayer2.mIsAutoMove) {
	      bitmap = but_auto;
	    } else {
	      bitmap = but_stop;
	    }
	    mAutoButton2.setImageBitmap(bitmap);
	    SoundMgr.getInstance().playSoundWith(1001);
    }
    
  }
  
  public void auto3() {
    if(!mIsGuide || GuideMgr.getInstance().canTouchAutoButton())
    {
      World.getWORLD().mPlayer3.mIsAutoMove = !World.getWORLD().mPlayer3.mIsAutoMove;
      
      Bitmap bitmap;
      if (World.getWORLD().mPlayer3.mIsAutoMove) {
        bitmap = but_auto;
      } else {
        bitmap = but_stop;
      }
    
      mAutoButton3.setImageBitmap(bitmap);
      SoundMgr.getInstance().playSoundWith(1001);
    }
    
  }
  
  public void togglePlayer1() {
    // Gated like the auto buttons, but by canTouchPlayerButton. Records player 1 as the last
    // touched model, then lets the delegate toggle it.
    if(!mIsGuide || GuideMgr.getInstance().canTouchPlayerButton())
    {
      World world = World.getWORLD();
      world.setLastTouchedModel(world.mPlayer1, true);
      mDelegate.togglePlayer(world.mPlayer1);
      SoundMgr.getInstance().playSoundWith(1001);
    }
    
  }
  
  public void togglePlayer2() {
    if(!mIsGuide || GuideMgr.getInstance().canTouchPlayerButton())
    {
      World world = World.getWORLD();
      world.setLastTouchedModel(world.mPlayer2, true);
      mDelegate.togglePlayer(world.mPlayer2);
      SoundMgr.getInstance().playSoundWith(1001);
    }
    
  }
  
  public void togglePlayer3() {
    if(!mIsGuide || GuideMgr.getInstance().canTouchPlayerButton())
    {
      World world = World.getWORLD();
      world.setLastTouchedModel(world.mPlayer3, true);
      mDelegate.togglePlayer(world.mPlayer3);
      SoundMgr.getInstance().playSoundWith(1001);
    }
    
  }
  /**
   * Button bitmaps loaded by initBitmap and recycled by clean. onTouchListener swaps between the
   * normal and pressed images, numbered 1 and 2.
   */
  Bitmap icon_retreat1;
  Bitmap icon_retreat2;

  Bitmap but_auto;
  Bitmap but_stop;
  
  Bitmap but_revive_0;
  Bitmap but_revive_1;
  Bitmap but_revive_2;
  
  Bitmap but_skip1;
  Bitmap but_skip2;
  
  /**
   * Loads the button bitmaps through the text-button path and the bar bitmaps from fixed paths. It
   * then replaces the bar bitmaps with copies scaled to the bar size; both use the HP size, which
   * the MP constants equal. The last-width fields start at the scaled width, so each bar's first
   * animation starts from scale 1.0.
   */
  public void initBitmap() {
    icon_retreat1 = Utility.initBitmapWithPath( Common.getPath(Common.getTextButtonPath("icon_retreat1.png"),true));
    icon_retreat2 = Utility.initBitmapWithPath( Common.getPath(Common.getTextButtonPath("icon_retreat2.png"),true));

    but_auto = Utility.initBitmapWithPath( Common.getPath(Common.getTextButtonPath("but_auto.png"),true));
    but_stop = Utility.initBitmapWithPath( Common.getPath(Common.getTextButtonPath("but_stop.png"),true));

    but_revive_1 =  Utility.initBitmapWithPath( Common.getPath(Common.getTextButtonPath("but_revive_1.png"),true));
    but_revive_2 =  Utility.initBitmapWithPath( Common.getPath(Common.getTextButtonPath("but_revive_2.png"),true));
    
    String tempName = "UI/SD/bar_hp1.png";
    imageHP = Utility.initBitmapWithPath( tempName);
    
    
    tempName = "UI/SD/bar_mp1.png";
    imageMP = Utility.initBitmapWithPath( tempName);
   
    
    imageHP = Bitmap.createScaledBitmap(imageHP, STATUS_VIEW_WIDTH_HP_BAR, STATUS_VIEW_HEIGHT_HP_BAR, true);
    imageMP = Bitmap.createScaledBitmap(imageMP, STATUS_VIEW_WIDTH_HP_BAR, STATUS_VIEW_HEIGHT_HP_BAR, true);
      
    but_skip1 = Utility.initBitmapWithPath(Common.getPath(Common.getTextButtonPath("but_skip1.png"),true));
    but_skip2 = Utility.initBitmapWithPath(Common.getPath(Common.getTextButtonPath("but_skip2.png"),true));
    
    hp3LastWidth = hp2LastWidth = hp1LastWidth = imageHP.getWidth();
    mp3LastWidth = mp2LastWidth = mp1LastWidth = imageMP.getWidth();
  }
  
  View.OnTouchListener onTouchListener = new View.OnTouchListener() {
    // Touch version of the click handler. On press it shows the pressed bitmap for revive, retreat
    // or skip; on release it restores the normal bitmap and runs the same action as
    // onClickListener. It returns false, leaving the event unconsumed, only when the view has no
    // tag.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      boolean result = true;
      STATUS_VIEW_TAG tag = (STATUS_VIEW_TAG)v.getTag();
      if (tag == null) {
        result = false;
      } else {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          switch (tag)
          {
          case TAG_REVIVE1:
            mReviveButton1.setImageBitmap(but_revive_2);
            break;
            
          case TAG_REVIVE2:
            mReviveButton2.setImageBitmap(but_revive_2);
            break;
            
          case TAG_REVIVE3:
            mReviveButton3.setImageBitmap(but_revive_2);
            break;
            
          case TAG_RETREAT:
            retreat.setImageBitmap(icon_retreat2);
            break;
          // The skip case falls through to default, which only breaks.
          case TAG_SKIP:
            mSkipButton.setImageBitmap(but_skip2);
          default:
            break;
          }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          switch (tag) {
          case TAG_AUTO1:
            auto1();
            break;
          case TAG_AUTO2:
            auto2();
            break;
          case TAG_AUTO3:
            auto3();
            break;

          case TAG_PLAY1:
            togglePlayer1();
            break;
          case TAG_PLAY2:
            togglePlayer2();
            break;
          case TAG_PLAY3:
            togglePlayer3();
            break;

          case TAG_REVIVE1:
            revivePlayer1();
            mReviveButton1.setImageBitmap(but_revive_1);
            break;
          case TAG_REVIVE2:
            revivePlayer2();
            mReviveButton2.setImageBitmap(but_revive_1);
            break;
          case TAG_REVIVE3:
            revivePlayer3();
            mReviveButton3.setImageBitmap(but_revive_1);
            break;
          case TAG_RETREAT:
            retreat.setImageBitmap(icon_retreat1);
            backToWorldMap();
            break;
          case TAG_SKIP:
            mSkipButton.setImageBitmap(but_skip1);
            skip();
            break;
            
          default:
            break;
          }
        }
      }
      return result;
    }
  };
  /**
   * Listener given to every button this view builds; it maps the view's tag to the matching action
   * method.
   */
  View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      STATUS_VIEW_TAG tag = (STATUS_VIEW_TAG)v.getTag();
      
      switch(tag) {
        case TAG_AUTO1:
        auto1();
        break;
        case TAG_AUTO2:
        auto2();
        break;
        case TAG_AUTO3:
        auto3();
        break;
        
        case TAG_PLAY1:
        togglePlayer1();
        break;
        case TAG_PLAY2:
        togglePlayer2();
        break;
        case TAG_PLAY3:
        togglePlayer3();
        break;
        
        case TAG_REVIVE1:
        revivePlayer1();
        break;
        case TAG_REVIVE2:
        revivePlayer2();
        break;
        case TAG_REVIVE3:
        revivePlayer3();
        break;
        case TAG_RETREAT:
        backToWorldMap();
        break;
        case TAG_SKIP:
        skip();
        
        default:
        break;
      }
    }
  };
}
