package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Binding for fragment_my25_climate_setting: toolbar, the settings list container, the information link and the set button.
 */
public final class FragmentMy25ClimateSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonToolbarView toolbar;

  @NonNull
  public final View animationView;

  @NonNull
  public final FragmentContainerView fragmentContainerSettings;

  @NonNull
  public final MMCTextView tvInformation;

  @NonNull
  public final MMCButton btnSetClimateSettings;

  private FragmentMy25ClimateSettingBinding(@NonNull ConstraintLayout rootView, @NonNull CommonToolbarView toolbar, @NonNull View animationView, @NonNull FragmentContainerView fragmentContainerSettings, @NonNull MMCTextView tvInformation, @NonNull MMCButton btnSetClimateSettings) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.animationView = animationView;
    this.fragmentContainerSettings = fragmentContainerSettings;
    this.tvInformation = tvInformation;
    this.btnSetClimateSettings = btnSetClimateSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMy25ClimateSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMy25ClimateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my25_climate_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMy25ClimateSettingBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.toolbar;
      CommonToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.animation_view;
      View animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.fragmentContainerSettings;
      FragmentContainerView fragmentContainerSettings = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerSettings == null) {
        break missingId;
      }

      id = R.id.tv_information;
      MMCTextView tvInformation = ViewBindings.findChildViewById(rootView, id);
      if (tvInformation == null) {
        break missingId;
      }

      id = R.id.btn_set_climate_settings;
      MMCButton btnSetClimateSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSetClimateSettings == null) {
        break missingId;
      }

      return new FragmentMy25ClimateSettingBinding((ConstraintLayout) rootView, toolbar, animationView, fragmentContainerSettings, tvInformation, btnSetClimateSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
