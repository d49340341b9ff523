// Stand-in for the BottomBar library (com.roughike:bottom-bar), which is not served: a small working replacement.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
