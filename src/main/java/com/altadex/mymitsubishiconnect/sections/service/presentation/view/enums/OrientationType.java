/*
 * Orientation choice between a horizontal and a vertical layout.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.view.enums;

public enum OrientationType {
    HORIZONTAL, VERTICAL
}
