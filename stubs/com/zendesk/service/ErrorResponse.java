// Stand-in for Zendesk's ErrorResponse: why a Zendesk request failed.
package com.zendesk.service;

public interface ErrorResponse {
    String getReason();
}
