/*
 * Final, empty subclass, so all behaviour comes from BaseBEScheduleClimateListFragment.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist;

public final class UTClimateScheduleListFragment extends BaseBEScheduleClimateListFragment {}
