/*
 * Shows a list of the entries in TestStage.gTestArray under a back text button. Taps are turned
 * into requests written to the inherited mAction rather than acted on here: the back button asks
 * for the title, and a row tap asks to run that test with its index.
 */
package com.lantenor.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantenor.Stage.TestStage;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class TestView extends UIView implements GLViewListener{

	public TestView(Context context) {
		super(context);
		
		//back to title
		View.OnClickListener listener = new View.OnClickListener(){
			public void onClick(View v) {
				mAction.mID = Action.ActionID.ACTION_TO_TITLE;
			}
		};
		ViewHelper.addBackTextButtonTo(this, listener);
		
		// Must run before initListView, because the adapter is built from TestStage.gTestArray.
		TestStage.initTestArray();
		ListView lv1 = initListView(context);
		// The list starts 35 pixels down and its height is cut by the same 35, so its bottom edge
		// stays at the screen bottom.
		int offset = 35;
		addView(lv1, new AbsoluteLayout.LayoutParams(Device.mScreenWidth, Device.mScreenHeight - offset, 0, offset));
	}
	
	ListView initListView(final Context context){
		ListView lv = new ListView(context);
		
		ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, TestStage.gTestArray);
		lv.setAdapter(aa);

		lv.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAction.mID = Action.ActionID.ACTION_DO_TEST;
				// The row position is also the index into gTestArray, so tapping the third row
				// sends 2.
				mAction.mInt0 = position;
			}
		});
		return lv;
	}

	@Override
	public void draw(GL10 gl) {
		
	}
	
	@Override
	public void onBackPressed(){
		// The hardware back key sends ACTION_BACK_TO_TITLE, a different id from the on-screen
		// button's ACTION_TO_TITLE.
		mAction.mID = Action.ActionID.ACTION_BACK_TO_TITLE;
	}
}
