/*
 * Open subclass that adds nothing, so all behaviour comes from BaseBEScheduleClimateListFragment.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist;

public class DGClimateScheduleListFragment extends BaseBEScheduleClimateListFragment {}
