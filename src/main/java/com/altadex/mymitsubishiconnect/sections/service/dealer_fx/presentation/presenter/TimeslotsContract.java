/*
 * Pairs a presenter and a view for choosing an appointment date and time. The presenter loads,
 * takes a date, then a time, toggles a service and confirms. The view shows a title, the chosen
 * date, the list of dates, selectable time slots and a loading flag.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;


import java.util.List;

public interface TimeslotsContract {

    interface Presenter {
        void load();
        void selectDate(String date);
        void selectTime(String time);
        void toggleService(SelectableItem service);
        void confirm();
    }

    interface View extends ServiceView {
        void setLoading(boolean isLoading);
        void showTitle(String title);
        void showDate(String date);
        /**
         * Time slots reuse SelectableItem, so each slot carries the same selected flag as a
         * service row.
         */
        void showTimeslots(List<SelectableItem> slots);
        void showDates(List<String> dates);
    }
}
