package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem;
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface TimeslotsContract {

    interface Presenter {
        void load();
        void selectDate(@NotNull String date);
        void selectTime(@NotNull String time);
        void toggleService(@NotNull SelectableItem service);
        void confirm();
    }

    interface View extends ServiceView {
        /**
         * Loading is a boolean switch, so the view must also be told to turn it off.
         */
        void setLoading(boolean isLoading);
        void showTitle(@NotNull String title);
        void showDate(@NotNull String date);
        /**
         * slots and dates are raw List types, so the compiler does not check element types.
         * Callers and the view must agree on them.
         */
        void showTimeslots(@NotNull List slots);
        void showDates(@NotNull List dates);
    }
}
