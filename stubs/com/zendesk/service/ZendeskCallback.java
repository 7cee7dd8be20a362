// Stand-in for Zendesk's ZendeskCallback: the answer to a Zendesk request.
package com.zendesk.service;

public interface ZendeskCallback<T> {
    void onSuccess(T result);

    void onError(ErrorResponse error);
}
