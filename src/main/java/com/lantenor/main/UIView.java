/*
 * Base layout for the game's screens. It shows a full-screen loading overlay between startLoading
 * and stopLoading, and builds an info dialog in showInfo without attaching it. Subclasses attach
 * that dialog in their own refreshView, and they request navigation by setting mAction's ID.
 */
package com.lantenor.main;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Common;
import com.lantenor.hero.R;
import com.lantenor.view.InfoView;
import com.lantenor.view.ProgressView;

public class UIView extends AbsoluteLayout {
	public Stage mStage;
	public ProgressView mProgressView;
	/**
	 * Guards the overlay so repeated startLoading calls add only one ProgressView until
	 * stopLoading removes it.
	 */
	public boolean mLoading;
	/**
	 * Set by every showInfo overload because none of them adds mInfoView to the layout; a
	 * subclass's refreshView adds it and clears this flag.
	 */
	public boolean isAddInfoView = false;
	public Action mAction = new Action();

	public InfoView mInfoView;

	public void refreshView() {
	}

	public UIView(Context context) {
		super(context);
	}

	/**
	 * The info argument is not read; the overlay spans Common's full width and height at the
	 * origin, and focus stays off until stopLoading.
	 */
	public void startLoading(String info) {
		if (!mLoading) {
			mLoading = true;
			mProgressView = new ProgressView(MainController.mContext);
			addView(mProgressView, new LayoutParams(Common.getWidth(),
					Common.getHeight(), 0, 0));
			setFocusable(false);
		}
	}

	public void stopLoading() {
		if (mLoading) {
			mLoading = false;
			removeView(mProgressView);
			setFocusable(true);
		}
	}

	public void clean() {

	}

	public void onBackPressed() {

	}
    public void showInfo(String str ){
        mInfoView = new InfoView(MainController.mContext);
        mInfoView.initWith(str,Common.getText(R.string.INFOVIEW_TITLE),this);
        isAddInfoView = true;
    }
    
    public void showInfo(String str ,boolean isFullSet){
        mInfoView = new InfoView(MainController.mContext);
        mInfoView.initWith(str,Common.getText(R.string.INFOVIEW_TITLE),new CGPoint(-1,-1),isFullSet,this,false);
        isAddInfoView = true;
    }

    public void showInfo( String infomationString, boolean isFullSet, boolean canGme) {
    	mInfoView = new InfoView(MainController.mContext);
        mInfoView.initWith(infomationString,Common.getText(R.string.INFOVIEW_TITLE),new CGPoint(-1,-1),isFullSet, this ,canGme);
        isAddInfoView = true;
    }

}
