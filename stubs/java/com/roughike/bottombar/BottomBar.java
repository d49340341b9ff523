// Stand-in for the BottomBar library (com.roughike:bottom-bar), which is not served: a small working
// replacement whose tabs are its child views.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout implements View.OnClickListener {

    private View currentTab;
    private OnTabSelectListener selectListener;
    private OnTabReselectListener reselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        if (getChildCount() > 0) {
            select(getChildAt(0));
        }
    }

    /**
     * Like the original, the current tab is reported at once.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        selectListener = listener;
        if (listener != null && currentTab != null) {
            listener.onTabSelected(currentTab.getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        reselectListener = listener;
    }

    @Override
    public void onClick(View tab) {
        if (tab == currentTab) {
            if (reselectListener != null) {
                reselectListener.onTabReSelected(tab.getId());
            }
        } else {
            select(tab);
            if (selectListener != null) {
                selectListener.onTabSelected(tab.getId());
            }
        }
    }

    private void select(View tab) {
        currentTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == tab);
            child.setAlpha(child == tab ? 1f : 0.5f);
        }
    }
}
