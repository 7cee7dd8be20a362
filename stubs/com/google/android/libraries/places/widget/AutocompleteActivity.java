// Stand-in for the Google Places SDK's autocomplete screen: a search field whose suggestions come
// from what is typed (the device geocoder's matches in the bias box, coordinates typed as
// "lat, lng", and the typed text itself placed at the centre of the bias box); tapping one answers
// RESULT_OK with the place, keeping only the requested fields. Before Places is initialised it
// answers RESULT_ERROR at once; back answers RESULT_CANCELED.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;
    private static final Pattern COORDINATES = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    private final List<Place> suggestions = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RectangularBounds bias;
    private List<String> fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Places.isInitialized()) {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS,
                    new Status(CommonStatusCodes.DEVELOPER_ERROR, "Places must be initialized.")));
            finish();
            return;
        }
        bias = getIntent().getParcelableExtra(Autocomplete.EXTRA_BIAS);
        fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        if (fields == null) fields = new ArrayList<>();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine(true);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> answer(suggestions.get(position)));
        root.addView(query, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        if (AutocompleteActivityMode.OVERLAY.name().equals(getIntent().getStringExtra(Autocomplete.EXTRA_MODE))) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                suggest(s.toString().trim());
            }
        });
    }

    private void suggest(String text) {
        suggestions.clear();
        adapter.clear();
        if (text.isEmpty()) return;
        Matcher coordinates = COORDINATES.matcher(text);
        if (coordinates.matches()) {
            add(text, text, new LatLng(Double.parseDouble(coordinates.group(1)), Double.parseDouble(coordinates.group(2))));
        }
        if (Geocoder.isPresent()) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> found = bias == null ? geocoder.getFromLocationName(text, 5)
                        : geocoder.getFromLocationName(text, 5, bias.getSouthwest().latitude, bias.getSouthwest().longitude,
                        bias.getNortheast().latitude, bias.getNortheast().longitude);
                if (found != null) {
                    for (Address address : found) {
                        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : text;
                        String name = address.getFeatureName() != null ? address.getFeatureName() : line;
                        add(name, line, new LatLng(address.getLatitude(), address.getLongitude()));
                    }
                }
            } catch (IOException | IllegalArgumentException unavailable) {
                // no geocoder answer: the typed text below still stands
            }
        }
        if (bias != null) {
            LatLng sw = bias.getSouthwest(), ne = bias.getNortheast();
            add(text, text, new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2));
        }
        adapter.notifyDataSetChanged();
    }

    private void add(String name, String address, LatLng latLng) {
        // the place id the stand-in backend resolves (as it answers GetGooglePlaceId for a point)
        String id = String.format(Locale.ROOT, "place:%.6f,%.6f", latLng.latitude, latLng.longitude);
        suggestions.add(new Place(want(Place.Field.ID) ? id : null, want(Place.Field.NAME) ? name : null,
                want(Place.Field.ADDRESS) ? address : null, want(Place.Field.LAT_LNG) ? latLng : null, null));
        adapter.add(address);
    }

    private boolean want(Place.Field field) {
        return fields.contains(field.name());
    }

    private void answer(Place place) {
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        finish();
    }
}
