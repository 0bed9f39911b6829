/*
 * Batches textured, coloured quads into arrays and draws each batch with one glDrawElements call.
 * addNode works out one quad's texture coordinates, corners and colour in scratch arrays.
 * parseNode copies them into slot mCurrentNodeCount of the batch arrays. flush copies the batch
 * into direct buffers and draws it. A batch is flushed when the texture id or blend factors
 * change, or when it fills. Quads still queued are drawn only when flush is called.
 */
package com.lantenor.Graphics.OpenGL;

import com.lantenor.Utility.GameColor;
import com.lantenor.Utility.Utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLBatchNode {
	
	int mMaxNodeCount = 0;
	int mCurrentNodeCount = 0;
	
	/**
	 * Sentinels -999 and -1 differ from any texture id or factors a caller passes, so the first
	 * node always sets them; flush draws nothing while the factors are still -1.
	 */
	int mCurrentTextureID;
	int m_sfactor;	
	int m_dfactor;
	
	float[] mVertices;	
	float[] mTexCoords;
	float[] mColorBuffers;
	
	/**
	 * Per quad, six indices that draw two triangles over its four vertices.
	 */
	short[] mIndex_Ver_Coord;

	private static final int INDEX_ARRAY_SIZE = 6;
	private static final int VERTICES_ARRAY_SIZE = 8;
	private static final int COLOR_ARRAY_SIZE = 16;
	
	private float[] mTmpTexCoords = new float[VERTICES_ARRAY_SIZE];
	private float[] mTmpVertices = new float[VERTICES_ARRAY_SIZE];
	private float[] mTmpColors = new float[COLOR_ARRAY_SIZE];

	private FloatBuffer mVerticesBuf;
	private FloatBuffer mCoordinatesBuf;
    private FloatBuffer mColorBuf;
    private ShortBuffer mIndexBuf;
	
	/**
	 * With maxNodeCount of zero or less, no arrays or buffers are allocated.
	 */
	public GLBatchNode(int maxNodeCount){
		if(maxNodeCount > 0){
			this.mMaxNodeCount = maxNodeCount;
			mCurrentNodeCount = 0;
			mCurrentTextureID = -999;
			m_sfactor = -1;
			m_dfactor = -1;
			mVertices  = new float[mMaxNodeCount * VERTICES_ARRAY_SIZE];
			mTexCoords = new float[mMaxNodeCount * VERTICES_ARRAY_SIZE];
			mColorBuffers = new float[mMaxNodeCount * COLOR_ARRAY_SIZE];
			initIndexArray(maxNodeCount);
			initBuffer(maxNodeCount);
		}
	}

	/**
	 * Vertices are stored lb, rb, lt, rt, giving triangles (0,1,2) and (2,1,3); e.g. quad 2 gets
	 * 8, 9, 10, 10, 9, 11.
	 */
	private void initIndexArray(int maxNodeCount) {
		mIndex_Ver_Coord = new short[maxNodeCount * INDEX_ARRAY_SIZE];
		for (int i = 0; i < mMaxNodeCount; i++) {
			mIndex_Ver_Coord[i * INDEX_ARRAY_SIZE + 0] = (short) (i * 4 + 0);
			mIndex_Ver_Coord[i * INDEX_ARRAY_SIZE + 1] = (short) (i * 4 + 1);
			mIndex_Ver_Coord[i * INDEX_ARRAY_SIZE + 2] = (short) (i * 4 + 2);
			mIndex_Ver_Coord[i * INDEX_ARRAY_SIZE + 3] = (short) (i * 4 + 2);
			mIndex_Ver_Coord[i * INDEX_ARRAY_SIZE + 4] = (short) (i * 4 + 1);
			mIndex_Ver_Coord[i * INDEX_ARRAY_SIZE + 5] = (short) (i * 4 + 3);
		}
	}
	
	/**
	 * Direct buffers in native byte order, sized at 4 bytes per float and 2 per short, are what
	 * the GL pointer calls read.
	 */
	private void initBuffer(int maxNodeCount) {
		ByteBuffer vbb = ByteBuffer.allocateDirect(mVertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVerticesBuf = vbb.asFloatBuffer();
		
        ByteBuffer tbb = ByteBuffer.allocateDirect(mTexCoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mCoordinatesBuf = tbb.asFloatBuffer();
		
        ByteBuffer cbb = ByteBuffer.allocateDirect(mColorBuffers.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mColorBuf = cbb.asFloatBuffer();
        
        ByteBuffer ibb = ByteBuffer.allocateDirect(mIndex_Ver_Coord.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuf = ibb.asShortBuffer();
	}
	
	
	/**
	 * Drops the arrays and buffers; the batch is not usable for addNode or flush after this.
	 */
	public void clean(){
		mVertices = null;
		mTexCoords = null;
		mIndex_Ver_Coord = null;
		mTmpTexCoords = null;
		mTmpVertices = null;
		
		if (mVerticesBuf != null) {
			mVerticesBuf.clear();
			mVerticesBuf = null; 
		}
		if(mCoordinatesBuf != null){
			mCoordinatesBuf.clear();
			mCoordinatesBuf = null; 
		}
		if(mColorBuf != null){
			mColorBuf.clear();
			mColorBuf = null;
		}
		if(mIndexBuf != null){
			mIndexBuf.clear();
			mIndexBuf = null;
		}
	}
	
	public void addNode(GL10 g, Texture2D texture, int sfactor, int dfactor, int x, int y, float rot, float scaleX, float scaleY, GameColor c, float clipX, float clipY, float clipW, float clipH, float hotspotX, float hotspotY, boolean flipX, boolean flipY){
		if(texture == null){
			Utility.debug("addNode, texture is null");
			return;
		}
		
		

		// The texture is loaded through g before its size and id fields are read below.
		texture.loadTexture(g);
		
		// A quad is skipped for a zero texture size, a zero clip width together with a zero clip
		// height, or a zero scale.
		if (texture.mWidth2N == 0 || texture.mHeight2N == 0) {
			return;
		}
		
		if (clipW == 0 && clipH == 0) {
			return;
		}
		
		if (scaleX == 0 || scaleY == 0) {
			return;
		}
		
	    // The clip rectangle is divided by the power-of-two texture size; e.g. clip 32, 0, 32, 64
	    // on a 128 by 64 texture gives s from 0.25 to 0.5 and t from 0 to 1.
	    float minS_ = (float)clipX / texture.mWidth2N;
	    float minT_ = (float)clipY / texture.mHeight2N;
	    float maxS_ = minS_ + ((float)clipW / texture.mWidth2N);
	    float maxT_ = minT_ + ((float)clipH / texture.mHeight2N);
	    
	    mTmpTexCoords[0] = minS_;	mTmpTexCoords[1] = maxT_;
	    mTmpTexCoords[2] = maxS_;	mTmpTexCoords[3] = maxT_;
	    mTmpTexCoords[4] = minS_;	mTmpTexCoords[5] = minT_;
	    mTmpTexCoords[6] = maxS_;	mTmpTexCoords[7] = minT_;
	    // flipX swaps the s values between left and right corners, and flipY swaps the t values
	    // between top and bottom corners.
	    if(flipX){
	    	mTmpTexCoords[0] = maxS_; 	mTmpTexCoords[2] = minS_;
		    mTmpTexCoords[4] = maxS_;	mTmpTexCoords[6] = minS_;
	    }
	    if(flipY){
	    	mTmpTexCoords[1] = minT_;	mTmpTexCoords[3] = minT_;
		    mTmpTexCoords[5] = maxT_;	mTmpTexCoords[7] = maxT_;
	    }
	   
		// Corners are relative to the hotspot, so rotation and scaling happen about it; the bottom
		// corners use y2, so y grows downward.
		float x1 = 0 - hotspotX;
		float y1 = 0 - hotspotY;
		float x2 = clipW + x1;
		float y2 = clipH + y1;
		float lb_x = x1;
		float lb_y = y2;
		float rb_x = x2;
		float rb_y = y2;
		float lt_x = x1;
		float lt_y = y1;
		float rt_x = x2;
		float rt_y = y1;
		
		// rot goes straight to Math.sin and Math.cos, so it is in radians.
		if (rot != 0) {
			double sin = Math.sin(rot);
			double cos = Math.cos(rot);
			lb_x = (float) (x1 * cos - y2 * sin);
			lb_y = (float) (x1 * sin + y2 * cos);
			rb_x = (float) (x2 * cos - y2 * sin);
			rb_y = (float) (x2 * sin + y2 * cos);
			lt_x = (float) (x1 * cos - y1 * sin);
			lt_y = (float) (x1 * sin + y1 * cos);
			rt_x = (float) (x2 * cos - y1 * sin);
			rt_y = (float) (x2 * sin + y1 * cos);
		}
		
		// Scaling comes after rotation, so it stretches along the screen axes; e.g. clip 10 by 20,
		// hotspot 5, 10, scale 2 and position 100, 50 put lb at (-5*2 + 100, 10*2 + 50) = (90,
		// 70).
		if(scaleX != 1 || scaleY != 1){
			lb_x *= scaleX;
			lb_y *= scaleY;
			rb_x *= scaleX;
			rb_y *= scaleY;
			lt_x *= scaleX;
			lt_y *= scaleY;
			rt_x *= scaleX;
			rt_y *= scaleY;
		}
		
		lb_x += x;
		lb_y += y;
		rb_x += x;
		rb_y += y;
		lt_x += x;
		lt_y += y;
		rt_x += x;
		rt_y += y;
		
	    mTmpVertices[0] = lb_x;	mTmpVertices[1] = lb_y;
	    mTmpVertices[2] = rb_x;	mTmpVertices[3] = rb_y;
	    mTmpVertices[4] = lt_x;	mTmpVertices[5] = lt_y;
	    mTmpVertices[6] = rt_x;	mTmpVertices[7] = rt_y;
	    
	    // Each of the four vertices gets the same RGBA, four floats per vertex.
	    for(int i = 0; i < 4; i++){
	    	mTmpColors[i * 4 + 0] = c.r;
	    	mTmpColors[i * 4 + 1] = c.g;
	    	mTmpColors[i * 4 + 2] = c.b;
	    	mTmpColors[i * 4 + 3] = c.a;
	    }
		parseNode(g, texture.mTextureID, sfactor, dfactor);
	}
	
	
	private void parseNode(GL10 g, int textureID, int sfactor, int dfactor){
		// Quads already queued are drawn with the old texture or blend before the state changes;
		// if both change, the second flush finds the batch empty.
		if (textureID != mCurrentTextureID) {
			flush(g);
			mCurrentTextureID = textureID;
		}
		if(sfactor != m_sfactor || dfactor != m_dfactor){
			flush(g);
			m_sfactor = sfactor;
			m_dfactor = dfactor;
		}
		int startIndex = mCurrentNodeCount * VERTICES_ARRAY_SIZE;
		for(int i = 0; i < VERTICES_ARRAY_SIZE; i++){
			mVertices[startIndex + i] = mTmpVertices[i];
			mTexCoords[startIndex + i] = mTmpTexCoords[i];
		}
		
		startIndex = mCurrentNodeCount * COLOR_ARRAY_SIZE;
		for (int i = 0; i < COLOR_ARRAY_SIZE; i++) {
			mColorBuffers[startIndex + i] = mTmpColors[i];
		}
		mCurrentNodeCount++;
		
		// A full batch is drawn at once, so the next quad starts again at slot 0.
		if(mCurrentNodeCount >= mMaxNodeCount){
			flush(g);
		}
	}
	
	public void flush(GL10 g){
		if (mCurrentNodeCount <= 0) {
			return;
		}
		
		// A batch holding nodes always has factors set by parseNode before the first one was
		// added.
		if(m_sfactor == -1 || m_dfactor == -1){
			return;
		}
		g.glBindTexture(GL10.GL_TEXTURE_2D, mCurrentTextureID); 
		g.glBlendFunc(m_sfactor, m_dfactor);
		g.glEnableClientState(GL10.GL_COLOR_ARRAY);

        // The whole array is written each time, but the draw count below uses only the queued
        // quads. Rewinding after each put also leaves the buffer at 0, so the next full-length put
        // fits.
        mColorBuf.put(mColorBuffers);
        mColorBuf.position(0);
        g.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuf);
		
        mVerticesBuf.put(mVertices);
        mVerticesBuf.position(0);
        g.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuf);
        
        mCoordinatesBuf.put(mTexCoords);
        mCoordinatesBuf.position(0);
        g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinatesBuf);
        
        mIndexBuf.put(mIndex_Ver_Coord);
        mIndexBuf.position(0);
        
		// Each quad takes 6 indices, so 3 quads draw 18 indices.
		g.glDrawElements(GL10.GL_TRIANGLES, INDEX_ARRAY_SIZE * mCurrentNodeCount, GL10.GL_UNSIGNED_SHORT, mIndexBuf);
		mCurrentNodeCount = 0;
        // After drawing, the blend function, colour array and current colour return to alpha
        // blending, disabled and white; m_sfactor and m_dfactor keep the batch's values.
        g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		g.glDisableClientState(GL10.GL_COLOR_ARRAY); 
		
		GLHelper.setGLColor(g, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
};
