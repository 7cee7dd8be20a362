/*
 * Binds one account row to a title, an on/off status label and a toggle switch that reports
 * changes to the listener given at construction.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

import android.view.View;
import android.widget.CompoundButton;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.CustomSwitch;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

class SwitchRowHolder {
    MMCTextView titleView;
    CustomSwitch toggleSwitch;
    MMCTextView statusView;
    private String offText;
    private String onText;

    /**
     * Both status strings are resolved once here, and the listener is attached once, so it stays
     * in place when a recycled view is rebound to another row.
     */
    SwitchRowHolder(View convertView, CompoundButton.OnCheckedChangeListener listener) {
        this.onText = convertView.getContext().getString(R.string.pref_on);
        this.offText = convertView.getContext().getString(R.string.pref_off);
        this.titleView = convertView.findViewById(R.id.txtTitle);
        this.statusView = convertView.findViewById(R.id.txtValue);
        this.toggleSwitch = convertView.findViewById(R.id.toggleSwitch);
        this.toggleSwitch.setOnCheckedChangeListener(listener);
    }

    void bindItem(AccountSettingsSection.AccountRow row) {
        this.titleView.setText(row.getTitle());
        // The status text follows the row's checked flag: the "on" string when it is true, the
        // "off" string otherwise.
        if (row.isChecked()) {
            this.statusView.setText(this.onText);
        } else {
            this.statusView.setText(this.offText);
        }
        // The switch is set from the same flag as the status text, so the two always agree after
        // binding.
        this.toggleSwitch.setCheckedSilent(row.isChecked());
    }
}
