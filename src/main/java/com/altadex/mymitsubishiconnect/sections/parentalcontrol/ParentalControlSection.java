/*
 * Shows a parental-control menu for one vehicle and opens the curfew, geofence or speed-limit
 * screen the user picks. The constructor checks the vehicle, builds the back button and title,
 * then builds the list. The list's click listener and the back button both leave through
 * changeSection, with a generator that creates the next section. The base class's lifecycle calls
 * drive the visuals: onAnimateAppear slides the parts in, onDidAppear enables the back button, and
 * onAnimateDisappear slides them out. The extras map is kept only so the settings section can be
 * rebuilt when the user goes back.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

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

import androidx.annotation.NonNull;

import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.extensions.ViewExtensionsKt;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection;

import java.security.InvalidParameterException;
import java.util.HashMap;

public class ParentalControlSection extends Section {

    /**
     * Passed unchanged to whichever child section is opened from the menu.
     */
    private Vehicle vehicle;
    private ListView menuList;
    /**
     * Extras received from the caller, handed back to VehicleSettingsSection when the user presses
     * back.
     */
    private HashMap settingsExtras;

    public ParentalControlSection(MainActivity2 mainActivity, HashMap<String, Object> extras, @NonNull Vehicle vehicle) {
        super(mainActivity);

        // @NonNull is only an annotation and does not stop a null at runtime, so this check throws
        // before any view is built.
        if (vehicle == null) {
            throw new InvalidParameterException("ParentalControlSection requires a valid vehicle.");
        }

        this.settingsExtras = extras;
        this.vehicle = vehicle;

        // The navigation parts are created first; buildMenu then adds the list to the same content
        // view.
        createNavigationBack();
        createNavigationTitle(50);

        buildMenu();
    }

    /**
     * Builds a full-size list of three rows and adds it to the content view while transparent. It
     * positions the list once layout is done and installs the click handling that opens the child
     * screens.
     */
    private void buildMenu() {
        menuList = new ListView(mainActivity());
        menuList.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        RelativeLayout.LayoutParams listViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        menuList.setLayoutParams(listViewLP);

        String curfewStr = getString(R.string.curfew);
        String geofenceStr = getString(R.string.geofence);
        String speedLimitStr = getString(R.string.speed_limit);

        // Row order matters: the click switch maps position 0 to curfew, 1 to geofence and 2 to
        // speed limit, so reordering rows here means reordering the cases too.
        MenuItem2[] itemsArr = new MenuItem2[]{
                new MenuItem2(curfewStr, mainActivity().getResources().getString(R.string.curfew_summary)),
                new MenuItem2(geofenceStr, mainActivity().getResources().getString(R.string.alert_perimeter_geofences_summary)),
                new MenuItem2(speedLimitStr, mainActivity().getResources().getString(R.string.speed_limit_summary)),
        };
        MenuAdapter adapter = new MenuAdapter(mainActivity(), itemsArr);
        menuList.setAdapter(adapter);
        // Starts fully transparent; onAnimateAppear slides it in together with the title.
        menuList.setAlpha(0);

        contentView().addView(menuList);

        // X and Y are set only after layout, placing the list at the left edge and
        // mMainItemMarginTop dp down, converted with dpToPx.
        this.onLayout(menuList, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                menuList.setX(0);
                menuList.setY(dpToPx(mMainItemMarginTop));
            }
        });

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Disabling the list at once keeps a second tap from starting another transition
                // while this one runs; it stays disabled while the section leaves.
                menuList.setEnabled(false);
                menuList.setClickable(false);

                // The list has exactly three rows, so only positions 0 to 2 reach this switch.
                switch (position) {
                    case 0: {
                        changeSection(new IGenerator() {
                            @Override
                            public Section generate() {
                                return new CurfewListSection(mainActivity(), vehicle);
                            }
                        });
                    }
                    break;
                    case 1: {
                        changeSection(new IGenerator() {
                            @Override
                            public Section generate() {
                                return new GeofenceListSection(mainActivity(), vehicle);
                            }
                        });
                    }
                    break;
                    case 2: {
                        changeSection(new IGenerator() {
                            @Override
                            public Section generate() {
                                return new SpeedLimitSection(mainActivity(), vehicle);
                            }
                        });
                    }
                    break;
                }
            }
        });
    }

    // ========== MenuItem2
    class MenuItem2 {
        /**
         * Row title, shown on the left in black.
         */
        private String name;
        /**
         * Summary text for the row, shown on the right in gray.
         */
        private String value;

        MenuItem2(String name, String value) {
            this.name = name;
            this.value = value;
        }

        String getName() {
            return name;
        }

        String getValue() {
            return value;
        }
    }

    /**
     * Adapter over the fixed MenuItem2 array: the row count is the array length, and each row is
     * built from the item at the same index.
     */
    class MenuAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private MenuItem2[] items;

        MenuAdapter(Context context, MenuItem2 items[]) {
            this.context = context;
            this.items = items;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh list_item_menu_value row on every call, ignoring convertView. It then
         * fills the left text with the name in black and the right text with the summary in dark
         * gray, on a white background.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem2 curItem = items[position];
            convertView = inflater.inflate(R.layout.list_item_menu_value, null);
            TextView name = convertView.findViewById(R.id.left_text);
            name.setTextColor(mainActivity().getResources().getColor(android.R.color.black));
            name.setText(curItem.getName());
            TextView value = convertView.findViewById(R.id.right_text);
            value.setTextColor(mainActivity().getResources().getColor(android.R.color.darker_gray));
            value.setText(curItem.getValue());
            convertView.setBackgroundColor(Color.WHITE);
            return convertView;
        }
    }

    // ========== Section
    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Starts disabled and is enabled only in onDidAppear, so taps during the appear animation
        // do nothing.
        mBtnNavBack.setEnabled(false);

        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeSection(new IGenerator() {
                    public Section generate() {
                        // Disabled again when the generator runs, so the button cannot trigger a
                        // second change while the settings section is being created.
                        mBtnNavBack.setEnabled(false);
                        return new VehicleSettingsSection(mainActivity(), settingsExtras);
                    }
                });
            }
        });
    }

    @Override
    protected void createNavigationTitle(int topMargin) {
        super.createNavigationTitle(topMargin);

        mNavTitle.setText(mainActivity().getResources().getString(R.string.parental_control));
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // setMaxLines comes after setText because navTitleMaxLines inspects the text already in
        // mNavTitle.
        mNavTitle.setMaxLines(navTitleMaxLines());
    }

    /**
     * Allows up to three lines when the title text contains a space, so a multi-word title can
     * wrap; a single word is held to one line.
     */
    protected Integer navTitleMaxLines() {
        if (ViewExtensionsKt.containsSpace(mNavTitle)) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    public String getClassName() {
        // Returns "ParentalControlSection"; because it uses getSimpleName, the value follows any
        // rename of the class.
        return ParentalControlSection.class.getSimpleName();
    }

    @Override
    public void onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false);
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);

        // When the FAQ button is shown but not at the MOST position, its position is toggled and
        // it slides in from the right by 35.
        if (mainActivity().isFaqButtonVisible() && mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.MOST) {
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.R, 35, false, false, 500, 0);
        }

        slide(menuList, SlideDir.U, 50, false, false, 500, 0);
    }

    @Override
    public void onWillAppear() {

    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
    }

    /**
     * Leaves with the same upward slides as on entry, but the title moves 25 instead of 50, and
     * both boolean flags are true where appear passes false.
     */
    @Override
    public void onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0f, 0f, 0, true);
        slide(mNavTitle, SlideDir.U, 25, true, true, 500, 0);
        slide(menuList, SlideDir.U, 50, true, true, 500, 0);
    }

    @Override
    public void onWillDisappear() {

    }

    @Override
    public void onDidDisappear() {

    }
}
