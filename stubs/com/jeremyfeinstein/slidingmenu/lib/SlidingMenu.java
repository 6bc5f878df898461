// Stand-in for the SlidingMenu library, which no package registry serves: only the members that
// HomeActivity calls. The menu lies over the content and toggle() shows or hides it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private View shadow;
	private int mode = LEFT;

	public SlidingMenu(Context context) {
		super(context);
		shadow = new View(context);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
	}

	/**
	 * The menu takes the width that the behind offset and the shadow leave.
	 */
	public void setMenu(View menu) {
		addView(menu, mode == RIGHT ? getChildCount() : 0, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * LEFT puts the menu at the left edge, RIGHT at the right edge; the shadow falls on the content.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		removeView(shadow);
		addView(shadow, mode == RIGHT ? 0 : getChildCount());
	}

	/**
	 * The width of the content left in sight beside the open menu.
	 */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		setPadding(mode == RIGHT ? offset : 0, 0, mode == RIGHT ? 0 : offset, 0);
	}

	/**
	 * The menu opens and closes only through toggle(), so the touch mode is not used.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void toggle() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
