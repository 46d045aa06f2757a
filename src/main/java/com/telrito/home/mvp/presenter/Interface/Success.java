/*
 * Countdown callback: remaining milliseconds on each tick, then finish.
 */
package com.telrito.home.mvp.presenter.Interface;

public interface Success{
    void onTick(long millisUntilFinished);

    void onFinish();
}
