/*
 * Central game state, reached through a lazily created single instance that holds three player
 * models, the tile map, the end point, the bag and the encoded experience, level and money.
 * initWorld builds the players once, then each stage runs initSubChapter in four steps: map,
 * players, monsters, flags. The map step must come first because monster spawning reads
 * mMap.mSize. Each frame, update runs AI, movement and tile, item and end-point collision for
 * every registered model before updating the object managers, and draw layers map, aura ranges,
 * monsters, players and effects in that order. cleanSubChapter tears down one stage, and
 * cleanWorld also drops the players and sprite caches, so initWorld must run again after it.
 */
package com.lantenor.Data;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.AttObj.AttObj;
import com.lantenor.Data.AttObj.AttObjMgr;
import com.lantenor.Data.CollObj.CollObjMgr;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.CGSize;
import com.lantenor.Data.GameObj.EndPointObj;
import com.lantenor.Data.GameObj.Model.Dragon;
import com.lantenor.Data.GameObj.Model.Equip;
import com.lantenor.Data.GameObj.Model.Icon;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.GameObj.Model.Mummy;
import com.lantenor.Data.GameObj.Model.Samurai;
import com.lantenor.Data.GameObj.Model.Vampire;
import com.lantenor.Data.GameObj.Model.Wolf;
import com.lantenor.Data.GameObj.Model.Zombie;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.GameObj.MonsterData;
import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemObj;
import com.lantenor.Data.Item.ItemObjMgr;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.Map.TileMap;
import com.lantenor.Data.Map.TileSet;
import com.lantenor.Data.NumObj.NumObjMgr;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Data.chapter.SubChapter;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.sprite.FragmentFileManager;
import com.lantenor.Graphics.sprite.FragmentTextureManager;
import com.lantenor.Graphics.sprite.SpriteDataManager;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.EncryptTool;
import com.lantenor.Utility.GameColor;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.Setup;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.StatMgr;
import com.lantenor.Utility.TimeCounter;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;


public class World
{
    /**
     * Receives items of chest-box type picked up by players, with their slot reset to 0.
     * filterChestItem keeps only the 8 highest priced. The list is recreated by initWorld and set
     * to null by cleanWorld, so it must not be touched between cleanWorld and the next initWorld.
     */
    public static ArrayList<Item> mChestItemList;
    /**
     * Registry of every model that update and draw walk, keyed by the model's mID. Monsters get
     * IDs counting up from 1001, and a model added under an existing ID replaces the earlier entry
     * without cleaning it. It stays null until initWorld runs.
     */
    public HashMap<Integer, Model> allModel;
    
    /**
     * Created on the first call to getWORLD and never replaced, so every World.getWORLD() call and
     * every use of WORLD inside this class refer to the same object.
     */
    private static World WORLD = null;
    public Map mMap;

    /**
     * Any state other than MONSTER_HINT_NONE makes update skip modelAI for every model and push
     * living models that are not in state 5 into state 0, while movement and collision keep
     * running.
     */
    public static enum MONSTER_HINT_STATE
    {
        MONSTER_HINT_NONE,
        MONSTER_HINT_START,
        MONSTER_HINT_MOVE,
        MONSTER_HINT_WAIT,
        MONSTER_HINT_MOVE_BACK;
    };

    public MONSTER_HINT_STATE mMonsterHintState;

    public Model mPlayer1;
    public Model mPlayer2;
    public Model mPlayer3;
    /**
     * Set by addMonster whenever it spawns one of the animation IDs it builds a boss subclass for;
     * if a stage spawned two such monsters, the later one is kept.
     */
    public Model mBossMonster;
    /**
     * Created by initSubChapterMap unless the stage is a boss sub-chapter, or later by update
     * about four seconds after every enemy is dead. It is never created in challenge mode, and a
     * type-0 model touching it sets mSubChapterCompleted.
     */
    EndPointObj mEndPoint;
	public boolean mAuraHPFlag;

	public Bag mBag;
	public boolean mSubChapterCompleted;
	public int mChapterFirstComplete;
	public boolean mChapterCompletedFirstTime;


	public boolean mIsAllPlayerDie;
	public boolean mIsAllEnemyDie;
    /**
     * After a spawn pass this holds one past the last monster ID handed out, so it is the next
     * free ID.
     */
    public int mMaxMonsterID;
    public boolean mShowStoryIntro;

	public boolean mIsPause;
    public static enum PAUSE_STATE{
        PAUSE_STATE_NONE,
        PAUSE_STATE_NORMAL,
        PAUSE_STATE_GUIDE_INTRO,
        PAUSE_STATE_STORY_INTRO,
        PAUSE_STATE_EXIT,
        PAUSE_STATE_CHALLENGE_RANK
    };
	public PAUSE_STATE mPauseState;
	public boolean mIsTimeToRank;
	/**
	 * While false, isInPriestAruaRange reports no model as covered, so every aura bonus and aura
	 * heal computed here is zero.
	 */
	public boolean mIsInBattle;

	public boolean mIsWinAni;
	public boolean mIsLoseAni;
	public boolean mIsLevelUpAni;
    /**
     * ID of the player drawn last and therefore on top; setLastTouchedModel only stores IDs of the
     * player's own models. It starts at 1.
     */
    public int mLastTouchedPlayerID;
    /**
     * Counted down by update each frame. While it is above zero, drawMyPlayer blinks and enlarges
     * the sign of the last touched player; values at or below zero mean no flash.
     */
    public float mSignFlashTime;
	/**
	 * Accumulates frame time while all enemies are dead, and is reset to 0 only when it passes 4
	 * seconds, so a partial wait carries over.
	 */
	public float mAddEndPointWaitingTime;

	/**
	 * These three hold EncryptTool's encoded form, not plain numbers. Read and write them through
	 * the getNormal and setNormal accessors; money changes go through encryptAddValue in addMoney.
	 */
	private int mExp;
	private int mLevel;
	private int mMoney;
    TimeCounter mGameTimeCounter = new TimeCounter();	
    
    /**
     * Set to true after every map build.
     */
    public boolean mResetCamrea;
    public boolean mIsChallengeMode;
    public boolean mIsChallengeFail;

    /**
     * Private, so getWORLD is the only way to obtain an instance.
     */
    private World()
    {}

    /**
     * Creates the instance on first use with no locking and returns the same object afterwards.
     */
    public static World getWORLD()
    {
        if (WORLD == null)
        {
            WORLD = new World();
        }
        return WORLD;
    }

    /**
     * Sets the starting values of a new game: 0 experience, level 1 and 2000 money, all encoded,
     * plus three freshly built players and an empty bag. Players are not registered in allModel
     * here; initSubChapterPlayer does that at each stage. allModel is created at the end, so no
     * addModel call may run before initWorld.
     */
    public void initWorld()
    {
        mExp = EncryptTool.normalToEncrypt(0);
        mLevel = EncryptTool.normalToEncrypt(1);
        mMoney = EncryptTool.normalToEncrypt(2000);
        mIsLevelUpAni = false;
        mIsWinAni = false;
        mIsLoseAni = false;
        // Each player needs init, then initPlayerEffect, then initNewPlayer, then updateNewPlayer,
        // in that order. The two numbers passed are 1,0 for the first player, 2,1 for the second
        // and 3,2 for the third.
        mPlayer1 = new Model();
        mPlayer1.init();
        mPlayer1.initPlayerEffect();
        mPlayer1.initNewPlayer(1, 0);
        mPlayer1.updateNewPlayer();

        mPlayer2 = new Model();
        mPlayer2.init();
        mPlayer2.initPlayerEffect();
        mPlayer2.initNewPlayer(2, 1);
        mPlayer2.updateNewPlayer();

        mPlayer3 = new Model();
        mPlayer3.init();
        mPlayer3.initPlayerEffect();
        mPlayer3.initNewPlayer(3, 2);
        mPlayer3.updateNewPlayer();

        mBossMonster = null;
        mMap = null;
        mBag = new Bag();
        mEndPoint = null;
        mSubChapterCompleted = false;
        mChapterCompletedFirstTime = false;
        mChapterFirstComplete = -1;
        mIsAllPlayerDie = false;

        mIsPause = false;
        mPauseState = PAUSE_STATE.PAUSE_STATE_NONE;
        // Replaces the static list, so chest items from a previous game are dropped.
        mChestItemList = new ArrayList<Item>();

        // Static sign resources shared by all players, released again by Model.cleanPlayerSign in
        // cleanWorld.
        Model.initPlayerSign();
        mLastTouchedPlayerID = 1;
        mSignFlashTime = 0.0f;
        
        mShowStoryIntro = false;
        mMonsterHintState = MONSTER_HINT_STATE.MONSTER_HINT_NONE;
        mAuraHPFlag = false;
        allModel = new HashMap<Integer, Model>();
        
        mIsChallengeMode = false;
    }

    /**
     * Tears down everything initWorld and the stage set up. cleanSubChapter runs first, while the
     * players still exist, and players are then cleaned here because removeAllModel skips the
     * player's own models. Afterwards mPlayer1 to mPlayer3, mBag and mChestItemList are null, so
     * update, draw and the aura helpers must not run until initWorld is called again.
     */
    public void cleanWorld()
    {
        cleanSubChapter();
        if (mBag != null)
        {
            mBag = null;
        }
        if (mPlayer1 != null)
        {
            mPlayer1.clean();
            mPlayer1 = null;
        }
        if (mPlayer2 != null)
        {
            mPlayer2.clean();
            mPlayer2 = null;
        }
        if (mPlayer3 != null)
        {
            mPlayer3.clean();
            mPlayer3 = null;
        }
        if (mBossMonster != null)
        {
            mBossMonster.clean();
            mBossMonster = null;
        }
        if (mChestItemList != null)
        {
            mChestItemList.clear();
            mChestItemList = null;
        }

        // Releases the sprite, fragment and texture caches and resets chapter progress tracking,
        // so the next game reloads its graphics.
        SpriteDataManager.releaseAll();
        FragmentFileManager.releaseAll();
        FragmentTextureManager.releaseAll();
        ChapterMgr.getInstance().reset();

        Model.cleanPlayerSign();

    }

    /**
     * Runs all four setup steps at once. initSubChapterByStep allows the same work to be done one
     * step at a time, and the steps must still be taken in ascending order.
     */
    public void initSubChapter()
    {
        for (int step = 0; step < 4; step ++)
        {
            initSubChapterByStep( step);
        }
    }

    /**
     * Step 0 builds the map, step 1 places and registers the players, step 2 spawns the monsters
     * and then chooses smart fliers, and step 3 clears the end-of-stage flags. Monster spawning
     * reads mMap.mSize, so step 0 must come before step 2. makeFlyingMonsterSmart scans allModel,
     * so it only sees monsters once they have been added. Any other step value does nothing.
     */
    public void initSubChapterByStep(int step)
    {
        switch (step)
        {
        case 0:
            if (mIsChallengeMode)
            {
               initChallengeChapterMap();
            }
            else
            {  
               initSubChapterMap();
            }
            break;

        case 1:
        	initSubChapterPlayer();
        	break;
        case 2:
            if (mIsChallengeMode)
            {
                initChallengeChapterMonster();
            }
            else
            {
                initSubChapterMonster();
            }
            // Runs after spawning in both normal and challenge mode. It also looks at the players,
            // because it picks from every registered model that can fly.
            makeFlyingMonsterSmart();
            
            break;
        case 3:
        	mIsAllEnemyDie = false;
        	mIsAllPlayerDie = false;
        	mIsLevelUpAni = false;
        	mIsWinAni = false;
        	mIsLoseAni = false;

            break;
        }
    }
    
    /**
     * Builds the stage map. The scene type comes from getMapSceneType, and the width and two
     * tileset IDs come from the kind of boss listed for the stage and the current game level. Map
     * type 13 forces tileset 100 for both layers and adds snow. Widths and the 640 height are
     * design sizes converted by Device.getDrawX and getDrawY. Negative error codes from
     * randomTileSetID are passed on to initWith unchanged.
     */
    public void initSubChapterMap()
    {
        int mapType = getMapSceneType();        
        mMap = new Map();

        Map.getTileMap().loadTile("data/tile.csv", mapType);
        Map.getTileMap().loadTileSet("data/tileset.csv");

        int tilesetID1 = 0;
        int tilesetID2 = 0;
        float mapWidth;
        
        int specialMapIdx = getSpecialMapIdx();
        // Index 0 or 1 comes from getSpecialMapIdx when the sub-chapter lists one of the boss
        // animation IDs; such stages use a fixed width of 1152 or 1440 and tileset 0 for both
        // layers.
        if(specialMapIdx == 0)
        {
            mapWidth = 1152;
            tilesetID2 = 0;
            tilesetID1 = 0;
        }
        else if(specialMapIdx == 1)
        {
            mapWidth = 1440;
            tilesetID2 = 0;
            tilesetID1 = 0;
        }
        else
        {
            // Ordinary stages are 1920 wide, and both tilesets are drawn at random from a band
            // chosen by game level: 0–9 up to level 2, 10–19 up to level 4, and above that 20–39
            // for the first layer and 20–30 for the second.
            mapWidth = 1920;
            
            int gameLevel = GameLevelMgr.getInstance().mCurGameLevel;
            if(gameLevel <= 2)
            {
                tilesetID1 = randomTileSetID(1, 0, 9);
                tilesetID2 = randomTileSetID(2, 0, 9);
                // The first chapter of game level 1 is shortened to 1056.
                if (gameLevel == 1 && ChapterMgr.getInstance().mCurChapterIndex == 0)
                {
                    mapWidth = 1056;
                }
            }
            else if (gameLevel <= 4)
            {
                tilesetID1 = randomTileSetID(1, 10, 19);
                tilesetID2 = randomTileSetID(2, 10, 19);
                int numChapter = GameLevelMgr.getInstance().getCurChapterInGameLevel();
                // mSubChapterIndex is zero-based, so 1 is added to compare it with a one-based
                // sub-chapter number. Level 3, chapter 1, sub-chapter 1 always gets tilesets 13
                // and 12 instead of random ones.
                int numSubChapter = ChapterMgr.getInstance().mSubChapterIndex + 1;
                if (gameLevel == 3 && numChapter == 1 && numSubChapter == 1)
                {    
                    tilesetID1 = 13;
                    tilesetID2 = 12;
                }
            }
            else
            {        
                tilesetID1 = randomTileSetID(1, 20, 39);
                tilesetID2 = randomTileSetID(2, 20, 30);
            }                          
        }
        
        int[] tilesetIDArray = {-1,-1};
        
        // Checked after the width logic, so type 13 overrides any tileset chosen above but keeps
        // the width.
        if (mapType == 13)
        {
            tilesetID1 = 100;
            tilesetID2 = 100;
        }
        
        tilesetIDArray[0] = tilesetID1;
        tilesetIDArray[1] = tilesetID2;
        
        float mapHeight = 640.0f;
        mapWidth = Device.getDrawX(mapWidth);
        mapHeight = Device.getDrawY(mapHeight);

        // The map size is given in draw units; for example, a scale of 1 gives 1920 by 640.
        mMap.initWith(new CGSize(mapWidth, mapHeight), mapType, tilesetIDArray, 2);
        tilesetIDArray = null;

        
        // Boss sub-chapters get no end point at build time.
        if (!ChapterMgr.getInstance().isBossSubChapter())
        {
            addEndPoint();
        }
        
        if(mapType == 13)
        {
            mMap.initSnowParticle();
        }
        mResetCamrea = true;
    }
    
    /**
     * Same filtering and error codes as randomTileSetID, but the index is chosen with
     * Helper.randomInt(0, count); the challenge map uses this variant. endIdx is inclusive and
     * must be below the number of loaded tilesets.
     */
    public int randomTilesetID(int isTop, int begIdx, int endIdx)
    {
        
        TileMap tileMap = Map.getTileMap();
        int totalCount = tileMap.getTileSetCount();
        
        // Returns -1 when no tilesets are loaded, -2 when the range leaves the loaded set, and -3
        // when nothing in the range passes the filter.
        if(totalCount == 0)
        {
            return -1;
        }
        else if((begIdx < 0)||(endIdx >= totalCount))
        {
            return -2;
        }
        
        
        ArrayList<Integer> idArray = new ArrayList<Integer>();
        
        // count spans begIdx to endIdx inclusive; for example, 10..19 gives 10 candidates.
        int count = endIdx - begIdx + 1;
        
        for(int i=begIdx; i<(begIdx+count);i++)
        {
            TileSet tmpTileSet = Map.getTileMap().getTileSet(i);
            if(tmpTileSet != null)
            {
                // isTop 1 accepts tileset types 0 and 1, isTop 2 accepts types 0 and 2, and isTop
                // 3 accepts only type 0; any other isTop accepts none. For example, in range
                // 10..19 with tileset 12 of type 1, tileset 13 of type 2 and tileset 15 of type 0,
                // isTop 1 yields candidates 12 and 15.
                if((isTop == 1) && ((tmpTileSet.mTileSetType == 0)||(tmpTileSet.mTileSetType == 1)) )
                {
                    idArray.add(i);
                }
                else if((isTop == 2) && ((tmpTileSet.mTileSetType == 0)||(tmpTileSet.mTileSetType == 2)) )
                {
                    idArray.add(i);
                }
                else if((isTop == 3) && (tmpTileSet.mTileSetType == 0) ) 
                {
                    idArray.add(i);
                }
            }
        }
        
        count = idArray.size();
        if(count == 0)
        {
            return -3;
        }
        
        int r = Helper.randomInt(0, count);
        int ret = idArray.get(r);
        idArray.clear();
        
        return ret;
    }
    
    /**
     * Challenge counterpart of initSubChapterMap. The map type comes from the selected challenge's
     * data, the width is always 1440, and no end point is created. If the challenge data is
     * missing, the method logs and returns before building a map.
     */
    public void initChallengeChapterMap()
    {
        ChallengeMgr mgr = ChallengeMgr.getInstance();
        int chapter = mgr.mSelectedChallengeChapter;
        ChallengeMgr.ChallengeData data = mgr.getChallengeData(chapter);

        if (data == null)
        {
            Utility.error(String.format("Challenge data%d is nil", chapter));
            return;
        }
        
        int mapType = data.mMapID;
        Map.getTileMap().loadTile("data/tile.csv", mapType);
        Map.getTileMap().loadTileSet("data/tileset.csv");
     
        int tilesetID1 = 0;
        int tilesetID2 = 0;

        // Random tilesets from 1..39 are used only when mPlatform is 1; otherwise both layers use
        // tileset 0.
        if(data.mPlatform == 1)
        {
            tilesetID1 = randomTilesetID(1, 1, 39);
            tilesetID2 = randomTilesetID(2, 1, 39);
            
        }
        
        int[] tilesetIDArray = {tilesetID1,tilesetID2};
        
        float mapWidth = 1440;
        float mapHeight = 640.0f;
        mapWidth = Device.getDrawX(mapWidth);
        mapHeight = Device.getDrawY(mapHeight);
        
        mMap = new Map();
        mMap.initWith(new CGSize(mapWidth, mapHeight), mapType, tilesetIDArray, 2);
        
        mResetCamrea = true;
        
    }
    
    
    /**
     * Chooses the scene type for the current game level and one-based chapter. Three fixed level
     * and chapter pairs outside boss stages use types 15, 25 and 26. The boss stage of the last
     * chapter uses MAP_SCENE_BOSS. Every other stage takes the begin, mid or end scene of its
     * level from the Setup tables, indexed by gameLevel - 1.
     */
    public int getMapSceneType()
    {
        GameLevelMgr gameLevelMgr = GameLevelMgr.getInstance();
        int gameLevel = gameLevelMgr.mCurGameLevel;
        int chapter = gameLevelMgr.getCurChapterInGameLevel();
        int mapType = 1;
        if(gameLevel == 4 && chapter == 4 && !ChapterMgr.getInstance().isBossSubChapter())
        {
            mapType = 15;
        }
        else if(gameLevel == 3 && chapter == 5 && !ChapterMgr.getInstance().isBossSubChapter())
        {
            mapType = 25;
        }
        else if(gameLevel == 6 && chapter == 2 && !ChapterMgr.getInstance().isBossSubChapter())
        {
            mapType = 26;
        }
        else if(chapter == gameLevelMgr.getChapterCount(gameLevel) && ChapterMgr.getInstance().isBossSubChapter())
        {
            // Game levels are one-based, so level 1 reads entry 0 of each scene table.
            int mapScene[] = Setup.MAP_SCENE_BOSS;
            mapType = mapScene[gameLevel - 1];
        }
        else
        {
            int mapSceneBegin[] = Setup.MAP_SCENE_BEGIN;
            int mapSceneMid[] = Setup.MAP_SCENE_MID;
            int mapSceneEnd[] = Setup.MAP_SCENE_END;
                        
            int chapterCount = gameLevelMgr.getChapterCount(gameLevel);
            // A level with one chapter always uses the end scene, and a level with two chapters
            // uses begin then end.
            if (chapterCount == 1)
            {
                mapType = mapSceneEnd[gameLevel - 1];
            }
            else if (chapterCount  == 2)
            {
                mapType = (chapter == 1? mapSceneBegin[gameLevel - 1] : mapSceneEnd[gameLevel - 1]);
            }
            else if (chapterCount  == 5)
            {
                // Five-chapter levels split as chapter 1 begin, chapters 2–3 mid and chapters 4–5
                // end. The general thirds formula below would instead give 1–2 begin, 3–4 mid and
                // 5 end.
                mapType = (chapter == 1? mapSceneBegin[gameLevel - 1] : (chapter >= 2 && chapter <= 3) ? mapSceneMid[gameLevel - 1] : mapSceneEnd[gameLevel - 1]);
            }
            else
            {
                // Other chapter counts are split into thirds with temp = (count + 1) / 3. For
                // example, 7 chapters gives temp 2, so chapters 1–2 use begin, 3–4 use mid and 5–7
                // use end.
                int temp = (chapterCount + 1) / 3;
                mapType = (chapter <= temp ? mapSceneBegin[gameLevel - 1] : (chapter <= temp * 2) ? mapSceneMid[gameLevel - 1] : mapSceneEnd[gameLevel - 1]);
            }
        }        
        return mapType;
    }
    
    /**
     * Scans the current sub-chapter's monster list in order and stops at the first monster whose
     * animation ID addMonster turns into a boss subclass. Wolf, Zombie, Vampire and Dragon IDs
     * give 0, and Mummy and Samurai IDs give 1. It returns -1 when the sub-chapter data is missing
     * or no such monster is listed, and monster IDs unknown to ModelDataMgr are skipped.
     */
    public int getSpecialMapIdx()
    {
        int specialMapIdx = -1;
        
        ChapterMgr chapterMgr = ChapterMgr.getInstance();
        SubChapter subChapterData = chapterMgr.getSubChapterData(chapterMgr.mCurChapterIndex, chapterMgr.mSubChapterIndex);
        if (subChapterData == null)
            return specialMapIdx;
        
        int monsterCount = subChapterData.mMonsterArrayCount;
        
        for(int i=0; i< monsterCount; i ++)
        {
            int monsterID = subChapterData.mMonsterID[i];
            MonsterData data = ModelDataMgr.getInstance().getMonster(monsterID);
            if (data == null)
            {
                continue;
            }
            
            if (data.mAniID == 11001 || data.mAniID == 11005 || data.mAniID == 11003
                    || data.mAniID == 11006)
            {
                specialMapIdx = 0;
                break;
            }
            else if(data.mAniID == 11002 || data.mAniID == 11008)
            {
                specialMapIdx  = 1;
                break;
            }
        }
        
        return specialMapIdx;
        
    }
  
    
    /**
     * Variant used by initSubChapterMap. It has the same range check, the same type filter by
     * isTop and the same -1/-2/-3 error codes as randomTilesetID, but picks with
     * java.util.Random.nextInt(count), which is uniform over 0..count-1.
     */
    public int randomTileSetID(int isTop, int begIdx, int endIdx)
    {       
        TileMap tileMap = Map.getTileMap();
        int totalCount = tileMap.getTileSetCount();
        
        if(totalCount == 0)
        {
            return -1;
        }
        else if((begIdx < 0)||(endIdx >= totalCount))
        {
            return -2;
        }
        
        
        ArrayList<Integer> idArray = new ArrayList<Integer>();
        
        int count = endIdx - begIdx + 1;
        
        // Loops from begIdx through endIdx inclusive.
        for(int i=begIdx; i<(begIdx+count);i++)
        {
            TileSet tmpTileSet = Map.getTileMap().getTileSet(i);
            if(tmpTileSet != null)
            {
                if((isTop == 1) && ((tmpTileSet.mTileSetType == 0)||(tmpTileSet.mTileSetType == 1)) )
                {
                    idArray.add(new Integer(i));
                }
                else if((isTop == 2) && ((tmpTileSet.mTileSetType == 0)||(tmpTileSet.mTileSetType == 2)) )
                {
                    idArray.add(new Integer(i));
                }
                else if((isTop == 3) && (tmpTileSet.mTileSetType == 0) ) 
                {
                    idArray.add(new Integer(i));
                }
            }
        }
        
        count = idArray.size();
        if(count == 0)
        {
            return -3;
        }
        
        // A new Random is created on every call.
        Random r = new Random();     
        int randomIdx = r.nextInt(count);
        int ret = idArray.get(randomIdx);
        idArray.clear();
        
        return ret;
    }
    
    

    /**
     * Replaces any existing end point with a freshly initialised one.
     */
    public void addEndPoint()
    {
        EndPointObj endpoint = new EndPointObj();
        endpoint.init();
        mEndPoint = endpoint;
    }

    /**
     * Resets the three players for a new stage: no move target, fixed starting x of 210, 140 and
     * 70 at y 100, facing direction 0, state and animation 5, MP reset and status effects cleared.
     * The players are then registered again, because cleanSubChapter emptied allModel.
     */
    public void initSubChapterPlayer()
    {
        // The aura effect sprite is set up only on the first sub-chapter of a chapter (index 0)
        // and only when some player is a priest (job 3).
        boolean first = (ChapterMgr.getInstance().mSubChapterIndex == 0);
        boolean hasPriest = hasPriest();
        
        boolean hasAura = (first && hasPriest);
        
        // The starting positions are raw values, not converted through Device.getDrawX the way map
        // sizes are.
        mPlayer1.mTargetPosition.CGPointMake(-1, -1);
        mPlayer1.setPosition(210.0f, 100);
        mPlayer1.setDir(0);
        mPlayer1.mState = -1;
        mPlayer1.changeState(5);
        mPlayer1.changeAni(5);
        mPlayer1.resetMP();
        mPlayer1.clearAllStatus();
        if (hasAura)
        {
            mPlayer1.initAruaEffectSprite();
        }
        mPlayer2.mTargetPosition.CGPointMake(-1, -1);
        mPlayer2.setPosition(140.0f, 100);
        mPlayer2.setDir(0);
        mPlayer2.mState = -1;
        mPlayer2.changeState(5);
        mPlayer2.changeAni(5);
        mPlayer2.resetMP();
        mPlayer2.clearAllStatus();
        if (hasAura)
        {
            mPlayer2.initAruaEffectSprite();
        }
        mPlayer3.mTargetPosition.CGPointMake(-1, -1);
        mPlayer3.setPosition(70.0f, 100);
        mPlayer3.setDir(0);
        mPlayer3.mState = -1;
        mPlayer3.changeState(5);
        mPlayer3.changeAni(5);
        mPlayer3.resetMP();
        mPlayer3.clearAllStatus();
        if (hasAura)
        {
            mPlayer3.initAruaEffectSprite();
        }
        
        // Registered by mID, so the same three player objects are reused from stage to stage.
        addModel(mPlayer1);
        addModel(mPlayer2);
        addModel(mPlayer3);
    }

    	
	/**
	 * Shared generator for random monster x positions here and flying-monster heights in
	 * addMonster.
	 */
	static Random random = new Random();
    /**
     * Spawns every monster the current sub-chapter lists, mMonsterCount[i] copies of type
     * mMonsterID[i]. Model IDs are numbered upward from 1001. If the sub-chapter data is missing,
     * it logs and returns, leaving mMaxMonsterID at its previous value.
     */
    public void initSubChapterMonster()
    {
        ChapterMgr chapterMgr = ChapterMgr.getInstance();
        SubChapter subChapterData = chapterMgr.getSubChapterData(chapterMgr.mCurChapterIndex, chapterMgr.mSubChapterIndex);
        if (subChapterData == null)
        {
            Utility.error(String.format("initSubChapterMonster, nill subChapter %s", GameLevelMgr.getInstance().getChapterText()));
            return;
        }
        
        int monsterID = 1001;
        mMaxMonsterID = monsterID;
        int monsterType;
        int monsterCount;

        // Spawn x is uniform over the right part of the map, from 60% of the width to 50 units
        // short of the right edge. For example, a width of 1920 gives x in [1152, 1870), since
        // nextFloat returns values in [0, 1).
        float rangeMax = mMap.mSize.width - 50.0f;
        float rangeMin = mMap.mSize.width * 0.6f;

        float rangeX = rangeMax - rangeMin;
        for (int i = 0; i < subChapterData.mMonsterArrayCount; i++)
        {
            monsterType = subChapterData.mMonsterID[i];
            monsterCount = subChapterData.mMonsterCount[i];
            for (int j = 0; j < monsterCount; j++)
            {
                // Monsters are placed at y 0; addMonster replaces the height for fliers.
                float positionX = random.nextFloat() * rangeX + rangeMin;
                CGPoint initPos = new CGPoint(positionX, 0);
                addMonster(monsterID, monsterType, initPos);
                monsterID++;
            }
        }

        // For example, entries with counts 3 and 2 use IDs 1001–1005 and leave mMaxMonsterID at
        // 1006.
        mMaxMonsterID = monsterID;
    }

    /**
     * Challenge version of initSubChapterMonster. It reads the monster list from the selected
     * challenge data, uses the same ID numbering and the same horizontal band, and picks
     * whole-number x values through Helper.randomInt.
     */
    public void initChallengeChapterMonster()
    {
        ChallengeMgr mgr = ChallengeMgr.getInstance();
        int chapter = mgr.mSelectedChallengeChapter;
        ChallengeMgr.ChallengeData data = mgr.getChallengeData(chapter);
        
        if (data == null)
        {
            Utility.error(String.format("Challenge data%d is nil", chapter));
            return;
        }
        
        int monsterID = 1001;
        mMaxMonsterID = monsterID;
        int monsterType;
        int monsterCount;

        // Both bounds are truncated to int before the random pick.
        int rangeMax = (int)(mMap.mSize.width - 50.0f);
        int rangeMin = (int)(mMap.mSize.width * 0.6f);

        for (int i = 0; i < data.mMonsterArrayCount; i++)
        {
            monsterType = data.mMonsterID[i];
            monsterCount = data.mMonsterCount[i];
            for (int j = 0; j < monsterCount; j++)
            {
                int positionX = Helper.randomInt(rangeMin, rangeMax);
                CGPoint initPos = new CGPoint(positionX, 0);
                addMonster(monsterID, monsterType, initPos);
                monsterID++;
            }
        }
        mMaxMonsterID = monsterID;
    }
    
    /**
     * Marks some of the models that can fly as smart by setting mIsSmart. Candidates come from the
     * whole registry, so players that can fly are included. Each pick removes the chosen model
     * from the candidate list, so no model is picked twice.
     */
    public void makeFlyingMonsterSmart()
    {
        ArrayList<Model> modelArray = new ArrayList<Model>();

        // Works on the live registry, so it must run after the monsters are added.
        HashMap<Integer, Model> modelMap = getAllModel();
        Iterator<java.util.Map.Entry<Integer, Model>> it = modelMap.entrySet().iterator();
        while (it.hasNext())
        {
            java.util.Map.Entry<Integer, Model> pairs = it.next();
            Model model = pairs.getValue();
            if ( model.canFly() )
            {
                modelArray.add(model);
            }
        }

       // about one in five flying monsters becomes smart, at least one
       final float SCALE = 1.0f / 5.0f;
       final int MODEL_COUNT = modelArray.size();
       if (MODEL_COUNT != 0)
       {
           // Rounds one fifth of the flier count to the nearest whole number. For example, 3
           // fliers give 0.6 + 0.5 = 1.1, so 1; 8 fliers give 2.1, so 2; 13 fliers give 3.1, so 3.
           int smartCount = (int) (MODEL_COUNT * SCALE + 0.5f);
           if (smartCount <= 0)
           {
               smartCount = 1;
           }
           for (int i = 0; i < smartCount; i++)
           {
               // The upper bound shrinks by one per pick because each chosen model is removed from
               // the list; this keeps the index inside the remaining entries.
               int r = Helper.randomInt(0, MODEL_COUNT - i);
               Model theModel = modelArray.get(r);
               theModel.mIsSmart = true;
               modelArray.remove(r);
           }
           modelArray.clear();
       } else {
            modelArray.clear();
       }
       
    }

    /**
     * Builds one monster from the data table entry monsterID and registers it under model ID
     * modelID. If no data exists, it logs and returns null without registering anything. Six
     * animation IDs create boss subclasses, set mIsBoss and take over mBossMonster. All monsters
     * then receive name, type 1, move type, sprite, attack properties, attack, shield, defence,
     * HP, MP, velocity, gravity, position, search range and facing direction 1.
     */
    public Model addMonster(int modelID, int monsterID, CGPoint iniPos)
    {
        // Cleared even when the data lookup fails, so any spawn attempt resets the
        // all-enemies-dead flag.
        mIsAllEnemyDie = false;
        ModelDataMgr dataMgr = ModelDataMgr.getInstance();
        MonsterData data = dataMgr.getMonster(monsterID);
        Model model;
        if (data == null)
        {
            Utility.error(String.format("Add monste data is nil, monsterID=%d", monsterID));
            model = null;
        }
        else
        {
            if(data.mAniID == 11001)
            {
                model = new Wolf();
                model.init();
                // Only the Wolf boss gets mAttackBack.
                model.mAttackBack = true;
                model.mIsBoss = true;
                mBossMonster = model;
            }
            else if(data.mAniID == 11002)
            {
                model = new Mummy();
                model.init();
                model.mIsBoss = true;
                ((Mummy)model).setAttackPower(3, monsterID);
                mBossMonster = model;
            }
            else if(data.mAniID == 11008)
            {
                model = new Samurai();
                model.init();
                model.mIsBoss = true;
                ((Samurai)model).setAttackPower(3, monsterID);
                mBossMonster = model;
            }
            else if(data.mAniID == 11005)
            {
                model = new Zombie();
                model.init();
                model.mIsBoss = true;
                ((Zombie)model).setAttackPower(3, monsterID);
                mBossMonster = model;
            }
            else if(data.mAniID == 11003)
            {
            	Utility.debug("World addMonster: add boss vampire=============" + "data.mAniID ="+ data.mAniID);

                model = new Vampire();
                model.init();
                model.mIsBoss = true;
                ((Vampire)model).setAttackPower(3, monsterID);
                mBossMonster = model;
            }
            else if(data.mAniID == 11006)
            {
                model = new Dragon();
                model.init();
                model.mIsBoss = true;
                
                // The Dragon ignores the given x and always spawns at 850 times the current
                // horizontal scale; its attack power is set with 4 instead of the 3 used by the
                // other bosses.
                float x = 850 *  Device.gCurrentScale.x;
                iniPos.x = x;
                ((Dragon)model).setAttackPower(4, monsterID);
                
                mBossMonster = model;
            } else {
                // Any animation ID without a boss subclass becomes a plain Model.
                model = new Model();
                model.init();
            }

            model.mID = modelID;
            model.mMonsterID = monsterID;
            model.mName = data.mName;
            // Type 1 marks monsters. isAllEnemyDie counts only type 1, and update limits item and
            // end-point pickups to type 0.
            model.mModelType = 1;

            model.setMoveType(data.mMoveType);
            model.mIsAutoMove = true;
            // Move type 0 turns auto-move off; every other move type leaves it on.
            if (model.mMoveType == 0)
            {
                model.mIsAutoMove = false;
            } else {
                model.mIsAutoMove = true;
            }

            // The sprite file is named after the animation ID; for example, ID 11001 loads
            // spr/npc_11001.spr.
            String sprID = String.format("spr/npc_%d.spr", data.mAniID);
            model.mSprite = new ModelSprite();
            model.mSprite.initWithSprFile(sprID);

            AttProp prop = AttDataMgr.getInstance().getAttProp(data.mAttID);
            model.setAttackProp(prop);

            model.mMinAttPower = data.mAttMin;
            model.mMaxAttPower = data.mAttMax;
            model.mShieldPower = data.mSh;
            model.mDefPower = data.mDef;

            // The monster starts at full health, with max HP equal to the table HP.
            model.mHP = data.mHP;
            model.mHPMax = model.mHP;
            // Magic is stored encoded, and resetMP then derives the starting MP.
            model.mMag = EncryptTool.normalToEncrypt(data.mMP);
            model.resetMP();

            // Horizontal speed comes from the table, and vertical speed is always 400, both scaled
            // by the horizontal scale factor; gravity uses the vertical scale.
            float velocityX = data.mVelocityX * Device.gCurrentScale.x;
            float velocityY = 400 * Device.gCurrentScale.x;
            model.mDefaultVelocity.CGPointMake(velocityX, velocityY);
            model.mGravity = data.mGravity * Device.gCurrentScale.y;

            float positionY = iniPos.y;
            // Fliers ignore the given y and start at a random height between getDrawY(100) and 60%
            // of the map height; this reads mMap, so the map must already exist.
            if(model.canFly())
            {
                float vertRange = Device.getDrawY(100.0f);
                float rangeMax = mMap.mSize.height * 0.6f;
                float rangeMin = vertRange;
                positionY = (rangeMax - rangeMin) * random.nextFloat() + rangeMin;
            }
            model.setPosition( iniPos.x, positionY);
            model.mSearchRange = data.mSearchRange;
            model.setDir(1);
            // Ground monsters start in state and animation 5, fliers in 1. handleTileCollision
            // then moves ground monsters to state 1 once they land.
            if (!model.canFly())
            {
                model.changeState(5);
                model.changeAni(5);
            }
            else
            {
                model.changeState(1);
                model.changeAni(1);
            }
            // If a model with the same ID is already registered, it is replaced here.
            addModel(model);
        }

        return model;
    }
    
    /**
     * Tutorial counterpart of initSubChapter. It builds the guide map, players and monsters in one
     * pass and then clears the end-of-stage flags. No flier is made smart, and no end point exists
     * at the start; update can still add one once all enemies are dead, because the tutorial is
     * not challenge mode.
     */
    public void initGuideSubChapter()
    {
        initGuideMap();
        initGuidePlayer();
        initGuideMonster();

        mIsAllEnemyDie = false;
        mIsAllPlayerDie = false;
        mIsLevelUpAni = false;
        mIsWinAni = false;
        mIsLoseAni = false;
    }
    
    /**
     * Forces GameLevelMgr to game level 1 and builds a 1920 by 640 map with tileset 0 for both
     * layers.
     */
    public void initGuideMap()
    {
        int gameLevel = 1;
        int mapType = 1;
        GameLevelMgr.getInstance().mCurGameLevel = gameLevel;

        Map.getTileMap().loadTile("data/tile.csv", mapType);
        Map.getTileMap().loadTileSet("data/tileset.csv");

        int tilesetID1 = 0;
        int tilesetID2 = 0;

        int[] tilesetIDArray = {tilesetID1,tilesetID2};
        
        float mapWidth = 1920;
        float mapHeight = 640.0f;
        mapWidth = Device.getDrawX(mapWidth);
        mapHeight = Device.getDrawY(mapHeight);

        mMap = new Map();
        // Tile data is loaded for map type 1, but initWith receives the negated value -1.
        mMap.initWith(new CGSize(mapWidth, mapHeight), -mapType, tilesetIDArray, 2);
        tilesetIDArray = null;

        
        mResetCamrea = true;
    }
    
    /**
     * Rebuilds the three players with fixed tutorial stats. The second player becomes job 1 with
     * the bow icon, an attack range of getDrawY(450), an attack duration of 1.0, encoded dexterity
     * -20, encoded magic 100, full HP and no MP. The first player is left with 1 HP and auto-move
     * off. The other two are parked at (-100, -100), and only the first player is registered, so
     * only it is updated and collides, while drawMyPlayer still draws all three.
     */
    public void initGuidePlayer()
    {
        mPlayer1.initNewPlayer(1, 0);
        mPlayer1.updateNewPlayer();
        
        mPlayer2.initNewPlayer(2, 1);
        mPlayer2.mJob = 1;
        mPlayer2.mIcon = ModelSprite.ICON_THIER_BOW;
        mPlayer2.updateNewPlayer();
        // mAttProp is changed in place and then passed back through setAttackProp.
        AttProp prop = mPlayer2.mAttProp;
        prop.mAttRange = Device.getDrawY(450);
        prop.mDuration = 1.0f;
        mPlayer2.setAttackProp(prop);
        mPlayer2.mDex = EncryptTool.normalToEncrypt(-20);
        mPlayer2.mMag = EncryptTool.normalToEncrypt(100);
        mPlayer2.mHP = mPlayer2.getValuePlayer(Model.MODEL_ATTR_HP_MAX);
        mPlayer2.mMP = 0;

        mPlayer3.initNewPlayer(3, 2);
        mPlayer3.updateNewPlayer();
        mPlayer3.mMP = 0;

        mPlayer1.mTargetPosition = new CGPoint(-1, -1);
        mPlayer1.setPosition(240, 0);
        mPlayer1.setDir(0);
        mPlayer1.changeState(5);
        mPlayer1.changeAni(5);
        mPlayer1.resetMP();
        mPlayer1.mHP = 1;
        mPlayer1.mIsAutoMove = false;

        mPlayer2.mTargetPosition = new CGPoint(-1, -1);
        mPlayer2.setPosition(-100, -100);
        mPlayer2.setDir(0);
        mPlayer2.changeState(5);
        mPlayer2.changeAni(5);
        mPlayer2.resetMP();

        mPlayer3.mTargetPosition = new CGPoint(-1, -1);
        mPlayer3.setPosition(-100, -100);
        mPlayer3.setDir(0);
        mPlayer3.changeState(5);
        mPlayer3.changeAni(5);
        mPlayer3.resetMP();

        addModel(mPlayer1);
    }
    
    /**
     * Spawns the two tutorial monsters as model IDs 1001 and 1002 from monster data 102 and 103,
     * at design positions converted to draw units. Auto-move is off, and max HP is overridden to
     * 60 and 35. The result of addMonster is used directly, so both data entries must exist.
     */
    public void initGuideMonster()
    {
        Model monster1, monster2;
        float x, y;
        
        x = Device.getDrawX(550.0f);
        y = Device.getDrawY(0.0f);
        
        GuideMgr guideMgr = GuideMgr.getInstance();
        guideMgr.mMonster1 = addMonster(1001, 102, new CGPoint(x, y));
        monster1 = guideMgr.mMonster1;

        monster1.mIsAutoMove = false;
        monster1.mHPMax = 60;
        monster1.mHP = monster1.mHPMax;
        
        x = Device.getDrawX(1020.0f);
        y = Device.getDrawY(304.0f);
        guideMgr.mMonster2 = addMonster(1002, 103, new CGPoint(x, y));
        monster2 = guideMgr.mMonster2;
        monster2.mIsAutoMove = false;
        monster2.mHPMax = 35;
        monster2.mHP = monster2.mHPMax;

        // The second monster starts in state and animation 0, and its attack range is shortened by
        // 150.
        monster2.changeState(0);
        monster2.changeAni(0);

        AttProp prop = monster2.mAttProp;
        prop.mAttRange -= 150;
        monster2.setAttackProp(prop);
        
        Utility.debug(String.format("initGuideMonster monster2 mAttRange= %d", monster2.mAttProp.mAttRange));
    }

    /**
     * Ends a stage: cleans and drops the map and end point, empties the model registry and clears
     * every object manager. The player objects and their progress stay alive for the next stage.
     */
    public void cleanSubChapter()
    {
        if (mMap != null)
        {
            mMap.clean();
            mMap = null;
        }
        if (mEndPoint != null)
        {
            mEndPoint = null;
        }

        // Non-player models are cleaned here; players are only unregistered.
        removeAllModel();

        AttObjMgr.getInstance().clean();
        CollObjMgr.getInstance().clean();
        ItemObjMgr.getInstance().clean();
        NumObjMgr.getInstance().clean();
    }

    /**
     * Per-frame step, using MainController.mTimeDelta for every update. For each registered model
     * it runs AI or the monster-hint override, then update and tile collision; only type-0 models
     * also collect items and reach the end point. After the models, the attack, collision, item
     * and number managers are updated, the end point is updated or its delayed creation is
     * checked, and the sign flash timer counts down.
     */
    public void update()
    {
        final float deltaTime = MainController.mTimeDelta;
        
        // Iterates over a copy because AI or updates may add or remove models, and changing a
        // HashMap during iteration would throw ConcurrentModificationException.
        HashMap<Integer, Model> newmap = clearMap(allModel);
        
        Iterator<java.util.Map.Entry<Integer, Model>> it = newmap.entrySet().iterator();
        while (it.hasNext())
        {
            java.util.Map.Entry<Integer, Model> pairs = it.next();
            Model model = pairs.getValue();
            if (model != null)
            {
                
                    if (mMonsterHintState == MONSTER_HINT_STATE.MONSTER_HINT_NONE)
                    {
                        model.modelAI();
                    }
                    else
                    {
                        // During a monster hint, dead models are left alone, and models in state 5
                        // are not forced into state 0.
                        if (!model.isDie())
                        {
                            if (model.mState != 5)
                            {
                                model.changeState(0);
                            }
                        }
                    }
                    model.update(deltaTime);
                    handleTileCollision(model);
                    
                    if (model.mModelType == 0)
                    {
                        handleItemObjCollision(model);
                        handleEndPointCollision(model);
                    }

            }
        }

        AttObjMgr.getInstance().update(deltaTime);
        CollObjMgr.getInstance().update(deltaTime);
        ItemObjMgr.getInstance().update(deltaTime);
        NumObjMgr.getInstance().update(deltaTime);

        // isTimeToAddEndPoint is called before the challenge check, so in challenge mode its timer
        // still runs and still sets mIsTimeToRank, even though no end point is added there.
        if (mEndPoint != null)
        {
            mEndPoint.update(deltaTime);
        } 
        else if(isTimeToAddEndPoint() && !mIsChallengeMode)
        {
            addEndPoint();
        }
        
        // In challenge mode, once every enemy is dead the players stop moving on their own; this
        // is repeated every frame.
        if(mIsAllEnemyDie && mIsChallengeMode)
        {
            World.getWORLD().mPlayer1.mIsAutoMove = false;
            World.getWORLD().mPlayer2.mIsAutoMove = false;
            World.getWORLD().mPlayer3.mIsAutoMove = false;
        }
        
        // The timer can end slightly below zero; only values above zero have an effect.
        if(mSignFlashTime > 0.0f)
        {
            mSignFlashTime -= deltaTime;
        }
    }
    /**
     * Returns a new map holding the same entries minus any null values. The Model objects are
     * shared, not copied.
     */
    private HashMap<Integer, Model> clearMap(HashMap<Integer, Model> map) {
    	
    	HashMap<Integer, Model> retmap = new HashMap<Integer, Model>();
    			
    	Iterator<java.util.Map.Entry<Integer, Model>> it = map.entrySet().iterator();
        while (it.hasNext())
        {
            java.util.Map.Entry<Integer, Model> pairs = it.next();
            if( pairs.getValue() != null)
            {
            	retmap.put(pairs.getKey(), pairs.getValue()); 
            } 
        }
        
        return retmap;
    }
    
    /**
     * Draw order: both backgrounds, the priests' aura ranges, tiles, the tutorial overlay, every
     * non-player model in view, the three players, the four object managers and finally the end
     * point. Later layers appear on top of earlier ones.
     */
    public void draw(GL10 gl)
    {
        AABBox2 cameraAABB = null;
        
        if (mMap != null)
        {
            cameraAABB = mMap.getCameraAABB();
            
            mMap.drawBG1( gl, cameraAABB);
            mMap.drawBG2( gl, cameraAABB);
            
           // Aura ranges are drawn before the tiles, so the tile layer covers them.
           mPlayer1.drawPriestAruaRange( gl);  
           mPlayer2.drawPriestAruaRange( gl);  
           mPlayer3.drawPriestAruaRange( gl);  
            
            mMap.drawTile( gl, cameraAABB);
            
        }

        if (GuideMgr.getInstance().isInGuide())
        {
            drawSpecialEffectInGuide( gl);
        }
        
        // Iterates over a copy of the registry, as update does.
        HashMap<Integer, Model> newmap = clearMap(allModel); 
        Iterator<java.util.Map.Entry<Integer, Model>> it = newmap.entrySet().iterator();
        while (it.hasNext())
        {
            java.util.Map.Entry<Integer, Model> pairs = it.next();
            Model model1 = pairs.getValue();
            if (model1 != null)  {
                
                if (!model1.isMyPlayer())
                {
                   

                     // A monster is drawn when its sprite's box overlaps the camera box; dead
                     // models are drawn regardless of where they are.
                     if (model1.mSprite.mBoundingBox.isCollideWith(cameraAABB) || model1.isDie())
                     {
                         
                         model1.draw(gl);
                         model1.drawHPBar( gl);
                     }

                }
            }
        }
        
        drawMyPlayer(gl);   

        AttObjMgr.getInstance().draw(gl);
        CollObjMgr.getInstance().draw(gl);
        ItemObjMgr.getInstance().draw(gl);
        NumObjMgr.getInstance().draw(gl);

        if (mEndPoint != null)
        {
            mEndPoint.draw(gl);
        }
    }
    
    /**
     * Draws each player that was not touched last right away, with effect, body, HP bar and sign
     * at POINT_HALF, and saves the last touched one so it is drawn after the others. If
     * mLastTouchedPlayerID matches no player, all three are drawn in the first pass and nothing is
     * drawn twice.
     */
    public void drawMyPlayer(GL10 gl)
    {
        Model last = null;
        
        CGPoint iconOffset = CGPoint.POINT_HALF;

        if (mLastTouchedPlayerID != 1)
        {
            mPlayer1.drawPlayerEffect( gl, iconOffset);
            mPlayer1.draw( gl);
            mPlayer1.drawHPBar( gl);
            mPlayer1.drawPlayerSign( gl, iconOffset);
        }
        else
        {
            last = mPlayer1;
        }
        
        if (mLastTouchedPlayerID != 2)
        {
            mPlayer2.drawPlayerEffect( gl, iconOffset);
            mPlayer2.draw( gl);
            mPlayer2.drawHPBar( gl);
            mPlayer2.drawPlayerSign( gl, iconOffset);
        }
        else
        {
            last = mPlayer2;
        }
                
        if (mLastTouchedPlayerID != 3)
        {
            mPlayer3.drawPlayerEffect( gl, iconOffset);
            mPlayer3.draw( gl);
            mPlayer3.drawHPBar( gl);
            mPlayer3.drawPlayerSign( gl, iconOffset);
        }
        else
        {
            last = mPlayer3;
        }
        
        // the last touched player is drawn on top of the others
        if (last != null)
        {
            last.drawPlayerEffect( gl, iconOffset);
            last.draw( gl);
            last.drawHPBar( gl);

            if (mSignFlashTime > 0)
            {
                // the sign blinks every 0.1 seconds while flashing
                final float SCALE = 0.1f;
                // Since (int)mSignFlashTime % 1 is 0 for every int, curFlashTime equals
                // mSignFlashTime.
                float curFlashTime = mSignFlashTime - (int) mSignFlashTime % 1;
                // The sign shows when the number of whole tenths is odd. For example, 0.35 gives
                // 3, so it is drawn; 0.25 gives 2, so it is hidden.
                boolean draw = ((int) (curFlashTime / SCALE) & 1) != 0;
                if (draw)
                {
                    // While flashing, the sign is drawn with a factor of 1.5 on SD devices and
                    // 0.75 otherwise, passed in place of POINT_HALF.
                    float scale = Device.isSD() ? 1.5f : 0.75f;
                    CGPoint iconPtro = new CGPoint(scale, scale);
                    last.drawPlayerSign( gl, iconPtro);
                }
            }
            else
            {
                last.drawPlayerSign( gl, iconOffset);
            }
        }
    }

    /**
     * Black at 35% opacity, used to darken the whole map during some tutorial steps.
     */
    final static GameColor GUIDE_EFF_COLOR = new GameColor(0, 0, 0, 0.35f);

    /**
     * Darkens the map rectangle during tutorial steps 14, 20 and 6. Step 14 also draws the
     * drag-wait guide UI, and step 20 circles the end point when one exists. It reads mMap, so it
     * is called only from draw when the guide is active.
     */
    public void drawSpecialEffectInGuide(GL10 gl)
    {
        GuideMgr guide = GuideMgr.getInstance();
        CGRect rect = mMap.getMapRect();

        if (guide.mStep == 14)
        {

            GLHelper.fillGLRect(gl, rect.origin.x, rect.origin.y, rect.size.width, rect.size.height, GUIDE_EFF_COLOR);
            guide.drawGuideUIInDragWait(gl);

            
        } else if (guide.mStep == 20) {
            
            GLHelper.fillGLRect(gl, rect.origin.x, rect.origin.y, rect.size.width, rect.size.height, GUIDE_EFF_COLOR);
            if (mEndPoint != null)
            {
                CGPoint position = new CGPoint(mEndPoint.mPosition.x, mEndPoint.mPosition.y);
                guide.drawHighlightCircleAtPosition( gl, position);
            }

            
        }else if (guide.mStep == 6) {
    
            GLHelper.fillGLRect(gl, rect.origin.x, rect.origin.y, rect.size.width, rect.size.height, GUIDE_EFF_COLOR);
        }
    }

    /**
     * Returns the live registry, not a copy, so callers that change it while update or draw
     * iterate affect the next frame.
     */
    public HashMap<Integer, Model> getAllModel()
    {
        return allModel;
    }

    public Model getModel(int modelID)
    {
        return allModel == null ? null : allModel.get(modelID);
    }

    /**
     * Keys by mID. Null models are ignored, and an existing entry with the same ID is overwritten
     * without being cleaned.
     */
    public void addModel(Model model)
    {
        if (model != null)
        {
            int modelID = model.mID;
            Integer key = new Integer(modelID);
            allModel.put(key, model);
        }
    }

    /**
     * Only models registered under their mID are removed. Players are unregistered but not
     * cleaned, because the same player objects are reused across stages.
     */
    public void removeModel(Model model)
    {
        if (model != null)
        {
            int modelID = model.mID;
            Integer key = new Integer(modelID);
            if (allModel.containsKey(key))
            {
                if (!model.isMyPlayer())
                {
                    model.clean();
                }
                allModel.remove(key);
            }
        }
    }

    /**
     * Cleans every non-player model, then empties the registry; it does nothing if initWorld has
     * not yet created the registry.
     */
    public void removeAllModel()
    {
        if(allModel == null)
            return;
        
        Iterator<Model> i = allModel.values().iterator();
        if (i != null) {
            while (i.hasNext())
            {
                Model m = i.next();
                if (m != null)
                {
                    if (!m.isMyPlayer())
                    {
                        m.clean();
                    }
                }
            }
            allModel.clear();
        }
    }

    /**
     * True only when all three players are dead; in that case it also sets mIsAllPlayerDie and
     * mIsLoseAni. A false result does not clear them; revivePlayer clears mIsAllPlayerDie.
     */
    public boolean isAllPlayerDie()
    {
        boolean die = (mPlayer1.isDie() && mPlayer2.isDie() && mPlayer3.isDie());
        if (die)
        {
            mIsAllPlayerDie = true;
            WORLD.mIsLoseAni = true;
        }
        
        return die;
    }

    /**
     * True when no type-1 model is alive, which includes a stage with no monsters. Each call that
     * returns true also sets mIsAllEnemyDie and plays sound 26.
     */
    public boolean isAllEnemyDie()
    {
        boolean clear = true;
        Iterator<java.util.Map.Entry<Integer, Model>> it = allModel.entrySet().iterator();
        while (it.hasNext())
        {
            java.util.Map.Entry<Integer, Model> pairs = it.next();
            Model model1 = pairs.getValue();
            if (model1 != null)
            {
                // Only monsters (type 1) are counted; players never block clearing.
                if (model1.mModelType == 1)
                {
                    if (!model1.isDie())
                    {
                        clear = false;
                        break;                        
                    }
                }
            }
        }
        if (clear)
        {
            mIsAllEnemyDie = true;
            SoundMgr.getInstance().playSoundWith(26);
        }
        
        return clear;
    }
    
    /**
     * Stays false until isAllEnemyDie has set mIsAllEnemyDie. After that it is true once every
     * monster reports mMonsterDisappear.
     */
    public boolean isAllEnemyDisappear()
    {
        boolean disappear = false;
        if (mIsAllEnemyDie)
        {
            disappear = true;
            Iterator<java.util.Map.Entry<Integer, Model>> it = allModel.entrySet().iterator();
            while (it.hasNext())
            {
                java.util.Map.Entry<Integer, Model> pairs = it.next();
                Model model1 = pairs.getValue();
                if (model1 != null)
                {
                    if (model1.mModelType == 1)
                    {
                        if (!model1.mMonsterDisappear)
                        {
                            disappear = false;
                            break;
                        }
                    }
                }
            }
        }        
        return disappear;
    }

    /**
     * Returns the survivor only when exactly two players are dead. With zero, one or three dead,
     * or with any player missing, it returns null.
     */
    public Model onlyAlivePlayer()
    {
        if (mPlayer1 == null || mPlayer2 == null || mPlayer3 == null)
        {
            return null;
        }
        
        int player_die_count = 0;
        
        if (mPlayer1.isDie())
        {
            player_die_count ++;
        }
        if ( mPlayer2.isDie())
        {
            player_die_count ++;
        }
        if ( mPlayer3.isDie())
        {
            player_die_count ++;
        }
        if (player_die_count != 2)
        {
            return null;
        }
        
        Model alive_player = null;
        if (!mPlayer1.isDie())
        {
            alive_player = mPlayer1;
        } else {
            if (!mPlayer2.isDie()) 
            {
                alive_player = mPlayer2;
            } else if (!mPlayer3.isDie())
            {
                alive_player = mPlayer3;
            } else
            {
                Utility.debug("BUG, onlyAlivePlayer, die count = 2, but no alive player");
            }
        }
        
        return alive_player;
        
    }

    public int countAliveMonster()
    {
        int count = 0;
        return count;
    }

    /**
     * Sums the equipment power value of the given type over the three players, skipping players
     * without equipment; for example, values 5, none and 3 give 8. It returns 0 if any player is
     * missing.
     */
    public float getTotalEquipPowerValue(int powerType)
    {
        if (mPlayer1 == null || mPlayer2 == null || mPlayer3 == null)
        {
            return 0;
        }

        float buffValue = 0.0f;
        Equip equip = null;
        if (mPlayer1.mEquip != null)
        {
            equip = mPlayer1.mEquip;
            buffValue += equip.getEquipPowerValue(powerType);
        }
        if (mPlayer2.mEquip != null)
        {
            equip = mPlayer2.mEquip;
            buffValue += equip.getEquipPowerValue(powerType);
        }
        if (mPlayer3.mEquip != null)
        {
            equip = mPlayer3.mEquip;
            buffValue += equip.getEquipPowerValue(powerType);
        }
        return buffValue;
    }
    
    // 0: outside every aura, 1: inside an aura, 2: inside an aura that restores HP
    public int isInPriestAruaRange(Model model)
    {
        // Players are checked in order 1, 2, 3. The first covering priest whose aura restores HP
        // returns 2 at once; otherwise any covering priest leaves the result at 1.
        boolean inRange;
        int result =0;
        inRange = isInPriestAruaRange( mPlayer1, model);
        if (inRange)
        {
            if (mPlayer1.hasHPAura())
            {
                return 2;
            }
            else
            {
                result = 1;
            }
        }
        
        inRange = isInPriestAruaRange( mPlayer2, model);
        if (inRange)
        {
            if (mPlayer2.hasHPAura())
            {
                return 2;
            }
            else
            {
                result = 1;
            }
        }
        
        inRange = isInPriestAruaRange( mPlayer3, model);
        if (inRange)
        {
            if (mPlayer3.hasHPAura())
            {
                return 2;
            }
            else
            {
                result = 1;
            }
        }
        
        return result;
    }

    /**
     * Tells whether the priest's aura covers the model. The check returns false outside battle,
     * while paused, for a null argument, a non-priest (job other than 3), or when either side is
     * dead. A priest always covers itself, matched by mID.
     */
    public boolean isInPriestAruaRange(Model priest, Model model)
    {
    	boolean ret = false;
        if (!mIsInBattle)
        {
            return ret;
        }
        
        if(isGamePause())
        {
            return ret;
        }        
        if(priest == null || model == null)
        {
            return ret;
        }
        if(priest.mJob != 3)
        {
            return ret;
        }
        if(priest.isDie() || model.isDie())
        {
            return ret;
        }
        
        if(priest.mID == model.mID)
        {
            return true;
        }
        else
        {
            // The aura radius is half the priest's horizontal aura range, scaled by gScaleSD.x.
            float radius = priest.getPriestAruaRangeX() * 0.5f * Device.gScaleSD.x;
            // Vertical distance runs from the model's sprite middle (position minus half the
            // sprite height) to 84 units below the priest's position.
            float distY = model.mPosition.y - model.mSprite.mSize.y * 0.5f - (priest.mPosition.y - 84);
            float distX = model.mPosition.x - priest.mPosition.x;
            
            // distX is reused to hold the squared distance so no square root is needed. For
            // example, a range of 400 at scale 1 gives radius 200; offsets 120 and 150 give 14400
            // + 22500 = 36900, below 40000, so the model is inside. The test is strict, so a model
            // exactly on the edge is outside.
            distX = distX*distX + distY*distY;
            radius *= radius;
                        
            if(distX < radius)
            {
            	ret = true;
            }
            else
            {
            	ret = false;
            }
        }
        return ret;
    }
    
    
    
    /**
     * Adds the attack bonus of every living priest whose aura covers the model, each value passed
     * through the getAttachAttPercent curve. With no living priest the result is 0.
     */
    public int getTotalAuraAtkPercent(Model model)
    {
        int result = 0;
        int auraAtk = 0;
        
        // This check is only a shortcut; isInPriestAruaRange rejects dead priests on its own.
        if(!hasAlivePriest())
            return 0;
        
        if (mPlayer1.mJob == 3 && isInPriestAruaRange(mPlayer1, model))
        {
            auraAtk = mPlayer1.getValuePlayer(0);
            result += getAttachAttPercent( auraAtk);
        }
        
        if (mPlayer2.mJob == 3 && isInPriestAruaRange(mPlayer2, model))
        {
            auraAtk = mPlayer2.getValuePlayer(0);
            result += getAttachAttPercent( auraAtk);
        }
            
        if (mPlayer3.mJob == 3 && isInPriestAruaRange(mPlayer3, model))
        {
            auraAtk = mPlayer3.getValuePlayer(0);
            result += getAttachAttPercent( auraAtk);
        }
            
        return (result);
    }
    
    /**
     * Same sum as getTotalAuraAtkPercent over every priest, but it ignores range, death, battle
     * and pause.
     */
    public int getTotalAuraAtkPercentInBag()
    {
        int result = 0;
        int auraAtk = 0;
            
            if (mPlayer1.mJob == 3)
            {
                auraAtk = mPlayer1.getValuePlayer(0);
                result += getAttachAttPercent( auraAtk);
            }
            
            if (mPlayer2.mJob == 3)
            {
                auraAtk = mPlayer2.getValuePlayer(0);
                result += getAttachAttPercent( auraAtk);
            }
            
            if (mPlayer3.mJob == 3)
            {
                auraAtk = mPlayer3.getValuePlayer(0);
                result += getAttachAttPercent( auraAtk);
            }
            
        return (result);
    }
    
    /**
     * Piecewise curve with shrinking returns: 2 per point up to 21 (reaching 42), 1 per point up
     * to 54 (reaching 75), 0.5 per point up to 90 (reaching 93), then about a third per point. For
     * example, 70 gives 75 + 16 × 0.5 = 83, and 100 gives 93 + 3.3333, truncated to 96. Zero and
     * negative input give 0.
     */
    public int  getAttachAttPercent( int auraAtk)
    {
        if(auraAtk <= 0)
            return 0;
        
        int result = 0;
        if(auraAtk <= 21)
        {
            result = auraAtk * 2;
        }
        else if(auraAtk <= 54)
        {
            // Each recursive call passes a breakpoint that falls into a lower branch, so the
            // recursion is at most three calls deep.
            result = (int)(getAttachAttPercent(21) + (auraAtk-21) * 1.0f);
        }
        else if(auraAtk <= 90)
        {
            result = (int)(getAttachAttPercent(54) + (auraAtk-54) * 0.5f);
        }
        else if(auraAtk > 90)
        {
            result = (int)(getAttachAttPercent(90) + (auraAtk-90) * 0.33333f);
        }
        
        return result;
    }

    /**
     * Adds each covering priest's defence bonus (player value 1) as a plain sum, without the curve
     * used for attack. The job check happens inside isInPriestAruaRange.
     */
    public int getTotalAuraDefPercent(Model model)
    {
        int result = 0;
        int auraDef;
        
        if(!hasAlivePriest())
            return 0;
        
        if (isInPriestAruaRange(mPlayer1, model))
        {
            auraDef = mPlayer1.getValuePlayer(1);
            result += auraDef;
        }
        
        if (isInPriestAruaRange(mPlayer2, model))
        {
            auraDef = mPlayer2.getValuePlayer(1);
            result += auraDef;
        }
            
        if (isInPriestAruaRange(mPlayer3, model))
        {
            auraDef = mPlayer3.getValuePlayer(1);
            result += auraDef;
        }
            

        return (result);
    }
    
    /**
     * Same sum over every priest, ignoring range, death, battle and pause.
     */
    public int getTotalAuraDefPercentInBag()
    {
        int result = 0;
        int auraDef = 0;
            
            if (mPlayer1.mJob == 3)
            {
                auraDef = mPlayer1.getValuePlayer(1);
                result += auraDef;
            }
            
            if (mPlayer2.mJob == 3)
            {
                auraDef = mPlayer2.getValuePlayer(1);
                result += auraDef;
            }
            
            if (mPlayer3.mJob == 3)
            {
                auraDef = mPlayer3.getValuePlayer(1);
                result += auraDef;
            }
            

        return (result);
    }
    
    /**
     * Sums the type-25 equipment power of every covering priest, skipping priests without
     * equipment. Each player that does not cover the model is logged at debug level.
     */
    public int getTotalAuraHPPercent(Model model)
    {
        int result = 0;
        Equip equip;
        
        if(!hasAlivePriest())
            return 0;
        
        if (isInPriestAruaRange(mPlayer1, model))
        {
            equip = mPlayer1.mEquip;
            if (equip != null)
            {
                // Truncation to int happens after each addition, so fractional parts are dropped
                // step by step.
                result = (int)(result + equip.getEquipPowerValue(25));
            }
        }
        else
        {
            Utility.debug("World getTotalAuraHPPercent: mPlayer1 is no in priest arua range");
        }
        
        if (isInPriestAruaRange(mPlayer2, model))
        {
            equip = mPlayer2.mEquip;
            if (equip != null)
            {
                result = (int)(result + equip.getEquipPowerValue(25));
            }
        }
        else
        {
            Utility.debug("World getTotalAuraHPPercent: mPlayer2 is no in priest arua range");
        }
        
        if (isInPriestAruaRange(mPlayer3, model))
        {
            equip = mPlayer3.mEquip;
            if (equip != null)
            {
                result = (int)(result + equip.getEquipPowerValue(25));
            }
        }
        else
        {
            Utility.debug("World getTotalAuraHPPercent: mPlayer3 is no in priest arua range");
        }
        
        return (result);
    }
    
    

    /**
     * Heals only the player's own models that are alive, not at full HP and covered by some aura.
     * The heal is shown both as a sprite and as a floating number.
     */
    public void addPlayerAruaHP(Model player, int delta_hp)
    {
        if ( player == null || !player.isMyPlayer() || player.isFullHP() || player.isDie() || isInPriestAruaRange( player) == 0)
        {
            return;
        }
        
        player.changeHP(delta_hp);
        player.playAruaAddHPSpr();
        NumObjMgr.getInstance().addAuraHPEffObj(delta_hp, player);
    }

    /**
     * Applies the same amount to each of the three players, each checked separately.
     */
    public void addAllPlayerAuraHP(int delta_HP)
    {
        addPlayerAruaHP(mPlayer1, delta_HP);
        addPlayerAruaHP(mPlayer2, delta_HP);
        addPlayerAruaHP(mPlayer3, delta_HP);
    }

    public boolean hasAlivePriest()
    {
        return (mPlayer1.mJob == 3 && !mPlayer1.isDie()) ||(mPlayer2.mJob == 3 && !mPlayer2.isDie()) ||(mPlayer3.mJob == 3 && !mPlayer3.isDie());
    }

   
    public boolean hasPriest()
    {
        return (mPlayer1.mJob == 3 || mPlayer2.mJob == 3 || mPlayer3.mJob == 3);
    }

    
    public int getAuraHP()
    {
        return 0;
    }
    

    /**
     * Adds experience and handles any number of level-ups, capped at level 60. getReqExp(n) is the
     * experience needed to reach level n, and leftover experience carries over. For example, level
     * 5 with 80 experience gaining 150, with 100 needed for level 6 and 200 for level 7, ends at
     * level 6 with 130. On level-up, living players recover, the level-up animation is flagged,
     * the level is reported to mTDGAAccount and StatMgr, and each player gains 3 SP per level
     * gained.
     */
    public void addExp(int value)
    {
        // At the cap, experience is pinned to 1 and no level-up logic runs.
        if (getNormalLevel() == 60)
        {
            mExp = EncryptTool.normalToEncrypt(1);
             return;
        }
        
        LevelDataMgr levelDataMgr = LevelDataMgr.getInstance();
        int curExp = getNormalExp();
        int curLevel = getNormalLevel();
        int newTotalExp = curExp + value;
        int reqExp = levelDataMgr.getReqExp(curLevel + 1);

        while (newTotalExp >= reqExp)
        {
            newTotalExp -= reqExp;
            curLevel++;
            // Reaching 60 inside the loop stops it and discards any remaining experience.
            if (curLevel == 60)
            {
                newTotalExp = 1;
                break;
            }

            reqExp = levelDataMgr.getReqExp(curLevel + 1);
        }
        
        int addLevel = curLevel - getNormalLevel();
        if (addLevel <= 0)
        {
            setNormalExp(newTotalExp);
            return;
        }
        
        if (!mPlayer1.isDie())
        {
            mPlayer1.recover();
        }
        if (!mPlayer2.isDie())
        {
            mPlayer2.recover();
        }
        if (!mPlayer3.isDie())
        {
            mPlayer3.recover();
        }
        mIsLevelUpAni = true;
        

        // Checked before setNormalLevel, so it refers to the old level: leaving level 1 pauses the
        // game for the guide intro.
        if (getNormalLevel() == 1)
        {
            pauseGame(PAUSE_STATE.PAUSE_STATE_GUIDE_INTRO);
        }
        
        setNormalLevel(curLevel);
        if (getNormalLevel() == 60)
        {
            setNormalExp(1);
        }else
        {
            setNormalExp(newTotalExp);
        }
        
        if (MainController.mTDGAAccount != null)
        {
            MainController.mTDGAAccount.setLevel(getNormalLevel());
        }
        else
        {
            Utility.debug("跟踪等级，MainController.mTDGAAccount is null");
        }
        
        GameLevelMgr gameLevelMgr = GameLevelMgr.getInstance();
        int gameLevel = gameLevelMgr.mCurGameLevel;
        int chapterIdx = gameLevelMgr.getCurChapterInGameLevel();
        int curSubChapter = ChapterMgr.getInstance().mSubChapterIndex + 1;
        StatMgr.getInstance().addLevelUp(getNormalLevel(), gameLevel, chapterIdx, curSubChapter);
               
        // For example, jumping two levels gives each player 6 SP.
        int playerExp = 3 * addLevel; 
        
        if(mPlayer1 != null)
        {
            mPlayer1.addSP(playerExp);
        }
        
        if(mPlayer2 != null)
        {
            mPlayer2.addSP(playerExp);
        }
        
        if(mPlayer3 != null)
        {
            mPlayer3.addSP(playerExp);
        }
    }
    
    /**
     * Adds to the encoded value directly; a negative value subtracts, as revivePlayer and
     * recoverAll do.
     */
    public void addMoney(int value)
    {
        mMoney = EncryptTool.encryptAddValue(mMoney, value);
    }

    /**
     * Succeeds only with a bag, a non-null item, at least one free slot and a non-negative grid
     * index from addItem. On failure the item is not stored.
     */
    public boolean pickItem(Item item)
    {
        boolean ok = false;
        if (mBag != null)
        {
            if (item != null)
            {
                if (mBag.countFreeSlot() > 0)
                {
                    int gridIndex = mBag.addItem(item);
                    ok = (gridIndex >= 0);
                }
            }
        }
        
        return ok;
    }
    
    /**
     * Money from drops is scaled down only when replaying a chapter that is already completed,
     * that is, when the current index is below mCompletedChapter.
     */
    public int getGetDropMoney( int moneyInObj)
    {
         ChapterMgr chapterMgr = ChapterMgr.getInstance();
         if (chapterMgr.mCurChapterIndex < chapterMgr.mCompletedChapter)
         {
             // Both operands are int, so the quotient is a whole number before it becomes a float.
             // For example, level 12 in chapter index 3 gives 12 / 4 = 3, and level 2 in chapter
             // index 4 gives 0. The factor is then passed with bounds 0.2 and 0.5 to
             // limitRangeFloat.
             float factor = getNormalLevel() / (chapterMgr.mCurChapterIndex + 1);
             factor = (float)Helper.limitRangeFloat( 0.2f, 0.5f, factor);
             moneyInObj = (int)(moneyInObj * factor);
         }
         
         return moneyInObj;
    }
        
    /**
     * Sorts the list in place by descending price; a null entry compares equal to anything.
     */
    public static void sortChestItemPrice(ArrayList<Item> itemList)
    {
        if(itemList != null)
          Collections.sort(itemList, new Comparator<Item>(){
               public int compare(Item item1, Item item2){
                   int retval = 0;
                   if(item1 == null || item2 == null)
                       return retval;
                   
                   if (item1.mPrice > item2.mPrice)
                   {
                       retval = -1;
                   } else if (item1.mPrice < item2.mPrice)
                   {
                       retval = 1;
                   } 
                   
                   return retval;
               }
        });
    }
    
    /**
     * Trims the list to at most 8 entries by removing from the end, so the first 8 stay.
     */
    public static void removeOverloadChest(ArrayList<Item> itemList)
    {
        if(itemList != null)
        {
            final int MAX_CHEST_COUNT = 8;
            int size = itemList.size();
            for(int i = size-1; i >= MAX_CHEST_COUNT; i--)
            {
                itemList.remove(i);
            }
        }
    }
    
    /**
     * Sorting first means the 8 entries kept are the most expensive ones.
     */
    public static void filterChestItem(ArrayList<Item> itemList)
    {
        sortChestItemPrice(itemList);
        removeOverloadChest(itemList);
    }

  
    /**
     * Returns the job of a randomly chosen player. Helper.randomInt result 1 picks the first
     * player, 2 the second, and any other value the third. It logs and returns 0 if a player is
     * missing.
     */
    public int getJobByRandomPlayer()
    {
        if (mPlayer1 == null || mPlayer2 == null || mPlayer3 == null)
        {
            Utility.error("getJobByRandomPlayer, one of the player is nil");
            return 0;
        }
        int job = 0;
        int random = Helper.randomInt(1, 4);
        if (random == 1)
        {
            job = mPlayer1.mJob;
        } else if (random == 2)
        {
            job = mPlayer2.mJob;
        }else
        {
            job = mPlayer3.mJob;
        }
        
        return job;
    }
    
    /**
     * Revives a dead player when the party can pay getReviveOneMoney. It deducts the cost, revives
     * the player, plays the effect and sound 55, makes the player temporarily unhurtable and
     * clears mIsAllPlayerDie. A live player or too little money returns false with nothing
     * changed.
     */
    public boolean revivePlayer(Model model)
    {
        boolean ok = false;
        if(model != null)
        {
            if(model.isDie())
            {
                int money = getReviveOneMoney();
                if(getNormalMoney() >= money)
                {
                    addMoney(-money);
                    model.revive();
                    model.playReviveSpr();
                    model.noHurt();
                    WORLD.mIsAllPlayerDie = false;
                    SoundMgr.getInstance().playSoundWith(55);
                    ok = true;
                }
            }            
        }
        return ok;
    }

    public int getReviveOneMoney()
    {
        int money;
        int level = getNormalLevel();

        // Flat 100 up to level 10, then a per-level rate that rises by 1 every ten levels. For
        // example, level 11 costs 176, level 25 costs 425 and level 60 costs 1200.
        if (level <= 10)
        {
            money = 100;
        } else if (level <= 20)
        {
            money = 16 * level;
        } else if (level <= 30)
        {
            money = 17 * level;
        } else if (level <= 40)
        {
            money = 18 * level;
        } else if (level <= 50)
        {
            money = 19 * level;
        } else
            money = 20 * level;
  
        return money;
    }
    
    /**
     * Free revival: each dead player gets 1 HP and its sprite restarts. It does not clear
     * mIsAllPlayerDie, play effects or grant protection.
     */
    public void autoReviveAllPlayer()
    {
        if(mPlayer1.isDie())
        {
            mPlayer1.mHP = 1;
            mPlayer1.mSprite.play();
        }
        
        if(mPlayer2.isDie())
        {
            mPlayer2.mHP = 1;
            mPlayer2.mSprite.play();
        }
        
        if(mPlayer3.isDie())
        {
            mPlayer3.mHP = 1;
            mPlayer3.mSprite.play();
        }
    }

    // a tenth of the money, but never less than 60 per level
    public int getRecoverAllMoney()
    {
        // For example, level 10 with 5000 money gives 500, below the 600 floor, so the cost is
        // 600; with 20000 money the cost is 2000.
        int lowestPrice = getNormalLevel() * 60;
        int money = getNormalMoney() / 10;
        
        if(money <= lowestPrice)
        {
            money = lowestPrice;
        }
        return money;
    }

    /**
     * Charges getRecoverAllMoney and recovers all three players, or returns false and changes
     * nothing when the party cannot pay.
     */
    public boolean recoverAll()
    {
        int recoverMoney = getRecoverAllMoney();
        if(getNormalMoney() >= recoverMoney)
        {
            addMoney(-recoverMoney);
            mPlayer1.recover();
            mPlayer2.recover();
            mPlayer3.recover();
            return true;
        }
        return false;
    }

    /**
     * Stops the sprite of every attack object whose owner has the model's mID; the objects stay in
     * the manager's list.
     */
    public void removeAttObjByModel(Model model)
    {
        if(model != null)
        {
            AttObjMgr attObjMgr = AttObjMgr.getInstance();
            for (AttObj obj : attObjMgr.mAttObjList)
            {
               // Each object's mOwner is dereferenced, so every object in the list is expected to
               // have an owner.
               if(obj.mOwner.mID == model.mID)
               {
                   obj.mSprite.stop();
               }
            }
        }
    }
    
    public void setLastTouchedModel(Model model, boolean startFlash)
    {
        setLastTouchedModel(model, startFlash, 1.0f);
    }
    
    /**
     * Only the player's own models are accepted; others are ignored. A flash starts only when
     * requested, and the two-argument overload uses a flash time of 1.0.
     */
    public void setLastTouchedModel(Model model, boolean startFlash, float flashTime)
    {
        if( model != null && model.isMyPlayer())
        {
            mLastTouchedPlayerID = model.mID;
            if(startFlash)
            {
                mSignFlashTime = flashTime;
            }
        }
    }
    
	public TileMap getTileMap() {
		return Map.getTileMap();
	}

	public boolean isInMap(Model model) {
		return true;
	}

	
	/**
	 * Keeps a model inside the world, resolves tile collision and then picks state and animation
	 * from the contact. Contact type 0 while in state 5 moves dead models and fliers to state 3
	 * and others to state 1. Types 2 to 7 move living ground models not in states 2, 0 or 4 to
	 * state 1, and dead ones to state 3. With no contact, ground models not in state 4 and without
	 * move type 2 go to state 5 if alive; if dead they only get animation 3.
	 */
	public void handleTileCollision(Model model) 
	{
	    if (model == null)
	    {
	        return;
	    }
	    
	    // The world boundary is enforced before the tile check, so the tile check starts from an
	    // in-bounds position.
	    checkWorldBoundary(model);
	    
	    // checkCollision fills this object with the contact type and the corrected position.
	    TileCollisionData collision = new TileCollisionData();
        boolean hasCollision = getTileMap().checkCollision(model, collision);
        if (hasCollision)
        {
            model.setPosition(collision.mPositionAfterCollision);
        }
        
        // For example, a living ground monster spawned in state 5 that touches type-0 tiles
        // switches to state and animation 1.
        if (hasCollision && collision.mType == 0)
        {
            if (model.mState == 5)
            {
                if (model.isDie() || model.canFly())
                {
                    model.changeState(3);
                    if (model.mCurAni != 3)
                    {
                        model.changeAni(3);
                    }
                } else {
                    model.changeState(1);
                    model.changeAni(1);
                }
               
            }
        } else if (hasCollision && (collision.mType == 6
                || collision.mType == 7 || collision.mType == 4
                || collision.mType == 5 || collision.mType == 2
                || collision.mType == 3))
        {
            // State 4 is never changed on side contacts.
            if (model.mState != 4)
            {
                if (!model.isDie())
                {
                    if (model.mState != 2 && model.mState != 0
                            && !model.canFly())
                    {
                        model.changeState(1);
                        model.changeAni(1);
                    }
                }else
                {
                    model.changeState(3);
                    if (model.mCurAni != 3)
                    {
                        model.changeAni(3);
                    }
                } 
            }
         } else
        {
            // Without contact, fliers, models with move type 2 and models in state 4 keep their
            // state.
            if (model.mState != 4 
                    && model.mMoveType != 2 
                    && !model.canFly())
            {
                if (!model.isDie())
                {
                    model.changeState(5);
                    model.changeAni(5);
                } else if (model.mCurAni != 3)
                {
                        model.changeAni(3);
                }
            }
         }
    }
	
	/**
	 * Clamps the model's x so its half width stays inside the map rectangle and pulls y back down
	 * to the map height; there is no lower bound on y. It returns whether the position changed, a
	 * result handleTileCollision does not use.
	 */
	private  boolean checkWorldBoundary(Model model)
	{
	    if(model == null)
	    {
	        return false;
	    }
	    
	    boolean result = false;
	    
	    CGRect rect = mMap.getMapRect();
	    // Monsters use half their own width; the player's own models use the fixed
	    // Setup.MY_PLAYER_COLLISION_HALF_WIDTH.
	    float halfWidth = model.mSize.x *  0.5f;
	    
	    if(model.isMyPlayer())
	    {
	        halfWidth = Setup.MY_PLAYER_COLLISION_HALF_WIDTH;
	    }
	    
	    
        if(model.mPosition.x - halfWidth < rect.origin.x)
        {
            model.setPosition(new CGPoint(rect.origin.x + halfWidth, model.mPosition.y));
            result = true;
        }
        else if( model.mPosition.x + halfWidth  > rect.size.width)
        {
            // The right edge is compared with rect.size.width alone, without adding origin.x.
            model.setPosition(new CGPoint(rect.size.width - halfWidth, model.mPosition.y));
            result = true;
        }
        
        if( model.mPosition.y > rect.size.height )
        {
            model.setPosition(new CGPoint(model.mPosition.x, rect.size.height));
            
            result = true;
            
        }
        
        return result;
	}

	/**
	 * Lets a living model collect every active, unpicked item object its box overlaps. Money is
	 * added to the party total. Medicine heals unless HP is already full. Chest boxes go to
	 * mChestItemList. Other items go into the bag and stay on the ground if the bag cannot take
	 * them. An item object with no item is logged and left in place.
	 */
	public void handleItemObjCollision(Model model) {
		if (model == null)
			return;
		
		ItemObjMgr mgr = ItemObjMgr.getInstance();
		// The count is read once, so objects added during this loop are handled next frame.
		int size = mgr.getItemObjCount();
		
		if(size == 0)
			return;
		
		for (int i = 0; i < size; i++) {
		    ItemObj obj = mgr.getItemObj(i);
			if (obj == null || !obj.mActive || obj.hasPicked())
			{
				continue;
			}			
			if(model.isDie())
			{
				continue;
			}

			if (!model.mBoundingBox.isCollideWith(obj.mBoundingBox))
			{
				continue;
			}

			if (obj.mDropType == ItemObj.DROP_OBJ_TYPE.ET_MONEY) {
				addMoney(obj.mMoney);
				obj.picked();
				continue;
			} 
			else 
			{
			    Item item = obj.mItem;
			    if(item == null)
			    {
			        Utility.error("pick item, item is nil");
			    }
			    else if(item.isMedicine())
			    {
    		        if(model.isFullHP())
    		            continue;
    		        
    		        
                    // Healing adds flat amounts (power type 1) and percentages of max HP (power
                    // type 2) from both power slots, then caps at max HP. For example, max 500 and
                    // HP 300 with flat 50 and 20% give 300 + 50 + 100 = 450.
                    int curHP = model.mHP;
                    
                    if(item.mPowerType1 == 1)
                    {
                       curHP += item.mPowerValue1;
                    }
                    
                    if(item.mPowerType2 == 1)
                    {
                       curHP += item.mPowerValue2;
                    }
                    
                    int hpmax = model.getValue(Model.MODEL_ATTR_HP_MAX);
                    
                    // power type 2 restores a percentage of the max HP
                    if(item.mPowerType1 == 2)
                        curHP += item.mPowerValue1 * hpmax / 100;
                    if(item.mPowerType2 == 2)
                        curHP += item.mPowerValue2 * hpmax / 100;
                    
                    if(curHP > hpmax)
                    {
                        curHP = hpmax;
                    }
                    
                    model.mHP = curHP;
                    
                    SoundMgr.getInstance().playSoundWith(54);
                    model.playRecoverSpr();
                    obj.picked();
    		        
    		        continue;
			    }
			    else if(item.isChestBox())
			    {
			        // A chest item is not checked against the bag; it is only queued, with its
			        // slot reset to 0.
			        item.mSlot = 0;
			        mChestItemList.add(item);
			        obj.picked();
			        continue;
			    }
			    else
			    {
                    boolean ok = pickItem(item);
                    if (ok) 
                    {
                        obj.picked();
                    }
			    }
            }		
		}
	}
	
	/**
	 * Any collision with the end point marks the stage complete; update calls this only for type-0
	 * models.
	 */
	public void handleEndPointCollision(Model model)
	{
	    if(mEndPoint == null || model == null)
	    {
	        return;
	    }
	    
	    boolean collision = mEndPoint.isCollideWith(model);
	    if(collision)
	    {
	        mSubChapterCompleted = true;
	    }
	}
	
	
	
	/**
	 * Restarts the game timer; getGameTime reports the time since then, truncated to an int.
	 */
	public void startGameTime()
	{
	    mGameTimeCounter.tc_init();
	}
	
	public int getGameTime()
	{
	    return (int)mGameTimeCounter.tc_getDeltaTimeFromBegin();	    
	}

	/**
	 * Adds each frame's time while all enemies are dead. Once the total passes 4 seconds it resets
	 * the total, sets mIsTimeToRank and returns true for that one call. While enemies are alive
	 * the total is left as it is.
	 */
	public boolean isTimeToAddEndPoint()
	{
	    boolean ret = false;
	    
	    if(mIsAllEnemyDie)
	    {
	        float deltaTime = MainController.mTimeDelta;
	        mAddEndPointWaitingTime += deltaTime;
	        if(mAddEndPointWaitingTime > 4)
	        {
	            mAddEndPointWaitingTime = 0;
	            ret = true;
	            mIsTimeToRank = true;
	        }
	    }
	    
	    return ret;
	}
	
	/**
	 * Only sets the flag and the reason; isInPriestAruaRange is one reader, and no aura covers
	 * anyone while paused.
	 */
	public void pauseGame(PAUSE_STATE pauseState) {
	    mIsPause = true;
	    mPauseState = pauseState;
	}

    public void resumeGame() {
        mIsPause = false;
        mPauseState = PAUSE_STATE.PAUSE_STATE_NONE;
    }
    
    public boolean isGamePause() {
        return mIsPause;
    }
    
    public void initTestModel()
    {
    }
    
    public Model addTestPlayer(int modelID, int job, Icon icon, CGPoint iniPosition, String name, int playerType) {
        return null;
    }

    public Model addTestMonster(int modelID, CGPoint oriPosition, String name) {
        return null;
    }

    public void initTestBag()
    {
    }

    /**
     * True when at least one of the three players returns 1 or more from canEquip for the item.
     */
    public boolean hasOneModelCanEquip(Item item)
    {
        boolean canEquip = mPlayer1.canEquip(item) >= 1;
        if (!canEquip)
        {
            canEquip = mPlayer2.canEquip(item) >= 1;
            if (!canEquip)
            {
                canEquip = mPlayer3.canEquip(item) >= 1;
                if (!canEquip)
                {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Decodes the stored money.
     */
    public int getNormalMoney() 
    {
        return EncryptTool.encryptToNormal(mMoney);
    }

    public void setNormalMoney(int normalMoney) 
    {
        mMoney = EncryptTool.encryptToNormal(normalMoney);
    }
    
    /**
     * The encoded accessors read and write the stored value as it is, with no conversion; use them
     * to keep the encoded form intact.
     */
    public int getEncryptMoney() 
    {
        return mMoney;
    }

    public void setEncryptMoney(int encryptMoney) 
    {
        mMoney = encryptMoney;
    }
    
    public int getNormalLevel() 
    {
        return EncryptTool.encryptToNormal(mLevel);
    }

    public void setNormalLevel(int normalLevel) 
    {
        mLevel = EncryptTool.encryptToNormal(normalLevel);
    }
    
    public int getEncryptLevel() 
    {
        return mLevel;
    }

    public void setEncryptLevel(int encryptLevel) 
    {
        mLevel = encryptLevel;
    }
    
    public int getNormalExp() 
    {
        return EncryptTool.encryptToNormal(mExp);
    }

    public void setNormalExp(int normalExp) 
    {
        mExp = EncryptTool.encryptToNormal(normalExp);
    }
    
    public int getEncryptExp() 
    {
        return mExp;
    }

    public void setEncryptExp(int encryptExp) 
    {
        mExp = encryptExp;
    }
}
