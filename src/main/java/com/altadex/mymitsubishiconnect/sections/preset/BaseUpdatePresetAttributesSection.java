/*
 * Base screen for editing one category of a preset: a gray icon header above a list of the
 * category's features, each row showing its label and selected option. The constructor takes the
 * category's features from preset and sorts them by localized label. It then builds the title,
 * back button, header and list in that order. Row taps go to the subclass through
 * onOptionSelected, and the back button calls saveChanges when both profiles are present. Entry
 * animations run in onAnimateAppear and exit animations in onWillDisappear.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.valrira.atsp.service.model.property.ProfileProperty.Feature;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.Section;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseUpdatePresetAttributesSection extends Section {

    /**
     * Header that holds the category icon; the list is placed directly below it.
     */
    private View headerView;
    private ListView listView;
    protected Drawable icon;
    protected ProfileProperty property;
    /**
     * The profile whose features are listed; both this and property must be non-null for the back
     * button to save.
     */
    protected ProfileProperty preset;
    /**
     * Features of titleKey's category, sorted by label; adapter rows and onOptionSelected
     * positions index into this sorted order.
     */
    protected List features;
    protected String titleKey;
    protected boolean isNew;


    public BaseUpdatePresetAttributesSection(MainActivity2 mainactivity, ProfileProperty property, ProfileProperty preset,
                                             String titleKey, boolean isNew) {
        super(mainactivity);

        this.property = property;
        this.preset = preset;

        features = preset.getFeatures(titleKey);
        // Sorts by the localized label text, not by key, so row order follows the strings shown.
        // String.compareTo orders by character code, so "Seat" sorts before "climate".
        Collections.sort(features, new Comparator() {
            public int compareFeatures(Feature f1, Feature f2) {
                return getString(f1.label()).compareTo(getString(f2.label()));
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareFeatures((Feature) o1, (Feature) o2);
            }
        });

        // Assigned before the builders below, because the title text and the header icon are both
        // looked up from titleKey.
        this.titleKey = titleKey;
        this.isNew = isNew;

        createNavigationTitle(50);
        createNavigationBack();
        // The header must be built before the list, since the list's Y is computed from the
        // header's position and height.
        buildHeader();
        buildList();
    }

    /**
     * Called from the back button once property and preset are both known to be non-null.
     */
    protected abstract void saveChanges();

    /**
     * Receives the tapped row's index into the sorted features list.
     */
    protected abstract void onOptionSelected(int position);

    private void buildHeader() {
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.section_icon_header, null);
        // The header is mSH2 minus 140 dp tall, while the list below is sized separately at mSH2
        // plus 20 dp.
        RelativeLayout.LayoutParams headerViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mSH2 - dpToPx(140));

        headerView.setLayoutParams(headerViewLP);

        ImageView iconImage = headerView.findViewById(R.id.header_icon_image);
        icon = Utility.getPresetKeyDrawable(mainActivity(), titleKey);
        // The gray SRC_IN filter tints every opaque pixel of the icon gray; the back button clears
        // it before saving.
        icon.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN));
        if (icon != null) iconImage.setImageDrawable(icon);

        // Transparent until onAnimateAppear slides it in with the list.
        headerView.setAlpha(0);

        contentView().addView(headerView);

        this.onLayout(headerView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                headerView.setX(dpToPx(0));
                headerView.setY(dpToPx(mMainItemMarginTop));
            }
        });
    }

    private void buildList() {
        listView = new ListView(mainActivity());
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        RelativeLayout.LayoutParams listViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mSH2 + dpToPx(20));
        listView.setLayoutParams(listViewLP);

        FeatureAdapter adapter = new FeatureAdapter(mainActivity(), features);
        listView.setAdapter(adapter);

        listView.setAlpha(0);

        contentView().addView(listView);

        this.onLayout(listView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                listView.setX(0);
                // Runs after layout, so headerView's Y and height are real and the list begins
                // exactly where the header ends.
                listView.setY(headerView.getY() + headerView.getHeight());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Only the position is passed on; the subclass maps it to a feature through
                // features.
                onOptionSelected(position);
            }
        });
    }

    /**
     * Reads the enclosing features field directly, so the list passed to its constructor is not
     * kept.
     */
    class FeatureAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public FeatureAdapter(Context context, List features) {
            this.context = context;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return BaseUpdatePresetAttributesSection.this.features.size();
        }

        @Override
        public Object getItem(int index) {
            return BaseUpdatePresetAttributesSection.this.features.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // A recycled row keeps its inflated layout and white background; every child view is
            // reset below, so a reused row never shows a previous feature's text.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_update_preset, null);

                convertView.setBackgroundColor(Color.WHITE);
            }

            TextView label = (TextView) convertView.findViewById(R.id.label);
            label.setText(
                    getString(((Feature) features.get(index)).label()));
            label.setTypeface(null, Typeface.BOLD);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            label.setTextColor(Color.BLACK);

            TextView value = (TextView) convertView.findViewById(R.id.value);
            // Shows the option at the selected index only when options is non-empty and that entry
            // is non-null. For example, with three options and selected 1, it shows getString of
            // the second entry; otherwise the value view is hidden.
            if (value != null && !((Feature) features.get(index)).options().isEmpty()
                    && ((Feature) features.get(index)).options().get(((Feature) features.get(index)).selected()) != null) {
                value.setVisibility(View.VISIBLE);
                value.setText(
                        getString(
                                ((Feature) features.get(index)).options().get(((Feature) features.get(index)).selected())));
            } else if (value != null) {
                value.setVisibility(View.GONE);
            }

            RadioButton radioButton = convertView.findViewById(R.id.radio_button);
            if (radioButton != null) {
                // Rows in this screen never show the radio button; the arrow is shown and tagged
                // with the row's index.
                radioButton.setVisibility(View.GONE);
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.image_arrow);
            if (image != null) {
                image.setTag(Integer.valueOf(index));
                image.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        mBtnNavBack.setEnabled(false);

        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBtnNavBack.setEnabled(false);
                // Clearing the filter gives the icon drawable its own colors back before the
                // screen changes.
                icon.setColorFilter(null);

                // If either profile is null, nothing is saved and a generic error popup is shown,
                // and the button stays disabled.
                if (property != null && preset != null) {
                    saveChanges();
                } else {
                    showFailurePopup(mainActivity(), getString(R.string.generic_error), null);
                }
            }
        });
    }

    @Override
    protected void createNavigationTitle(int topMargin) {
        super.createNavigationTitle(topMargin);

        mNavTitle.setText(getString(titleKey));
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
    }

    @Override
    public void onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false);
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);

        //check option to animate faq in
        if (mainActivity().isFaqButtonVisible() && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.MOST) {
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.R, 35, false, false, 500, 0);
        }

        slide(headerView, SlideDir.U, 50, false, false, 500, 0);
        slide(listView, SlideDir.U, 50, false, false, 500, 0);
    }

    @Override
    public void onWillAppear() {

    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
    }

    /**
     * Left empty; this screen's exit animations are started from onWillDisappear instead.
     */
    @Override
    public void onAnimateDisappear() {

    }

    @Override
    public void onWillDisappear() {
        // The title slides out by 25 while the header and list move 50, all with both flags true.
        animate(mBtnNavBack, 0, 500, 0f, 0f, 0, true);
        slide(mNavTitle, SlideDir.U, 25, true, true, 500, 0);
        slide(headerView, SlideDir.U, 50, true, true, 500, 0);
        slide(listView, SlideDir.U, 50, true, true, 500, 0);
    }

    @Override
    public void onDidDisappear() {

    }
}
