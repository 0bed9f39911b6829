/*
 * Debug panel of text buttons that change game state directly. All buttons share one click
 * listener, which reads the button id to choose an action and parses the input field as an integer
 * argument such as an amount or an item id. Results are reported through showInfo, and refreshView
 * attaches the inherited info view once it has been flagged.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class DebugView extends UIView implements GLViewListener
{
	View.OnClickListener listener = null;
	EditText mInputField;
	
	public DebugView(Context context)
	{
		super(context);
		// The listener has to exist before initButton runs, because each button is handed this
		// reference when it is created.
		listener = new View.OnClickListener()
		{			
			@Override
			public void onClick(View button)
			{
				int id = button.getId();
				// The field is created after initButton, but it is read only on click, when it
				// already exists.
				String _value = mInputField.getText().toString();
				int value = Utility.parseInt(_value);
				switch(id)
				{
					case 9:
					{
						// The back button has id 9; it records a stage-change request in the
						// inherited mAction.
						mAction.mID = Action.ActionID.ACTION_CHANGE_STAGE;
					}
					break;
					
					case 0: // AddMoney
					{
						World.getWORLD().addMoney(value);
						// addMoney runs even for 0; only the message is skipped.
						if(value != 0)
						{
							String info = String.format("Add money: %d", value);
							showInfo(info);
						}
					}
					break;
					case 1: // AddItem
					{
						// Each failed check breaks out of the switch, so no item is added. The
						// order is a negative id first, then a full bag, then an id that creates
						// no item.
						if(value < 0)
						{
							break;
						}
						int emptySlot = World.getWORLD().mBag.countFreeSlot();
						if(emptySlot <= 0)
						{
							showInfo("Bag is full");
							break;
						}
						Item it = ItemDataMgr.getInstance().createItem(value);
						if(it == null)
						{
							String info = String.format("itemID=(%d) not exist", value);
							showInfo(info);
							break;
						}
						World.getWORLD().mBag.addItem(it);
						String info = String.format("Add Item: %s(ID=%d)", it.mName, value);
						showInfo(info);
						
					}
					break;
					case 2: // BUTTON RECOVER
					{
						// Each of the three player slots is recovered only if it is filled.
						if (World.getWORLD ().mPlayer1 != null)
						{
							World.getWORLD ().mPlayer1.recover();
						}
						if (World.getWORLD ().mPlayer2 != null)
						{
							World.getWORLD ().mPlayer2.recover();
						}
						if (World.getWORLD ().mPlayer3 != null)
						{
							World.getWORLD ().mPlayer3.recover();
						}
						showInfo("recover all!");
					}
					break;
					case 4: // ADD EXP
					{
						World.getWORLD().addExp(value);
						if(value != 0)
						{
							String info = String.format("Add exp: %d", value);
							showInfo(info);
						}
					}
					break;
					case 5: // UNLOCK ALL CHAPTER
					{
						// Sets the completed-chapter index to the last chapter, e.g. 9 when
						// mChapterCount is 10.
						ChapterMgr.getInstance().mCompletedChapter = ChapterMgr.getInstance().mChapterCount - 1;
					}
					break;
					case 6: // ATTACK BOX
					{
						boolean bShow = Model.getDrawAttBox();
						Model.setDrawAttBox(!bShow);
					}
					break;
					case 8: // SUPER MAN
					{
						addDebugPointTo(World.getWORLD().mPlayer1);
						addDebugPointTo(World.getWORLD().mPlayer2);
						addDebugPointTo(World.getWORLD().mPlayer3);
						break;
					}
				}
			}
		};
		initButton();
		
        CGRect rect = new CGRect (100, 0, 300, 50);
        mInputField = ViewHelper.addTextFieldTo (this, rect, "Input (money / exp / itemID ...)", 10);
        mInputField.setBackgroundColor (Color.WHITE);
        mInputField.setSingleLine ();
        
		setBackgroundColor(Color.BLACK);
		setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(),Common.getHeight(), 0, 0));
	}
	
	public void initButton()
	{
		// Two columns with x at 50 and 400, rows starting at y 55 and 80 apart; each button's id
		// is its listener case.
		int x = 50;
		int y = 55;
		int w = 300;
		int h = 60;
		int dx = 350;
		int dy = 80;
		
		View btn = ViewHelper.addBackTextButtonTo(this, listener);
		btn.setId(9);
		
		btn = ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Add Money");
		btn.setId(0);
		
		y += dy;
		btn = ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Add Item");
		btn.setId(1);
		
		y += dy;
		btn = ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Recover");
		btn.setId(2);
		
		y += dy;
		btn = ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Show stat");
		btn.setId(3);
		
		x = x + dx;
		y = 55;
		btn = ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Add Exp");
		btn.setId(4);
		
		y += dy;
		btn = ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Open All Chapter");
		btn.setId(5);
		
		y += dy;
		btn = ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Attack box");
		btn.setId(6);
		
		y += dy;
		btn = ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Aura HP");
		btn.setId(7);
		
		// x works out to 50 and y to 375, giving a fifth row in the left column.
		x = 400 - dx;
		y = 55 + 4*dy;
		btn = ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "super man");
		btn.setId(8);
	}
	
	@Override
	public void draw(GL10 gl)
	{

	}
	
	@Override
	public void refreshView()
	{
		// The flag makes mInfoView get added once, after which it is cleared.
		if(isAddInfoView)
		{
			addView(mInfoView);
			isAddInfoView = false;
		}
	}
	
	public void addDebugPointTo(Model p)
	{
		if(p == null)
		{
			return;
		}
		if(p.mModelType != 1)
		{
			return;
		}
	}
}
