// Stand-in for Zendesk Support's RequestProvider (Zendesk's servers can't be had): files support
// requests in memory, numbering them and logging each under the tag "Zendesk-stand-in"; a request
// without a description is refused, as the service refuses it. Answers come on the main thread.
package zendesk.support;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public class RequestProvider {
    private final List<Request> requests = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    RequestProvider() {
    }

    public void createRequest(CreateRequest request, ZendeskCallback<Request> callback) {
        String description = request.getDescription();
        main.post(() -> {
            if (description == null || description.trim().isEmpty()) {
                if (callback != null) callback.onError(() -> "Description: cannot be blank");
                return;
            }
            Request created;
            synchronized (requests) {
                created = new Request(String.valueOf(requests.size() + 1), "new", description);
                requests.add(created);
            }
            Log.i("Zendesk-stand-in", "created " + created);
            if (callback != null) callback.onSuccess(created);
        });
    }
}
