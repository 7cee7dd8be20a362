/*
 * Single-method callback: onRegistrationDemo takes no arguments and returns nothing.
 */
package com.altadex.mymitsubishiconnect.sections.demosection;

public interface IRegistrationDemoMode {
    void onRegistrationDemo();
}
