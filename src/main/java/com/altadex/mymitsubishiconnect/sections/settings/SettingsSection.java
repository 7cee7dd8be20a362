/*
 * Builds the settings screen: a vertical list of options, each tagged with a fixed numeric type,
 * and a transparent view that can swallow touches over that list. Tapping a row shows the blocker
 * again and dispatches on the row's type, either to a new section built through changeSection or
 * to logout. The list, the adapter and onItemSelected share one items list, so adapter positions
 * index the same objects. The back button and the blocker stay locked until onDidAppear. That
 * keeps taps from landing while the screen is still animating in.
 */
package com.altadex.mymitsubishiconnect.sections.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.extras.extensions.ViewExtensionsKt;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.accountsettings.AccountSettingsSection;
import com.altadex.mymitsubishiconnect.sections.factoryreset.CancelAccountSection;
import com.altadex.mymitsubishiconnect.sections.help.HelpSection;
import com.altadex.mymitsubishiconnect.sections.notification.NotificationSettingsSection;
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;

public class SettingsSection extends Section {
    private RecyclerView recyclerView;
    /**
     * Holds SettingsItem objects in display order. The adapter gets this same list, so a clicked
     * position looks up exactly the row that was shown.
     */
    private ArrayList items;
    private View touchBlocker;
    
    /**
     * The blocker must be created after the list. A RelativeLayout draws later children on top, so
     * that order lets the clickable blocker catch touches meant for the rows.
     */
    public SettingsSection(MainActivity2 activity) {
        super(activity);
        
        createNavigationTitle(50);
        createNavigationBack();
        createList();
        createTouchBlocker();
    }
    
    private void createTouchBlocker() {
        touchBlocker = new View(mainActivity());
        touchBlocker.setClickable(true);
        // The blocker spans the full width and the screen height less 4dp. It starts VISIBLE, the
        // View default, so the list ignores taps until onDidAppear hides it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSW, mSH - dpToPx(4));
        touchBlocker.setLayoutParams(lp);
        contentView().addView(touchBlocker);
        onLayout(touchBlocker, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                touchBlocker.setX(0);
                // Starts the blocker below the navigation area: nav top margin plus 20dp plus the
                // 50dp title adjustment passed to createNavigationTitle.
                touchBlocker.setY(dpToPx(mNavMarginTop + 20 + 50));
            }
        });
    }
    
    private void createList() {
        // A local that shadows the field. The layout callback captures this local, and the field
        // is assigned only at the end of the method.
        RecyclerView recyclerView = new RecyclerView(mainActivity());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity(), LinearLayoutManager.VERTICAL, false));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSW, mSH - dpToPx(mMainItemMarginTop) + dpToPx(48));
        recyclerView.setLayoutParams(lp);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mainActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mainActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        items = new ArrayList();
        // The numbers 9, 16, 25, 26, 36, 49 and 64 are the keys that onItemSelected switches on.
        // Rows are matched by type, not position, because the cancel-account row may be absent and
        // shift later positions.
        items.add(new SettingsItem(9, getString(R.string.profile_and_account_settings), getString(R.string.profile_and_account_settings_desc)));
        Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        // With no selected vehicle, this falls back to false, so the standard pairing description
        // is used.
        boolean isRoNotAvailable = (vehicle != null)? VehicleExt.isRoNotAvailable(vehicle) : false;
        items.add(new SettingsItem(16, getString(R.string.vehicle_pairing), getString(isRoNotAvailable ? R.string.vehicle_pairing_desc_no_ro : R.string.vehicle_pairing_desc)));
        items.add(new SettingsItem(25, getString(R.string.push_notification_settings), getString(R.string.push_notification_settings_desc)));
        items.add(new SettingsItem(26, getString(R.string.add_vehicle), getString(R.string.add_vehicle_desc)));

        Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
        // The cancel-account row is added only when a vehicle is selected and the user is its
        // primary user. The list therefore has 6 or 7 rows.
        if (selectedVehicle != null && selectedVehicle.userIsPrimary()) {
            items.add(new SettingsItem(36, getString(R.string.cancel_account_modal_title), getString(R.string.cancel_account_desc)));
        }

        items.add(new SettingsItem(49, getString(R.string.help), getString(R.string.help_desc)));
        // A null subtitle makes the adapter draw this row title-only, centered, with no icon.
        items.add(new SettingsItem(64, getString(R.string.sign_out), null));
        recyclerView.setAdapter(new SettingsAdapter(mainActivity(), items, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Shows the blocker straight away, so a second tap during the section change
                // cannot start another transition.
                setTouchBlockerVisible(false);
                onItemSelected(position);
            }
        }));
        // The list starts fully transparent and stays hidden until onAnimateAppear slides it in.
        recyclerView.setAlpha(0);
        contentView().addView(recyclerView);
        onLayout(recyclerView, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                recyclerView.setX(0);
                recyclerView.setY(dpToPx(mMainItemMarginTop));
            }
        });
        
        this.recyclerView = recyclerView;
    }
    
    private void onItemSelected(int position) {
        // Reads the type of the tapped row. A type not handled below does nothing.
        int type = ((SettingsItem)items.get(position)).getType();
        switch (type) {
            case 9:
                changeSection(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new AccountSettingsSection(mainActivity());
                    }
                });
                break;
            case 16:
                changeSection(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new VehicleSettingsSection(mainActivity(), null);
                    }
                });
                break;
            
            case 25:
                changeSection(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new NotificationSettingsSection(mainActivity());
                    }
                });
                break;
            
            case 26:
                changeSection(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new VinInstructionsSection(mainActivity(), AtspService2.sharedInstance().user(), VinInstructionsSection.VinWayType.ADD);
                    }
                });
                break;

            case 36:
                changeSection(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new CancelAccountSection(mainActivity());
                    }
                });
                break;
            
            case 49:
                changeSection(new Section.IGenerator() {
                    @Override
                    public Section generate() {
                        return new HelpSection(mainActivity());
                    }
                });
                break;

            case 64:
                setTouchBlockerVisible(false);
                // The first argument is the inverse of the fingerprint setting. The second is
                // always false here.
                logout(!AppData.getInstance().isFingerprintEnabled(), false);
                break;
        }
    }
    
    // true hides the blocker and lets touches through, false shows it
    private void setTouchBlockerVisible(boolean visible) {
        if (visible) {
            touchBlocker.setVisibility(View.GONE);
        } else {
            touchBlocker.setVisibility(View.VISIBLE);
        }
    }
    
    @Override  protected void createNavigationBack() {
        super.createNavigationBack();
        
        // Kept disabled until onDidAppear, so back cannot be pressed mid-animation.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling and un-clicking the button on the first tap blocks repeated presses
                // while the tab is reselected.
                mBtnNavBack.setEnabled(false);
                mBtnNavBack.setClickable(false);
                
                mainActivity().reselectCurrentTab();
            }
        });
    }
    
    
    
    @Override protected void createNavigationTitle(int yAdjust) {
        super.createNavigationTitle(yAdjust);
        
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mNavTitle.setText(getString(R.string.settings_title));
        // Must run after setText, because navTitleMaxLines inspects the title's current text.
        mNavTitle.setMaxLines(navTitleMaxLines());
    }
    
    @Override protected Integer navTitleMaxLines() {
        // A title with a space may wrap to 3 lines. A single word is kept to 1 line.
        return (ViewExtensionsKt.containsSpace(mNavTitle)) ? 3 : 1;
    }
    
    @Override public String getClassName() { return "SettingsSection"; }
    
    @Override public void onWillAppear() {
        // Resets the shared background and vehicle views and hides the activity's navigation
        // buttons before this screen shows.
        mainActivity().getBackgroundView().reset();
        mainActivity().hideNavigationButtons();
        mainActivity().getVehicleView().reset();
    }
    
    @Override public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
        // Passing true hides the blocker, so the list becomes tappable only once the appear
        // transition has finished.
        setTouchBlockerVisible(true);
    }
    
    @Override public void onWillDisappear() { }
    
    @Override public void onDidDisappear() { }
    
    @Override public void onAnimateAppear() {
        final int dur = 500;
        final int dely = 0;
        
        slide(mNavTitle, SlideDir.U, 50, false, false, dur, dely);
        animate(mBtnNavBack, 0, dur, 1, 1, 1, false);

        // Moves the FAQ button to the MOST position only when it is visible and not already there,
        // then slides it in from the right.
        if (mainActivity().isFaqButtonVisible() && mainActivity().getFaqPosition() !=  MainActivity2.POSITION_FAQ.MOST) {
            mainActivity().toggleFaqPosition();
            slide(mainActivity().getFaqButton(), SlideDir.R, 35, false, false, dur, dely);
        }

        // The list starts 50ms after the title, so the two enter in sequence.
        slide(recyclerView, SlideDir.U, 50, false, false, dur, dely + 50);
    }
    
    @Override public void onAnimateDisappear() {
        final int dur = 500;
        final int dly = 0;
        
        slide(mNavTitle, SlideDir.U, 50, true, true, dur, dly);
        // Back fades out while shrinking to half size.
        animate(mBtnNavBack, 0, dur, 0.5f, 0.5f, 0, true);


        slide(recyclerView, SlideDir.U, 50, true, true, dur, dly + 50);
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * One row of the list. The type picks the action, and a null subtitle selects the title-only
     * layout in bind.
     */
    class SettingsItem {
        private int type;
        private String title;
        private String subtitle;

        SettingsItem(int type, String title, String subtitle) {
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
        }

        String getTitle() {
            return title;
        }

        String getSubtitle() {
            return subtitle;
        }

        int getType() {
            return type;
        }
    }

    /**
     * Uses the same items list as the section and forwards row taps to the given listener.
     */
    class SettingsAdapter extends RecyclerView.Adapter {
        private ArrayList items;
        private LayoutInflater inflater;
        private OnItemClickListener listener;

        SettingsAdapter(Context context, ArrayList items, OnItemClickListener listener) {
            this.items = items;
            // The inflater comes from the context's system service and is reused for every row.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.listener = listener;
        }

        class SettingsViewHolder extends RecyclerView.ViewHolder {

            MMCTextView titleView;
            MMCTextView subtitleView;
            ImageView iconView;

            SettingsViewHolder(View itemView, final OnItemClickListener listener) {
                super(itemView);

                titleView = (MMCTextView) itemView.findViewById(R.id.title);
                subtitleView = (MMCTextView) itemView.findViewById(R.id.subtitle);
                iconView = (ImageView) itemView.findViewById(R.id.icon);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the holder's current adapter position, not the position it
                            // was first bound at.
                            listener.onItemClick(getAdapterPosition());
                        }
                    }
                });
            }

            private boolean hasNoSubtitle(SettingsItem item) {
                return item.getSubtitle() == null;
            }

            /**
             * Both branches set every property because holders are recycled. For example, a holder
             * last bound to Sign out has its subtitle and icon GONE and its title centered. When
             * reused for Help, the else branch must make them VISIBLE again and drop
             * CENTER_VERTICAL, or Help would keep the title-only look.
             */
            void bind(SettingsItem item) {
                titleView.setText(item.getTitle());

                if (hasNoSubtitle(item)) {
                    subtitleView.setVisibility(View.GONE);
                    iconView.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    rlp.addRule(RelativeLayout.CENTER_VERTICAL);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    // Title-only rows get an 8dp top margin, and rows with a subtitle are reset to
                    // 0.
                    params.topMargin = dpToPx(8);
                } else {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(item.getSubtitle());
                    iconView.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    rlp.removeRule(RelativeLayout.CENTER_VERTICAL);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    params.topMargin = dpToPx(0);
                }
            }

        }

        public void bind(SettingsViewHolder holder, int position) {
            holder.bind((SettingsItem) items.get(position));
        }

        @Override
        public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View v = inflater.inflate(R.layout.settings_list_item, parent, false);
            return new SettingsViewHolder(v, listener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates SettingsViewHolder.
            bind((SettingsViewHolder) holder, position);
        }

    }
}
