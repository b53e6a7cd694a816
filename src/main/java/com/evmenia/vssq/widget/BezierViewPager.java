/*
 * A ViewPager whose swiping by the user can be switched off with setTouchable, while page changes
 * made in code keep working. The touchable flag gates both touch hooks. The scrollTo and
 * setCurrentItem overrides simply pass through to ViewPager.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BezierViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves normally until setTouchable(false) is called.
     */
    private boolean touchable = true;

    public BezierViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BezierViewPager(Context context) {
        super(context);
    }
    /**
     * 设置是否响应点击滑动事件
     *
     * @param touchable
     *            响应点击标识 true为响应
     */
    public void setTouchable(boolean touchable){
        this.touchable = touchable;
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchable == true ? super.onTouchEvent(ev) : false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning false here means the pager never takes gestures from its pages,
        // so child views still get their touches.
        return touchable == true ? super.onInterceptTouchEvent(ev) : false;
    }


    public void showTransformer(float rate) {
    }


}
