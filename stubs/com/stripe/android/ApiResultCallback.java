// Stand-in for Stripe Android's ApiResultCallback: the answer to a Stripe request.
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
