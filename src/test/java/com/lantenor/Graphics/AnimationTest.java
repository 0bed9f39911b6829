package com.lantenor.Graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.hero.GameRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sprites read from their .spr and .fr files, and how sprites and simple animations play.
 * spr/att_6001.spr (tools/Sprites.java), a melee slash: animation 0 shows frames 0, 1 and 2,
 * animation 1 frames 3 and 4, each for 2 ticks of 1/16 s; frame 0 places fragment 0 of
 * fr/6001.fr, 64x18, at (22, -14).
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest
{
	/**
	 * Two ticks of 1/16 s: 0.125 s.
	 */
	static final float TICKS_2 = 2 / 16f;

	Sprite slash;

	@Before
	public void setUp()
	{
		GameRunner.withoutActivity();
		slash = new Sprite().initWithSprFile("spr/att_6001.spr");
	}

	/**
	 * The collision boxes of an animation's frames make its reach (a monster's melee range); the
	 * current frame's fragments, sized by the .fr file, make the box a touch or a hit must meet.
	 */
	@Test
	public void aSpriteFileGivesItsReachAndItsFragmentsBox()
	{
		assertEquals(2, slash.getAnimationCount());
		// The reach is the box around every frame's collision box: x 0 to 100, y -40 to 10.
		CGRect reach = slash.getCollision();
		assertEquals(0, reach.origin.x, 0);
		assertEquals(-40, reach.origin.y, 0);
		assertEquals(100, reach.size.width, 0);
		assertEquals(50, reach.size.height, 0);

		// Fragment 0 is centred at (100 + 22, 200 - 14) = (122, 186), so its box spans x 90 to 154
		// and y 177 to 195.
		slash.mPosition.CGPointMake(100, 200);
		// A zero step places the current frame's box without moving on.
		slash.update(0);
		assertTrue(slash.isCollideWith(new CGPoint(140, 186)));
		assertFalse(slash.isCollideWith(new CGPoint(160, 186)));
		assertFalse(slash.isCollideWith(new CGPoint(140, 200)));
	}

	/**
	 * A frame shows for its ticks; a looping animation starts over, a one-off one stops on its
	 * last frame or goes on with the animation it was given, which then loops.
	 */
	@Test
	public void framesLastTheirTicksAndAnimationsLoopStopOrGoOn()
	{
		// At 0.1 s frame 0 still shows; at 0.15 s, past 0.125, frame 1 does.
		slash.update(0.1f);
		assertSame(slash.gotoFrame(0), slash.mFrame);
		slash.update(0.05f);
		assertSame(slash.gotoFrame(1), slash.mFrame);
		// At 0.4 s frame 2 has ended (0.375) and the looping animation is back on frame 0.
		slash.update(TICKS_2);
		slash.update(TICKS_2);
		assertSame(slash.gotoFrame(0), slash.mFrame);
		assertTrue(slash.isPlaying());

		// With no next animation, animation 1 stops on its last frame.
		slash.setCurrentAnimation(1, false, Sprite.NEXT_ANI_NONE);
		slash.update(TICKS_2);
		slash.update(TICKS_2);
		assertSame(slash.gotoFrame(4), slash.mFrame);
		// Frame 4's ticks end: playing stops and frame 4 stays.
		slash.update(TICKS_2);
		assertFalse(slash.isPlaying());
		assertSame(slash.gotoFrame(4), slash.mFrame);

		// The animation had stopped, so it must be played again; this time it goes on with
		// animation 0 after frames 3 and 4, and loops.
		slash.play();
		slash.setCurrentAnimation(1, false, 0);
		slash.update(TICKS_2);
		slash.update(TICKS_2);
		slash.update(TICKS_2);
		assertSame(slash.gotoFrame(0), slash.mFrame);
		assertEquals(0, slash.getCurrentAnimation());
		assertTrue(slash.isPlaying());
		assertTrue(slash.mLoop);
	}

	/**
	 * A simple animation (the level-up and victory words) moves and fades between its key frames
	 * over each frame's time and holds the last; a one-off one then stops, a looping one starts
	 * over.
	 */
	@Test
	public void aSimpleAnimationMovesBetweenKeyFrames()
	{
		SimpleAnimation word = new SimpleAnimation();
		// The last argument is the alpha: 1 at the first key frame, 0 at the second, each frame
		// 0.5 s long.
		word.addFrame(new CGPoint(0, 0), 0.5f, new CGPoint(1, 1), 0, 1);
		word.addFrame(new CGPoint(10, -20), 0.5f, new CGPoint(2, 2), 0, 0);
		word.setInterpolation(true);
		word.play();
		// Halfway through the first frame: position (5, -10) and alpha 0.5.
		word.update(0.25f);
		assertEquals(5, word.getCurPosition().x, 1e-4);
		assertEquals(-10, word.getCurPosition().y, 1e-4);
		assertEquals(0.5f, word.getCurAlpha(), 1e-4);
		word.update(0.25f);
		// At 0.75 s the last key frame is held while the animation still plays.
		word.update(0.25f);
		assertEquals(10, word.getCurPosition().x, 1e-4);
		assertEquals(0, word.getCurAlpha(), 1e-4);
		assertTrue(word.isPlaying());
		// At 1.0 s both frames' time is used up and the one-off animation stops.
		word.update(0.25f);
		assertFalse(word.isPlaying());

		word.setLoop(true);
		word.play();
		// Looping, after 1.0 s it starts over at (0, 0) and goes on playing.
		word.update(0.5f);
		word.update(0.5f);
		assertEquals(0, word.getCurPosition().x, 1e-4);
		assertTrue(word.isPlaying());
	}
}
