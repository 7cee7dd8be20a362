// Stand-in for Stripe Android's CardInputWidget: card number, expiry (MM/YY), CVC and, when enabled,
// postal code fields. It checks the number (length and Luhn digit), that the expiry month has not
// passed and the CVC length (4 for American Express), reports each edit to its callback, and gives
// the card's parameters only when all are valid.
package com.stripe.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.CardParams;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public class CardInputWidget extends LinearLayout {
    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;
    private final EditText postal;
    private CardValidCallback callback;

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        number = field(context, "Card number", 3f);
        expiry = field(context, "MM/YY", 1.2f);
        cvc = field(context, "CVC", 1f);
        postal = field(context, "ZIP", 1.2f);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        cvc.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private EditText field(Context context, String hint, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                report();
            }
        });
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public void setPostalCodeEnabled(boolean enabled) {
        postal.setVisibility(enabled ? View.VISIBLE : View.GONE);
        report();
    }

    public void setCardValidCallback(CardValidCallback callback) {
        this.callback = callback;
        report();
    }

    public void setCardNumber(String cardNumber) {
        number.setText(cardNumber);
    }

    public void setCvcCode(String cvcCode) {
        cvc.setText(cvcCode);
    }

    /** The year may be given with two or four digits. */
    public void setExpiryDate(int month, int year) {
        expiry.setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setEnabled(enabled);
    }

    /** The card, or null while a field is invalid. */
    public CardParams getCardParams() {
        if (!invalidFields().isEmpty()) return null;
        int[] date = expiryDate();
        return new CardParams(digits(number), date[0], date[1], cvc.getText().toString().trim());
    }

    private void report() {
        if (callback == null) return;
        Set<CardValidCallback.Fields> invalid = invalidFields();
        callback.onInputChanged(invalid.isEmpty(), invalid);
    }

    private Set<CardValidCallback.Fields> invalidFields() {
        Set<CardValidCallback.Fields> invalid = EnumSet.noneOf(CardValidCallback.Fields.class);
        String card = digits(number);
        if (!luhnValid(card)) invalid.add(CardValidCallback.Fields.Number);
        int[] date = expiryDate();
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        if (date == null || date[1] * 12 + date[0] < thisMonth) invalid.add(CardValidCallback.Fields.Expiry);
        int cvcLength = card.startsWith("34") || card.startsWith("37") ? 4 : 3;
        if (!cvc.getText().toString().trim().matches("\\d{" + cvcLength + "}")) invalid.add(CardValidCallback.Fields.Cvc);
        if (postal.getVisibility() == View.VISIBLE && postal.getText().toString().trim().isEmpty()) {
            invalid.add(CardValidCallback.Fields.Postal);
        }
        return invalid;
    }

    private static String digits(EditText field) {
        return field.getText().toString().replaceAll("[\\s-]", "");
    }

    private static boolean luhnValid(String card) {
        if (!card.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** {month, four-digit year}, or null when the text is not MM/YY. */
    private int[] expiryDate() {
        String text = expiry.getText().toString().trim();
        if (!text.matches("\\d{1,2}/\\d{2}(\\d{2})?")) return null;
        String[] parts = text.split("/");
        int month = Integer.parseInt(parts[0]), year = Integer.parseInt(parts[1]);
        if (month < 1 || month > 12) return null;
        return new int[]{month, year < 100 ? 2000 + year : year};
    }
}
