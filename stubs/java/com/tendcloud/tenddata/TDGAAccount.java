package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData player account: it keeps the account name and level and logs
 * them under the tag "TalkingDataGA"; nothing is sent.
 */
public class TDGAAccount
{
	String mAccountId;
	int mLevel;

	public static TDGAAccount setAccount(String accountId)
	{
		TDGAAccount account = new TDGAAccount();
		account.mAccountId = accountId;
		Log.i("TalkingDataGA", "account " + accountId);
		return account;
	}

	public void setLevel(int level)
	{
		mLevel = level;
		Log.i("TalkingDataGA", "account " + mAccountId + " level " + level);
	}
}
