/*
 * Shows a themed date picker limited to dates from now up to the value of getNextYearTimestamp,
 * and reports the chosen date to a callback as a string. showDialog stores the starting date and
 * then shows the fragment, so onCreateDialog can open the picker on it; with no stored date the
 * picker starts on today.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.getNextYearTimestamp
import com.altadex.mymitsubishiconnect.extras.parseShortDate
import com.altadex.mymitsubishiconnect.extras.reformatDate
import java.util.Calendar
import java.util.Date

@SuppressLint("ValidFragment")
class DateDialog(
    private val activity: AppCompatActivity,
    private val dateSetListener: (String) -> Unit
) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private val dialogTag = DateDialog::class.java.name
    private var selectedDate: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Starts from the current time and is replaced by the parsed selectedDate when one was
        // given.
        val calendar = Calendar.getInstance()
        selectedDate?.let {
            calendar.time = parseShortDate(it)
        }

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(
            activity, R.style.DatePickerDialogTheme, this, year, month, day
        )
        datePickerDialog.apply {
            updateDate(year, month, day)
            datePicker.minDate = Date().time
            datePicker.maxDate = getNextYearTimestamp()!!
        }
        return datePickerDialog
    }

    /**
     * Builds an MM/dd/yyyy style string from the picker values; month is zero-based, so month 0
     * with day 7 becomes "01/07/" plus the four-digit year. The listener runs only when
     * reformatDate returns non-null.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        val mYear = String.format("%04d", year)
        val mMonth = String.format("%02d", (month + 1))
        val mDay = String.format("%02d", day)

        mMonth.plus("/")
            .plus(mDay)
            .plus("/")
            .plus(mYear)
            .let { reformatDate(it, "MMM d, yyyy", "MM/dd/yyyy") }
            ?.let { date ->
                dateSetListener.invoke(date)
            }
    }

    fun showDialog(date: String) {
        this.selectedDate = date
        show(activity.supportFragmentManager, dialogTag)
    }

}
