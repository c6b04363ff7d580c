/*
 * Stand-in for the ResideMenu library (com.special.ResideMenu), in the form this project uses: a
 * side menu laid over the activity from the residemenu layout; openMenu shows the left or right
 * menu and shrinks the activity's content by the scale values behind it, closeMenu hides it. The
 * right menu's scroll view holds the project's own content.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quamelia.ysmj.R;

public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final View scrollViewLeftMenu;
    private final View scrollViewRightMenu;
    private View content;
    private float scaleX = 0.5f;
    private float scaleY = 0.5f;
    private boolean opened;

    public ResideMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu, this);
        scrollViewLeftMenu = findViewById(R.id.sv_left_menu);
        scrollViewRightMenu = findViewById(R.id.sv_right_menu);
        setVisibility(GONE);
    }

    /** Lays the menu over the activity's window. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleValueX(float scaleValueX) {
        scaleX = scaleValueX;
    }

    public void setScaleValueY(float scaleValueY) {
        scaleY = scaleValueY;
    }

    /** The menus open only through openMenu here, so a disabled swipe needs nothing more. */
    public void setSwipeDirectionDisable(int direction) {
    }

    public View getScrollViewRightMenu() {
        return scrollViewRightMenu;
    }

    public void openMenu(int direction) {
        scrollViewLeftMenu.setVisibility(direction == DIRECTION_LEFT ? VISIBLE : GONE);
        scrollViewRightMenu.setVisibility(direction == DIRECTION_RIGHT ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        // Scales in place at once, around the content's centre; the library animates the shrink
        // and slides the content aside.
        scale(scaleX, scaleY);
        opened = true;
    }

    public void closeMenu() {
        setVisibility(GONE);
        scale(1, 1);
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    private void scale(float x, float y) {
        if (content != null) {
            content.setScaleX(x);
            content.setScaleY(y);
        }
    }
}
