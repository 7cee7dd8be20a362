package com.altadex.mymitsubishiconnect.extras;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.valrira.atsp.service.model.exception.Error;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Which hook a service response reaches, the branches the parental-control and preset screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseHandlerTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void handle(HashMap<String, Object> response) {
        calls.clear();
        new ResponseHandler(activity, response) {
            @Override public void onSuccess() { calls.add("success"); }
            @Override public void onFailure() { calls.add("failure"); }
            @Override public void onInProgress() { calls.add("progress"); }
            @Override public void onNoChange() { calls.add("nochange"); }
            @Override public void onNetworkError() { calls.add("network"); }
            @Override public void onRemoteError(Error error) { calls.add("remote:" + error.getErrorCode()); }
            @Override public void onUnexpectedResponse() { calls.add("unexpected"); }
        }.execute();
    }

    private static HashMap<String, Object> map(String status, String outcome) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("status", status);
        m.put("outcome", outcome);
        return m;
    }

    @Test
    public void statusAndOutcomePickTheHook() {
        handle(map("completed", "success"));
        assertEquals(List.of("success"), calls);
        handle(map("completed", "failed"));
        assertEquals(List.of("failure"), calls);
        handle(map("completed", "nochange"));
        assertEquals(List.of("nochange"), calls);
        handle(map("acknowledged", null));
        assertEquals(List.of("progress"), calls);
        handle(map("queued", null));
        assertEquals(List.of("unexpected"), calls);
        handle(new HashMap<>());
        assertEquals("a fetched property map with no status is the data asked for", List.of("success"), calls);
    }

    @Test
    public void anErrorIsRemoteOnlineAndANetworkErrorOffline() {
        HashMap<String, Object> response = new HashMap<>();
        response.put("atsp_service_error", new Error("E42", "refused"));
        response.put("status", "completed");
        response.put("outcome", "success");
        handle(response);
        assertEquals(List.of("remote:E42"), calls);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        handle(response);
        assertEquals(List.of("network"), calls);
    }
}
