package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the TalkingData game analytics SDK, which is not available here: it sends
 * nothing; it logs each call under the tag "TalkingDataGA".
 */
public class TalkingDataGA
{
	public static void init(Context context, String appId, String channelId)
	{
		Log.i("TalkingDataGA", "init " + appId + " channel " + channelId);
	}

	public static void onEvent(String eventId, Map<String, Object> params)
	{
		Log.i("TalkingDataGA", "event " + eventId + " " + params);
	}
}
