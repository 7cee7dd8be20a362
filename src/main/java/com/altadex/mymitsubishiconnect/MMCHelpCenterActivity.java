/*
 * Help-center screen built on the Zendesk guide activity and restyled for this app. Its builder
 * makes an intent that opens this subclass while keeping the UI and configuration extras the
 * library's builder would add. The menu step recolours the search item, close button, text, hint
 * and icon and sets the app's font. Each resume puts a centred bold caption in the toolbar in
 * place of its title.
 */
package com.altadex.mymitsubishiconnect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.configurations.ConfigurationHelper;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.HelpCenterConfiguration;

public class MMCHelpCenterActivity extends HelpCenterActivity {

    public static MMCBuilder createBuilder() {
        return new MMCBuilder();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The library inflates the menu first, so its items and the search view exist before they
        // are looked up below.
        super.onCreateOptionsMenu(menu);

        MenuItem item = menu.findItem(zendesk.support.guide.R.id.item_1);
        item.getIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        // Assumes the item's action view is a SearchView; the three views found on it use the
        // library's common UI ids.
        SearchView searchView = (SearchView) item.getActionView();
        ImageView closeButton = searchView.findViewById(zendesk.commonui.R.id.search_close_btn);
        closeButton.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(zendesk.commonui.R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.BLACK);
        searchAutoComplete.setHintTextColor(Color.DKGRAY);
        Typeface typeFace = FontCache.loadTypeface(MMCHelpCenterActivity.this, "fonts/MMCOFFICE-Regular.ttf");
        searchAutoComplete.setTypeface(typeFace);
        ImageView searchIcon = searchView.findViewById(zendesk.commonui.R.id.search_mag_icon);
        searchIcon.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        // Returning true keeps the styled menu shown.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //add title in the tool bar
        addToolbarTitle();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void addToolbarTitle() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        //hide the title of toolbar
        toolbar.setTitle("");

        // onResume runs every time the screen returns, so the caption is added only when no view
        // with this id is already in the toolbar.
        if (toolbar.findViewById(R.id.title_action_bar) == null) {
            MMCTextView title = new MMCTextView(this);
            title.setId(R.id.title_action_bar);
            title.setText(R.string.mmc_label);
            title.setAllCaps(true);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            title.setTypeface(null, Typeface.BOLD);
            toolbar.addView(title);
            // The layout params exist only after addView, so gravity is set afterwards to centre
            // the caption.
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) title.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    public static class MMCBuilder extends HelpCenterConfiguration.Builder {
        @Override
        public Intent intent(Context context, List configurations) {
            // The library's own intent is used here only as the source of its UI-config extra.
            Intent superIntent = super.intent(context, configurations);
            Intent generatedIntent = new Intent(context, MMCHelpCenterActivity.class);
            // The new-task flag lets this intent start the activity from a context that is not an
            // activity.
            generatedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            generatedIntent.putExtra(
                    "ZENDESK_UI_CONFIG",
                    superIntent.getSerializableExtra("ZENDESK_UI_CONFIG"));

            Configuration config = super.config();

            // The builder's configuration is attached as well, so the activity receives the same
            // settings the library would pass.
            ConfigurationHelper.get().addToIntent(generatedIntent, config);

            return generatedIntent;
        }

    }
}
