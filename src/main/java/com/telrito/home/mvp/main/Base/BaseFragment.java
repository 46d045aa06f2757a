/*
 * Abstract fragment that calls lazyLoad each time the pager marks it visible and onInvisible each
 * time it is hidden, so subclasses load data only when shown.
 */
package com.telrito.home.mvp.main.Base;

import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment: 页面对用户可见时才加载数据
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it. A true value triggers lazyLoad on every
        // return to the page, so implementations may run more than once.
        if (getUserVisibleHint()) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    protected abstract void lazyLoad();

    protected abstract void onInvisible();
}
