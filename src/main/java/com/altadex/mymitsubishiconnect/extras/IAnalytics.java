package com.altadex.mymitsubishiconnect.extras;

/**
 * Marker type with no members, so implementing it adds no obligations.
 */
public interface IAnalytics
{
}
