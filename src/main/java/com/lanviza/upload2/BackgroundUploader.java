/*
 * Replays event files left in the app's files directory to the server, oldest first, one file per
 * step on a dedicated handler thread. uploadNext pops the queue head under queueLock. Files with
 * an "anonymous-" token first start a session, whose token is then written into their file names.
 * Files with a server token resume that session once to learn an endpoint, then post their
 * contents to it. Each successful network callback posts uploadNext again, so scheduleUpload
 * starts a chain that drains the queue; every failure path posts nothing further.
 */
package com.lanviza.upload2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.session.AppSession;
import com.lanviza.info.SessionInfo;
import com.lanviza.library.http.HttpCallback;
import com.lanviza.library.http.HttpParams;
import com.lanviza.report.upload.ApiClient;
import com.lanviza.report.upload.NetworkState;
import com.lanviza.support.ConstantStrings;
import com.lanviza.support.FileUtils;
import com.lanviza.support.NamePrefixFilter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads persisted event files named "lanviza-events.<token>.<suffix>" one at a time, on its
 * own handler thread. Each successful callback posts the next upload.
 */
public class BackgroundUploader {

    private File storageDir;
    private JSONObject sessionConfigJson;
    private Handler handler;

    /**
     * Files still to send, oldest first after loading; the head is the next file uploadNext takes.
     * Files are put back at index 0 while a session request is pending, and insertions and
     * removals after construction go through queueLock.
     */
    private Vector<File> pendingFiles = new Vector<File>();

    /**
     * Bytes found on disk at load time, reduced only by purges; sentBytes counts bytes of files
     * sent since load.
     */
    private long queuedBytes = 0;
    private long sentBytes = 0;
    private final Object queueLock = new Object();

    /**
     * Set by error paths; nothing in this class sets it back to false.
     */
    private boolean failed = false;

    // maps tokens to  their endpoints
    private HashMap<String, String> endpoints = new HashMap<String, String>();
    private AppSession config;

    public BackgroundUploader(Context context, AppSession config) {
        this.sessionConfigJson = config.getSessionConfigJson();
        this.config = config;


        // The handler is created only when a files directory is available; the second
        // HandlerThread argument is its thread priority.
        this.storageDir = context.getFilesDir();
        Log.d(LogTags.TAG, "BackgroundUploader: persistentPath=" + this.storageDir);
        if (this.storageDir != null) {
            loadPendingFiles();
            final HandlerThread thread = new HandlerThread("lanviza-background-uploader", 1);
            thread.start();

            this.handler = new Handler(thread.getLooper());
        }
    }

    private void loadPendingFiles() {
        // Filters by name prefix; listFiles returns null when the directory cannot be listed,
        // which leaves the queue empty.
        File[] listOfFiles = storageDir.listFiles(new NamePrefixFilter("lanviza-events"));
        if (listOfFiles == null)
            return;

        listOfFiles = sortByAge(listOfFiles);

        this.pendingFiles = new Vector<File>();
        long foundBytes = 0;
        for (File entry : listOfFiles) {
            Log.d(LogTags.TAG, "Found file: " + entry + ": " + entry.length() + " bytes");
            // The sum of sizes becomes queuedBytes, and sentBytes restarts at 0 because the queue
            // is rebuilt from disk.
            foundBytes += entry.length();
            this.pendingFiles.add(entry);
        }

        Log.v(LogTags.TAG, "Total of " + foundBytes + " bytes are waiting to be sent");
        this.sentBytes = 0;
        this.queuedBytes = foundBytes;
    }

    public long getSentBytes() {
        return this.sentBytes;
    }

    public long getQueuedBytes() {
        return this.queuedBytes;
    }

    public int getPendingCount() {
        return this.pendingFiles.size();
    }

    public boolean isQueueEmpty() {
        return this.pendingFiles.size() == 0;
    }

    public boolean isFailed() {
        return this.failed;
    }

    private Comparator<File> byAge = new Comparator<File>() {
        public int compare(File a, File b) {
            long left = a.lastModified();
            long right = b.lastModified();
            // Compares instead of subtracting timestamps, so no long difference is narrowed; for
            // example, 100 against 300 gives -1, so older files sort first.
            return left < right ? -1 : (left == right ? 0 : 1);
        }
    };

    private File[] sortByAge(File[] entries) {
        try {
            // Sorts in place; if sorting throws, the array is returned in listing order after its
            // timestamps are logged.
            Arrays.sort(entries, byAge);
        } catch (Exception e) {
            Log.e(LogTags.TAG, "Exception while sorting these files:");
            for (File entry : entries) {
                Log.e(LogTags.TAG, "     " + entry.getAbsolutePath() + " @ " + entry.lastModified());
            }
        }
        return entries;
    }

    public void scheduleUpload() {
        // Starts the chain after a 2000 ms delay, and later steps are posted by the callbacks. It
        // needs the handler, which exists only if a files directory was found at construction.
        this.handler.postDelayed(this.uploadNext, 2000);
    }

    /**
     * Turns ".../lanviza-events.abc.3" into "abc". Returns null when the template is absent or
     * no '.' follows the token.
     */
    private String extractToken(File file) {
        final String path = file.getAbsolutePath();
        final String template = "/lanviza-events.";

        // lastIndexOf matches the template in the file name itself, and indexOf from startIndex
        // finds the dot that ends the token. "lanviza-events.anonymous-5000.2" yields
        // "anonymous-5000", while "lanviza-events.abc" gets -1 from indexOf and returns null.
        int startIndex = path.lastIndexOf(template);
        if (startIndex >= 0) {
            startIndex += template.length();
            int endIndex = path.indexOf('.', startIndex);
            if (endIndex > 0) {
                return path.substring(startIndex, endIndex);
            }
        }

        Log.e(LogTags.TAG, "Could not parse token from " + ConstantStrings.mask(path));
        return null;
    }

    private Runnable uploadNext = new Runnable() {

        @Override
        public void run() {
            File file = null;

            synchronized (queueLock) {
                if (pendingFiles.size() > 0) {
                    // Taken off the queue before dispatch; the anonymous path and a successful
                    // resume put it back at the head.
                    file = pendingFiles.remove(0);
                }
            }

            if (file != null) {
                Log.v(LogTags.TAG, "Uploading file " + ConstantStrings.mask(file.getAbsolutePath()));

                dispatchUpload(file);
            }
        }
    };

    private void dispatchUpload(File file) {
        try {
            String token = extractToken(file);
            // With a null token this call throws, and the catch below logs it and sets failed.
            if (token.startsWith("anonymous-")) {
                uploadAnonymous(file);
            } else {
                resumeSession(file);
            }
        } catch (Throwable e) {
            Log.e(LogTags.TAG, "Exception while reading " + ConstantStrings.mask(file.getAbsolutePath()), e);
            failed = true;
        }
    }

    /**
     * Measures from startTime to the last-modified time of the newest queued file with the same
     * token, or of this file when none is queued. Start 5000 with a match modified at 8000 gives
     * 3000; a missing file reports lastModified 0, which yields 0.
     */
    private long computeDuration(long startTime, File fallback, String token) {
        File lastFile = findFileByToken(token);
        if (null == lastFile) {
            lastFile = fallback;
        }

        long lastModified = lastFile.lastModified();
        long duration = 0;
        if (lastModified > 0) {
            duration = lastModified - startTime;
        }
        return duration;
    }

    private File findFileByToken(String token) {
        // Searches from the tail, so with oldest-first order the latest-modified match is found;
        // the file being uploaded is already out of the queue when this runs.
        for (int i = pendingFiles.size() - 1; i >= 0; i--) {
            String otherToken = extractToken(pendingFiles.get(i));
            if (otherToken.equals(token)) {
                return pendingFiles.get(i);
            }
        }
        return null;
    }

    private void uploadAnonymous(File file) {
        final String token = extractToken(file);
        final String startTimeTemplate = "anonymous-";
        // The start time is the rest of the token, so "anonymous-5000" gives "5000". Long.valueOf
        // below throws for non-numeric text, which lands in dispatchUpload's catch.
        final String startTime = token.substring(startTimeTemplate.length());

        Log.v(LogTags.TAG, "Found an anonymous disk event file to be uploaded: " + ConstantStrings.mask(token) + ", with start time " + ConstantStrings.mask(startTime));

        long duration = computeDuration(Long.valueOf(startTime), file, token);
        SessionInfo info = config.getSessionInfo();
        // Joins app token, build id, OS version and device id with hyphens.
        String sessionKey = info.getAppToken() + "-" + info.getBuildId() + "-" + info.getOsVersion() + "-" + info.getDeviceId();

        HttpParams params = new HttpParams();
        params.put(ConstantStrings.KEY_SESSION_KEY, sessionKey);
        params.put(ConstantStrings.KEY_START_TIME, startTime);
        params.put("duration", String.valueOf(duration));
        params.put(ConstantStrings.KEY_SESSION_CONFIG, this.sessionConfigJson.toString());
        params.put(ConstantStrings.KEY_PLATFORM_ID, String.valueOf(2));
        params.put("isOffline", "1");
        params.put("wifi", NetworkState.isWifiOn() ? "on" : "off");
        params.put(ConstantStrings.KEY_SDK_VERSION, "20200615-e7f6c13");

        // requeue the file at the head of the queue until the start session response arrives

        synchronized (queueLock) {
            // Put back at the head so that, once the session starts and the file is renamed, the
            // next uploadNext sends it; if the request fails, it stays queued.
            pendingFiles.add(0, file);
        }

        ApiClient client = new ApiClient(info.getEndpoint());
        client.sendWithTimeout(params, new StartCallback(token));
    }

    private class StartCallback extends HttpCallback {
        private String token;

        public StartCallback(String token) {
            this.token = token;
        }

        /**
         * Renames every queued file of this anonymous token to carry the server token and keep its
         * suffix: "lanviza-events.anonymous-5000.2" with token "abc" becomes
         * "lanviza-events.abc.2". The queue slot is replaced at the same index, so order is kept
         * and later steps take the resume path with the new name.
         */
        private void associateTokens(String newToken) {
            Log.v(LogTags.TAG, "Associating anonymous token " + ConstantStrings.mask(token) + " with server token " + ConstantStrings.mask(newToken));

            synchronized (queueLock) {
                final String prefix = "lanviza-events." + token + ".";

                for (int i = 0; i < pendingFiles.size(); i++) {
                    File file = pendingFiles.elementAt(i);
                    if (file.getName().startsWith(prefix)) {
                        String newName = file.getParent() + "/lanviza-events." + newToken + "." + file.getName().substring(prefix.length());

                        Log.v(LogTags.TAG, "Found matching event file");
                        file.renameTo(new File(newName));
                        pendingFiles.remove(i);
                        pendingFiles.add(i, new File(newName));
                    }
                }
            }
        }

        /**
         * Deletes from disk and queue each queued file whose name contains "anonymous", then
         * subtracts the deleted size from queuedBytes. It removes through the iterator so the
         * Vector is not changed behind it.
         */
        private void purgeAnonymousFiles() {
            int purged = 0;
            int cumulativePurgedBytes = 0;

            synchronized (queueLock) {
                for (Iterator<File> itr = pendingFiles.iterator(); itr.hasNext(); ) {
                    File file = itr.next();

                    if (file.getName().contains("anonymous")) {
                        // The length is read before delete(), since a deleted file reports 0.
                        cumulativePurgedBytes += file.length();
                        purged++;

                        file.delete();
                        itr.remove();
                    }
                }
            }
            Log.d(LogTags.TAG, purged + " files was deleted (total size : " + cumulativePurgedBytes + ")");
            queuedBytes -= cumulativePurgedBytes;
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            Log.v(LogTags.TAG, "Background uploader start session received");

            try {
                JSONObject json = new JSONObject(result);

                String status = json.getString("status");
                // "ok" renames the files and continues, "fail" stops and purges anonymous files
                // only for code 101, and any other status also stops. getString throws
                // JSONException for a missing key, which the catch below handles.
                if (status != null && status.equals("ok")) {
                    String newToken = json.getString("sessionToken");
                    associateTokens(newToken);
                    // The next step takes the renamed file off the head.
                    handler.post(uploadNext);
                } else if (status != null && status.equals("fail")) {
                    Log.i(LogTags.TAG, "Background uploader will not start a session");

                    int code = json.getInt("code");
                    if (101 == code)
                        purgeAnonymousFiles();
                    failed = true;
                } else {
                    Log.e(LogTags.TAG, "Background uploader could not connect to server to start a session");
                    failed = true;
                }
            } catch (JSONException e) {
                Log.e(LogTags.TAG, "Background uploader could not parse json" + e);
                failed = true;
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Log.e(LogTags.TAG, "Could not start session");
            failed = true;
        }
    }

    private void resumeSession(File file) throws IOException {
        final String token = extractToken(file);

        // With a known endpoint for the token, the file contents are sent now. Otherwise a resume
        // request fetches the endpoint first, and ResumeCallback re-queues the file so the next
        // step takes this branch. Endpoints live only in memory, so each token resumes once per
        // instance.
        if (endpoints.containsKey(token)) {
            String endpoint = endpoints.get(token);
            String events = FileUtils.readFile(file);
            Log.v(LogTags.TAG, "Sending persistent file to endpoint " + ConstantStrings.mask(endpoint));

            ApiClient client = new ApiClient(endpoint);
            client.sendData("20200615-e7f6c13", token, events, new SendCallback(file));
            return;
        }

        Log.d(LogTags.TAG, "Resuming session for token " + ConstantStrings.mask(token));

        HttpParams params = new HttpParams();
        params.put("sessionToken", token);

        SessionInfo info = config.getSessionInfo();
        ApiClient client = new ApiClient(info.getEndpoint());
        client.sendStart(params, new ResumeCallback(token, file));
    }

    private class SendCallback extends HttpCallback {
        private File file;

        public SendCallback(File file) {
            this.file = file;
        }

        @Override
        public void onSuccess(String result) {
            Log.d(LogTags.TAG, "Success sending events to server, continuing to next file in queue");
            super.onSuccess(result);
            // The length is added before delete(), which would make it report 0; the next step is
            // posted with a 1 ms delay.
            sentBytes += file.length();
            file.delete();
            handler.postDelayed(uploadNext, 1);

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // Only logs, and no next step is posted; the file, already out of the queue, stays on
            // disk.
            Log.e(LogTags.TAG, "Could not send " + ConstantStrings.mask(file.getAbsolutePath()) + " to server endpoint");
        }
    }

    private class ResumeCallback extends HttpCallback {
        private File file;
        private String token;

        public ResumeCallback(String token, File file) {
            this.file = file;
            this.token = token;
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            Log.e(LogTags.TAG, "Resumed session with token " + ConstantStrings.mask(token) + " => " + ConstantStrings.mask(result));

            try {
                JSONObject json = new JSONObject(result);
                String endpointAddress = json.getString("endpointAddress");
                // Cached so later files with this token skip the resume request.
                endpoints.put(token, endpointAddress);

                synchronized (queueLock) {
                    // Re-queued at the head because uploadNext removed it before dispatch; the
                    // posted step then finds the endpoint and sends it.
                    pendingFiles.add(0, file);
                }

                handler.post(uploadNext);
            } catch (Exception e) {
                Log.e(LogTags.TAG, "Failed to process json response", e);
                failed = true;
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Log.e(LogTags.TAG, "Failed to start session ");
            // The file is not re-queued here, so it remains only on disk.
            failed = true;
        }
    }
}
