/*
 * Shows the options of one preset feature as a tappable list and stores the chosen option on that
 * feature. The constructor builds the title and back button first, then the list. The list's
 * adapter orders option keys the way the feature's options map iterates them. A tap on a row, or
 * on a row's bottom line, passes that row's key to setSelected and redraws the list, so the
 * selected row gets white text and a red line. Back stays disabled until onDidAppear, and each
 * press disables it again before the subclass's navigateToAttributes runs.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseUpdatePresetOptionsSection extends Section {

    protected ListView listView;
    protected ProfileProperty profile;
    protected ProfileProperty.Feature feature;
    protected ProfileProperty editedProfile;
    protected boolean editMode;
    protected String key;
    /**
     * Shared by the list and both click handlers, which call notifyDataSetChanged on it to redraw
     * the highlight.
     */
    protected PresetAttrAdapter adapter;

    public BaseUpdatePresetOptionsSection(MainActivity2 mainActivity, ProfileProperty profile, ProfileProperty editedProfile, ProfileProperty.Feature feature, String key, boolean editMode) {
        super(mainActivity);
        this.profile = profile;
        this.editedProfile = editedProfile;
        this.feature = feature;
        this.key = key;
        this.editMode = editMode;
        // Order matters: setupNavigation creates mNavTitle, and the next call reads its height.
        // The fields above must be set first, because the title text and the adapter both read
        // feature.
        this.setupNavigation();
        this.setupListView(this.mNavTitle.getHeight());
    }

    private void setupNavigation() {
        this.createNavigationTitle(50);
        this.createNavigationBack();
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Starts disabled during the appear animation; onDidAppear enables it.
        this.mBtnNavBack.setEnabled(false);
        this.mBtnNavBack.setOnClickListener((v) -> {
            // Disabled before navigating, so further taps during the transition cannot start a
            // second section change.
            this.mBtnNavBack.setEnabled(false);
            this.navigateToAttributes();
        });
    }

    @Override
    protected void createNavigationTitle(int height) {
        super.createNavigationTitle(height);
        // feature.label() is a string key resolved through getString, not text shown as is.
        this.mNavTitle.setText(this.getString(this.feature.label()));
        this.mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    }

    protected abstract void navigateToAttributes();

    private void setupListView(int navTitleY) {
        this.listView = new ListView(this.mainActivity());
        this.listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Full width mSW and height mSH minus 100 dp, converted with dpToPx.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.mSW, this.mSH - this.dpToPx(100));
        this.listView.setLayoutParams(params);
        this.adapter = new PresetAttrAdapter(this.mainActivity(), this.feature.options());
        this.listView.setAdapter(this.adapter);
        // Starts transparent; the slide in onAnimateAppear brings it in.
        this.listView.setAlpha(0.0F);
        this.contentView().addView(this.listView);
        // Position is applied only once layout is ready, with y taken from mMainItemMarginTop
        // converted from dp.
        this.onLayout(this.listView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                BaseUpdatePresetOptionsSection.this.listView.setX(0.0F);
                BaseUpdatePresetOptionsSection.this.listView.setY((float) BaseUpdatePresetOptionsSection.this.dpToPx(BaseUpdatePresetOptionsSection.this.mMainItemMarginTop));
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Maps the row position back to an option key by copying the key set into a list
                // in iteration order. For example, options {3:"a", 7:"b"} iterated as 3, 7 make a
                // tap on row 1 select 7. This matches the adapter's optionKeys only while the map
                // keeps the same order.
                BaseUpdatePresetOptionsSection.this.feature.setSelected((Integer)(new ArrayList(BaseUpdatePresetOptionsSection.this.feature.options().keySet())).get(position));
                // notifyDataSetChanged re-runs getView for the visible rows, moving the red line
                // and white text to the new selection.
                BaseUpdatePresetOptionsSection.this.mainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        BaseUpdatePresetOptionsSection.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    public void onWillAppear() {
    }

    public void onAnimateAppear() {
        this.animate(this.mBtnNavBack, 0, 500, 1.0F, 1.0F, 1, false);
        this.slide(this.mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        this.slide(this.listView, Section.SlideDir.U, 50, false, false, 500, 0);
    }

    public void onDidAppear() {
        this.mBtnNavBack.setEnabled(true);
    }

    public void onWillDisappear() {
        // The back button, title and list animate out before the section goes away, with the same
        // 500 ms duration used to bring them in.
        this.animate(this.mBtnNavBack, 0, 500, 0.0F, 0.0F, 0, true);
        this.slide(this.mNavTitle, Section.SlideDir.U, 25, true, true, 500, 0);
        this.slide(this.listView, Section.SlideDir.U, 50, true, true, 500, 0);
    }

    public void onAnimateDisappear() {
    }

    public void onDidDisappear() {
    }

    /**
     * Adapter whose rows are the feature's options: each position maps to a key in optionKeys, and
     * getItem returns that key's label.
     */
    public class PresetAttrAdapter extends BaseAdapter {
        private List optionKeys;
        private Context context;
        private LayoutInflater inflater;

        public PresetAttrAdapter(Context context, HashMap<Integer, String> options) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Key order is captured once here, while getCount reads the live map size, so the
            // options map must not change size while this list is shown.
            this.optionKeys = new ArrayList(BaseUpdatePresetOptionsSection.this.feature.options().keySet());
        }

        public int getCount() {
            return BaseUpdatePresetOptionsSection.this.feature.options().size();
        }

        public Object getItem(int position) {
            return BaseUpdatePresetOptionsSection.this.feature.options().get(this.optionKeys.get(position));
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // ListView reuses rows, so only newly inflated rows get the 75 dp minimum height and
            // white background. The colours below are set on every bind because a reused row can
            // still carry another row's highlight.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.preset_list_item, (ViewGroup)null);
                convertView.setMinimumHeight(BaseUpdatePresetOptionsSection.this.dpToPx(75));
                convertView.setBackgroundColor(Color.WHITE);
            }

            TextView nameText = (TextView)convertView.findViewById(R.id.txt_preset_name);
            View bottomLine = convertView.findViewById(R.id.preset_size_bottom_line);
            // Compares the feature's stored selected int with this row's key, unboxed.
            if (BaseUpdatePresetOptionsSection.this.feature.selected() == ((Integer) this.optionKeys.get(position)).intValue()) {
                bottomLine.setBackgroundColor(Color.RED);
                nameText.setTextColor(Color.WHITE);
            } else {
                bottomLine.setBackgroundColor(Color.WHITE);
                nameText.setTextColor(Color.BLACK);
            }

            // Listener is replaced on every bind so it captures the current position, not the one
            // the reused row was first built for.
            bottomLine.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BaseUpdatePresetOptionsSection.this.feature.setSelected((Integer)PresetAttrAdapter.this.optionKeys.get(position));
                    BaseUpdatePresetOptionsSection.this.mainActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            BaseUpdatePresetOptionsSection.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            // Finds this row's label by scanning every entry for a key equal to the row's key; the
            // label is itself a string key passed through getString.
            Iterator iterator = BaseUpdatePresetOptionsSection.this.feature.options().entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<Integer, String> entry = (Map.Entry)iterator.next();
                if (entry.getKey().equals(this.optionKeys.get(position))) {
                    nameText.setText(BaseUpdatePresetOptionsSection.this.getString(entry.getValue().toString()));
                }
            }

            return convertView;
        }
    }
}
