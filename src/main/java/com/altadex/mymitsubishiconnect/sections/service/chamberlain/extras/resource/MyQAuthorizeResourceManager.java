package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource;

import android.content.res.Resources;

import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;

/**
 * Each getter reads one string resource and passes it through orDefault with "" as the fallback.
 * A null Resources sends null instead of being dereferenced, so the getter returns "".
 */
public final class MyQAuthorizeResourceManager implements AuthorizeResourceManager {
    private final Resources resources;

    /**
     * Resources may be null; no getter throws NullPointerException for that reason.
     */
    public MyQAuthorizeResourceManager(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getAdditionalParameterKey() {
        // getString still throws Resources.NotFoundException if an id is missing. Only a null
        // Resources is guarded. Every getter passes the same "" to orDefault, so all texts
        // share one fallback.
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951829) : null, "");
    }

    @Override
    public String getAuthorizeUri() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951832) : null, "");
    }

    @Override
    public String getClientSecretKey() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951835) : null, "");
    }

    @Override
    public String getErrorMessage() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951837) : null, "");
    }

    @Override
    public String getRedirectUri() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951838) : null, "");
    }

    @Override
    public String getResponseMode() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951839) : null, "");
    }

    @Override
    public String getResponseType() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951840) : null, "");
    }

    @Override
    public String getClientId() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951833) : null, "");
    }

    @Override
    public String getClientSecret() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951834) : null, "");
    }

    @Override
    public String getScope() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951842) : null, "");
    }

    @Override
    public String getAdditionalParameterValue() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951831) : null, "");
    }

    @Override
    public String getTokenUri() {
        return StringExtensionsKt.orDefault(resources != null ? resources.getString(2131951843) : null, "");
    }
}
