/*
 * Shows the storefront's card picker: a list with a header row, one row per saved credit card and
 * a closing row that starts adding a new card. The constructor takes the card list from the shared
 * service user, or else from the given vehicle session, and marks a newly added card as the only
 * selected one. It builds the label list before the list view because the adapter reads both
 * labels and creditCards by position. Tapping a radio button moves the selected flag to that card
 * and redraws the list. The back button passes the same card list, with its flags, to
 * PackageListSection.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.addcard.AddCreditCardActivity;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Screen section whose selection state lives on the CreditCard objects themselves rather than in
 * the list view's checked position.
 */
public class PaymentMethodsSection extends Section {

    private ListView listView;             // List view
    private PaymentMethodsAdapter adapter; // Payment methods adapter
    /**
     * Row texts in display order: the header title, one masked label per card, then the add-card
     * entry. Row i for i from 1 to n matches creditCards index i - 1.
     */
    private ArrayList labels;              // Labels for each item
    /**
     * May be the very list object owned by the shared service user, so selection changes made here
     * are visible through that user.
     */
    private ArrayList creditCards;         // Credit Cards


    /**
     * Forwarded unchanged to AddCreditCardActivity as the "userRegData" extra, and only when
     * non-null.
     */
    private HashMap userRegData;

    /**
     * Constructor
     *
     * @param mainActivity Main activity instance
     * @param session      Current session - optional
     * @param selectedCard selected Credit Card - optional
     * @param hashMap      user registration data - optional
     */
    public PaymentMethodsSection(final MainActivity2 mainActivity,
                                 final Vehicle session,
                                 final CreditCard selectedCard, final HashMap<String, String> hashMap) {
        super(mainActivity);

        labels = new ArrayList();
        userRegData = hashMap;
        // Set list of credit cards
        if (AtspService2.sharedInstance().user() != null) {
            // The shared service user takes precedence. The session is consulted only when no such
            // user exists.
            this.creditCards = AtspService2.sharedInstance().user().getCreditCards();
        } else if (session != null) {
            // Reached only when there is no shared user and a session was passed; the session's
            // user() is then dereferenced without a check.
            this.creditCards = session.user().getCreditCards();
        }
        // If credit cards is null, use an empty list
        if (this.creditCards == null) {
            // With no list from either source the screen still works, showing just the header and
            // the add-card row.
            this.creditCards = new ArrayList();
        }

        // If a new card was given, select it and add it to the list
        if (selectedCard != null) {
            // Clears every existing flag first so the new card ends up as the only selected one.
            for (Iterator it = creditCards.iterator(); it.hasNext(); ) {
                CreditCard cc = (CreditCard) it.next();
                cc.setSelected(false);
            }
            selectedCard.setSelected(true);
            if (AtspService2.sharedInstance().user() != null) {
                // Appends to the shared user's own list and then points creditCards at it. This
                // keeps the list in this screen and the user's list the same object.
                AtspService2.sharedInstance().user().getCreditCards().add(selectedCard);
                creditCards = AtspService2.sharedInstance().user().getCreditCards();
            } else {
                // Without a shared user the card is appended to whichever list was resolved above.
                this.creditCards.add(selectedCard);
            }
        }

        // Build label list
        buildLabels();

        // Create navigation views
        createNavigation();

        // Create list view
        createListView();
    }

    /**
     * Used before a card is flagged, so this screen leaves at most one card selected.
     */
    private void deselectAllCards() {
        for (Iterator it = creditCards.iterator(); it.hasNext(); ) {
            CreditCard cc = (CreditCard) it.next();
            cc.setSelected(false);
        }
    }

    // -------------------------------------------------------------------------
    // Initialization
    // -------------------------------------------------------------------------

    /**
     * Build labels for each list item
     */
    private void buildLabels() {
        // Index 0 is the header row, which getView renders with the header layout.
        labels.add(getString(R.string.payment_method_title));
        for (Iterator it = creditCards.iterator(); it.hasNext(); ) {
            CreditCard cc = (CreditCard) it.next();
            // The masked prefix from Constants is followed by the last four digits, one label per
            // card, in list order.
            labels.add(Constants.maskedPassword + cc.getLastFourDigits());
        }
        // Always the last label. getView identifies this row as the one at labels.size() - 1.
        labels.add("+ " + getString(R.string.add_new_credit_card_title));
    }

    /**
     * Create navigation view
     */
    private void createNavigation() {
        // Create back button
        createNavigationBack();

        // Create navigation title label
        createNavigationTitle(50);
    }

    /**
     * Create the main list view
     */
    private void createListView() {
        final ListView list = new ListView(mainActivity());
        // Single choice mode is set, but the checked state shown comes from each card's isSelected
        // flag, bound in getView.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Full section width from mSW and a fixed height of 320dp.
        list.setLayoutParams(new RelativeLayout.LayoutParams(mSW, dpToPx(320)));
        list.setAdapter(adapter = new PaymentMethodsAdapter());
        // Starts fully transparent; this class never resets the alpha directly, so it relies on
        // the slide in onAnimateAppear.
        list.setAlpha(0);
        contentView().addView(list);
        // Position is applied only once layout is ready, after the list has been measured.
        onLayout(list, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                list.setX(0);
                // Places the list at the shared top margin for main items, converted from dp to
                // pixels.
                list.setY(dpToPx(mMainItemMarginTop));
            }
        });
        listView = list;
    }

    /**
     * List Adapter
     */
    class PaymentMethodsAdapter extends BaseAdapter {
        /**
         * Obtained once from the activity's system service and reused for every row.
         */
        private LayoutInflater inflater = null;

        public PaymentMethodsAdapter() {
            inflater = (LayoutInflater) mainActivity().getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One more than the number of cards plus the header, so with two cards this returns 4.
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position itself is used as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Creates a fresh row when ListView has nothing to recycle, tagging it with its row
            // kind.
            if (convertView == null) {
                if (position == 0) {
                    convertView = inflater.inflate(R.layout.list_item_payment_methods_header, null);
                    convertView.setTag("title");
                } else if (position == labels.size()) {
                    convertView = inflater.inflate(R.layout.list_item_payment_methods, null);
                    convertView.setTag("addcard");
                } else {
                    convertView = inflater.inflate(R.layout.list_item_payment_methods, null);
                    convertView.setTag("cards");
                }
            }
            // A recycled view can come from a row of another kind. BaseAdapter reports a single
            // view type, so the tag is checked and the view is re-inflated when it does not match.
            if (position == 0) {
                if (!convertView.getTag().equals("title")) {
                    convertView = inflater.inflate(R.layout.list_item_payment_methods_header, null);
                    convertView.setTag("title");
                }
                MMCTextView label = (MMCTextView) convertView.findViewById(R.id.txt_item_label);
                label.setText((CharSequence) labels.get(position));
            } else if (position == labels.size() - 1) {
                if (!convertView.getTag().equals("addcard")) {
                    convertView = inflater.inflate(R.layout.list_item_payment_methods, null);
                    convertView.setTag("addcard");
                }

                MMCTextView label = (MMCTextView) convertView.findViewById(R.id.txt_item_label);
                label.setText((CharSequence) labels.get(position));
                // The STOREFRONT value serves both as the "add_credit_card_from" extra and as the
                // request code for the result.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mainActivity(), AddCreditCardActivity.class);
                        intent.putExtra("add_credit_card_from", Constants.ScanCardFrom.STOREFRONT.getValue());
                        if (userRegData != null) {
                            intent.putExtra("userRegData", userRegData);
                        }

                        // Start activity to read credit card
                        mainActivity().startActivityForResult(intent, Constants.ScanCardFrom.STOREFRONT.getValue());
                    }
                });
            } else {
                // Put a different layout for credit cards
                if (!convertView.getTag().equals("cards")) {
                    convertView = inflater.inflate(R.layout.list_item_payment_methods, null);
                    convertView.setTag("cards");
                }
                // Card rows share the add-card layout, so its settings button is hidden here.
                convertView.findViewById(R.id.btn_list_item_settings).setVisibility(View.GONE);

                // Credit card label
                MMCTextView label = (MMCTextView) convertView.findViewById(R.id.txt_item_label);
                label.setText((CharSequence) labels.get(position));

                // Radio button
                RadioButton rdButton = (RadioButton) convertView.findViewById(R.id.radio_button);
                rdButton.setVisibility(View.VISIBLE);
                // Card for a row is at position - 1 because of the header. For example, position 2
                // reads creditCards.get(1).
                rdButton.setChecked(((CreditCard) creditCards.get(position - 1)).isSelected());
                // The listener is set again on each bind, so a recycled row always acts on the
                // card it currently shows.
                rdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselect all cards
                        deselectAllCards();

                        // Select this card
                        ((CreditCard) creditCards.get(position - 1)).setSelected(true);

                        // Update UI
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Redrawing re-runs getView, so every radio button picks up the
                                // new flags and only the tapped card shows as checked.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });

            }

            return convertView;
        }
    }

    // -------------------------------------------------------------------------
    // Navigation
    // -------------------------------------------------------------------------

    /**
     * '<-' button click handler
     */
    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Stays disabled until onDidAppear, so the user cannot navigate away during the appear
        // transition.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disable button
                mBtnNavBack.setEnabled(false);
                // Disabled and made unclickable at once so a second tap cannot start another
                // section change.
                mBtnNavBack.setClickable(false);
                // Passes creditCards so the card chosen here reaches PackageListSection; the other
                // two arguments are null.
                changeSection(new PackageListSection(mainActivity(), null, null, creditCards));
            }
        });
    }

    @Override
    protected void createNavigationTitle(int topMargin) {
        super.createNavigationTitle(topMargin);
        // Title is shown at 20sp.
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mNavTitle.setText(getString(R.string.payment_method_title));
    }

    // -------------------------------------------------------------------------
    // Tools
    // -------------------------------------------------------------------------

    @Override
    public String getClassName() {
        // Literal name this section reports through getClassName.
        return "PaymentMethodsSection";
    }

    // -------------------------------------------------------------------------
    // LifeCycle Handling
    // -------------------------------------------------------------------------

    @Override
    public void onWillAppear() {

    }

    /**
     * The back button was disabled at creation and becomes usable only here, once the section has
     * appeared.
     */
    @Override
    public void onDidAppear() {
        // Enable interaction
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onWillDisappear() {

    }

    @Override
    public void onDidDisappear() {

    }

    // -------------------------------------------------------------------------
    // Animations
    // -------------------------------------------------------------------------

    /**
     * Animate appear
     */
    @Override
    public void onAnimateAppear() {
        // Animate back button
        animate(mBtnNavBack, 0, 500, 1, 1, 1, false);

        // Slide navigation title
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);

        //Slide list view
        slide(listView, SlideDir.U, 50, false, false, 500, 0);
    }

    /**
     * Animate Disappear
     */
    @Override
    public void onAnimateDisappear() {
        // Animate back button
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);

        // Slide navigation title
        slide(mNavTitle, SlideDir.U, 50, true, true, 500, 0);

        //Slide list view
        slide(listView, SlideDir.U, 50, true, true, 500, 0);
    }

}
