/*
 * Gives typed access to the views of the geofence_address_search_view layout, whose root is a
 * LinearLayout. inflate creates the layout and passes it to bind, or a caller can pass an already
 * inflated root straight to bind. bind returns a binding only when all seven required views are
 * found, and otherwise throws an exception that names the first id it could not find.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.CustomSeekBar;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import zendesk.commonui.R;

public final class GeofenceAddressSearchViewBinding implements ViewBinding
{
    /**
     * getRoot returns this view. bind casts its argument to LinearLayout, so a root of any other
     * type fails with a ClassCastException.
     */
    private final LinearLayout rootView;
    public final View separator;
    /**
     * Set from the view with id geofence_address_search_view_slider_bar_area.
     */
    public final LinearLayout expandableLayout;
    public final LinearLayout subContainer;
    /**
     * Set from the view with id geofence_address_search_view_tv_search_lable. titleText is set
     * from geofence_address_search_view_tv_subtitle, because bind passes the two views to the
     * constructor in that order.
     */
    public final MMCTextView subtitleText;
    public final MMCTextView titleText;
    /**
     * Found by search_bar from the imported zendesk.commonui.R rather than the app's R class, so
     * the layout must give this EditText that id.
     */
    public final EditText searchBar;
    public final CustomSeekBar seekBar;

    private GeofenceAddressSearchViewBinding(final LinearLayout rootView, final View separator, final LinearLayout expandableLayout, final LinearLayout subContainer, final MMCTextView subtitleText, final MMCTextView titleText, final EditText searchBar, final CustomSeekBar seekBar) {
        this.rootView = rootView;
        this.separator = separator;
        this.expandableLayout = expandableLayout;
        this.subContainer = subContainer;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.searchBar = searchBar;
        this.seekBar = seekBar;
    }

    /**
     * Before each lookup, bind stores the id it is about to search for, so a null result throws
     * with that id's resource name. For example, if separator_view and the slider bar area are
     * found but the sub container is missing, id already holds
     * geofence_address_search_view_sub_container and the message names it. A view that has the
     * right id but the wrong type fails its cast instead.
     */
    public static GeofenceAddressSearchViewBinding bind(final View rootView) {
        int id = com.altadex.mymitsubishiconnect.R.id.separator_view;
        final View viewById = ViewBindings.findChildViewById(rootView, com.altadex.mymitsubishiconnect.R.id.separator_view);
        if (viewById != null) {
            id = com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_slider_bar_area;
            final LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_slider_bar_area);
            if (linearLayout != null) {
                id = com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_sub_container;
                final LinearLayout linearLayout2 = (LinearLayout)ViewBindings.findChildViewById(rootView, com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_sub_container);
                if (linearLayout2 != null) {
                    id = com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_tv_search_lable;
                    final MMCTextView mmcTextView = (MMCTextView)ViewBindings.findChildViewById(rootView, com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_tv_search_lable);
                    if (mmcTextView != null) {
                        id = com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_tv_subtitle;
                        final MMCTextView mmcTextView2 = (MMCTextView)ViewBindings.findChildViewById(rootView, com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_tv_subtitle);
                        if (mmcTextView2 != null) {
                            id = R.id.search_bar;
                            final EditText editText = (EditText)ViewBindings.findChildViewById(rootView, R.id.search_bar);
                            if (editText != null) {
                                id = com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_updown_bar_search;
                                final CustomSeekBar customSeekBar = (CustomSeekBar)ViewBindings.findChildViewById(rootView, com.altadex.mymitsubishiconnect.R.id.geofence_address_search_view_updown_bar_search);
                                if (customSeekBar != null) {
                                    return new GeofenceAddressSearchViewBinding((LinearLayout)rootView, viewById, linearLayout, linearLayout2, mmcTextView, mmcTextView2, editText, customSeekBar);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static GeofenceAddressSearchViewBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        // viewGroup supplies the layout params, and attachToRoot false stops the inflater from
        // adding the view itself. The view is added below only when b is true, and viewGroup must
        // then be non-null.
        final View inflate = layoutInflater.inflate(com.altadex.mymitsubishiconnect.R.layout.geofence_address_search_view, viewGroup, false);
        if (b) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
