/*
 * Groups the view and presenter sides of the destination-search screen; the presenter is typed by
 * the view it drives.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter;

import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;

import java.util.ArrayList;

public interface SearchDestinationPresenterContract {
    public interface SearchDestinationView extends BaseView {
        void setupUI();
        void displayData(ArrayList<String> data);
    }
    public interface Presenter<V extends SearchDestinationView> extends MvpPresenter<V> {
        void setup();
    }
}
