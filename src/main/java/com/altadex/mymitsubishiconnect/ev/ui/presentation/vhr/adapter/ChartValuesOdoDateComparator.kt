/*
 * Orders chart values by ascending odoDateTime through compareValues, which ranks null before
 * non-null.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.adapter

class ChartValuesOdoDateComparator<T> : Comparator<VHRDetailAdapter.ChartValues> {
    override fun compare(a: VHRDetailAdapter.ChartValues, b: VHRDetailAdapter.ChartValues) = compareValues(a.odoDateTime, b.odoDateTime)
}
