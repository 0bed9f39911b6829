package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Chartboost ad SDK, which is not available here: it shows no ads and makes no
 * network calls; it logs each request under the tag "ChartBoost".
 */
public class ChartBoost
{
	private static ChartBoost sharedChartBoost = null;

	Context mContext;
	String mAppId;
	String mAppSignature;

	public static ChartBoost getSharedChartBoost()
	{
		if (sharedChartBoost == null)
		{
			sharedChartBoost = new ChartBoost();
		}
		return sharedChartBoost;
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	public void setAppId(String appId)
	{
		mAppId = appId;
	}

	public void setAppSignature(String appSignature)
	{
		mAppSignature = appSignature;
	}

	public void install()
	{
		Log.i("ChartBoost", "install " + mAppId);
	}

	public void loadInterstitial()
	{
		// Only logs; the real SDK requests an ad here.
		Log.i("ChartBoost", "loadInterstitial");
	}

	public void loadMoreApps()
	{
		Log.i("ChartBoost", "loadMoreApps");
	}
}
