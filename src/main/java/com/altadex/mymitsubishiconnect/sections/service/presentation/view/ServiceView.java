/*
 * Progress-bar show and hide calls shared by the service screens' views.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.view;

public interface ServiceView {

    public void showProgressBar();

    public void hideProgressBar();
}
