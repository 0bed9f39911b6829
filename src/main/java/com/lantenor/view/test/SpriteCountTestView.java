/*
 * Sprite load test. Each press of Add Sprite creates a sprite from a randomly chosen npc file,
 * starts it playing and adds it at a random position to a list that only grows. Every draw updates
 * and draws the whole list, then prints several figures: the frame rate from MainController's time
 * delta, the wall-clock time the list took with the rate that time implies, and the sprite count.
 * The view registers with the GL view so its draw is called. After the buttons, it adds a
 * transparent child view that covers the full screen.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.BitmapFont;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class SpriteCountTestView extends UIView implements GLViewListener {


	Sprite mSprite = new Sprite();
	/**
	 * One generator supplies the file number and position of every added sprite.
	 */
	Random ran = new Random();
	/**
	 * Gains one sprite per Add Sprite click and is never trimmed here, so the draw loop grows with
	 * each press.
	 */
	ArrayList<Sprite> mSpriteList;
	View.OnClickListener clickListener;
	BitmapFont mBitmapFont;
	String[] mSprIDArray={"warrior1",
		    "warrior2",
		    "warrior3",
		    "priest",
		    "thief1",
		    "thief2",
		    "thief3",
		    "mage",
		    "lakooop",
		    "att_6217",
		    "att_6218",
		    "att_6219",
		    "eff_20021",
		    "eff_20022",
		    "eff_20023",
		    "eff_6492",
		    "att_6301",
		    "att_6302",
		    "att_6303",
		    "att_6304",
		    "att_6100",
		    "att_6306",
		    "att_6307",
		    "att_6308",
		    "att_6320",
		    "att_6309",
		    "att_6310",
		    "att_6311",
		    "att_6312",
		    "att_6313",
		    "att_6314",
		    "att_6315",
		    "att_6316",
		    "att_6317",
		    "att_6318",
		    "att_6390",
		    "att_6319",
		    "att_6320",
		    "att_6321",
		    "att_6322",
		    "att_6323",
		    "att_6324",
		    "att_6325",
		    "att_6326",
		    "att_6327",
		    "att_6328",
		    "att_6410",
		    "att_6329",
		    "att_6392",
		    "att_6330",
		    "att_6331",
		    "att_6332",
		    "att_6333",
		    "att_6334",
		    "att_6335",
		    "att_6336",
		    "att_6337",
		    "att_6338",
		    "att_6339",
		    "att_6340",
		    "att_6341",
		    "att_6342",
		    "att_6343",
		    "att_6391",
		    "att_6401",
		    "att_6407",
		    "att_6408",
		    "att_6409",
		    "att_6410",
		    "col_7001",
		    "col_7011",
		    "col_7012",
		    "col_7013",
		    "col_7014",
		    "col_7101",
		    "att_6001",
		    "att_6002",
		    "att_6003",
		    "att_6004",
		    "att_6005",
		    "att_6006",
		    "att_6007",
		    "att_6008",
		    "att_6009",
		    "att_6011",
		    "att_6012",
		    "att_6013",
		    "att_6014",
		    "att_6015",
		    "att_6016",
		    "att_6017",
		    "att_6018",
		    "att_6018",
		    "att_6021",
		    "att_6022",
		    "att_6023",
		    "att_6024",
		    "att_6025",
		    "att_6026",
		    "att_6027",
		    "att_6028",
		    "att_6029",
		    "att_6030",
		    "att_6031",
		    "att_6032",
		    "att_6033",
		    "att_6034",
		    "att_6035",
		    "att_6036",
		    "att_6037",
		    "att_6038",
		    "att_6039",
		    "att_6040",
		    "att_6041",
		    "att_6042",
		    "att_6043",
		    "att_6044",
		    "att_6045",
		    "att_6046",
		    "att_6047",
		    "att_6100",
		    "att_6101",
		    "att_6102",
		    "att_6103",
		    "att_6104",
		    "att_6500",
		    "att_6501",
		    "att_6502",
		    "att_6503",
		    "att_6504",
		    "att_6505",
		    "att_6506",
		    "att_6400",
		    "att_6200",
		    "att_6201",
		    "att_6202",
		    "att_6203",
		    "att_6204",
		    "att_6205",
		    "att_6206",
		    "att_6207",
		    "att_6208",
		    "att_6209",
		    "att_6210",
		    "att_6211",
		    "att_6212",
		    "att_6213",
		    "att_6214",
		    "att_6215",
		    "att_6216",
		    "att_6217",
		    "att_6218",
		    "att_6507",
		    "att_6508",
		    "att_6509",
		    "att_6510",
		    "att_6562",
		    "att_6563",
		    "att_6564",
		    "att_6565",
		    "att_6566",
		    "att_6567",
		    "att_6568",
		    "att_6569",
		    "att_6570",
		    "att_6571",
		    "att_6572",
		    "att_6573",
		    "att_6574",
		    "att_6575",
		    "att_6576",
		    "att_6577",
		    "col_7001",
		    "eff_20010",
		    "eff_20011",
		    "eff_20013",
		    "eff_20012"};
	
	public SpriteCountTestView(Context context) {
		super(context);
		// Registering here lets the GL view call draw on this screen each frame.
		MainController.mGLView.setListener(this);

		clickListener = new View.OnClickListener() {
			public void onClick(View view) {
				int actionID = view.getId();
				switch (actionID) {
				case 0:
					mAction.mID = Action.ActionID.ACTION_TO_TITLE;
					removeAllViews();
					break;
				case 1: {
					addSprite();
					break;
				}
				default:
					break;
				}
			}
		};
		// The list exists before initButton adds the button whose clicks call addSprite.
		mSpriteList = new ArrayList<Sprite>();

		mBitmapFont = new BitmapFont("bitmapFont.png", 16);
		
		initButton();
	}

	/**
	 * nextInt(30) yields 0 to 29, so the file is one of spr/npc_10001.spr through
	 * spr/npc_10030.spr; for example, r = 4 gives spr/npc_10005.spr. The position is random, with
	 * x from 0 to 399 and y from 0 to 299.
	 */
	private void addSprite() {
		Sprite spr = new Sprite();
		int r = ran.nextInt(30);
		String filepath = "spr/npc_" + (r + 10001) + ".spr";
		spr.initWithSprFile(filepath);
		spr.play();
		int x = ran.nextInt(400);
		int y = ran.nextInt(300);
		spr.setMPosition(new CGPoint(x, y));
		mSpriteList.add(spr);
	}

	private void initButton() {

		Button backBtn = ViewHelper.addBackTextButtonTo(this, clickListener);
		backBtn.setId(0);

		// Id 1 is the case in clickListener that calls addSprite.
		ViewHelper.addTextButtonTo(this, clickListener, 0, 285, 80, 35, "Add Sprite").setId(1);
		
		// Transparent child covering the whole screen from (0,0). Color.alpha(0) evaluates to 0,
		// which setBackgroundColor takes as a fully transparent colour. Since it is added after
		// the buttons, it is drawn above them.
		UIView test = new UIView(MainController.mContext);
		test.setBackgroundColor(Color.alpha(0));
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0);
        addView(test, lp);
	}

	@Override
	public void draw(GL10 gl) {
		float delta = MainController.mTimeDelta;
		// The reciprocal of the frame time, truncated: a delta of 0.02 s gives 50. A delta of 0
		// gives Infinity, which the int cast turns into Integer.MAX_VALUE.
		int fps = (int) (1.0f / delta);
		

		mBitmapFont.drawString(gl,	"fps:" + fps, 80, 305,1);
		
		// Wall-clock milliseconds around only the update-and-draw loop, not the text drawing.
		long time = System.currentTimeMillis();
		for (int i = 0; i < mSpriteList.size(); i++) {
			Sprite spr = mSpriteList.get(i);
			spr.update(delta);
			spr.draw(gl);
		}
		long timePass = System.currentTimeMillis();
		// Converted to seconds. A loop faster than one millisecond reads as 0 and is replaced by 1
		// second, so dfps shows 1 instead of an infinite rate. For example, 8 ms gives 0.008 s and
		// a rate of about 125.
		float d = (float)(timePass - time) * 0.001f;
		if(d == 0){
			d = 1f;
		}
		// Truncated to int and then stored in a float, so the text shows a whole number followed
		// by ".0".
		float dfps = (int)(1 / d);

		mBitmapFont.drawString(gl,	"draw time:" + (timePass - time) + " fps:"+dfps, 80, 280,1);
		// The count is the list size, which grows by one per Add Sprite press.
		mBitmapFont.drawString(gl,	"Sprite Count:" + mSpriteList.size(), 150, 305,1);
	}

}
