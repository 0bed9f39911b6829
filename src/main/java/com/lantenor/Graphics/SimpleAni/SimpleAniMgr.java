package com.lantenor.Graphics.SimpleAni;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Common;

import java.util.ArrayList;

/**
 * The canned animations. Frame positions are offsets from the point the caller draws at, and an
 * animation is drawn centred there.
 *
 * The shared animations (the fields) are built once. The click animations get their textures from
 * the views; the battle result ones load their own, not through TextureMgr, whose releaseAll in
 * every stage's clean() would leave them without. Each init*Ani call builds a new animation on
 * TextureMgr textures for the view that asks; it is stopped until that view plays it, except the
 * rating rectangle.
 */
public class SimpleAniMgr
{
	private static SimpleAniMgr instance = null;
	
	/**
	 * Played when a world map point is clicked; WorldMapView puts the point's texture in slot 0
	 * and opens the level once it has stopped.
	 */
	public SimpleAnimation mWorldMapAni;
	/**
	 * Played when a chapter or shop is clicked; SubWorldMapView puts its normal texture in slot 0
	 * and its clicked one in slot 1, and opens it once it has stopped.
	 */
	public SimpleAnimation mSubWorldMapAni;
	public SimpleAnimation mLevelAni;
	/**
	 * Ani0 is the word and Ani1 what lies behind it: a light, which GameView also plays behind
	 * the level-up word, or a dark band. The battle goes on when the word has stopped.
	 */
	public SimpleAnimation mVictoryAni0;
	public SimpleAnimation mVictoryAni1;
	public SimpleAnimation mDefeatAni0;
	public SimpleAnimation mDefeatAni1;
	
	private SimpleAniMgr()
	{
		// A frame's values hold at its start and are eased towards the next frame over its time;
		// the last frame of a one-shot animation holds its end values.
		float fTime = SimpleAnimation.FRAME_TIME;
		
		// grows and shrinks back
		mWorldMapAni = new SimpleAnimation();
		// No files: the view sets the textures before playing.
		mWorldMapAni.initWithTextureFile(new ArrayList<String>());
		mWorldMapAni.addFrame(new CGPoint(0, 0), 0.15f, new CGPoint(1, 1), 0, 1);
		mWorldMapAni.addFrame(new CGPoint(0, 0), 0.15f, new CGPoint(1.3f, 1.3f), 0, 1);
		// Scale 1 to 1.3 and back in 0.3 s.
		mWorldMapAni.addFrame(new CGPoint(0, 0), fTime, new CGPoint(1, 1), 0, 1);
		mWorldMapAni.setInterpolation(true);
		mWorldMapAni.setLoop(false);
		
		// blinks between the normal and the clicked texture
		mSubWorldMapAni = new SimpleAnimation();
		mSubWorldMapAni.initWithTextureFile(new ArrayList<String>());
		for (int i = 0; i < 5; i++)
		{
			// (i + 1) % 2 gives slots 1, 0, 1, 0, 1, so it starts and ends on the clicked texture;
			// five 0.1 s frames make 0.5 s.
			mSubWorldMapAni.addFrame((i + 1) % 2, new CGPoint(0, 0), 0.1f, new CGPoint(1, 1), 0, 1);
		}
		mSubWorldMapAni.setLoop(false);
		
		mLevelAni = initWordAni(Common.getPath(Common.getTextOtherPath("levelup.png"), true));
		mVictoryAni0 = initWordAni(Common.getPath(Common.getTextOtherPath("victory.png"), true));
		
		// widens and turns an eighth while it fades in and out
		mVictoryAni1 = initSharedAni("other/victorylight.png");
		// Scale 0.5 and alpha 0 at the start, 1.2, a sixteenth turn and alpha 1 at 0.3 s, then
		// 1.5, an eighth turn and alpha 0 at 1.8 s.
		mVictoryAni1.addFrame(new CGPoint(0, 0), 0.3f, new CGPoint(0.5f, 0.5f), 0, 0);
		mVictoryAni1.addFrame(new CGPoint(0, 0), 1.5f, new CGPoint(1.2f, 1.2f), (float)Math.PI / 8, 1);
		mVictoryAni1.addFrame(new CGPoint(0, 0), fTime, new CGPoint(1.5f, 1.5f), (float)Math.PI / 4, 0);
		mVictoryAni1.setInterpolation(true);
		mVictoryAni1.setLoop(false);
		
		// drops in from above, holds and fades
		mDefeatAni0 = initSharedAni(Common.getPath(Common.getTextOtherPath("defeat.png"), true));
		// Starts 60 px above and invisible, lands at 0.3 s, holds until 1.5 s and has faded at 1.8
		// s.
		mDefeatAni0.addFrame(new CGPoint(0, -60), 0.3f, new CGPoint(1, 1), 0, 0);
		mDefeatAni0.addFrame(new CGPoint(0, 0), 1.2f, new CGPoint(1, 1), 0, 1);
		mDefeatAni0.addFrame(new CGPoint(0, 0), 0.3f, new CGPoint(1, 1), 0, 1);
		mDefeatAni0.addFrame(new CGPoint(0, 0), fTime, new CGPoint(1, 1), 0, 0);
		mDefeatAni0.setInterpolation(true);
		mDefeatAni0.setLoop(false);
		
		// a dark band that opens up behind the word
		mDefeatAni1 = initSharedAni("other/defeatbg.png");
		// Same timings as mDefeatAni0, so the band opens and fades with the word; only the height
		// grows, from a tenth.
		mDefeatAni1.addFrame(new CGPoint(0, 0), 0.3f, new CGPoint(1, 0.1f), 0, 0);
		mDefeatAni1.addFrame(new CGPoint(0, 0), 1.2f, new CGPoint(1, 1), 0, 1);
		mDefeatAni1.addFrame(new CGPoint(0, 0), 0.3f, new CGPoint(1, 1), 0, 1);
		mDefeatAni1.addFrame(new CGPoint(0, 0), fTime, new CGPoint(1, 1), 0, 0);
		mDefeatAni1.setInterpolation(true);
		mDefeatAni1.setLoop(false);
	}
	
	public static SimpleAniMgr getInstance()
	{
		if (instance == null)
		{
			instance = new SimpleAniMgr();
		}
		
		return instance;
	}
	
	/**
	 * Loaded with initWithPath rather than through TextureMgr, so no stage's releaseAll cleans it.
	 */
	SimpleAnimation initSharedAni(String textureFile)
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile(new ArrayList<String>());
		ani.setTexture(Texture2D.initWithPath(textureFile));
		return ani;
	}
	
	/**
	 * A word that shrinks into place from twice its size, holds and fades.
	 */
	SimpleAnimation initWordAni(String textureFile)
	{
		// 0.2 s shrinking and fading in, 1.2 s held, 0.3 s fading out: 1.7 s before it stops.
		SimpleAnimation ani = initSharedAni(textureFile);
		ani.addFrame(new CGPoint(0, 0), 0.2f, new CGPoint(2, 2), 0, 0);
		ani.addFrame(new CGPoint(0, 0), 1.2f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, 0), 0.3f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, 0), SimpleAnimation.FRAME_TIME, new CGPoint(1, 1), 0, 0);
		ani.setInterpolation(true);
		ani.setLoop(false);
		return ani;
	}
	
	/**
	 * Turning magic circle on the title screen, one turn in 6 s of animation time. The last frame
	 * lasts 1 ms and jumps back from a full turn to none.
	 */
	public SimpleAnimation initMagicCircleAni()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("title/magiccircle.png");
		ani.addFrame(new CGPoint(0, 0), 6.0f, new CGPoint(1, 1), 0, 1);
		// A full turn looks the same as none, so the 1 ms jump back to the first frame does not
		// show.
		ani.addFrame(new CGPoint(0, 0), 0.001f, new CGPoint(1, 1), (float)(2 * Math.PI), 1);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * Pulsing lock over a job that is not unlocked yet.
	 */
	public SimpleAnimation initUnlockAni()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("selectPlayer/lock.png");
		// Looping two frames of 0.5 s pulse 1 to 1.15 and back each second.
		ani.addFrame(new CGPoint(0, 0), 0.5f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, 0), 0.5f, new CGPoint(1.15f, 1.15f), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * The rating rectangle opening up; SelectPlayerView draws it only while it plays and the still
	 * rectangle afterwards, and never starts it, so it plays from the start.
	 */
	public SimpleAnimation initRectangleAni()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("selectPlayer/rectangle.png");
		ani.addFrame(new CGPoint(0, 0), 0.25f, new CGPoint(1, 0.1f), 0, 0);
		// Opens from a tenth of its height to full in 0.25 s.
		ani.addFrame(new CGPoint(0, 0), SimpleAnimation.FRAME_TIME, new CGPoint(1, 1), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(false);
		// Started here, since the view never plays it.
		ani.play();
		return ani;
	}
	
	/**
	 * Finger bobbing above the current level's point on the world map.
	 */
	public SimpleAnimation initFingerAni()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("other/finger.png");
		// Loops between 30 and 20 px above the point, 0.6 s a cycle.
		ani.addFrame(new CGPoint(0, -30), 0.3f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, -20), 0.3f, new CGPoint(1, 1), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * Arrow bobbing above the current chapter on the sub world map.
	 */
	public SimpleAnimation initSubWorldMapAni1()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("UI/SD/arrowselect.png");
		ani.addFrame(new CGPoint(0, 0), 0.3f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, -8), 0.3f, new CGPoint(1, 1), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * The lit shop fading in and out over the current shop; SubWorldMapView fades the plain shop
	 * the other way with 1 - alpha.
	 */
	public SimpleAnimation initIsCurShopAni()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("WorldMap/map-merchant2.png");
		// Alpha 0 to 1 and back in 1.2 s.
		ani.addFrame(new CGPoint(0, 0), 0.6f, new CGPoint(1, 1), 0, 0);
		ani.addFrame(new CGPoint(0, 0), 0.6f, new CGPoint(1, 1), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * The "completed" sign stamped down from three times its size where SubWorldMapView then
	 * draws it still.
	 */
	public SimpleAnimation initAllSubChapterCompletedAni()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile(Common.getPath(Common.getTextOtherPath("completed.png"), true));
		// Shrinks from 3 to 1 while fading in over 0.25 s, then holds at full size and alpha.
		ani.addFrame(new CGPoint(0, 0), 0.25f, new CGPoint(3, 3), 0, 0);
		ani.addFrame(new CGPoint(0, 0), 0.25f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, 0), SimpleAnimation.FRAME_TIME, new CGPoint(1, 1), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(false);
		return ani;
	}
	
	/**
	 * Ring marking where the guide wants a player dragged to.
	 */
	public SimpleAnimation initDragTargetAni1()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("other/dragtarget.png");
		ani.addFrame(new CGPoint(0, 0), 0.4f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, 0), 0.4f, new CGPoint(0.8f, 0.8f), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * Glow over the drag target, drawn additively.
	 */
	public SimpleAnimation initDragTargetAni2()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("other/dragtargetlight.png");
		ani.addFrame(new CGPoint(0, 0), 0.4f, new CGPoint(1, 1), 0, 1);
		// Grows to 1.2 while fading to alpha 0.3, and back, every 0.8 s.
		ani.addFrame(new CGPoint(0, 0), 0.4f, new CGPoint(1.2f, 1.2f), 0, 0.3f);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * Light on top of the level exit.
	 */
	public SimpleAnimation initEndPointAni0()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("other/teleportertop.png");
		ani.addFrame(new CGPoint(0, 0), 0.5f, new CGPoint(1, 1), 0, 1);
		// Alpha 1 to 0.5 and back each second.
		ani.addFrame(new CGPoint(0, 0), 0.5f, new CGPoint(1, 1), 0, 0.5f);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * One of the three rings (index 0, 1, 2) that rise through the level exit, shrinking and
	 * fading. A rise has three 0.4 s steps and a 1 ms jump back to the bottom; ring n starts at
	 * step n, so the rings climb one step apart.
	 */
	public SimpleAnimation initEndPointAni1(int index)
	{
		// Step n sits at y = 45 - 30n with scale 1 - 0.1n. Index 1 starts at step 1 (y 15, scale
		// 0.9, alpha 0.66) and reaches the top after 0.8 s; a full cycle is 1.201 s.
		float[] y = {45, 15, -15, -45};
		float[] alpha = {1, 0.66f, 0.33f, 0};
		float[] time = {0.4f, 0.4f, 0.4f, 0.001f};
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("other/teleporterring.png");
		for (int i = 0; i < 4; i++)
		{
			int step = (i + index) % 4;
			float scale = 1 - 0.1f * step;
			ani.addFrame(new CGPoint(0, y[step]), time[step], new CGPoint(scale, scale), 0, alpha[step]);
		}
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * Glow on the ground under the level exit.
	 */
	public SimpleAnimation initEndPointAni2()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("other/teleporterbase.png");
		ani.addFrame(new CGPoint(0, 0), 0.5f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, 0), 0.5f, new CGPoint(1.1f, 1.1f), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * Sparks rising and fading at the foot of the level exit, drawn additively.
	 */
	public SimpleAnimation initEndPointAni3()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("other/teleporterspark.png");
		ani.addFrame(new CGPoint(0, 0), 0.6f, new CGPoint(1, 1), 0, 1);
		// Rises 20 px and fades out in 0.6 s, then jumps back in 1 ms.
		ani.addFrame(new CGPoint(0, -20), 0.001f, new CGPoint(1, 1), 0, 0);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * A dropped item bobbing on the floor.
	 */
	public SimpleAnimation initItemIconAni(String textureFile)
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile(textureFile);
		ani.addFrame(new CGPoint(0, 0), 0.5f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, -4), 0.5f, new CGPoint(1, 1), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * Dropped money on the floor: the coin turns by narrowing and widening.
	 */
	public SimpleAnimation initMoneyAni()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("pickitem/icon_coin1.png");
		ani.addFrame(new CGPoint(0, 0), 0.3f, new CGPoint(1, 1), 0, 1);
		// Narrows to a fifth of its width and back every 0.6 s, while the height stays.
		ani.addFrame(new CGPoint(0, 0), 0.3f, new CGPoint(0.2f, 1), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(true);
		return ani;
	}
	
	/**
	 * Flash behind a picked-up item, drawn additively. The pick-up ends when it stops, so it lasts
	 * as long as initGetItemAni2.
	 */
	public SimpleAnimation initGetItemAni1()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("pickitem/getitemlight.png");
		ani.addFrame(new CGPoint(0, 0), 0.35f, new CGPoint(0.5f, 0.5f), 0, 1);
		// 0.7 s before the last frame, the same as initGetItemAni2; keep the two equal.
		ani.addFrame(new CGPoint(0, 0), 0.35f, new CGPoint(1.2f, 1.2f), 0, 0.8f);
		ani.addFrame(new CGPoint(0, 0), SimpleAnimation.FRAME_TIME, new CGPoint(1.5f, 1.5f), 0, 0);
		ani.setInterpolation(true);
		ani.setLoop(false);
		return ani;
	}
	
	/**
	 * The picked-up icon (item, coin, experience or aura mark) rising and fading; the number
	 * beside it follows its position and alpha.
	 */
	public SimpleAnimation initGetItemAni2(String textureFile)
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile(textureFile);
		ani.addFrame(new CGPoint(0, 0), 0.35f, new CGPoint(1, 1), 0, 1);
		// Rises 30 px in the first 0.7 s and ends 50 px up, faded out.
		ani.addFrame(new CGPoint(0, -30), 0.35f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, -50), SimpleAnimation.FRAME_TIME, new CGPoint(1, 1), 0, 0);
		ani.setInterpolation(true);
		ani.setLoop(false);
		return ani;
	}
	
	/**
	 * The item pops up and falls from the point from to the point to. ItemObj draws it at from and
	 * learns where it lands only afterwards, moving the point it passed as to, so the fall is
	 * measured when it starts to play.
	 */
	public SimpleAnimation initItemDropAni(CGPoint from, CGPoint to, String textureFile)
	{
		ItemDropAnimation ani = new ItemDropAnimation();
		ani.initWithTextureFile(textureFile);
		ani.mFrom = from;
		ani.mTo = to;
		ani.addFrame(new CGPoint(0, 0), 0.15f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, -20), 0.3f, new CGPoint(1, 1), 0, 1);
		// The same mFall object, so play can fill it in later; replacing the field with a new
		// point would leave the frame at (0, 0).
		ani.addFrame(ani.mFall, SimpleAnimation.FRAME_TIME, new CGPoint(1, 1), 0, 1);
		ani.setInterpolation(true);
		ani.setLoop(false);
		return ani;
	}
	
	static class ItemDropAnimation extends SimpleAnimation
	{
		CGPoint mFrom;
		CGPoint mTo;
		/**
		 * Position of the last frame, kept by reference by that frame.
		 */
		CGPoint mFall = new CGPoint();
		
		@Override
		public void play()
		{
			// Offset from the draw point, measured now because the caller moves to after creating
			// it: from (100, 50) and to (130, 80) give (30, 30).
			mFall.CGPointMake(mTo.x - mFrom.x, mTo.y - mFrom.y);
			super.play();
		}
	}
	
	/**
	 * Light bursting out of the chest being opened, drawn additively.
	 */
	public SimpleAnimation initOpenChestAni()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("other/openchestlight.png");
		ani.addFrame(new CGPoint(0, 0), 0.3f, new CGPoint(0.3f, 0.3f), 0, 0);
		// Grows from 0.3 while fading in over 0.3 s, then to 1 in 0.6 s and fades out as it
		// reaches 1.3.
		ani.addFrame(new CGPoint(0, 0), 0.6f, new CGPoint(1, 1), 0, 1);
		ani.addFrame(new CGPoint(0, 0), SimpleAnimation.FRAME_TIME, new CGPoint(1.3f, 1.3f), 0, 0);
		ani.setInterpolation(true);
		ani.setLoop(false);
		return ani;
	}
	
	/**
	 * Flash over one crown of the challenge rank; ChallengeRankView replays it at each crown.
	 */
	public SimpleAnimation initChallengeLightAni()
	{
		SimpleAnimation ani = new SimpleAnimation();
		ani.initWithTextureFile("other/challengelight.png");
		ani.addFrame(new CGPoint(0, 0), 0.15f, new CGPoint(0.5f, 0.5f), 0, 0);
		// 0.4 s before its last frame; the view replays it for the next crown.
		ani.addFrame(new CGPoint(0, 0), 0.25f, new CGPoint(1.2f, 1.2f), 0, 1);
		ani.addFrame(new CGPoint(0, 0), SimpleAnimation.FRAME_TIME, new CGPoint(1.5f, 1.5f), 0, 0);
		ani.setInterpolation(true);
		ani.setLoop(false);
		return ani;
	}
}
