/*
 * Callback interface with one method, onOpenUtthApp, which takes no arguments.
 */
package com.altadex.mymitsubishiconnect.extras;

public interface OpenUTTHAppHelperDelegate
{

    public void onOpenUtthApp();
}
