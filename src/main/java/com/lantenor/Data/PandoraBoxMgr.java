/*
 * Loads pandora box rows from data/pandora.csv into a map keyed by box id; each row holds the box
 * id and one reward item id for each of jobs 0 to 5. checkNeedShowPandoraBox decides whether a box
 * is offered from the current save record's opened flag, the loaded row and an in-app product
 * lookup. getItemByJob creates the reward item for the player's job. Until loadFromFile has run,
 * no box is shown and getItemByJob returns null.
 */
package com.lantenor.Data;

import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class PandoraBoxMgr
{
	public class PandoraData
	{
		int mID;
	  	
	  	int mJobItemID0;
	  	int mJobItemID1;
	  	int mJobItemID2;
	  	int mJobItemID3;
	  	int mJobItemID4;
	  	int mJobItemID5;
	}
	
	
/**
 * One id column plus six job item columns; rows of any other width are skipped.
 */
public static final int PANDORA_DATA_LENGTH = 7;
	
	/**
	 * Keyed by box id; a later row with the same id replaces the earlier one.
	 */
	HashMap<Integer, PandoraData> mPandoraHash = new HashMap<Integer, PandoraData>();
	
	//----------------------------------------------------------------------
	//		Singleton
	//----------------------------------------------------------------------
	public static PandoraBoxMgr instance = null;
	private PandoraBoxMgr()
	{

	}
	
	public static PandoraBoxMgr getInstance()
	{
		if ( instance == null )
		{
			instance = new PandoraBoxMgr();
		}
		return instance;
	}
	
	//----------------------------------------------------------------------
	//		method
	//----------------------------------------------------------------------
	
	public boolean loadFromFile()
	{
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray("data/pandora.csv", array);
		boolean ret = arrayToData(array);
		array.clear();
		return ret;
	}
	
	public boolean arrayToData(ArrayList<String[]> array)
	{
		boolean ret = true;
		
		// A null or empty table counts as failure and keeps the rows already loaded, because
		// clearData is only reached on the other branch.
		if ( array == null || (array.size() == 0) )
		{
			Utility.error("Load hint, no datas");
			ret = false;
		}
		else
		{
			clearData();
			// Row 0 is skipped as the header. Bad rows are only logged, so the method still
			// returns true even if every data row was rejected.
			for (int i = 1; i < array.size(); i++)
			{
				String[] pandoraArray = array.get(i);
				if (pandoraArray.length != PANDORA_DATA_LENGTH)
				{
						Utility.error(String.format("Load pandora, i=%d wrong count:%d", i, pandoraArray.length));
				}
				else
				{
					int idx = 0;
					
					PandoraData pandora = new PandoraData();
					pandora.mID = Common.getInt(pandoraArray, idx++);
				
					pandora.mJobItemID0 = Common.getInt(pandoraArray, idx++);
					pandora.mJobItemID1 = Common.getInt(pandoraArray, idx++);
					pandora.mJobItemID2 = Common.getInt(pandoraArray, idx++);
					pandora.mJobItemID3 = Common.getInt(pandoraArray, idx++);
					pandora.mJobItemID4 = Common.getInt(pandoraArray, idx++);
					pandora.mJobItemID5 = Common.getInt(pandoraArray, idx++);
					
					

					mPandoraHash.put(pandora.mID, pandora);
				}
			}
		}
		
		return ret;
	}
	
    public void clearData()
    {
    	mPandoraHash.clear();
    }
    
    public PandoraData getPandoraData(int pandoraBoxID)
    {
    	// Null for any id that was not loaded.
    	if ( !mPandoraHash.containsKey(pandoraBoxID) )
    	{
    		return null;
    	}
    	return mPandoraHash.get(pandoraBoxID);
    }
    
    public boolean checkNeedShowPandoraBox(int pandoraBoxID)
    {
        // Only ids 20001 to 20004 can return true; negative ids and every other id give false.
        if ( pandoraBoxID < 0 )
        {
            return false;
        }
        
        boolean isNeedShow = false;
        
        // The current record is dereferenced for each of the four known ids, so one must exist
        // before those ids are checked.
        Record  curRecord = GameRecordMgr.getInstance().getCurRecord();
        if ( pandoraBoxID == 20001 )
        {
        	// Box 20001 needs the same three conditions as the others (an unopened flag, a loaded
        	// row and a known product) but logs which one failed.
        	if(curRecord.mRecordFlag.mHasOpenPandoraBox1 == 1)
        	{
        		Utility.debug("checkNeedShowPandoraBox  PANDORA_ID1 has opened");
        	}
        	else if (getPandoraData(20001) == null)
        	{
        		Utility.debug("checkNeedShowPandoraBox  PANDORA_ID1 data is null");
        	}
        	else if(IAPMgr.getIntance().getProductByID("30000363602804") == null)	
        	{
        		Utility.debug("checkNeedShowPandoraBox  PANDORA_ID1  getProductByID is null");
        	}
        	else
            {
            	isNeedShow = true;
            }
        }
        else if ( pandoraBoxID == 20002 )
        {
        	if(curRecord.mRecordFlag.mHasOpenPandoraBox2 != 1
        			&& getPandoraData(20002) != null
        			&& IAPMgr.getIntance().getProductByID("30000363602805") != null)
            {
            	isNeedShow = true;
            }
        }
        else if ( pandoraBoxID == 20003 )
        {
        	if(curRecord.mRecordFlag.mHasOpenPandoraBox3 != 1
        			&& getPandoraData(20003) != null
        			&& IAPMgr.getIntance().getProductByID("30000363602806") != null)
            {
            	isNeedShow = true;
            }
        }
        else if ( pandoraBoxID == 20004 )
        {
        	if(curRecord.mRecordFlag.mHasOpenPandoraBox4 != 1
        			&& getPandoraData(20004) != null
        			&& IAPMgr.getIntance().getProductByID("30000363602807") != null)
            {
            	isNeedShow = true;
            }
        }
        return isNeedShow;
    }
    
    public Item getItemByJob(int curJob, int pandoraID)
    {
    	PandoraData data = getPandoraData(pandoraID);
    	
    	if(data == null)
    		return null;
    	else
    	{
    		// Jobs outside 0 to 5 leave the id at -1, which is still passed to createItem.
    		int itemID = -1;
    		
    		if(curJob==0){
            	itemID = data.mJobItemID0;
            }
            if(curJob==1){
            	itemID = data.mJobItemID1;
            }
            if(curJob==2){
            	itemID = data.mJobItemID2;
            }
            if(curJob==3){
            	itemID = data.mJobItemID3;
            }
            if(curJob==4){
            	itemID = data.mJobItemID4;
            }
            if(curJob==5){
            	itemID = data.mJobItemID5;
            }
            
            Item item = ItemDataMgr.getInstance().createItem(itemID);
            Utility.debug(String.format("getItemByJob, job=%d, itemID=%d, itemName=%s", curJob, itemID, item.mName));
            return item;
    	}
    }
    
}
