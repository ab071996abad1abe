/*
 * Stand-in for the SlidingMenu library. It holds two layers: the activity's content, and above it
 * a menu layer that is hidden until shown. There is no sliding: showMenu() shows the menu,
 * showContent() the content, isMenuShowing() tells whether the menu shows. The touch and look
 * settings setTouchModeAbove, setShadowDrawable, setFadeDegree, j() and k() change nothing here;
 * j() and k() keep the short names that the app calls, as no use shows what they set.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private final FrameLayout contentLayer;
    private final FrameLayout menuLayer;

    public SlidingMenu(Context context) {
        super(context);
        contentLayer = new FrameLayout(context);
        menuLayer = new FrameLayout(context);
        menuLayer.setVisibility(View.GONE);
        addView(contentLayer);
        addView(menuLayer);
    }

    /** Moves the activity's content into the content layer and puts this menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the content view's children are always moved, whereas the real
        // library, given SLIDING_WINDOW, moves the window's decor child instead.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            contentLayer.addView(child);
        }
        content.addView(this);
    }

    /** Inflates the menu layout into the menu layer. */
    public void setMenu(int layoutRes) {
        menuLayer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menuLayer, true);
    }

    /** Shows the menu. */
    public void showMenu() {
        menuLayer.setVisibility(View.VISIBLE);
    }

    /** Shows the content. */
    public void showContent() {
        menuLayer.setVisibility(View.GONE);
    }

    /** Whether the menu shows. */
    public boolean isMenuShowing() {
        return menuLayer.getVisibility() == View.VISIBLE;
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowDrawable(int shadowRes) {
    }

    public void j() {
    }

    public void k() {
    }

    public void setFadeDegree(float fadeDegree) {
    }
}
