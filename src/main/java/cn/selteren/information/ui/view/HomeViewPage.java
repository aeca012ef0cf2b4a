/*
 * A ViewPager subclass that stores a float last-motion X value and an int position, each behind a
 * plain getter and setter. The class only holds them and overrides no touch or paging behaviour of
 * ViewPager, so any meaning comes from callers that set and read them.
 */
package cn.selteren.information.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HomeViewPage extends ViewPager {

    private float mLastMotionX;

    private int position;

    public HomeViewPage(Context context) {
        super(context);
    }

    public HomeViewPage(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public float getmLastMotionX() {
        return mLastMotionX;
    }

    public void setmLastMotionX(float mLastMotionX) {
        this.mLastMotionX = mLastMotionX;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
