/*
 * Holds the title and check icon of one settings row and binds a label to it, showing the check
 * icon only for the public-profile label.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

import android.view.View;
import android.widget.ImageView;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

class CheckableRowHolder {
    ImageView checkIcon;
    MMCTextView titleView;

    CheckableRowHolder(View v) {
        titleView = v.findViewById(R.id.txtTitle);
        checkIcon = v.findViewById(R.id.imgCheckedIcon);
    }

    void setLabel(String str) {
        // The label is compared with the public-profile string ignoring case, so any case variant
        // of that text still shows the icon.
        if (str.equalsIgnoreCase(this.checkIcon.getContext().getString(R.string.public_profile_text))) {
            this.checkIcon.setVisibility(View.VISIBLE);
        } else {
            this.checkIcon.setVisibility(View.GONE);
        }
        this.titleView.setText(str);
    }
}
