package com.lanviza.feedback;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.library.http.HttpParams;
import com.lanviza.report.upload.ApiClient;
import com.lanviza.report.upload.FileCleanupCallback;
import com.lanviza.support.FileUtils;
import com.lanviza.support.NamePrefixFilter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Feedback is stored as lanviza-feedback.data.<ts> plus an optional
 * lanviza-feedback.screenshot.<ts>. The shared millisecond timestamp is what pairs a data file
 * with its screenshot.
 */
public class FeedbackStore {

    /**
     * Names taken by a call to sendPending and not yet finished, so a repeat call skips files
     * still being sent. Created lazily in sendPending.
     */
    private static Set<String> sentFiles;

    private static void logDebug(String message) {
        Log.v(LogTags.TAG, message);
    }

    /**
     * Returns null both when nothing matches and on error, so callers treat an error the same as
     * having nothing to send.
     */
    private static String[] listFeedbackFiles(String path) {
        Log.v(LogTags.TAG, "Absolute path: " + path);
        if (path == null)
            return null;

        File dir = new File(path + "/");

        try {
            String[] files = dir.list(new NamePrefixFilter("lanviza-feedback"));
            if (files != null && files.length > 0) {
                logDebug("Found " + files.length + " feedback");
                return files;
            } else {
                logDebug("No previous feedback found");
                return null;
            }
        } catch (Exception e) {
            logError("Can't send old feedback", e);
            return null;
        }
    }

    private static void logError(String message, Throwable e) {
        Log.e(LogTags.TAG, message, e);
    }

    public static FeedbackFiles saveFeedback(Map<String,String> fields, byte[] screenshotData, String sdcardPath) {
        File screenshotFile = null;
        long ts = System.currentTimeMillis();

        // Both names use the same ts. For example, data file ...data.12345 is matched with
        // ...screenshot.12345 when sending.
        File dataFile = new File(sdcardPath + "/lanviza-feedback.data." + ts);
        String data = new JSONObject(fields).toString();

        FileUtils.writeBytes(dataFile, data.getBytes());

        if (screenshotData != null) {
            screenshotFile = new File(sdcardPath + "/lanviza-feedback.screenshot." + ts);
            FileUtils.writeBytes(screenshotFile, screenshotData);
            return new FeedbackFiles(dataFile, screenshotFile);
        } else {
            return new FeedbackFiles(dataFile, null);
        }
    }

    public static void sendPending(String sdcardPath, final ApiClient client) {
        String [] files = listFeedbackFiles(sdcardPath);
        if (files == null) {
            return;
        }

        if (sentFiles == null) {
            sentFiles = new HashSet<String>();
        }

        for (final String name : files) {
            try {
                if (sentFiles.contains(name)) {
                    continue;
                }

                // The name is recorded before the type checks below. Screenshot and unrelated
                // names stay recorded and are skipped by later calls in this process.
                sentFiles.add(name);


                Log.v(LogTags.TAG, "Sending " + name);
                File file = new File(sdcardPath + "/" + name);

                // Screenshots are never sent on their own. They are attached to the request for
                // their data file below.
                if (name.contains(".screenshot.")) {

                    continue;
                } else if (!name.contains("lanviza-feedback.data.")) {

                    continue;
                }

                // For example, "12345" from lanviza-feedback.data.12345. It is used to find the
                // screenshot saved at the same time.
                String ts = extractTimestamp(file);
                String data = FileUtils.readText(file);

                logDebug("Read this from file: '" + data + "'");

                final HttpParams params = new HttpParams();
                // saveFeedback wrote the fields as one flat JSON object, so each key becomes one
                // request parameter.
                JSONObject json = new JSONObject(data);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, json.getString(key));
                }


                File screenshotFile = new File(sdcardPath + "/lanviza-feedback.screenshot." + ts);
                if (screenshotFile.exists()) {
                    byte[] screenshotData = FileUtils.readBytes(screenshotFile);
                    if (screenshotData != null) {
                        params.put("screenshot", new ByteArrayInputStream(screenshotData));
                    }
                }

                // Whether the stored fields include a session token decides which endpoint is
                // used.
                if (!json.has("sessionToken")) {
                    logDebug("Sending anonymous feedback");
                    client.sendAnonymousFeedback(params, new FileCleanupCallback(false, file.getAbsolutePath(), screenshotFile.getAbsolutePath()) {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            // The name is released only after the upload completes, so a later
                            // sendPending can try again if the files are still present.
                            sentFiles.remove(name);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            sentFiles.remove(name);
                        }
                    });
                } else {
                    logDebug("Sending feedback with sessionToken");
                    client.sendFeedback(params, new FileCleanupCallback(false, file.getAbsolutePath(), screenshotFile.getAbsolutePath()) {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            sentFiles.remove(name);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            sentFiles.remove(name);
                        }
                    });
                }
            } catch (Exception e) {
                // A file that cannot be read or parsed is skipped. Its name stays in sentFiles, so
                // it is not retried in this process.
                logError("Could not read stack feedback data from " + name, e);
            }
        }
    }

    /**
     * Counts data files only, so feedback with a screenshot counts once.
     */
    public static int countFeedback(String sdcardPath) {
        int total = 0;

        String [] files = listFeedbackFiles(sdcardPath); 
        if (files == null) {
            return total;
        }

        for (String name : files) {
            if (name.contains(".data.")) {
                ++total;
            }
        }
        return total;
    }

    private static String extractTimestamp(File file) {
        String name = file.getName();
        try {
            return name.substring(name.lastIndexOf(".")+1);
        } catch (Exception e) {
            return "";
        }
    }

    public static class FeedbackFiles {
        public final File dataFile;
        public final File screenshotFile;

        public FeedbackFiles(File data, File screenshot) {
            this.dataFile = data;
            this.screenshotFile = screenshot;
        }

        public void deleteFiles() {
            if (dataFile != null && dataFile.exists()) {
                dataFile.delete();
            }

            if (screenshotFile != null && screenshotFile.exists()) {
                screenshotFile.delete();
            }
        }
    }

}
