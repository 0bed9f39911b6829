/*
 * Reuses the chapter-complete screen to show chest contents: it passes the item list to the parent
 * constructor, then calls initWithArray with the same list.
 */
package com.lantenor.view.test;

import android.content.Context;

import com.lantenor.Data.Item.Item;
import com.lantenor.view.CompleteChapterView;

import java.util.ArrayList;

public class OpenChestTestView extends CompleteChapterView {
	public OpenChestTestView(Context context, ArrayList<Item> chestItemList) {
		super(context,chestItemList);
		initWithArray(chestItemList);
	}
}
