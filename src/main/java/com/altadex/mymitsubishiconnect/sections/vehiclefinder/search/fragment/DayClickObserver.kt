/*
 * Adapts a plain function into a LiveData observer, forwarding each changed value, null included,
 * unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment

import androidx.lifecycle.Observer

private class DayClickObserver(private val function: (Any?) -> Unit) :Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

}
