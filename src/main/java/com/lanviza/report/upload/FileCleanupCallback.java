package com.lanviza.report.upload;

import com.lanviza.report.json.JsonResponse;
import com.lanviza.library.http.HttpCallback;
import com.lanviza.support.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the listed files or directories once a response arrives, but only if the server replied
 * with status "ok" or force is set.
 */
public class FileCleanupCallback extends HttpCallback {

	private String[] files;
	private final boolean force;

	public FileCleanupCallback(boolean alwaysDelete, String... files) {
		this.files = files;
		this.force = alwaysDelete;
	}

	@Override
	public void onResponse(String s) {
		super.onResponse(s);
		if (files == null || files.length == 0) {
			return;
		}

		boolean canDelete = false;
		try {
			JSONObject response = new JsonResponse(s);
			// If JsonResponse throws, nothing is deleted, even when force is set.
			if (force || response.optString("status", "fail").equals("ok"))
				canDelete = true;
		} catch (JSONException ex) {
			// Not a JSON response, keep the files
		}

		if (canDelete) {
			for (String file : files) {

				try {
					File fileEntry = new File(file);

					if (!fileEntry.exists()) {
						continue;
					}

					if (fileEntry.isFile()) {
						fileEntry.delete();
					}
					else if (fileEntry.isDirectory()) {
						FileUtils.deleteDirectory(fileEntry);
					}

				} catch (Throwable deletionError) {
					// Don't care.
				}
			}
		}
	}
}
