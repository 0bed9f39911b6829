/*
 * Holds the in-app purchase catalogue as a lazily created singleton: ten fixed product ID strings
 * and their display names, prices, price labels and image paths. requestProductFromAppStore fills
 * the shared mProductList and the first three mPriceLabel slots from hard-coded values and sets
 * mHasGotProductList. getProduct and getProductByID return null until that has happened. The other
 * lookups compare an ID against the constants with equals in if-else chains, and startPay hands a
 * chosen ID to the main activity's sms_order.
 */
package com.lantenor.IAP;

import com.lantenor.Delegate.IAPDelegate;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;

import java.util.ArrayList;

public class IAPMgr 
{
	public static final int	PANDORA_ID1							= 20001;
	public static final String	PRODUCT_ID1						= "30000363602801";
	public static final int	PANDORA_ID2							= 20002;
	public static final String	PRODUCT_ID2						= "30000363602802";
	public static final int	PANDORA_ID3							= 20003;
	public static final String	PRODUCT_ID3						= "30000363602803";
	public static final int	PANDORA_ID4							= 20004;
	
	public static final int	IAP_MONEY1							= 5000;
	public static final int	IAP_MONEY2							= 12000;
	public static final int	IAP_MONEY3							= 40000;
	public static final int	IAP_MONEY4							= 300000;
	
	
	
	/**
	 * Returns a new list on each call, with the same ten IDs in the same order that
	 * requestProductFromAppStore stores. The last seven literals equal PRODUCT_ID5 to
	 * PRODUCT_ID11, so a change to an ID must be made in both places.
	 */
	public ArrayList<String> getProductIDList()
	{
		ArrayList<String> array = new ArrayList<String>();
		array.add(PRODUCT_ID1);
		array.add(PRODUCT_ID2);
		array.add(PRODUCT_ID3);
		array.add("30000363602804");
		array.add("30000363602805");
		array.add("30000363602806");
		array.add("30000363602807");
		array.add("30000363602808");
		array.add("30000363602809");
		array.add("30000363602810");
		return array;
	}
	
	private static IAPMgr instance;
	public IAPDelegate	mDelegate							= null;	
	
	
	private IAPMgr(){};
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the
	 * constructor is private, so this is the only way to get one.
	 */
	public static IAPMgr getIntance()
	{
		if(instance == null)
		{
			instance = new IAPMgr();
		}
		return instance;
	}
	
	String krComProductId							= null;
	String krProduct								= null;
	String krIAPChannel								= null;
	String mLantenorTxID;
	
	String txid										= null;
	
	
	/**
	 * Runs its body at most once, because the flag is set before the null check and later calls
	 * return at once. It fills only the first three price labels, so mPriceLabel[3] to [10] stay
	 * null; getPriceLabel reads only indices 0 to 2.
	 */
	public void requestProductFromAppStore(){
		    
		    if(mHasGotProductList){
		    	return;
		    }
		    mHasGotProductList = true;
		    
		    
		    if(mProductList == null){
		    	return;
		    }
		    mProductList.clear();
		    
		    int index = 0;
		    mProductList.add(PRODUCT_ID1);
		    mPriceLabel[index++] = "6.00";
		    mProductList.add(PRODUCT_ID2);
		    mPriceLabel[index++] = "12.00";
		    mProductList.add(PRODUCT_ID3);
		    mPriceLabel[index++] = "30.00";
		    mProductList.add("30000363602804");
		    mProductList.add("30000363602805");
		    mProductList.add("30000363602806");
		    mProductList.add("30000363602807");
		    mProductList.add("30000363602808");
		    mProductList.add("30000363602809");
		    mProductList.add("30000363602810");
	}
	
	public void purchaseProduct(String productID, String udid){
	
	}
	
	
	/**
	 * Only the first three IDs have images, and they map in reverse order: PRODUCT_ID1 to purse4,
	 * PRODUCT_ID2 to purse3 and PRODUCT_ID3 to purse2. Any other ID, or null, gives null.
	 */
	public static String getPruductImage(String product){
	    if(product == null){
	    	return null;
	    }
	    
	    
	    String file = null;
	    String productKey = null;
	    
	    if ( product.equals(PRODUCT_ID1) ){
	        productKey = "purse4";
	    }else if( product.equals(PRODUCT_ID2) ){
	        productKey = "purse3";
	    }
	    else if( product.equals(PRODUCT_ID3) ){
	        productKey = "purse2";
	    }else {
	        return null;
	    }
	    
	    
	    String dir = "purchase/";
	    String convs = "";
		LanguageMgr lm = LanguageMgr.getInstance();
		int language = lm.getGameLanguage();
		// 0: CN, 1: HK, 3: JP, anything else uses the default images
		if (language == 0) {
			convs = "_cn";
			dir = "TextImage/CN/other/";
		} else if (language == 1) {
			convs = "_hk";
			dir = "TextImage/HK/other/";
		}else if(language == 3) {
			convs="_jp";
			dir = "TextImage/JP/other/";
			
		}
	    
	    // For example, PRODUCT_ID2 with language 1 gives "TextImage/HK/other/purse3_hk.png". With
	    // language 2 the defaults remain, which gives "purchase/purse3.png".
	    file = String.format("%s%s%s.png", dir, productKey, convs);
	    
	    return file;
	}
	
	public ArrayList<String> mProductList					= new ArrayList<String>();
	public boolean		mHasGotProductList					= false;
	/**
	 * Has eleven slots, but requestProductFromAppStore fills only indices 0 to 2.
	 */
	public String[]		mPriceLabel							= new String[11];
	
	/**
	 * Scans the list linearly through getProduct and returns the stored entry equal to productID.
	 * It returns null when the list has not been filled or when nothing matches.
	 */
	public String getProductByID(String productID)
	{
		String product;
		
		if(mHasGotProductList == false)
		{
			return null;
		}
		if(mProductList == null)
		{
			return null;
		}
		
		for(int i = 0; i < mProductList.size(); i++)
		{
			product = getProduct(i);
			
			if(product.equals(productID))
			{
				return product;
			}
		}
		return null;
		
	}
	
	public String getProduct(int index){
		
		if(mHasGotProductList == false){
			return null;
		}
		if(mProductList == null){
			return null;
		}
		
		if(index < 0 || index >= mProductList.size()){
			Utility.debug(String.format("getProduct, index out of bound, %d", index));
			return null;
		}
		return mProductList.get(index);
		
	}
	
	
	public void startPay(String productId)
	{
		MainController.mActivity.sms_order(productId);
	}
	
	/**
	 * Prefixes the stored label with the U+FFE5 fullwidth currency sign. Any ID other than the
	 * first three, PRODUCT_ID9 for example, gets the first label. Before
	 * requestProductFromAppStore has run, the slot is null and concatenation yields the sign
	 * followed by "null".
	 */
	public String getPriceLabel(String product)
	{
		if(product == null){
	    	return null;
	    }
		
		String price = null;
		
		if(product.equals(PRODUCT_ID1))
		{
			price = "\uffe5" + mPriceLabel[0];
		}
		else if(product.equals(PRODUCT_ID2))
	    {
			price = "\uffe5" + mPriceLabel[1];
		}
		else if(product.equals(PRODUCT_ID3))
		{
			price = "\uffe5" + mPriceLabel[2];
		}
		else
		{
			price = "\uffe5" + mPriceLabel[0];
		}
		
		return price;
	}
	
	/**
	 * Starts at 6.00, and only the first three IDs change it, to 6.00, 12.00 and 30.00. The
	 * branches for PRODUCT_ID5 to PRODUCT_ID11 leave it as it is, so those IDs also return 6.00.
	 * productId must not be null, because equals is called on it.
	 */
	public double getProductPrice(String productId)
	{
		double price = 6.00;
		
		if(productId.equals(PRODUCT_ID1))
		{
			price = 6.00;
		}
		else if(productId.equals(PRODUCT_ID2))
		{
			price = 12.00;
		}
		else if(productId.equals(PRODUCT_ID3))
		{
			price = 30.00;
		}
		else if(productId.equals("30000363602804"))
		{
			
		}
		else if(productId.equals("30000363602805"))
		{
			
		}
		else if(productId.equals("30000363602806"))
		{
			
		}
		else if(productId.equals("30000363602807"))
		{
			
		}
		else if(productId.equals("30000363602808"))
		{
			
		}
		else if(productId.equals("30000363602809"))
		{
			
		}
		else if(productId.equals("30000363602810"))
		{
			
		}
		else 
		{
			price = 6.00;
		}
		return price;
	}
	
/**
 * These equal the literal IDs used in getProductIDList, requestProductFromAppStore and
 * getProductPrice. There is no PRODUCT_ID4, so the fourth list entry is PRODUCT_ID5.
 */
public static final String PRODUCT_ID5						= "30000363602804";
public static final String PRODUCT_ID6						= "30000363602805";
public static final String PRODUCT_ID7						= "30000363602806";
public static final String PRODUCT_ID8						= "30000363602807";
public static final String PRODUCT_ID9						= "30000363602808";
public static final String	PRODUCT_ID10					= "30000363602809";
public static final String	PRODUCT_ID11					= "30000363602810";

/**
 * The _GLOBAL labels and the _CN labels below pair up by name prefix, for example PANDORA1_GLOBAL
 * with PANDORA1_CN.
 */
public static final String COINS_5000_GLOBAL			= "5000coins";
public static final String COINS_12000_GLOBAL			= "12000coins";
public static final String COINS_40000_GLOBAL			= "40000coins";
public static final String COINS_300000_GLOBAL			= "300000coins";

public static final String TEXT_REMOVE_AD_GLOBAL		= "(no ADs)";

public static final String PANDORA1_GLOBAL				= "pandora1";
public static final String PANDORA2_GLOBAL				= "pandora2";
public static final String PANDORA3_GLOBAL				= "pandora3";
public static final String PANDORA4_GLOBAL				= "pandora4";

public static final String UBLOCK1_GLOBAL		 		= "Unlock Cleric";
public static final String UBLOCK2_GLOBAL		 		= "Unlock Mercenary";
public static final String UBLOCK3_GLOBAL		 		= "Unlock Demon Hunter";

public static final String COINS_5000_CN				= "5000金币";
public static final String COINS_12000_CN				= "12000金币";
public static final String COINS_40000_CN				= "40000金币";
public static final String COINS_300000_CN				= "300000金币";

public static final String TEXT_REMOVE_AD_CN			= "(去广告)";

public static final String PANDORA1_CN					= "潘多拉宝箱1";
public static final String PANDORA2_CN					= "潘多拉宝箱2";
public static final String PANDORA3_CN					= "潘多拉宝箱3";
public static final String PANDORA4_CN					= "潘多拉宝箱4";

public static final String UBLOCK1_CN		 			= "解锁<牧师>";
public static final String UBLOCK2_CN		 			= "解锁<佣兵>";
public static final String UBLOCK3_CN		 			= "解锁<猎人>";

/**
 * The three coin products get inline names, PRODUCT_ID5 to PRODUCT_ID8 reuse the PANDORA*_CN
 * constants, and PRODUCT_ID9 to PRODUCT_ID11 get inline unlock names without the angle brackets of
 * the UBLOCK*_CN constants. An unknown ID gives null, and a null ID throws.
 */
public String getProductName(String productId)
{
	if(productId.equals(PRODUCT_ID1))
	{
		return "金币5000";
	}
	else if(productId.equals(PRODUCT_ID2))
    {
		return "金币12000";
	}
	else if(productId.equals(PRODUCT_ID3))
	{
		return "金币40000";
	}
	else if(productId.equals(PRODUCT_ID5))
	{
		return PANDORA1_CN;
	}
	else if(productId.equals(PRODUCT_ID6))
	{
		return PANDORA2_CN;
	}
	else if(productId.equals(PRODUCT_ID7))
	{
		return PANDORA3_CN;
	}
	else if(productId.equals(PRODUCT_ID8))
	{
		return PANDORA4_CN;
	}
	else if(productId.equals(PRODUCT_ID9))
	{
		return "解锁牧师";
	}
	else if(productId.equals(PRODUCT_ID10))
	{
		return "解锁佣兵";
	}
	else if(productId.equals(PRODUCT_ID11))
	{
		return "解锁猎人";
	}
	else 
	{
		return null;
	}
}
}
