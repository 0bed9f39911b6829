package com.lantenor.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.lantenor.main.MainController;

/**
 * An image that acts as a button; ViewHelper gives it a normal and a pressed image.
 */
public class UIButton extends ImageView
{
	public UIButton(Context context)
	{
		super(context);
	}

	/**
	 * Builds the state list of the two images; a null pressed image keeps the normal one.
	 */
	public StateListDrawable setImage(Bitmap normal, Bitmap pressed)
	{
		StateListDrawable states = new StateListDrawable();
		// The pressed state must go in before the empty state set, because a StateListDrawable
		// takes the first set that matches and the empty set matches every state.
		if (pressed != null)
		{
			states.addState(new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(MainController.mRes, pressed));
		}
		states.addState(new int[] {}, new BitmapDrawable(MainController.mRes, normal));
		return states;
	}
}
