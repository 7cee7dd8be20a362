/*
 * Binds the vhr_fuel_economy_view layout, a LinearLayout root holding a RatingView and an economy
 * text. inflate creates the tree and calls bind. bind finds the rating view first, then the text,
 * and throws an error naming the first of the two that is absent.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.RatingView;

public final class VhrFuelEconomyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MMCTextView economyText;

  @NonNull
  public final RatingView ratingView;

  private VhrFuelEconomyViewBinding(@NonNull LinearLayout rootView,
      @NonNull MMCTextView economyText, @NonNull RatingView ratingView) {
    this.rootView = rootView;
    this.economyText = economyText;
    this.ratingView = ratingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhrFuelEconomyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply the root's layout parameters. The
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.vhr_fuel_economy_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhrFuelEconomyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up before economyText, so if both are absent the error names this id.
      id = R.id.vhr_fuel_economy_view_rating_view;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.vhr_fuel_economy_view_economy_text;
      MMCTextView economyText = ViewBindings.findChildViewById(rootView, id);
      if (economyText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching the type getRoot returns.
      return new VhrFuelEconomyViewBinding((LinearLayout) rootView, economyText, ratingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
