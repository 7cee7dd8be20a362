/*
 * Single callback handing over the chosen date and time as a Calendar.
 */
package com.altadex.mymitsubishiconnect.interfaces;

import java.util.Calendar;

public interface IPickerSelectionCallbackDateTime {

    void onDateTimeSelected(Calendar calendar);

}
