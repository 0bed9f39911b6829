/*
 * Runs the game: the constructor sets up a fullscreen landscape window whose root AbsoluteLayout
 * holds a GLView, opens the logo stage and starts a worker thread that calls logic about 30 times
 * a second. Each tick passes the top child view's Action to the current Stage; a returned stage ID
 * swaps stages through changeStage, otherwise the view is refreshed and the thread waits for a
 * drawn frame to call notifyMe. View changes, confirm dialogs and purchase results are posted to
 * mViewHandler as Messages keyed by arg1 1 to 5, so they run on the constructing thread's looper.
 */
package com.lantenor.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.PandoraBoxMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.UnlockDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Delegate.IAPDelegate;
import com.lantenor.Stage.ChallengeStage;
import com.lantenor.Stage.CompleteChapterStage;
import com.lantenor.Stage.DebugStage;
import com.lantenor.Stage.EquipStage;
import com.lantenor.Stage.GameStage;
import com.lantenor.Stage.GotoChapterStage;
import com.lantenor.Stage.KrLogo1Stage;
import com.lantenor.Stage.KrLogo2Stage;
import com.lantenor.Stage.LoadingStage;
import com.lantenor.Stage.LogoStage;
import com.lantenor.Stage.OpenChestTestStage;
import com.lantenor.Stage.SelectPlayerStage;
import com.lantenor.Stage.ShopStage;
import com.lantenor.Stage.SubWorldMapStage;
import com.lantenor.Stage.TestStage;
import com.lantenor.Stage.TitleStage;
import com.lantenor.Stage.WorldMapStage;
import com.lantenor.Utility.ChartboostManager;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.Setup;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.hero.MainActivity;
import com.lantenor.hero.R;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.ConfirmView;
import com.lantenor.view.SelectPlayerView;
import com.lantenor.view.ShopView;
import com.lantenor.view.TitleView;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

/**
 * The constructor stores itself in instance, which Stage uses to reach addView and removeView.
 */
public class MainController implements Runnable, IAPDelegate
{
	public static MainController instance = null;
	public Thread mMainThread;

	/**
	 * Start time in milliseconds of the previous tick, used by run to compute mTimeDelta; it is 0
	 * before the first tick.
	 */
	public long mLastTime;

	public static final int FPS = 30;

	/**
	 * Integer division gives 1000 / 30 = 33 ms per frame.
	 */
	public static final long SLEEP_TIME = 1000 / FPS;

	/**
	 * Lower bound for sleep, so the loop still pauses 10 ms when logic runs past the 33 ms frame.
	 */
	public static final long MIN_SLEEP_TIME = 10;

	/**
	 * Captured on the thread that constructs the controller; mViewHandler is bound to it, so all
	 * posted view work runs there.
	 */
	Looper looper = Looper.myLooper();

	public AbsoluteLayout mMainView;

	public Stage mCurrentStage = null;

	/**
	 * Volatile because stop writes it from another thread while run reads it on every loop.
	 */
	public volatile boolean mIsRunning = true;
	/**
	 * Guarded by this object's monitor: logic sets it around its wait, and notifyMe only notifies
	 * while it is true.
	 */
	boolean mIsWaiting = false;
	/**
	 * Whole frames per second from the last tick, e.g. a 40 ms delta gives 1 / 0.04 = 25.
	 */
	public static int mRealTimeFPS = 0;

	public static Context mContext;

	public static Resources mRes;

	public static GLView mGLView;

	/**
	 * Seconds since the previous tick, e.g. a 33 ms gap gives 0.033f.
	 */
	public static float mTimeDelta = 0;
	
	public static MainActivity mActivity;

	public static TDGAAccount mTDGAAccount;

	public static boolean isMarketShow = false;

	/**
	 * With a null activity the error is logged and nothing else is set up, so no stage is made and
	 * no thread starts; any activity that is not a MainActivity fails the cast.
	 */
	public MainController(Activity activity)
	{
		instance = this;
		if (activity == null)
		{
			Utility.error("BUG: init MainController, activity is null");
		}
		else
		{
			mActivity = (MainActivity) activity;
			mContext = activity;
			mRes = activity.getResources();

			// Android requires requestFeature before content is set, so this must stay ahead of
			// setContentView below.
			mActivity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			Device.calcDisplayMode();
			Device.calcScreenScale();
			Setup.setVersion();

			LanguageMgr.setDefaultLanguage(mContext);

			mActivity.setTitle(Common.getText(R.string.app_name));

			// 全螢幕
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// 強迫螢幕橫式
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// Child order matters: logic reads the last child as the top view that receives input.
			mMainView = new AbsoluteLayout(mContext);
			mActivity.setContentView(mMainView);

			// set up GL View

			mGLView = new GLView(mContext);

			// The GLView goes in first, so each stage view added later sits above it and is the
			// one logic reads.
			mMainView.addView(mGLView);

			// A stage must exist before start, since logic logs and returns while mCurrentStage is
			// null; its view appears only once the handler processes the posted add.
			changeStage(StageID.STAGE_LOGO);

			start();
		}
	}

	// view handler 用來異步處理開ui 与 關ui
	public Handler mViewHandler = new Handler(looper)
	{
		// Null messages or payloads are dropped, so every command needs obj set; arg1 values other
		// than 1 to 5 do nothing.
		public void handleMessage(Message msg)
		{
			if (msg == null)
				return;

			if (msg.obj == null)
				return;

			// msg.obj = view; 加一个view
			if (msg.arg1 == 1)
			{
				UIView view = (UIView) msg.obj;
				if (view == null)
				{
					Utility.error("handleMessage, view is null");
					return;
				}

				mMainView.addView(view);
			} // msg.obj = view; 删除一个view
			else if (msg.arg1 == 2)
			{
				UIView view = (UIView) msg.obj;
				if (view == null)
				{
					Utility.error("handleMessage, view is null");
					return;
				}
				// The view cleans itself and drops its own children before being detached from the
				// root.
				view.clean();
				view.removeAllViews();
				mMainView.removeView(view);
			} // msg.obj = view; 重刷一个view
			else if (msg.arg1 == 3)
			{
				UIView view = (UIView) msg.obj;
				if (view == null)
				{
					Utility.error("handleMessage, view is null");
					return;
				}

				view.refreshView();
			} // msg.obj = productID; 处理购买成功
			else if (msg.arg1 == 4)
			{
				String productID = (String) msg.obj;
				if (productID == null)
				{
					Utility.error("handleMessage, productID is null");
					return;
				}

				Utility.debug("get product : productID = " + productID);
				// Purchase rewards are applied here, on the handler's looper, rather than on the
				// thread that reported the purchase.
				handlePurchaseOK(productID);
			} // msg.obj = confirmView; 加一个确认框
			else if (msg.arg1 == 5)
			{
				ConfirmView confirmView = (ConfirmView) msg.obj;
				if (confirmView == null)
				{
					Utility.error("handleMessage, confirmView is null");
					return;
				}

				// The dialog goes into the current stage's view rather than the root, so it is
				// removed along with that view; mCurrentStage must be non-null here.
				if (mCurrentStage.mView == null)
				{
					Utility.error("handleMessage, mCurrentStage.mView is null");
					return;
				}

				mCurrentStage.mView.addView(confirmView);
			}
		}
	};

	/**
	 * The account name is the IMEI, else the MAC address, else empty, joined to recordId with an
	 * underscore: device "abc" and record 2 give "abc_2", no device ID gives "_2". The channel
	 * falls back to "mm"; mContext must already be set by the constructor.
	 */
	public void initTd(int recordId){
		String channelID = Utility.LoadChannelID(mContext);
		if(channelID==null)
			channelID="mm";
		String appId = "YOUR_TALKINGDATA_APP_ID";
		TalkingDataGA.init(mContext,appId, channelID);
		mTDGAAccount = null;
		String tmp = "";
		String imei = Utility.getIMEI();
		if (imei == null)
			imei = Utility.getMacAddress();
		if (imei != null)
			tmp = imei;
		mTDGAAccount = TDGAAccount.setAccount(tmp + "_" + recordId);
	}
	
	/**
	 * Each call creates and starts a new thread running run on this same controller.
	 */
	public void start()
	{
		mIsRunning = true;
		mMainThread = new Thread(this);
		mMainThread.start();
	}

	/**
	 * The interrupt wakes the thread from sleep or from the wait in logic; the loop then sees
	 * mIsRunning false and leaves.
	 */
	public void stop()
	{
		mIsRunning = false;
		
		if (mMainThread != null)
			mMainThread.interrupt();
	}

	/**
	 * Shares this object's monitor with the wait in logic; with no waiter the call does nothing
	 * and is not remembered.
	 */
	public synchronized void notifyMe()
	{
		// if the running thread is going to wait (in the other words, there
		// is no more request happen), then notify it.
		if (mIsWaiting)
		{
			// Make the running thread moving again.
			notify();
		}
	}

	@Override
	public void run()
	{
		try
		{
			Looper.prepare();
			while (mIsRunning)
			{

				long first_timestamp = System.currentTimeMillis();

				long delta = first_timestamp - mLastTime;

				mTimeDelta = (float) delta / 1000;

				// A zero delta makes mTimeDelta 0, and the int cast of 1 / 0f yields
				// Integer.MAX_VALUE.
				mRealTimeFPS = (int) (1 / mTimeDelta);

				mLastTime = first_timestamp;

				// excute logic
				logic(mTimeDelta);

				long second_timestamp = System.currentTimeMillis();

				long diff = second_timestamp - first_timestamp;

				long total_sleep_time = SLEEP_TIME - diff;

				sleep(total_sleep_time);
			}
			Looper.loop();
		}
		catch (Exception e)
		{
			Utility.error("run() ex=" + e.toString());
			Utility.error("run() ex=" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * An interrupt is printed and swallowed, so the call simply returns early.
	 */
	public static void sleep(long milliseconds)
	{
		try
		{
			if (milliseconds < MIN_SLEEP_TIME)
				milliseconds = MIN_SLEEP_TIME;

			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ticks seen by logic, counted before its null checks, so every call is included.
	 */
	public static int mCount = 0;
	
	/**
	 * Does nothing while the root has no children, as during the first ticks before the handler
	 * has added the stage view.
	 */
	public void logic(float timeDelta)
	{
		mCount++;
		
		if (mCurrentStage == null)
		{
			Utility.error("BUG: main logic, currentStage is null");
			return;
		}

		if (mMainView == null)
		{
			Utility.error("BUG: main logic, mainView is null");
			return;
		}

		
		int count = mMainView.getChildCount();
		if (count > 0)
		{
			int lastIndex = count - 1;
			if(lastIndex < 0)
			{
				Utility.error("BUG: main logic, index out of bound, count = " + count);
				return;
			}
			
			View topView = mMainView.getChildAt(lastIndex);

			if (topView == null || !(topView instanceof UIView))
			{
				Utility.error("BUG: main logic, topView is null or not a UIView");
				return;
			}
			
			// Input comes from the topmost child, so a UIView added above the stage's view takes
			// the Action.
			Action action = ((UIView) topView).mAction;
			Stage.StageID nextStageID = mCurrentStage.update(action, timeDelta);
			// Reset after update so each input is handled in one tick only.
			action.reset();

			// 进入下一个主stage
			if (nextStageID != StageID.STAGE_NONE && nextStageID != null)
			{
				// Stage switches happen on this worker thread; the view add and removal are posted
				// to the handler.
				changeStage(nextStageID);
			}
			else
			{				
				refreshView();
				
				if (mGLView != null && mGLView.mListener != null)
				{
					// wait releases the monitor so notifyMe can enter; the tick then blocks until
					// a frame is drawn, which ties logic to the render rate.
					synchronized (this)
					{
						try
						{
							// Set mWaiting as true, and request a frame
							mIsWaiting = true;
							mGLView.requestRender();
							
							// Wait for the end of onDrawFrame
							this.wait();
							mIsWaiting = false;
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * The old stage is torn down first: its listener is detached from the GLView, its view removal
	 * is posted, then it is cleaned and dropped. The new stage is stored in mCurrentStage before
	 * init, so code run by init sees it there; the GLView listener is set only when the stage's
	 * view implements GLViewListener.
	 */
	public void changeStage(StageID newStageID)
	{		
		if (mCurrentStage != null)
		{
			mGLView.setListener(null);
			// 将原来的stage的view移除
			mCurrentStage.removeFromMainView();
			mCurrentStage.clean();
			mCurrentStage = null;
		}
		
		Stage stage = null;
		switch (newStageID)
		{
		case STAGE_TITLE:
			stage = new TitleStage();
			break;
		case STAGE_GAME:
			stage = new GameStage();
			break;
		case STAGE_EQUIP:
			stage = new EquipStage();
			break;
		case STAGE_SHOP:
			stage = new ShopStage();
			break;
		case STAGE_LOGO:
			stage = new LogoStage();
			break;
		case STAGE_LOADING:
			stage = new LoadingStage();
			break;
		case STAGE_WORLD_MAP:
			stage = new WorldMapStage();
			break;
		case STAGE_SUB_WORLD_MAP:
			stage = new SubWorldMapStage();
			break;
		case STAGE_GOTO_CHAPTER:
			stage = new GotoChapterStage();
			break;
		case STAGE_COMPLETE_CHAPTER:
			stage = new CompleteChapterStage();
			break;
		case STAGE_DEBUG:
			stage = new DebugStage();
			break;
		case STAGE_TEST:
			stage = new TestStage();
			break;
		case STAGE_OPENCHEST:
			stage = new OpenChestTestStage();
			break;
		case STAGE_SELECTPLAYER:
			stage = new SelectPlayerStage();
			break;
		case STAGE_CHALLENGE:
			stage = new ChallengeStage();
			break;
		case STAGE_KR_LOGO1:
			stage = new KrLogo1Stage();
			break;
		case STAGE_KR_LOGO2:
			stage = new KrLogo2Stage();
			break;
		}

		stage.mStageID = newStageID;
		
		mCurrentStage = stage;
		
		stage.init();
		
		// 将新的stage的view添加到viewRoot里
		stage.addToMainView();
		if(stage.mView instanceof GLViewListener)
			mGLView.setListener((GLViewListener) stage.mView);

		
	}
	
	/**
	 * Only queues the dialog as command 5; the current stage's view must still exist when the
	 * handler runs it.
	 */
	public void addIAPConfirmDialog(ConfirmView confirmView)
	{
		if (mMainView == null)
		{
			Utility.error("Bug: add to main View, mainView is null");
			return;
		}

		if (confirmView == null)
		{
			Utility.error("Bug: add to main View, confirmView is null");
			return;
		}
		// 放进handler里面异步处理
		Message msg = new Message();
		msg.arg1 = 5;
		msg.obj = confirmView;
		mViewHandler.sendMessage(msg);

	}

	/**
	 * Covers the whole screen using Device's width and height, starting at 0, 0.
	 */
	public void addView(final UIView view)
	{
		AbsoluteLayout.LayoutParams rect = new AbsoluteLayout.LayoutParams(Device.mScreenWidth,
						Device.mScreenHeight, 0, 0);

		addView(view, rect);
	}
	
	/**
	 * Validates, then posts command 1; the view is attached later on the handler's looper, not
	 * during this call.
	 */
	public void addView(final UIView view, AbsoluteLayout.LayoutParams rect)
	{
		if (mMainView == null)
		{
			Utility.error("Bug: add to main View, mainView is null");
			return;
		}

		if (view == null)
		{
			Utility.error("Bug: add to main View, view is null");
			return;
		}
		// 放进handler里面异步处理
		Message msg = new Message();
		msg.arg1 = 1;
		msg.obj = view;
		mViewHandler.sendMessage(msg);

	}

	/**
	 * Null is ignored; otherwise command 2 is posted.
	 */
	public void removeView(UIView view)
	{
		if (view == null)
			return;
		Message msg = new Message();
		msg.arg1 = 2;
		msg.obj = view;
		mViewHandler.sendMessage(msg);
	}

	/**
	 * Takes mCurrentStage.mView at post time; if that is null the handler drops the message.
	 */
	public void refreshView()
	{
		Message msg = new Message();
		msg.arg1 = 3;
		msg.obj = mCurrentStage.mView;
		mViewHandler.sendMessage(msg);
	}

	/**
	 * Saves the current game record whenever the activity stops.
	 */
	public void onStop()
	{
		GameRecordMgr.getInstance().saveGame();
	}

	public void onRestart()
	{
		MusicMgr.getInstance().playMusic();
	}

	/**
	 * Pauses the world with the EXIT state only if it is not already paused, so a pause already in
	 * place keeps its own state.
	 */
	public void onPause()
	{
		// Pause music
		MusicMgr.getInstance().pauseMusic();

		if (!World.getWORLD().isGamePause())
		{
			World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_EXIT);
		}
	}

	/**
	 * Resumes only an EXIT pause, so a pause in any other state stays in place when the app
	 * returns.
	 */
	public void resumeApp()
	{
		if (World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_EXIT)
		{
			World.getWORLD().resumeGame();
		}

		MusicMgr.getInstance().playMusic();
	}

	/**
	 * Back is passed on only while the current view is a TitleView; on other screens it is
	 * ignored.
	 */
	public void backPressed()
	{
		if (mCurrentStage != null)
		{
			if (mCurrentStage.mView != null)
			{
				if (mCurrentStage.mView instanceof TitleView)
				{
					mCurrentStage.mView.onBackPressed();
					return;
				}
			}
		}
	}

	/**
	 * A null ID is logged but still posted, and the handler then drops it because obj is null.
	 */
	@Override
	public void purchaseProductOK(String productID)
	{
		if (productID == null)
		{
			Utility.error("purchaseProductOK  productID is null");
		}

		// 放进handler里面异步处理
		Message msg = new Message();
		msg.arg1 = 4;
		msg.obj = productID;
		mViewHandler.sendMessage(msg);
	}

	/**
	 * Adds the money directly on the calling thread, not through the handler.
	 */
	@Override
	public void purchaseCoinsOK(int coins)
	{
		World.getWORLD().addMoney(coins);
	}

	/**
	 * IDs are matched exactly: three add 5000, 12000 or 40000 money and save; four set a record
	 * flag and give each occupied player an item chosen by job; three call UnlockDataMgr. Every
	 * non-null ID, known or not, then reaches the pay flag step.
	 */
	public void handlePurchaseOK(String productID)
	{
		if (productID == null)
		{
			Utility.error("purchaseProductOK  productID is null");
			return;
		}

		
		if(productID.equals("30000363602801")){
			SoundMgr.getInstance().playSoundWith(1002);
			Utility.debug("purchase product 5000coins OK");
			World.getWORLD().addMoney(5000);
			GameRecordMgr.getInstance().saveGame();
		} 
		else if(productID.equals("30000363602802")){
			SoundMgr.getInstance().playSoundWith(1002);
			World.getWORLD().addMoney(12000);
			GameRecordMgr.getInstance().saveGame();
		} 
		else if(productID.equals("30000363602803")){
			SoundMgr.getInstance().playSoundWith(1002);
			World.getWORLD().addMoney(40000);
			GameRecordMgr.getInstance().saveGame();
		}
		
		else if (productID.equals("30000363602804") || productID.equals("30000363602805")
						|| productID.equals("30000363602806") || productID.equals("30000363602807"))
		{

			Utility.debug(String.format("Get %s rewards", productID));

			int pandoraID = 0;
			if (productID.equals("30000363602804"))
			{
				GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasOpenPandoraBox1 = 1;
				pandoraID = 20001;
			}
			else if (productID.equals("30000363602805"))
			{
				GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasOpenPandoraBox2 = 1;
				pandoraID = 20002;
			}
			else if (productID.equals("30000363602806"))
			{
				GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasOpenPandoraBox3 = 1;
				pandoraID = 20003;
			}
			else if (productID.equals("30000363602807"))
			{
				GameRecordMgr.getInstance().getCurRecord().mRecordFlag.mHasOpenPandoraBox4 = 1;
				pandoraID = 20004;
			}

			// Only occupied player slots get an item; each is looked up in PandoraBoxMgr by that
			// player's job and the box number picked above.
			Item item1 = null;

			if (World.getWORLD().mPlayer1 != null)
			{
				item1 = PandoraBoxMgr.getInstance().getItemByJob(World.getWORLD().mPlayer1.mJob, pandoraID);
				World.getWORLD().mBag.addItem(item1);
			}

			Item item2 = null;
			if (World.getWORLD().mPlayer2 != null)
			{
				item2 = PandoraBoxMgr.getInstance().getItemByJob(World.getWORLD().mPlayer2.mJob, pandoraID);
				World.getWORLD().mBag.addItem(item2);
			}

			Item item3 = null;
			if (World.getWORLD().mPlayer3 != null)
			{
				item3 = PandoraBoxMgr.getInstance().getItemByJob(World.getWORLD().mPlayer3.mJob, pandoraID);
				World.getWORLD().mBag.addItem(item3);
			}

			SoundMgr.getInstance().playSoundWith(1000); // 开箱子音效

			// Needs a current stage; the ShopView updates run only when the shop is on screen.
			UIView curView = mCurrentStage.mView;

			if (curView instanceof ShopView)
			{
				((ShopView) curView).refreshBagItem();

				((ShopView) curView).mPandoraButton.setVisibility(View.INVISIBLE);
				((ShopView) curView).mPandoraBoxAni.setVisibility(View.INVISIBLE);
			}

			// 空位的玩家没有道具
			String itemInfo = String.format("\n%s\n%s\n%s\n", item1 != null ? item1.mName : "",
							item2 != null ? item2.mName : "", item3 != null ? item3.mName : "");

			// Item names fill the text one per line, and an empty slot leaves a blank line, e.g.
			// two players give two names followed by an empty line.
			String info = String.format(Common.getText(R.string.OPEN_CHEST_GET_ITEM), itemInfo);
			curView.showInfo(info, true);

			GameRecordMgr.getInstance().saveGame();

		}
		
		// 解锁存放玩家的按钮
		else if(productID.equals("30000363602808")){
			// Unlocks entry 3; the on-screen unlock UI is refreshed only while a SelectPlayerView
			// is current.
			UnlockDataMgr.getInstance().unlock(3);
			UIView curView = mCurrentStage.mView;
			if (curView instanceof SelectPlayerView)
				((SelectPlayerView) curView).refreshUnlockUI(3);
		}
		else if(productID.equals("30000363602809")){
			UnlockDataMgr.getInstance().unlock(4);
			UIView curView = mCurrentStage.mView;
			if (curView instanceof SelectPlayerView)
				((SelectPlayerView) curView).refreshUnlockUI(4);
		}
		else if(productID.equals("30000363602810")){
			UnlockDataMgr.getInstance().unlock(5);
			UIView curView = mCurrentStage.mView;
			if (curView instanceof SelectPlayerView)
				((SelectPlayerView) curView).refreshUnlockUI(5);
		}
		
		
		
		// 记一下pay
		ChartboostManager mgr = ChartboostManager.getInstance();
		// Marks that a purchase has happened and saves the flag through ChartboostManager.
		mgr.mHasPayBefore = true;
		mgr.save();
		
		if (mCurrentStage != null)
		{
			UIView topView = mCurrentStage.mView;
		}
	}
}
