/*
 * Declares a final class with no members, so it carries no behaviour.
 */
package com.altadex.mymitsubishiconnect.share.presentation.view.fragment;

public final class BaseFragmentKt {
}
