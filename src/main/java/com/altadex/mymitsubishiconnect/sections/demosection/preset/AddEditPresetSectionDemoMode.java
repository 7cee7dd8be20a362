/*
 * Demo version of the add/edit preset screen. Nothing is sent anywhere; every step only moves
 * between demo sections or fakes a save. Tapping a category opens
 * UpdatePresetAttributesSectionDemoMode with that category's index, and the index comes back as
 * editIndex so the category is shown selected on return. Saving opens a name dialog, shows
 * progress for 3000 ms, then shows a success popup that leads back to the demo preset list. Cancel
 * always leads back to a fresh list section.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.preset;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrira.atsp.service.model.property.ProfileProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.preset.BaseAddEditPresetSection;

public class AddEditPresetSectionDemoMode extends BaseAddEditPresetSection {

    /**
     * A value of -1 means no category is preselected, which is the case when the screen is opened
     * from the list. Otherwise it is the index of the category the user just edited.
     */
    private int editIndex;

    public AddEditPresetSectionDemoMode(MainActivity2 _mainActivity,
                                        boolean _isNew,
                                        int _editIndex,
                                        ProfileProperty _initialProfile,
                                        ProfileProperty _profile) {
        super(_mainActivity, _isNew, _initialProfile, _profile);
        editIndex = _editIndex;
    }

    @Override
    protected void onCancel() {
        // The back button is disabled here and again inside the generator, so it stays off while
        // the list section is built and swapped in.
        mBtnNavBack.setEnabled(false);
        changeSection(new Section.IGenerator() {
            @Override
            public Section generate() {
                mBtnNavBack.setEnabled(false);
                return new SelectPresetSectionDemoMode(mainActivity());
            }
        });
    }

    @Override
    protected void setupSubclass() {

    }

    @Override
    protected boolean isCategorySelected(int i) {
        // Trace: category 2 tapped → attributes section with presetIndex 2 → saveChanges → this
        // section with editIndex 2 → isCategorySelected(2) returns true. With -1, no index
        // matches.
        if (editIndex == -1) return false;
        return (i == editIndex);
    }

    @Override
    protected void onCategoryClicked(final int i) {
        // Index i is passed twice: as the category key lookup and as presetIndex. That second copy
        // is what round-trips back into editIndex.
        changeSection(new Section.IGenerator() {
            @Override
            public Section generate() {
                return new UpdatePresetAttributesSectionDemoMode(mainActivity(),
                        initialProfile,
                        profile,
                        categoryKeys.get(i),
                        i,
                        editMode);
            }
        });
    }

    @Override
    protected void onSavePressed() {
        Dialog dialog = new PresetNameDialog(mainActivity(), profile);
        // Because the dialog cannot be cancelled, it closes only through its own Save or Cancel
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    // Asks for the preset name and simulates saving the preset.
    class PresetNameDialog extends Dialog {

        public PresetNameDialog(Context context, ProfileProperty profileProperty) {
            super(context);
            // This assigns the enclosing section's profile field. onSavePressed passes that same
            // field, so in that call the value stays the same.
            profile = profileProperty;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = View.inflate(mainActivity(), R.layout.alert_edittext, null);
            setContentView(view);
            TextView header = view.findViewById(R.id.header);
            Button save = view.findViewById(R.id.save);
            Button cancel = view.findViewById(R.id.cancel);
            EditText profileName = view.findViewById(R.id.edittext);

            header.setText(getString(R.string.enter_your_new_preset_name));
            // Shows the current preset's name, or the default new-preset text when the profile is
            // null.
            profileName.setText( profile == null ? getString(R.string.mmc_mywifi_newpreset) : profile.name());
            // Places the cursor at the end of the prefilled name.
            profileName.setSelection(profileName.getText().length());
            showKeyboard();

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.hideKeyboard(profileName, mainActivity());
                    // The length must be between 3 and 32 characters inclusive. "ab" fails and
                    // "abc" passes. On failure the dialog stays open, because dismiss() is not
                    // reached.
                    if (profileName.getText().toString().length() < 3 || profileName.getText().toString().length() > 32) {
                        showFailurePopup(mainActivity(), (getString(R.string.profile_name_must_contain_min_max_chars)), null);
                        return;
                    }
                    dismiss();

                    // Simulated save: progress is shown, and after a fixed 3000 ms delay it is
                    // replaced by a success popup. The entered name is not read again after
                    // validation.
                    mainActivity().showProgress(getString(R.string.mmc_mywifi_progress));
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity().dismissProgress();
                            showSuccessPopup(mainActivity(), ("Profile created successfully."), new IPopupCallback() {
                                @Override
                                public void onPopupDismissed() {
                                    // Dismissing the popup opens a new
                                    // SelectPresetSectionDemoMode, which rebuilds its two demo
                                    // presets.
                                    changeSection(new SelectPresetSectionDemoMode(mainActivity()));
                                }
                            });
                        }
                    }, 3000);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.hideKeyboard(profileName, mainActivity());
                    // Cancel re-enables the base section's deleteButton and closes the dialog
                    // without saving.
                    deleteButton.setEnabled(true);
                    dismiss();
                }
            });
        }
    }

    @Override
    public String getClassName() {
        return "AddEditPresetSectionDemoMode";
    }
}
