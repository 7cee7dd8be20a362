/*
 * Defines the schedule screen's View, which toggles the close and back buttons, shows the home
 * fragment and sets up a right close button, with a Presenter that adds nothing to MvpPresenter.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule;

import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;

public interface EvScheduleContract {

    interface View extends BaseView {

        void setCloseBtnVisibility(boolean visibility);
        void setBackBtnVisibility(boolean visibility);

        void showHomeFragment();
        void initRightCloseBtn();
    }

    interface Presenter<V extends View> extends MvpPresenter<V> {
    }
}
