/*
 * Declares no navigation actions. The holder class is empty.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

public class MyQUnlinkAccountFragmentDirections {
}
