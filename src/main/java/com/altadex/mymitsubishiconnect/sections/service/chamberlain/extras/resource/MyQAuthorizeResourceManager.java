package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource;

import android.content.res.Resources;

import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;

/**
 * Each getter reads one string resource and passes it through defaultOrEmpty. A null Resources
 * sends null instead of being dereferenced.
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
    public String getTitle() {
        // getString still throws Resources.NotFoundException if an id is missing. Only a null
        // Resources is guarded. Every getter repeats the same null, 1, null tail, so all texts
        // share one fallback.
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951829) : null, null, 1, null);
    }

    @Override
    public String getSubtitle() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951832) : null, null, 1,
        null);
    }

    @Override
    public String getMessage() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951835) : null, null, 1,
        null);
    }

    @Override
    public String getButtonText() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951837) : null, null, 1,
        null);
    }

    @Override
    public String getLinkText() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951838) : null, null, 1,
        null);
    }

    @Override
    public String getErrorText() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951839) : null, null,
        1, null);
    }

    @Override
    public String getHint() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951840) : null, null, 1,
        null);
    }

    @Override
    public String getClientId() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951833) : null, null, 1, null);
    }

    @Override
    public String getClientSecret() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951834) : null, null, 1,
        null);
    }

    @Override
    public String getFooter() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951842) : null, null, 1, null);
    }

    @Override
    public String getWarning() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951831) : null, null, 1,
        null);
    }

    @Override
    public String getLabel() {
        return StringExtensionsKt.defaultOrEmpty(
        resources != null ? resources.getString(2131951843) : null, null, 1,
        null);
    }
}
