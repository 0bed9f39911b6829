/*
 * Single callback that receives the StoryView which was touched.
 */
package com.lantenor.Delegate;

import com.lantenor.view.StoryView;

public interface StoryViewDelegate {
	public void storyViewTouch(StoryView mStoryView);
}
