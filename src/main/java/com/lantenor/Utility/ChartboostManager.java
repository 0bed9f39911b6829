/*
 * Holds one lazily created ChartBoost ad manager and a persisted "has paid" flag that suppresses
 * interstitial ads. The constructor first loads the flag from shared preferences, then configures
 * and installs the shared ChartBoost object. MainController.mContext and mActivity must be set
 * before the first getInstance call.
 */
package com.lantenor.Utility;

import android.content.SharedPreferences;

import com.chartboost.sdk.ChartBoost;
import com.lantenor.main.MainController;

public class ChartboostManager{
	
	public static ChartboostManager instance;
	
	ChartBoost _cb;
	
	private ChartboostManager(){
		load();
		 
		_cb = ChartBoost.getSharedChartBoost();
		_cb.setContext(MainController.mContext);
		_cb.setAppId("YOUR_CHARTBOOST_APP_ID");
		_cb.setAppSignature("YOUR_CHARTBOOST_APP_SIGNATURE");
		_cb.install();
	}
	
	public static ChartboostManager getInstance(){
		if(instance == null){
			instance = new ChartboostManager();
		}
		return instance;
	}
	
	
	public String mHasPayKey="hasPayKey";
	public boolean mHasPayBefore=false;

	static final String mChartBoost = "ChartBoost";
	public void load()
	{
		SharedPreferences userInfo = MainController.mActivity.getSharedPreferences(mChartBoost, 0);
		// A missing key yields null, so a fresh install counts as not paid; only the exact string
		// "true" sets the flag.
		String hasPay = userInfo.getString(mHasPayKey, null);
		if ("true".equals(hasPay)) 
		{
			mHasPayBefore = true;
		}else 
		{
			mHasPayBefore = false; 
		}
	}
	
	public void save()
	{		
		
		SharedPreferences.Editor userInfo = MainController.mActivity.getSharedPreferences(mChartBoost, 0).edit();
		
		
		// "%b" writes "true" or "false", which matches the string that load compares against.
		String hasPay = String.format("%b", mHasPayBefore);
		userInfo.putString(mHasPayKey, hasPay);	
		userInfo.commit();
		
	}
	
	/**
	 * This and checkAndShowADByFlow apply the same rule: they load an interstitial only for users
	 * who have not paid.
	 */
	public void checkAndShowADByTime(){
		if(!mHasPayBefore){
			showAD();
		}
	}
	
	private void showAD(){
		ChartBoost cb = ChartBoost.getSharedChartBoost();		
		cb.loadInterstitial();
	}
	
	public void checkAndShowADByFlow(){
		if(!mHasPayBefore){
			showAD();
		}
	}
	
	public void loadMoreApps(){
		_cb.loadMoreApps();
	}
}
