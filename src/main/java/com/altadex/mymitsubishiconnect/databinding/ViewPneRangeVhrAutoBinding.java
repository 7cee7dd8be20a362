/*
 * Binds the PNE range layout for the vehicle report to typed fields: a title, four value texts and
 * two icons, with the root layout doubling as the container. inflate creates the layout detached,
 * attaches it on request and then calls bind. bind casts the root first, then looks up seven
 * children in order, and either returns a fully populated binding or throws naming the first id it
 * could not find. The same LinearLayout object is passed as both rootView and container.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ViewPneRangeVhrAutoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both parameters.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * Typed as a plain TextView, so the view at this id only has to be assignable to TextView, while
   * the value fields need MMCTextView.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final MMCTextView valueText1;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final MMCTextView valueText2;

  @NonNull
  public final MMCTextView valueText3;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final MMCTextView valueText4;

  private ViewPneRangeVhrAutoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView titleText,
      @NonNull MMCTextView valueText1, @NonNull ImageView icon1, @NonNull MMCTextView valueText2,
      @NonNull MMCTextView valueText3, @NonNull ImageView icon2, @NonNull MMCTextView valueText4) {
    this.rootView = rootView;
    this.container = container;
    this.titleText = titleText;
    this.valueText1 = valueText1;
    this.icon1 = icon1;
    this.valueText2 = valueText2;
    this.valueText3 = valueText3;
    this.icon2 = icon2;
    this.valueText4 = valueText4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPneRangeVhrAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root itself. Attaching happens below
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_pne_range_vhr_auto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPneRangeVhrAutoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root layout itself serves as the container.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.pne_range_vhr_auto_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // From here on, id is set before each search, so a break always leaves the failing child's
      // id for the error message.
      id = R.id.range_value_one;
      MMCTextView valueText1 = ViewBindings.findChildViewById(rootView, id);
      if (valueText1 == null) {
        break missingId;
      }

      id = R.id.range_icon_one;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.range_value_two;
      MMCTextView valueText2 = ViewBindings.findChildViewById(rootView, id);
      if (valueText2 == null) {
        break missingId;
      }

      id = R.id.range_value_three;
      MMCTextView valueText3 = ViewBindings.findChildViewById(rootView, id);
      if (valueText3 == null) {
        break missingId;
      }

      id = R.id.range_icon_two;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.range_value_four;
      MMCTextView valueText4 = ViewBindings.findChildViewById(rootView, id);
      if (valueText4 == null) {
        break missingId;
      }

      // container appears twice because it is both the root and the container field. The remaining
      // arguments must keep the constructor's parameter order.
      return new ViewPneRangeVhrAutoBinding(container, container, titleText,
          valueText1, icon1, valueText2, valueText3, icon2, valueText4);
    }
    // Reached only through a break. The missing view is reported by its resource name, not its
    // numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
