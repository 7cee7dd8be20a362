/*
 * Narrows the return type of six MarkerOptions setters to OptionsBuilder so that chained calls
 * keep this type. Each setter calls the superclass setter and returns this same instance.
 */
package maps.model;

import com.google.android.gms.maps.model.LatLng;

public class OptionsBuilder extends MarkerOptions {

    @Override
    public OptionsBuilder setPosition(LatLng position) {
        // The superclass result is ignored, so the object returned is always this builder.
        super.setPosition(position);
        return this;
    }

    @Override
    public OptionsBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public OptionsBuilder setSnippet(String snippet) {
        super.setSnippet(snippet);
        return this;
    }

    @Override
    public OptionsBuilder setIcon(BitmapHandle handle) {
        super.setIcon(handle);
        return this;
    }

    @Override
    public OptionsBuilder setRotation(float rotation) {
        super.setRotation(rotation);
        return this;
    }

    @Override
    public OptionsBuilder setZIndex(float zIndex) {
        super.setZIndex(zIndex);
        return this;
    }
}
