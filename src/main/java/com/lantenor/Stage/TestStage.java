/*
 * Runs a debug menu of test routines and routes actions to other stages. `update` maps action ids
 * to stage ids. `ACTION_DO_TEST` passes its index through `runTest` to one routine, so the label
 * order in `initTestArray` must match the switch cases. Some routines push a view onto the main
 * controller, and some print to standard output. The open-chest, equip and shop routines write a
 * stage-changing id into this stage's view action instead of returning a stage. `gTestArray` is
 * static, filled by `initTestArray` and emptied by `clean`.
 */
package com.lantenor.Stage;

import com.lantenor.Data.DropDataMgr;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Map.TileMap;
import com.lantenor.Data.Map.TileSet;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Utility.Utility;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.EndingView;
import com.lantenor.view.TestView;
import com.lantenor.view.test.LoadZipTestView;
import com.lantenor.view.test.OnTouchTestView;
import com.lantenor.view.test.SoundTestView;
import com.lantenor.view.test.SpriteCountTestView;
import com.lantenor.view.test.SpriteTestView;
import com.lantenor.view.test.TextureTestView;

import java.util.ArrayList;

public class TestStage extends Stage
{
	/**
	 * Test labels shared across instances; a label's position is the index `runTest` receives, so
	 * adding a test means appending here and adding the same case number there. Calling
	 * `initTestArray` again before `clean` appends a second copy of every label.
	 */
	public static ArrayList<String> gTestArray = new ArrayList<String>();
	
	public TestStage()
	{
		mStageID = StageID.STAGE_TEST;
	};
	
	@Override
	public void init()
	{
		// The world is initialised here, before any test runs, so routines that read
		// `World.getWORLD()` such as `testEquip` and `testShop` find it set up.
		mView = new TestView(MainController.mContext);
		World.getWORLD().initWorld();
	}
	
	@Override
	public void clean()
	{
		gTestArray.clear();
	}

	@Override
	public StageID update(Action action, float timeDelta)
	{
		// A null action or `ACTION_NONE` yields `STAGE_NONE`, meaning stay on this stage.
		if (action == null)
		{
			return StageID.STAGE_NONE;
		}
		
		if (action.mID == Action.ActionID.ACTION_NONE)
		{
			return StageID.STAGE_NONE;
		}
		
		if (action.mID == Action.ActionID.ACTION_TO_TITLE)
		{
			return StageID.STAGE_TITLE;
		}
		
		if (action.mID == Action.ActionID.ACTION_DO_TEST)
		{
			// For this action `mInt0` carries the test index chosen from `gTestArray`; this branch
			// runs the test in place and requests no stage change itself.
			int testIdx = action.mInt0;
			
			runTest(testIdx);
		}
		
		if (action.mID == Action.ActionID.ACTION_TO_OPENCHEST)
		{
			return StageID.STAGE_OPENCHEST;
		}
		
		if (action.mID == Action.ActionID.ACTION_TO_EQUIP)
		{
			return StageID.STAGE_EQUIP;
		}
		
		if (action.mID == Action.ActionID.ACTION_SHOP)
		{
			return StageID.STAGE_SHOP;
		}

		return null;
	}
	
	/**
	 * Seventeen labels, indices 0 to 16, matching the cases of `runTest` one to one; for example,
	 * index 13 is "TestFreeMemory" and runs `testFreeMemory`.
	 */
	public static void initTestArray()
	{
		gTestArray.add("TestOnTouch");
		gTestArray.add("TestSpriteCount");
		gTestArray.add("TestTexture");
		gTestArray.add("TestSprite");
		gTestArray.add("TestSound");
		gTestArray.add("TestLoadZip");
		gTestArray.add("TestParseInt");
		gTestArray.add("TestDropData");
		gTestArray.add("TestTileData");
		gTestArray.add("TestModelPlayerData");
		gTestArray.add("TestItemData");
		gTestArray.add("TestSaveData");
		gTestArray.add("TestOpenChestData");
		
		gTestArray.add("TestFreeMemory");
		
		gTestArray.add("TestEquip");
		
		gTestArray.add("TestShop");

		gTestArray.add("TestEndingView");
	}

	void runTest(int testIdx)
	{
		// Indices outside 0 to 16, for example -1 or 17, hit `default` and do nothing.
		switch(testIdx)
		{
		case 0:
			testOnTouch();
			break;
		case 1:
			testSpriteCount();
			break;
		case 2:
			testTexture();
			break;
		case 3:
			testSprite();
			break;
		case 4:
			testSound();
			break;
		case 5:
			testLoadZip();
			break;
		case 6:
			testParseInt();
			break;
		case 7:
			testDropData();
			break;
		case 8:
			testTileSetData();
			break;
		case 9:
			testModelPlayerData();
			break;
		case 10:
			testItemData();
			break;
		case 11:
			testSaveData();
			break;
		case 12:
			testOpenChest();
			break;
		case 13:
			testFreeMemory();
			break;
		case 14:
			testEquip();
			break;
		case 15:
			testShop();
			break;
		case 16:
			testEndingView();
			break;
		default:
			break;
		}
	}
	
	private void testModelPlayerData()
	{
		ModelDataMgr.getInstance().debugPlayerData();
	}
	
	public void testItemData()
	{
		ItemDataMgr.getInstance().debug();
	}

	void testSimple()
	{
	}
	
	void testTexture()
	{
		// Each view test follows this pattern: build the view with the shared context and hand it
		// to the main controller's `addView`.
		TextureTestView v = new TextureTestView(MainController.mContext);
		MainController.instance.addView(v);
	}

	void testSprite()
	{
		SpriteTestView v = new SpriteTestView(MainController.mContext);
		MainController.instance.addView(v);
	}

	void testSpriteCount()
	{
		SpriteCountTestView v = new SpriteCountTestView(MainController.mContext);
		MainController.instance.addView(v);
	}
	
	void testOnTouch()
	{
		OnTouchTestView v = new OnTouchTestView(MainController.mContext);
		MainController.instance.addView(v);
	}
	
	void testSound()
	{
		SoundTestView v = new SoundTestView(MainController.mContext);
		MainController.instance.addView(v);
	}
	
	void testLoadZip()
	{
		LoadZipTestView v = new LoadZipTestView(MainController.mContext);
		MainController.instance.addView(v);
	}
	
	void testParseInt()
	{
		// Feeds `Utility.parseInt` digit strings with single quotes on both sides, on one side or
		// on neither, plus quote-only strings, and prints each result for side-by-side comparison
		// in the log.
		String str = "'1'";
		int value = Utility.parseInt(str);
		System.out.println("value1 = " + value);
		
		str = "'1234'";
		value = Utility.parseInt(str);
		System.out.println("value2 = " + value);
		
		str = "'1234";
		value = Utility.parseInt(str);
		System.out.println("value3 = " + value);
		
		str = "5678";
		value = Utility.parseInt(str);
		System.out.println("value4 = " + value);
		
		str = "5678'";
		value = Utility.parseInt(str);
		System.out.println("value5 = " + value);
		
		str = "'1";
		value = Utility.parseInt(str);
		System.out.println("value6 = " + value);
		
		str = "''";
		value = Utility.parseInt(str);
		System.out.println("value7 = " + value);
		
		str = "'";
		value = Utility.parseInt(str);
		System.out.println("value8 = " + value);
		
	}
	
	void testDropData()
	{
		DropDataMgr mgr = DropDataMgr.getInstance();
		mgr.toString();
	}
	
	void testTileSetData()
	{
		TileMap map = Map.getTileMap();
		TileSet[] tileSetArr = map.mTileSetArray;
		// A null tile set array returns early with a message, before `length` is read.
		if (tileSetArr == null)
		{
			System.out.println("the TileSet data has not read");
			return;
		}
		
		for (int i = 0; i < tileSetArr.length; i++)
		{
			TileSet tileSet = tileSetArr[i];
			System.out.println(String.format("mTileSetID = %d    mTileSetType = %d", tileSet.mTileSetID, tileSet.mTileSetType));
			
			// Printing starts at element 2, so the first two entries of each ID array are skipped.
			// `(j - 2) % 20 == 0` breaks the line after j = 2, then after j = 22, 42 and so on,
			// giving a short first line and then rows of 20.
			for (int j = 2; j < tileSet.mTileIDArray.length; j++)
			{
				System.out.print(tileSet.mTileIDArray[j] + " ");
				if ((j > 0) && (((j - 2) % 20) == 0))
				{
					System.out.println();
				}
			}
		}
	}
	
	void testSaveData()
	{
		// Only failure is reported; a successful save prints nothing.
		boolean result = GameRecordMgr.getInstance().saveGame();
		if (result == false)
		{
			Utility.error("testSaveData : GameRecordMgr.getInstance().saveGame() is false");
		}
	}
	
	private void testOpenChest()
	{
		// Changes no stage here; it sets the view's pending action id, and if that action reaches
		// `update`, the `ACTION_TO_OPENCHEST` branch returns `STAGE_OPENCHEST`.
		this.mView.mAction.mID = Action.ActionID.ACTION_TO_OPENCHEST;
	}
	
	private void testEquip()
	{		
		// Creates twelve items by fixed id and adds each to the world bag, then requests the equip
		// stage the same way as `testOpenChest`. Each run adds another twelve.
		ItemDataMgr itemDataMgr = ItemDataMgr.getInstance();
		Bag bag = World.getWORLD().mBag;
		
		Item item = itemDataMgr.createItem(101);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(404);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(614);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(706);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(755);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(806);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(855);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(905);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(955);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(1201);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(1101);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(1001);
		bag.addItem(item);
		
		this.mView.mAction.mID = Action.ActionID.ACTION_TO_EQUIP;
	}
	
	private void testShop()
	{
		// Fills the bag with the same twelve ids as `testEquip`, then requests the shop stage
		// through the view's action.
		ItemDataMgr itemDataMgr = ItemDataMgr.getInstance();
		Bag bag = World.getWORLD().mBag;
		
		Item item = itemDataMgr.createItem(101);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(404);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(614);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(706);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(755);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(806);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(855);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(905);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(955);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(1201);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(1101);
		bag.addItem(item);
		
		item = itemDataMgr.createItem(1001);
		bag.addItem(item);
		
		this.mView.mAction.mID = Action.ActionID.ACTION_SHOP;
	}
	
	private void testEndingView()
	{
		EndingView v = new EndingView(MainController.mContext);
		MainController.instance.addView(v);
	}
	
	void testFreeMemory()
	{
		// Both values are in bytes; `freeMemory` is free space in the heap currently allocated,
		// not remaining space up to `maxMemory`.
		System.out.println("free memory = " + Runtime.getRuntime().freeMemory() + "/max memory = " + Runtime.getRuntime().maxMemory());
	}
}
