/*
 * Width choice between wrapping the content and matching the parent.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.view.enums;

public enum LayoutWidthType {
    WRAP_CONTENT, MATCH_PARENT
}
