/*
 * Answers the AuthorizeResourceManager getters (client id, scope, redirect and token URIs and the
 * like) by looking each value up in the app's string resources. Nothing is cached: every call goes
 * back to getString on the Resources handle passed to the constructor. That handle is the only
 * state, so the getters can be called in any order and any number of times.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource;

import com.altadex.mymitsubishiconnect.R;
import android.content.res.Resources;

import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;

/**
 * Each getter reads one string resource and passes it through orDefault with "" as the fallback.
 * A null Resources sends null instead of being dereferenced, so the getter returns "".
 */
public final class MyQAuthorizeResourceManager implements AuthorizeResourceManager {
    /**
     * The only field, kept as given and possibly null.
     */
    private final Resources resources;

    /**
     * The handle is stored without a check, so a null here is accepted at construction. Because
     * getString runs on each call, the text follows the configuration that Resources has at call
     * time.
     */
    public MyQAuthorizeResourceManager(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getAdditionalParameterKey() {
        // getString still throws Resources.NotFoundException if an id is missing. Only a null
        // Resources is guarded. Every getter passes the same "" to orDefault, so all texts
        // share one fallback.
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_1) : null, "");
    }

    @Override
    public String getAuthorizeUri() {
        // The resource ids are numbered text_1 to text_12 but do not follow the method order. This
        // getter reads text_3, while text_1 and text_2 back the additional parameter key and
        // value.
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_3) : null, "");
    }

    @Override
    public String getClientSecretKey() {
        // Reads text_6, one above the text_5 behind getClientSecret, so take care not to swap the
        // two when editing either id.
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_6) : null, "");
    }

    @Override
    public String getErrorMessage() {
        // An empty result here can mean either a null Resources or a resource whose text is empty;
        // the caller cannot tell which.
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_7) : null, "");
    }

    @Override
    public String getRedirectUri() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_8) : null, "");
    }

    @Override
    public String getResponseMode() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_9) : null, "");
    }

    @Override
    public String getResponseType() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_10) : null, "");
    }

    @Override
    public String getClientId() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_4) : null, "");
    }

    @Override
    public String getClientSecret() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_5) : null, "");
    }

    @Override
    public String getScope() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_11) : null, "");
    }

    @Override
    public String getAdditionalParameterValue() {
        // Pairs with getAdditionalParameterKey: the key comes from text_1 and the value from
        // text_2.
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_2) : null, "");
    }

    @Override
    public String getTokenUri() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(R.string.myq_authorize_text_12) : null, "");
    }
}
