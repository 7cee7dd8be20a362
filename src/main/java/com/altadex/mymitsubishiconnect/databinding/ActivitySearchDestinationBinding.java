/*
 * Binds activity_search_destination, a RelativeLayout containing start and end icons, a nested
 * options view, two dividers, three sections, a progress bar, a location list and three text
 * views. Only the three-argument inflate exists, so callers must always state a parent and whether
 * to attach. bind looks up each child in a fixed order and stops at the first one missing,
 * throwing with its id. The options subtree is handed to SearchDestinationOptionsViewBinding.bind
 * as soon as its root is found, before the later lookups run.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;

public final class ActivitySearchDestinationBinding implements ViewBinding {
    public final ImageView iconEnd;
    public final ImageView imvBack;
    public final SearchDestinationOptionsViewBinding optionsView;
    public final View topDivider;
    public final View bottomDivider;
    public final LinearLayout headerView;
    public final RelativeLayout lnSearch;
    public final LinearLayout searchAddressView;
    public final ProgressBar progressBar;
    public final RecyclerView rvLocations;
    public final TextView titleView;
    public final TextView tvChooseMap;
    public final TextView tvNoData;
    private final RelativeLayout rootView;

    /**
     * Private; bind supplies every argument non-null, with the options subtree already wrapped in
     * its own binding object.
     */
    private ActivitySearchDestinationBinding(RelativeLayout relativeLayout, ImageView imageView, ImageView imageView2, SearchDestinationOptionsViewBinding searchDestinationOptionsViewBinding, View view, View view2, LinearLayout linearLayout, RelativeLayout relativeLayout2, LinearLayout linearLayout2, ProgressBar progressBar, RecyclerView recyclerView, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = relativeLayout;
        this.iconEnd = imageView;
        this.imvBack = imageView2;
        this.optionsView = searchDestinationOptionsViewBinding;
        this.topDivider = view;
        this.bottomDivider = view2;
        this.headerView = linearLayout;
        this.lnSearch = relativeLayout2;
        this.searchAddressView = linearLayout2;
        this.progressBar = progressBar;
        this.rvLocations = recyclerView;
        this.titleView = textView;
        this.tvChooseMap = textView2;
        this.tvNoData = textView3;
    }

    /**
     * There is no overload without a parent. Passing a null viewGroup with attachToParent true
     * throws NullPointerException at addView.
     */
    public static ActivitySearchDestinationBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout root that bind
        // expects, not the parent.
        View inflate = layoutInflater.inflate(R.layout.activity_search_destination, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivitySearchDestinationBinding bind(View view) {
        // The lookup order decides only which id is reported: the first missing id in this
        // sequence is the one named in the exception.
        int i = R.id.search_destination_icon_end;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            // The start icon is stored as imvBack.
            i = R.id.search_destination_icon_start;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView2 != null) {
                i = R.id.search_destination_options_root;
                // Fetched as a plain View, because the nested binding class, not this one, types
                // and checks the children of that subtree.
                View optionsRoot = ViewBindings.findChildViewById(view, i);
                if (optionsRoot != null) {
                    // Any exception from the nested bind propagates from here, before this method
                    // has checked the dividers or anything after them.
                    SearchDestinationOptionsViewBinding searchDestinationOptionsViewBinding = SearchDestinationOptionsViewBinding.bind(optionsRoot);
                    // divider_line fills topDivider, and search_destination_divider2, found next,
                    // fills bottomDivider.
                    i = R.id.divider_line;
                    View dividerView1 = ViewBindings.findChildViewById(view, i);
                    if (dividerView1 != null) {
                        i = R.id.search_destination_divider2;
                        View dividerView2 = ViewBindings.findChildViewById(view, i);
                        if (dividerView2 != null) {
                            // section1 becomes headerView, the content layout becomes lnSearch,
                            // and section2 becomes searchAddressView.
                            i = R.id.search_destination_section1;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (linearLayout != null) {
                                i = R.id.search_destination_content_layout;
                                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                if (relativeLayout != null) {
                                    i = R.id.search_destination_section2;
                                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                    if (linearLayout2 != null) {
                                        i = R.id.progressBar;
                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, i);
                                        if (progressBar != null) {
                                            // The destination list is stored as rvLocations.
                                            i = R.id.search_destination_destination_list;
                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                                            if (recyclerView != null) {
                                                i = R.id.search_destination_title_text;
                                                // The three texts map in order to titleView,
                                                // tvChooseMap and tvNoData.
                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textView3 != null) {
                                                    // The view with id tvErrorMessage is the one stored
                                                    // as tvChooseMap.
                                                    i = R.id.tvErrorMessage;
                                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (textView4 != null) {
                                                        i = R.id.search_destination_empty_text;
                                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                        if (textView5 != null) {
                                                            // The root is cast only here, after every lookup, so
                                                            // a root that is not a RelativeLayout throws
                                                            // ClassCastException instead of the missing-view
                                                            // error.
                                                            return new ActivitySearchDestinationBinding((RelativeLayout) view, imageView, imageView2, searchDestinationOptionsViewBinding, dividerView1, dividerView2, linearLayout, relativeLayout, linearLayout2, progressBar, recyclerView, textView3, textView4, textView5);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the progress bar is absent, i still holds R.id.progressBar, and its
        // resource name appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
