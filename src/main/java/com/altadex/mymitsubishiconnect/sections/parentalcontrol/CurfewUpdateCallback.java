/*
 * Holds the section, operation type and curfew of one update request; for each response it hands
 * them to a new CurfewUpdateResponseHandler and executes it.
 */
package com.altadex.mymitsubishiconnect.sections.parentalcontrol;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.property.CurfewAlertProperty;

import java.util.HashMap;

class CurfewUpdateCallback implements ResponseHandler2 {

  final CreateCurfewSection section;
  final CreateCurfewSection.OperationType operationType;
  final CurfewAlertProperty property;

  CurfewUpdateCallback(CreateCurfewSection section, CreateCurfewSection.OperationType operationType, CurfewAlertProperty property) {
    this.section = section;
    this.operationType = operationType;
    this.property = property;
  }

  @Override
  public void handleResponse(HashMap response) {
    // The section's activity is passed on for the handler's base class.
    new CurfewUpdateResponseHandler(this, section.mainActivity(), response).execute();
  }
}
