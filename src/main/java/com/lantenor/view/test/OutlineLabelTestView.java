/*
 * Screen holding only a back button, whose listener maps id 0 to a return-to-title action and
 * removes the view's children. Unlike the GL test screens, it does not register with the GL view.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.UIView;

public class OutlineLabelTestView extends UIView{

		
		View.OnClickListener	onClickListener;
		
		public OutlineLabelTestView(Context context) {
			super(context);

			onClickListener = new View.OnClickListener() {
			    public void onClick(View v) {
			    	int actionID = v.getId();
			    	switch(actionID){
			    		case 0:
			    			mAction.mID = Action.ActionID.ACTION_TO_TITLE;
			    			removeAllViews();
			    			break;
			    		default:
			    			break;
			    	}
			    }
			};

	        Button backBtn = ViewHelper.addBackTextButtonTo(this, onClickListener);
	        backBtn.setId(0);
		}
	}
