/*
 * Caches map tile textures by their file name under tile/map/, loading them from disk on demand.
 * loadSceneTexture empties the cache and then fills it with one scene's numbered tiles. getTexture
 * serves from the cache and falls back to addTexture, and releasaAll cleans every cached texture
 * before emptying the map.
 */
package com.lantenor.Data.Map;

import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipFile;

public class MapTextureMgr {
	private static MapTextureMgr		instance			= null;
	
	int								mCurSceneType		= -1;

	public HashMap<String, Texture2D> mTextureMap;

	private MapTextureMgr() {
		mTextureMap		= new HashMap<String, Texture2D>();
	}

	public static MapTextureMgr getInstance() {
		if (instance == null) {
			instance = new MapTextureMgr();
		}

		return instance;
	}
	
	public boolean loadSceneTexture(int sceneType) {
		releasaAll();
		
		String path = "tile/map/";
		// Loads tiles 1 to 40 under keys such as "3_7.png"; a failed load is stored as null, which
		// isExistTexture reports as absent and getTexture retries.
		for (int i = 1; i <= 40; i++) {
			String file = String.format("%d_%d.png", sceneType, i);
			Texture2D tex = Texture2D.initWithPath(path + file);
			mTextureMap.put(file, tex);
			
		}
		
		// Scene 13 also gets the extra tiles numbered 100 to 119.
		if (sceneType == 13) {
			for (int i = 100; i <= 119; i++) {
				String filename = String.format("%d_%d.png", sceneType, i);
				Texture2D tex = Texture2D.initWithPath(path + filename);
				mTextureMap.put(filename, tex);
			}
		}

		return true;
	}

	public boolean loadSceneTextureInZip(int sceneType, String zipFilename,
			String password) {
		return true;
	}

	public boolean loadOneTextureInZip(String file, ZipFile unzipFile,
			String password) {
		return true;
	}

	public Texture2D addTexture(String filename) {
		if (filename == null || filename.length() == 0) {
			return null;
		}

		Texture2D tex = Texture2D.initWithPath("tile/map/" + filename);
		if (tex == null) {
			Utility.debug(String.format(
					"MapTextureManager - addTextureFailed:could not found texture:%s",
					filename));
			return null;
		} else {
			mTextureMap.put(filename, tex);
		}

		return tex;
	}
	
	public Texture2D getTexture(String name) {
		Texture2D tex;
		tex = mTextureMap.get(name);
		if (tex == null) {
			tex = addTexture(name);
		}
		return tex;
	}
	
	public boolean isExistTexture(String name) {
		Texture2D tex = mTextureMap.get(name);
		return tex != null ? true : false;
	}

	/**
	 * Only drops the map entry; clean is not called on the texture.
	 */
	public boolean removeTexture(String name) {
		Texture2D tex = mTextureMap.get(name);
		if (tex == null) {
			return false;
		}
		mTextureMap.remove(name);

		return true;
	}

	public void releasaAll() {
		mCurSceneType = -1;
		Texture2D tex;
		//遍历map
		Iterator<Texture2D> itor = mTextureMap.values().iterator();
		while (itor.hasNext()) {
			tex = itor.next();
			if (tex != null){
				tex.clean();
			}
		}
		mTextureMap.clear();
	}
}
