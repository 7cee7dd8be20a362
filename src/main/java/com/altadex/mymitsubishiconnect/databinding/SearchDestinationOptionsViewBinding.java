package com.altadex.mymitsubishiconnect.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Binding for the options row included in activity_search_destination: favourites, history and charging stations.
 */
public final class SearchDestinationOptionsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lnOptions;

  @NonNull
  public final LinearLayout lnFavorite;

  @NonNull
  public final LinearLayout lnHistory;

  @NonNull
  public final MMCTextView tvSearchHistory;

  @NonNull
  public final LinearLayout lnChargingStation;

  private SearchDestinationOptionsViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lnOptions, @NonNull LinearLayout lnFavorite, @NonNull LinearLayout lnHistory, @NonNull MMCTextView tvSearchHistory, @NonNull LinearLayout lnChargingStation) {
    this.rootView = rootView;
    this.lnOptions = lnOptions;
    this.lnFavorite = lnFavorite;
    this.lnHistory = lnHistory;
    this.tvSearchHistory = tvSearchHistory;
    this.lnChargingStation = lnChargingStation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchDestinationOptionsViewBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found names the error.
    int id;
    missingId: {
      id = R.id.ln_options;
      LinearLayout lnOptions = ViewBindings.findChildViewById(rootView, id);
      if (lnOptions == null) {
        break missingId;
      }

      id = R.id.ln_favorite;
      LinearLayout lnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (lnFavorite == null) {
        break missingId;
      }

      id = R.id.ln_history;
      LinearLayout lnHistory = ViewBindings.findChildViewById(rootView, id);
      if (lnHistory == null) {
        break missingId;
      }

      id = R.id.tv_search_history;
      MMCTextView tvSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHistory == null) {
        break missingId;
      }

      id = R.id.ln_charging_station;
      LinearLayout lnChargingStation = ViewBindings.findChildViewById(rootView, id);
      if (lnChargingStation == null) {
        break missingId;
      }

      return new SearchDestinationOptionsViewBinding((LinearLayout) rootView, lnOptions, lnFavorite, lnHistory, tvSearchHistory, lnChargingStation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
