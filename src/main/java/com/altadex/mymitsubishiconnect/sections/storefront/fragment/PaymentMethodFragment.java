/*
 * Lets the user pick the credit card to pay with. newInstance takes the card list from the
 * signed-in user, or else from the vehicle's user, and can mark one card selected. onResume merges
 * any card found under "card_info" in the activity's intent and rebuilds the rows. CardAdapter
 * draws those rows, keeps the selection on the CreditCard objects, and opens
 * AddCreditCardActivity, whose result comes back through StoreFrontActivity's intent.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.sections.registration.addcard.AddCreditCardActivity;
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PaymentMethodFragment extends Fragment {

    /**
     * Indexes line up with rows: the card at index i is drawn at row i + 1, after the title row.
     */
    private ArrayList cards = new ArrayList();

    private CardAdapter adapter;

    enum RowType {
        TITLE,
        CARD,
        ADD_PAYMENT
    }

    /**
     * Each Pair holds a RowType in first and the row's display text in second.
     */
    private ArrayList<Pair> rows = new ArrayList<Pair>();

    /**
     * Selection lives on each CreditCard, so clearing every card before marking one keeps a single
     * card selected.
     */
    private void clearCardSelection()
    {
        for(int i = 0;i < cards.size();i++)
            ((CreditCard) cards.get(i)).setSelected(false);
    }

    private void rebuildRows() {

        rows.clear();

        rows.add(new Pair(RowType.TITLE, getString(R.string.PAYMENT_METHOD_SHOW_CREDIT_CARDS)));

        for(int i=0;i<cards.size();i++){
            CreditCard card = (CreditCard)cards.get(i);
            // Each card row shows the masked prefix followed by the card's last digits.
            rows.add(new Pair(RowType.CARD, Constants.maskedPassword + card.getLastDigits()));
        }

        // The add row appears only when the list is empty, so with one or more cards there is no
        // add option.
        if(cards.isEmpty())
            rows.add(new Pair(RowType.ADD_PAYMENT, "+ " + getString(R.string.SHOW_SHOW_CARD)));

        // adapter is created in onViewCreated, so this needs the view to exist; onResume calls it
        // after that point.
        adapter.notifyDataSetChanged();
    }

    public static PaymentMethodFragment newInstance(Vehicle vehicle, CreditCard cardToSelect) {

        PaymentMethodFragment fragment = new PaymentMethodFragment();

        // The signed-in user's cards take precedence over the vehicle user's cards; if neither
        // gives a list, an empty one is used.
        if(AtspService2.sharedInstance().user() != null) {
            fragment.cards = AtspService2.sharedInstance().user().getCreditCards();
        } else if(vehicle != null){

            fragment.cards = vehicle.user().getCreditCards();
        }

        if(fragment.cards == null) fragment.cards = new ArrayList();

        // The others are cleared, then this card is marked selected and appended. With a signed-in
        // user, it is added to the list from the user model and fragment.cards is read again from
        // there.
        if(cardToSelect != null) {
            for(int i= 0; i < fragment.cards.size();i++) {
                ((CreditCard) fragment.cards.get(i)).setSelected(false);
            }

            cardToSelect.setSelected(true);
            if(AtspService2.sharedInstance().user() != null) {
                AtspService2.sharedInstance().user().getCreditCards().add(cardToSelect);
                fragment.cards = AtspService2.sharedInstance().user().getCreditCards();
            } else {
                fragment.cards.add(cardToSelect);
            }
        }

        return fragment;
    }

    //---------------------------------------------- Life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_payment_method, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is the intent StoreFrontActivity replaces on a new intent or a successful activity
        // result, so a card that was just added arrives here.
        Bundle bundle = getActivity().getIntent().getExtras();

        if(bundle.containsKey("card_info")) {
            CreditCard card = (CreditCard)bundle.getSerializable("card_info");

            // The passed card goes in first, and every other card is kept unless its id matches it
            // ignoring case, so a card sent again replaces its older copy. The list then takes the
            // HashSet's iteration order.
            Set<CreditCard> cardSet = new HashSet<>();
            cardSet.add(card);

            for(int i = 0;i < cards.size();i++)
            {
                CreditCard c = (CreditCard)cards.get(i);

                if(c.getCardId().equalsIgnoreCase(card.getCardId()) == false)
                    cardSet.add(c);
            }
            cards.clear();
            cards.addAll(cardSet);

        }

        rebuildRows();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        ((StoreFrontActivity) getActivity()).setToolbarTitle(getString(R.string.PAYMENT_METHOD_SHOW_CREDIT_CARDS));

        ListView lv = (ListView)rootView.findViewById(R.id.lvPaymentCards);

        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        adapter = new CardAdapter();
        lv.setAdapter(adapter);

    }

    //------------------------------------ Delegate

    class CardAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CardAdapter() {


            inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return rows.size();
        }

        public Object getItem(int position) {
            return rows.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Views are reused only when their tag matches the row type. Card and add rows share
            // one layout but use different tags, so an add row with its click listener is never
            // recycled as a card row.
            RowType cellType = (RowType)rows.get(position).first;

            switch (cellType) {

                case TITLE: {

                    if(view == null || !view.getTag().equals("title")) {

                        view = inflater.inflate(R.layout.payment_title_row, null);
                        view.setTag("title");
                    }

                    ((MMCTextView)view.findViewById(R.id.txtRowTitle)).setText((String)rows.get(position).second);

                }
                break;

                case CARD: {

                    if(view == null || !view.getTag().equals("cards")) {
                        view = inflater.inflate(R.layout.card_label_row, null);
                        view.setTag("cards");
                    }

                    // hide line
                    view.findViewById(R.id.imgLine).setVisibility(View.GONE);

                    ((MMCTextView)view.findViewById(R.id.txtRowTitle)).setText((String)rows.get(position).second);

                    final RadioButton rb = (RadioButton)view.findViewById(R.id.rbtRadio);

                    rb.setVisibility(View.VISIBLE);

                    // position - 1 skips the title row: row 2 reads cards.get(1).
                    rb.setChecked(((CreditCard) cards.get(position-1)).isSelected());

                    rb.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View w) {

                            // Clearing all cards, selecting this one and refreshing redraws every
                            // radio button from the models, so the previously checked one turns
                            // off.
                            clearCardSelection();
                            ((CreditCard) cards.get(position-1)).setSelected(true);

                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                    });
                }
                break;

                case ADD_PAYMENT: {

                    if(view == null || !view.getTag().equals("addcard")) {
                        view = inflater.inflate(R.layout.card_label_row, null);
                        view.setTag("addcard");
                    }

                    ((MMCTextView)view.findViewById(R.id.txtRowTitle)).setText((String)rows.get(position).second);

                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View w) {

                            Intent intent = new Intent(getActivity(), AddCreditCardActivity.class);

                            // STOREFRONT's value is used both as the extra telling the add-card
                            // screen where it was opened from and as the request code.
                            Constants.ScanCardFrom scan_card_from = Constants.ScanCardFrom.STOREFRONT;

                            intent.putExtra("add_credit_card_from", scan_card_from.getValue());

                            // Starting from the activity sends the result to
                            // StoreFrontActivity.onActivityResult, which swaps in the returned
                            // intent for onResume to read.
                            getActivity().startActivityForResult(intent, scan_card_from.getValue());


                        }
                    });
                }
                break;

                default:
                    break;
            }

            return view;
        }
    }
}
