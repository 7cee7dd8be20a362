/*
 * Gives typed access to the eight views of the item_add_watpoints layout, which sit below a
 * RelativeLayout root. inflate builds the row and calls bind, and bind can also be called directly
 * on a view already inflated from that layout. bind either returns a binding whose final fields
 * are all set or throws an exception naming the first missing id.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ItemAddWatpointsBinding implements ViewBinding
{
    /**
     * getRoot returns this view. bind casts its argument to RelativeLayout, so the layout root
     * must be of that type.
     */
    private final RelativeLayout rootView;
    public final ImageView ivArrow;
    public final ImageView ivLocationIcon;
    public final ImageView ivPin;
    public final RelativeLayout rlRouteRow;
    public final RelativeLayout rlSearchLocation;
    public final MMCTextView tvDistance;
    public final MMCTextView tvMiles;
    /**
     * Typed as a plain View, so the divider lookup does no cast and accepts a view of any type
     * with that id.
     */
    public final View viewDevider;

    private ItemAddWatpointsBinding(final RelativeLayout rootView, final ImageView ivArrow, final ImageView ivLocationIcon, final ImageView ivPin, final RelativeLayout rlRouteRow, final RelativeLayout rlSearchLocation, final MMCTextView tvDistance, final MMCTextView tvMiles, final View viewDevider) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.ivLocationIcon = ivLocationIcon;
        this.ivPin = ivPin;
        this.rlRouteRow = rlRouteRow;
        this.rlSearchLocation = rlSearchLocation;
        this.tvDistance = tvDistance;
        this.tvMiles = tvMiles;
        this.viewDevider = viewDevider;
    }

    /**
     * Looks up the arrow, location icon, pin, route row, search location, distance, miles and
     * divider in that order, and each check guards the next. id is updated before every lookup.
     * For example, if add_watpoints_tv_miles is missing, the first six lookups succeed, id holds
     * add_watpoints_tv_miles, and the exception message ends with that resource name. Nothing is
     * built unless all eight views are found.
     */
    public static ItemAddWatpointsBinding bind(final View view) {
        int id = R.id.add_watpoints_iv_arrow;
        final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, R.id.add_watpoints_iv_arrow);
        if (imageView != null) {
            id = R.id.add_watpoints_iv_location_icon;
            final ImageView imageView2 = (ImageView)ViewBindings.findChildViewById(view, R.id.add_watpoints_iv_location_icon);
            if (imageView2 != null) {
                id = R.id.add_watpoints_iv_pin;
                final ImageView imageView3 = (ImageView)ViewBindings.findChildViewById(view, R.id.add_watpoints_iv_pin);
                if (imageView3 != null) {
                    id = R.id.add_watpoints_rl_route_row;
                    final RelativeLayout relativeLayout = (RelativeLayout)ViewBindings.findChildViewById(view, R.id.add_watpoints_rl_route_row);
                    if (relativeLayout != null) {
                        id = R.id.add_watpoints_rl_search_location;
                        final RelativeLayout relativeLayout2 = (RelativeLayout)ViewBindings.findChildViewById(view, R.id.add_watpoints_rl_search_location);
                        if (relativeLayout2 != null) {
                            id = R.id.add_watpoints_tv_distance;
                            final MMCTextView mmcTextView = (MMCTextView)ViewBindings.findChildViewById(view, R.id.add_watpoints_tv_distance);
                            if (mmcTextView != null) {
                                id = R.id.add_watpoints_tv_miles;
                                final MMCTextView mmcTextView2 = (MMCTextView)ViewBindings.findChildViewById(view, R.id.add_watpoints_tv_miles);
                                if (mmcTextView2 != null) {
                                    id = R.id.add_watpoints_view_devider;
                                    final View viewById = ViewBindings.findChildViewById(view, R.id.add_watpoints_view_devider);
                                    if (viewById != null) {
                                        return new ItemAddWatpointsBinding((RelativeLayout)view, imageView, imageView2, imageView3, relativeLayout, relativeLayout2, mmcTextView, mmcTextView2, viewById);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemAddWatpointsBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        // The parent is passed only to supply layout params. attachToRoot false leaves attaching
        // to the check below, which needs a non-null viewGroup when b is true.
        final View inflate = layoutInflater.inflate(R.layout.item_add_watpoints, viewGroup, false);
        if (b) {
            viewGroup.addView(inflate);
        }
        // bind runs after any attaching, so a missing view throws here even though the row has
        // already been added to viewGroup.
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
