/*
 * Declares the state of a particle emitter, a per-particle record and a settings record, along
 * with methods for loading settings, firing, stopping, moving, updating and rendering. The method
 * bodies are empty and the getters return 0 or null, so calls leave every field unchanged.
 */
package com.lantenor.Utility;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Graphics.OpenGL.Texture2D;

public class hgeParticleSystem {
	/**
	 * An inner class rather than a static one: instances need an enclosing hgeParticleSystem, as
	 * in system.new hgeParticle(). Its fields carry no modifier, so only code in
	 * com.lantenor.Utility can reach them.
	 */
	public class hgeParticle {
	    CGPoint           vecLocation;
	    CGPoint           vecVelocity;

	    float           fGravity;
	    float           fRadialAccel;
	    float           fTangentialAccel;
	    float           fSpin;
	    float           fSpinDelta;
	    float           fSize;
	    float           fSizeDelta;
	    int          colColor;
	    int          colColorDelta;
	    float           fAge;
	    float           fTerminalAge;
	};

	/**
	 * Also an inner class with package-private fields, so it is created through an existing
	 * hgeParticleSystem instance.
	 */
	public class hgeParticleSystemInfo {
	    Texture2D           sprite;			// texture

	    int              nEmission;          // particles per sec
	    float               fLifetime;

	    float               fParticleLifeMin;
	    float               fParticleLifeMax;

	    float               fDirection;
	    float               fSpread;
	    boolean              bRelative;

	    float               fSpeedMin;
	    float               fSpeedMax;

	    float               fGravityMin;
	    float               fGravityMax;

	    float               fRadialAccelMin;
	    float               fRadialAccelMax;

	    float               fTangentialAccelMin;
	    float               fTangentialAccelMax;

	    float               fSizeStart;
	    float               fSizeEnd;
	    float               fSizeVar;

	    float               fSpinStart;
	    float               fSpinEnd;
	    float               fSpinVar;

	    float               fAlphaVar;
	    float               fColorVar;
	    int              colColorStart;     /* start color */
	    int              colColorEnd;       /* end color */
	};
	
	/**
	 * Package-private emitter state that no method here assigns, so particles and the CGPoint and
	 * CGRect fields start as null and the numeric and boolean fields as 0 or false.
	 */
	hgeParticle[]      particles;

	CGPoint       vecLocation;
	CGPoint       vecPrevLocation;

	CGRect        rectBoundingBox;

	float			fTx,fTy;
	int              nParticlesAlive;

	float             fAge;
	float             fEmissionResidue;
	float             fScale;
	boolean            bUpdateBoundingBox;
	boolean            bDead;
	
	hgeParticleSystemInfo      info;
	/**
	 * Plain int compile-time constants, inlined into any code that reads them.
	 */
	public static final int  MAX_PSYSTEMS              = 100;
	public static final int  MAX_PARTICLES				= 500;
		
	public void initFromFilename(String filename, Texture2D sprite) {
	}
	
	public void initFromPSI(hgeParticleSystemInfo psi) {
	}

	public void setTexture(Texture2D sprite) {
	}

	public void render() {
	}
	
	public void fireAt(float x, float y) {
	}

	public void fire() {
	}

	public void stop(boolean bKillParticles) {
	}

	public void update(float fDeltaTime) {
	}

	public void moveTo(float x, float y, boolean bMoveParticles) {
	}

	public void transpose(float x, float y) {
	}

	public void setScale(float scale) {
	}

	public void trackBoundingBox(boolean bTrack) {
	}

	/**
	 * Returns 0 whatever nParticlesAlive holds.
	 */
	public int getParticlesAlive() {
		return 0;
	}

	public float getAge() {
		return 0;
	}

	public void getPosition(float x, float y) {
	}

	public void getTransposition(float x, float y) {
	}

	public float getScale() {
		return 0;
	}

	/**
	 * Returns null and ignores rect.
	 */
	public CGRect getBoundingBox(CGRect rect) {
		return null;
	}

}
