/*
 * Runs a startup logo screen. initWith centres a non-looping sprite, builds a three-frame texture
 * animation and registers the logo sound. draw runs each frame: it advances both animations by the
 * frame delta, plays the sound once after 1.2 s and renders them. isAnimationDone looks only at
 * the sprite. clean unregisters the sound and releases the sprite and fragment caches. It also
 * nulls mSprite, so isAnimationDone and draw must not run after clean.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Graphics.sprite.FragmentFileManager;
import com.lantenor.Graphics.sprite.FragmentTextureManager;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Graphics.sprite.SpriteDataManager;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class LogoView extends UIView implements GLViewListener
{
	private static final String LOGO_SOUND_KEY = "logo";
	
	/**
	 * Seconds accumulated by draw since initWith reset it; used only to time the sound.
	 */
	float mCounter;
	/**
	 * Latch so the sound plays at most once per initWith.
	 */
	boolean mSoundPlay;
	int mSoundID = 0;
	
	Sprite mSprite = new Sprite();
	SimpleAnimation mLantenorAni = new SimpleAnimation();
	
	public LogoView( Context context)
	{
		super( context);
		initWith();
	}
	
	public void initWith()
	{
	    setBackgroundColor( Color.rgb(0xf2, 0xd3, 0x9b));
	    
	    CGPoint scale = new CGPoint(0.5f, 0.5f);
		mSprite.initWithSprFile( "logo/lakooop.spr");
		mSprite.mPosition.CGPointMake( Common.getHalfWidth(), Common.getHalfHeight());
		mSprite.mScale = scale;
		mSprite.mLoop = false;
		mSprite.play();
       
        mLantenorAni.initWithTextureFile( "logo/bg_ip4.png");
        float fTime = 0.04167f;
        // Frame durations: 80*0.04167*3/2 ≈ 5.0 s, then 40*0.04167*3/2 ≈ 2.5 s, then one fTime.
        // The last argument falls from 1 to 0 on the final frame, and interpolation blends it.
        mLantenorAni.addFrame( new CGPoint( 0, 0), 80.f*fTime*3.f/2, new CGPoint( 1, 1), 0, 1);
        mLantenorAni.addFrame( new CGPoint( 0, 0), 40.f*fTime*3.f/2, new CGPoint( 1, 1), 0, 1);
        mLantenorAni.addFrame( new CGPoint( 0, 0), fTime, new CGPoint( 1, 1), 0, 0);
        
        mLantenorAni.setInterpolation(true);
        mLantenorAni.setLoop( false);
        mLantenorAni.play();
        
        String sFileName = "sound/logo-2.ogg";
        // Registered under LOGO_SOUND_KEY so clean can remove it by the same key.
        mSoundID = SoundMgr.getInstance().initSound( LOGO_SOUND_KEY, sFileName);
        mCounter = 0;
        mSoundPlay = false;
	}
	
	@Override
	public void clean()
	{
		SoundMgr.getInstance().removeSoundWith( LOGO_SOUND_KEY);
		
		mLantenorAni.clean();
		mLantenorAni = null;
		
		mSprite = null;
		
	    // Shared caches are released only after this view's own sprite and animation references
	    // are cleared.
	    SpriteDataManager.releaseAll();
	    FragmentFileManager.releaseAll();
	    FragmentTextureManager.releaseAll();
	}
	
	public boolean isAnimationDone()
	{
		// Completion follows the sprite alone; the texture animation may still be running.
		return !mSprite.isPlaying(); 
	}
	
	@Override
	public void draw( GL10 gl)
	{
		gl.glClearColor( 1.0f, 1.0f, 1.0f, 1.0f);
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT);

		float time = MainController.mTimeDelta * 1.0f;
		mCounter += time;
		
		// With 1/60 s frames the counter first exceeds 1.2 around the 73rd frame, and the sound
		// fires there once.
		if( mCounter > 1.2f && !mSoundPlay)
		{
			SoundMgr.getInstance().playSound(mSoundID);
			mSoundPlay = true;
		}

		// The scale is picked every frame: half on SD devices, full otherwise.
		CGPoint scale = Device.isSD() ? CGPoint.POINT_HALF : CGPoint.POINT_ONE;
		mLantenorAni.setScale( scale);
		mLantenorAni.update( time);
		mLantenorAni.draw( gl, new CGPoint( Common.getHalfWidth(), Common.getHalfHeight()));
		mSprite.update( time);
		mSprite.drawByMinScale( gl);
		
		// Leaves the GL colour opaque white so later drawing starts from a neutral tint.
		GLHelper.setGLColor( gl, 1, 1, 1, 1);
	}
}
