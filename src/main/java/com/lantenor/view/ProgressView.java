/*
 * Full-screen, half-transparent black overlay holding a large ProgressBar. The bar's wrap-content
 * box starts 30 px up and left of screen centre, so it sits around the centre.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.lantenor.Utility.Common;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class ProgressView extends UIView
{
	ProgressBar mProgressBar; 
	
	public ProgressView(Context context)
	{
		super(context);
		
		setBackgroundColor( Color.argb( 128, 0, 0, 0));

	    mProgressBar = new ProgressBar( MainController.mContext, null, android.R.attr.progressBarStyleLarge);
	    // The -30 offsets assume a bar about 60 px square.
	    addView( mProgressBar, new AbsoluteLayout.LayoutParams( AbsoluteLayout.LayoutParams.WRAP_CONTENT,
	    		AbsoluteLayout.LayoutParams.WRAP_CONTENT, Common.getHalfWidth()-30, Common.getHalfHeight()-30));
	}
}
