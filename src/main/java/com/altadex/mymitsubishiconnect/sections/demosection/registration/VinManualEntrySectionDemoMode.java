/*
 * Builds a demo-mode screen where the demo vehicle's VIN is typed into a read-only field, then
 * moves on to the VIN confirmation demo screen. The constructor creates every view at once. Most
 * views are placed later, in onLayout callbacks that use the screen size mSW/mSH and the positions
 * of the title, VIN row and label. On onDidAppear or onRegistrationDemo, autoFillVin types the
 * masked VIN. When typing completes, either a confirm is scheduled after five seconds, or a
 * full-screen swipe overlay fades in and its first swipe schedules the confirm at once.
 * scheduleConfirm reads the field text when it runs, switches to VinConfirmSectionDemoMode and
 * pushes a factory for that screen onto DemoHelper.backStack.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.SwipeView;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.List;

public class VinManualEntrySectionDemoMode extends BaseDemoModeSection {

    /**
     * View references set by the create methods and read again by layout callbacks and by the
     * appear and disappear animations.
     */
    private LinearLayout vinRow;
    private Button vinHelpButton;
    private TextInputLayout vinInputLayout;
    private MMCTextInputEditText vinEditText;
    private MMCTextView hintText;
    private MMCTextView vinLabel;
    private RecyclerView regionList;
    private ImageButton topIconButton;
    private Button nextButton;
    /**
     * Full-screen overlay that starts hidden; it is removed from the content view in
     * onWillDisappear.
     */
    private SwipeView swipeView;

    /**
     * Set as the end drawable of the VIN field once its text length equals the demo VIN length.
     */
    private Drawable validIcon = getDrawable(R.drawable.forward_background_invalid);
    private Drawable invalidIcon = getDrawable(R.drawable.ic_registration_error);
    /**
     * Used as the background of the small help button beside the VIN field.
     */
    private Drawable helpIcon = getDrawable(R.drawable.help_icon);

    /**
     * Field initializers have already loaded the drawables by the time createViews runs, so
     * createVinInput can use helpIcon.
     */
    public VinManualEntrySectionDemoMode(MainActivity2 mainActivity) {
        super(mainActivity);
        createViews();
    }

    /**
     * Holds raw region display names and a selectedIndex fixed at construction. When the stored
     * region is not among the keys, indexOf gives -1, no position equals it, and no row is
     * highlighted.
     */
    class RegionAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private ArrayList regions;
        private int selectedIndex;

        class RegionViewHolder extends RecyclerView.ViewHolder {
            private MMCTextView label;

            RegionViewHolder(View itemView) {
                super(itemView);
                this.label = (MMCTextView) itemView.findViewById(R.id.region_item_lbl_title);
                this.label.setTypeface(null, Typeface.BOLD_ITALIC);
            }

            /**
             * A selected row is white on black; any other row is grey on a transparent background.
             */
            private void setSelectedStyle(boolean isSelected) {
                if (isSelected) {
                    this.label.setBackgroundColor(Color.BLACK);
                    this.label.setTextColor(Color.WHITE);
                    return;
                }
                this.label.setBackgroundColor(Color.TRANSPARENT);
                this.label.setTextColor(Constants.Colors.greyColor);
            }

            private void setLabelText(String text) {
                this.label.setText(text);
            }

            void bind(String text, boolean isSelected) {
                setLabelText(text);
                setSelectedStyle(isSelected);
            }
        }

        /**
         * The row whose position equals selectedIndex is drawn selected. For example, with
         * selectedIndex 2, only position 2 gets the black style.
         */
        public void bindItem(RegionViewHolder holder, int position) {
            holder.bind((String) this.regions.get(position), this.selectedIndex == position);
        }

        /**
         * An empty payload list means a full bind of text and style. A non-empty list only
         * restyles the selection and leaves the text alone. Each payload entry reapplies the same
         * style, so the result matches a single restyle.
         */
        public void bindItemWithPayloads(RegionViewHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                bindItem(holder, position);
                return;
            }
            for (int i = 0; i < payloads.size(); i++) {
                holder.setSelectedStyle(position == this.selectedIndex);
            }
        }

        /**
         * Keeps the given list as is, so getItemCount and binding follow whatever that list holds.
         */
        RegionAdapter(Context context, ArrayList regions, int selectedIndex) {
            this.inflater = LayoutInflater.from(context);
            this.regions = regions;
            this.selectedIndex = selectedIndex;
        }

        @NonNull
        @Override
        public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself. The parent is
            // still passed so the item layout's params are read.
            View view = this.inflater.inflate(R.layout.region_listitem, parent, false);
            return new RegionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.regions.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns RegionViewHolder
            // instances.
            bindItem((RegionViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            bindItemWithPayloads((RegionViewHolder) holder, position, payloads);
        }
    }

    /**
     * Masks the demo VIN with the field's tag and types it in through DemoHelper. When typing
     * completes, the app flag chooses between an automatic confirm after 5000 ms and waiting for a
     * swipe. This runs from both onRegistrationDemo and onDidAppear.
     */
    private void autoFillVin() {
        DemoHelper.typeText(this.vinEditText, DemoHelper.maskText(DemoHelper.getDemoVehicle(mainActivity()).vin(), this.vinEditText.getTag()), new DemoHelper.AutoFillListener() {
            @Override
            public void onComplete() {
                if (VinManualEntrySectionDemoMode.this.mainActivity().isAppDataFlagSetB()) {
                    VinManualEntrySectionDemoMode.this.scheduleConfirm(5000L);
                } else {
                    VinManualEntrySectionDemoMode.this.showSwipeView();
                }
            }
        });
    }

    /**
     * The VIN is read inside the posted task, so it reflects the field text at run time, not at
     * scheduling time. A delay of 0 is used for the swipe path.
     */
    private void scheduleConfirm(long delay) {
        DemoHelper.postTask(delay, new Runnable() {
            @Override
            public void run() {
                final String vin = VinManualEntrySectionDemoMode.this.vinEditText.getText().toString();
                VinManualEntrySectionDemoMode.this.changeSection(new VinConfirmSectionDemoMode(VinManualEntrySectionDemoMode.this.mainActivity(), vin));
                // The pushed lambda captures the same VIN string, so going back through the stack
                // rebuilds a confirm screen with that VIN.
                DemoHelper.backStack.push((DemoModeBackStack) mainActivity2 -> new VinConfirmSectionDemoMode(mainActivity2, vin));
            }
        });
    }

    /**
     * Inflates with a null root, so the XML root's layout params are dropped and replaced by the
     * explicit params below. The button starts invisible at half scale, and onAnimateAppear
     * animates it to full opacity and scale 1.
     */
    private void createNextButton() {
        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View nextButtonRootView = inflater.inflate(R.layout.next_button, (ViewGroup) null);
        final MMCButton nextButton = (MMCButton) nextButtonRootView.findViewById(R.id.button);
        int buttonHeight = (int) mainActivity().getResources().getDimension(R.dimen.controls_button_height);
        int sideMargin = (int) mainActivity().getResources().getDimension(R.dimen.standard_margin);
        // Height comes from the controls_button_height dimension.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        params.setMargins(sideMargin, 0, sideMargin, 0);
        nextButton.setLayoutParams(params);
        nextButton.setText(R.string.action_next);
        nextButton.setTypeface(null, Typeface.BOLD);
        nextButton.setBackground(getDrawable(R.drawable.button_next));
        // Hidden until onAnimateAppear fades it in 150 ms after the other views start.
        nextButton.setAlpha(0.0f);
        nextButton.setScaleX(0.5f);
        nextButton.setScaleY(0.5f);
        contentView().addView(nextButton);
        // The height is only known after layout, so bottom placement waits for this callback.
        onLayout(nextButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int bottomMargin = VinManualEntrySectionDemoMode.this.dpToPx(20);
                // Pins the button 20dp above the screen bottom. For example, with mSH 1920, height
                // 150 and dpToPx(20) = 60, y becomes 1920 - 150 - 60 = 1710.
                int y = VinManualEntrySectionDemoMode.this.mSH - nextButton.getHeight();
                nextButton.setY(y - bottomMargin);
            }
        });
        this.nextButton = nextButton;
    }

    /**
     * Creates a decorative icon, centered horizontally and placed 5dp below the middle title once
     * both have been laid out.
     */
    private void createTopIconButton() {
        final ImageButton topIcon = new ImageButton(mainActivity());
        topIcon.setImageResource(R.drawable.ic_edit_register_input);
        topIcon.setBackground(getDrawable(R.color.colorTransparent));
        topIcon.setAlpha(0.0f);
        topIcon.setActivated(false);
        topIcon.setMaxHeight(dpToPx(70));
        contentView().addView(topIcon);
        onLayout(topIcon, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centering uses the laid-out width. For example, with mSW 1080 and width 210, x =
                // 435.
                int x = (VinManualEntrySectionDemoMode.this.mSW - topIcon.getWidth()) / 2;
                // Depends on mMainMiddleTitle already having its own y and height, which its own
                // onLayout callback sets.
                int y = (int) (VinManualEntrySectionDemoMode.this.mMainMiddleTitle.getY() + VinManualEntrySectionDemoMode.this.mMainMiddleTitle.getHeight() + VinManualEntrySectionDemoMode.this.dpToPx(5));
                topIcon.setX(x);
                topIcon.setY(y);
            }
        });
        this.topIconButton = topIcon;
    }

    /**
     * Creates a vertical list of region names with the stored region highlighted, placed under
     * vinLabel and capped in height to stay above the screen bottom.
     */
    private void createRegionList() {
        final RecyclerView recyclerView = new RecyclerView(mainActivity());
        recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        recyclerView.setId(View.generateViewId());
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity(), 1, false));
        recyclerView.setAlpha(0.0f);
        final ArrayList regionItems = RegionAndCountry.RegionEnum.getRegionNames(mainActivity());
        // The index found in the keys list is used as a row of the names list, so both lists must
        // share the same order. A missing stored region falls back to the empty-string default.
        final int selectedIndex = RegionAndCountry.RegionEnum.getRegionKeys().indexOf(AppData.getInstance().getRegionOrDefault(mainActivity(), ""));
        RegionAdapter adapter = new RegionAdapter(mainActivity(), regionItems, selectedIndex);
        recyclerView.setAdapter(adapter);
        contentView().addView(recyclerView);
        onLayout(recyclerView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The list starts 10dp below vinLabel, which has to be positioned before this
                // callback reads it.
                int y = (int) (VinManualEntrySectionDemoMode.this.vinLabel.getY() + VinManualEntrySectionDemoMode.this.vinLabel.getHeight() + VinManualEntrySectionDemoMode.this.dpToPx(10));
                recyclerView.setY(y);
                // Shrink the list so it does not run past the bottom of the screen
                if (recyclerView.getHeight() + y > VinManualEntrySectionDemoMode.this.mSH - VinManualEntrySectionDemoMode.this.dpToPx(20)) {
                    RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    // For example, with mSH 1920, y 1400 and dpToPx(20) = 60, the height is capped
                    // at 1920 - 1400 - 60 = 460.
                    listParams.height = (VinManualEntrySectionDemoMode.this.mSH - y) - VinManualEntrySectionDemoMode.this.dpToPx(20);
                    recyclerView.setLayoutParams(listParams);
                }
                // Scrolls so the highlighted region is in view after the resize.
                recyclerView.scrollToPosition(selectedIndex);
            }
        });
        this.regionList = recyclerView;
    }

    /**
     * Creates the screen-sized overlay whose first swipe moves the demo on to the confirmation
     * screen.
     */
    private void createSwipeView() {
        final SwipeView swipeView = new SwipeView(mainActivity());
        swipeView.setLayoutParams(new RelativeLayout.LayoutParams(this.mSW, this.mSH));
        // Starts GONE and transparent. showSwipeView() makes it visible and brings it to front as
        // the fade starts.
        swipeView.setVisibility(View.GONE);
        swipeView.setAlpha(0.0f);
        swipeView.setSwipeListener(new SwipeView.OnSwipeEventDetected() {
            // Per-listener flag, so only the first swipe schedules a confirm and later swipes are
            // ignored.
            boolean swiped = false;

            @Override
            public void onSwipe() {
                if (this.swiped) {
                    return;
                }
                this.swiped = true;
                // Zero delay, so the section changes on the next posted run.
                VinManualEntrySectionDemoMode.this.scheduleConfirm(0L);
            }
        });
        contentView().addView(swipeView);
        this.swipeView = swipeView;
    }

    /**
     * Creates the grey 14sp hint, centered horizontally and set a fixed distance below the top of
     * the middle title.
     */
    private void createHintText() {
        final MMCTextView label = new MMCTextView(mainActivity());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        label.setTextColor(Constants.Colors.greyColor);
        label.setText(getString(R.string.vin_barcode_hint));
        label.setAlpha(0.0f);
        contentView().addView(label);
        onLayout(label, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (VinManualEntrySectionDemoMode.this.mSW - label.getWidth()) / 2;
                // Adds 10 raw pixels before the cast and then 50dp. For example, with title y 450
                // and density 3, y = 460 + 150 = 610.
                int y = (int) (VinManualEntrySectionDemoMode.this.mMainMiddleTitle.getY() + 10.0f) + VinManualEntrySectionDemoMode.this.dpToPx(50);
                label.setX(x);
                label.setY(y);
            }
        });
        this.hintText = label;
    }

    /**
     * Creates the region list heading, centered horizontally and placed 120dp (70dp + 50dp) below
     * the top of the VIN row.
     */
    private void createVinLabel() {
        final MMCTextView label = new MMCTextView(mainActivity());
        label.setId(View.generateViewId());
        label.setText(R.string.region_list_title);
        label.setTypeface(null, Typeface.BOLD_ITALIC);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        label.setTextColor(Constants.Colors.greyColor);
        label.setAlpha(0.0f);
        contentView().addView(label);
        onLayout(label, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (VinManualEntrySectionDemoMode.this.mSW - label.getWidth()) / 2;
                // vinRow gets its y directly in createVinInput, not in a callback, so its position
                // is already final when this runs.
                int y = ((int) VinManualEntrySectionDemoMode.this.vinRow.getY()) + VinManualEntrySectionDemoMode.this.dpToPx(70) + VinManualEntrySectionDemoMode.this.dpToPx(50);
                label.setX(x);
                label.setY(y);
            }
        });
        this.vinLabel = label;
    }

    /**
     * Builds an 80dp-tall row holding a TextInputLayout and an 18dp help button. The field cannot
     * be focused or long-pressed, so only DemoHelper.typeText fills it. Input is capped at 17
     * characters and forced to upper case.
     */
    private void createVinInput() {
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(80));
        rowParams.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        LinearLayout row = new LinearLayout(mainActivity());
        row.setLayoutParams(rowParams);
        // The input and help button line up on their middles.
        row.setGravity(Gravity.CENTER_VERTICAL);
        final TextInputLayout layout = new TextInputLayout(mainActivity());
        layout.setHint(getString(R.string.enter_vin_hint));
        // Weight 1 lets the input take the width left over after the fixed-size help button.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(layout);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(dpToPx(18), dpToPx(18));
        buttonParams.setMargins(dpToPx(10), dpToPx(4), 0, 0);
        this.vinHelpButton = new Button(mainActivity());
        this.vinHelpButton.setBackground(this.helpIcon);
        this.vinHelpButton.setLayoutParams(buttonParams);
        this.vinHelpButton.setAlpha(0.0f);
        // When the country pref matches the Japan code, the help button is GONE and takes no space.
        // Otherwise it is VISIBLE.
        if (AppData.getInstance().getStringPref(mainActivity(), "country").equalsIgnoreCase(RegionAndCountry.CountryEnum.JAPAN.getCode())) {
            this.vinHelpButton.setVisibility(View.GONE);
        } else {
            this.vinHelpButton.setVisibility(View.VISIBLE);
        }
        row.addView(this.vinHelpButton);
        this.vinEditText = new MMCTextInputEditText(mainActivity());
        this.vinEditText.setMaxLines(1);
        this.vinEditText.setFocusable(false);
        this.vinEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.vinEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0f);
        this.vinEditText.setTypeface(null, Typeface.BOLD_ITALIC);
        this.vinEditText.setLongClickable(false);
        InputFilter[] filters = {new InputFilter.LengthFilter(17), new InputFilter.AllCaps()};
        this.vinEditText.setFilters(filters);
        layout.addView(this.vinEditText);
        contentView().addView(row);
        layout.setAlpha(0.0f);
        // Centers the row vertically with an offset. For example, with mSH 1920 and density 3, y =
        // 960 - 240 + 150 = 870.
        row.setY((this.mSH / 2) - dpToPx(80) + dpToPx(50));
        // Starts with no drawables, so the valid icon only appears once the text reaches full
        // length.
        this.vinEditText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
        this.vinInputLayout = layout;
        this.vinRow = row;
        this.vinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // Compares against the demo VIN's length, not 17. Nothing here removes the icon once
            // it is set.
            @Override
            public void afterTextChanged(Editable editable) {
                int vinLength = DemoHelper.getDemoVehicle(VinManualEntrySectionDemoMode.this.mainActivity()).vin().length();
                if (editable.length() == vinLength) {
                    VinManualEntrySectionDemoMode.this.vinEditText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, VinManualEntrySectionDemoMode.this.validIcon, (Drawable) null);
                }
            }
        });
    }

    /**
     * The middle title and navigation are built first, followed by the views placed relative to
     * the title, then the VIN row, then the label and list placed below it. The overlay is created
     * last, so it sits above them in the content view.
     */
    private void createViews() {
        createMiddleTitle();
        createNavigationBack();
        createTopIconButton();
        createHintText();
        createVinInput();
        createVinLabel();
        createRegionList();
        createNextButton();
        createSwipeView();
    }

    /**
     * The start action makes the overlay visible and brings it to the front before the fade
     * begins, so the fade is seen and the overlay gets touches above the other views.
     */
    private void showSwipeView() {
        this.swipeView.animate().alpha(1.0f).setDuration(500L).withStartAction(new Runnable() {
            @Override
            public void run() {
                VinManualEntrySectionDemoMode.this.swipeView.setVisibility(View.VISIBLE);
                VinManualEntrySectionDemoMode.this.swipeView.bringToFront();
            }
        });
    }

    @Override
    protected void createMiddleTitle() {
        // Sets the field to a size-fitting text view before the base setup runs.
        this.mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        TextView textView = this.mMainMiddleTitle;
        textView.setText(getString(R.string.label_enter_vin));
        contentView().addView(this.mMainMiddleTitle);
        onLayout(this.mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The title sits at a fixed 150dp (100dp + 50dp) from the top.
                int y = VinManualEntrySectionDemoMode.this.dpToPx(100) + VinManualEntrySectionDemoMode.this.dpToPx(50);
                VinManualEntrySectionDemoMode.this.mMainMiddleTitle.setY(y);
            }
        });
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Back navigation stays disabled until onDidAppear enables it.
        this.mBtnNavBack.setEnabled(false);
    }

    @Override
    public String getClassName() {
        // Returns a fixed string instead of reading it through reflection.
        return "VinManualEntrySectionDemoMode";
    }

    @Override
    public void onRegistrationDemo() {
        // Starts the VIN autofill after the base demo hook.
        super.onRegistrationDemo();
        autoFillVin();
    }

    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();
        // The last argument to slide steps 0, 75 and 150 from the title down to the list. The VIN
        // input and help button slide with 0 where the other views use 50.
        animate(this.mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);
        slide(this.mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        slide(this.topIconButton, Section.SlideDir.U, 50, false, false, 500, 75);
        slide(this.hintText, Section.SlideDir.U, 50, false, false, 500, 75);
        slide(this.vinInputLayout, Section.SlideDir.U, 0, false, false, 500, 150);
        slide(this.vinHelpButton, Section.SlideDir.U, 0, false, false, 500, 150);
        slide(this.vinRow, Section.SlideDir.U, 50, false, false, 500, 150);
        slide(this.vinLabel, Section.SlideDir.U, 50, false, false, 500, 150);
        slide(this.regionList, Section.SlideDir.U, 50, false, false, 500, 150);
        animate(this.nextButton, 150, 500, 1.0f, 1.0f, 1, false);
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();
        // Mirrors the appear sequence with the hide flags set, and also fades the swipe overlay
        // and back button.
        animate(this.swipeView, 0, 500, 1.0f, 1.0f, 0, true);
        animate(this.mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
        slide(this.topIconButton, Section.SlideDir.U, 50, true, true, 500, 75);
        slide(this.mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        slide(this.hintText, Section.SlideDir.U, 50, true, true, 500, 75);
        slide(this.vinInputLayout, Section.SlideDir.U, 0, true, true, 500, 150);
        slide(this.vinHelpButton, Section.SlideDir.U, 0, true, true, 500, 150);
        slide(this.vinRow, Section.SlideDir.U, 50, true, true, 500, 150);
        slide(this.vinLabel, Section.SlideDir.U, 50, true, true, 500, 150);
        slide(this.regionList, Section.SlideDir.U, 50, true, true, 500, 150);
        // The next button fades out while scaling toward 1.5.
        animate(this.nextButton, 150, 500, 1.5f, 1.5f, 0, true);
    }

    @Override
    public void onWillAppear() {
    }

    @Override
    public void onDidAppear() {
        // Back is enabled only once the screen has fully appeared, and then autofill starts.
        this.mBtnNavBack.setEnabled(true);
        autoFillVin();
    }

    @Override
    public void onWillDisappear() {
        // Detaches the swipe overlay from the content view.
        contentView().removeView(this.swipeView);
    }
}
