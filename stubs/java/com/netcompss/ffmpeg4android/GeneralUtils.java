/*
 * Replacement for the ffmpeg4android library's file helpers, for commands handed on to Debian's
 * ffmpeg program by LoadJNI.
 */
package com.netcompss.ffmpeg4android;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class GeneralUtils {

	// reads the exit code that LoadJNI writes as the log's last line
	public static String getReturnCodeFromLog(String logPath) {
		try {
			List<String> lines = Files.readAllLines(new File(logPath).toPath(), StandardCharsets.ISO_8859_1);
			if (!lines.isEmpty() && lines.get(lines.size() - 1).equals("ffmpeg exit code: 0")) {
				return "Transcoding Status: Finished OK";
			}
		} catch (IOException e) {
			Log.e("ffmpeg4android", "no log at " + logPath, e);
		}
		return "Transcoding Status: Failed";
	}

	// copies the file into the folder under its own name, unless it is already there
	public static void copyFileToFolder(String filePath, String folderPath) {
		File source = new File(filePath);
		File target = new File(folderPath, source.getName());
		if (target.exists()) {
			return;
		}
		try {
			Files.copy(source.toPath(), target.toPath());
		} catch (IOException e) {
			Log.e("ffmpeg4android", "could not copy " + filePath, e);
		}
	}

	public static boolean checkIfFileExistAndNotEmpty(String path) {
		File file = new File(path);
		return file.exists() && file.length() > 0;
	}

	public static void deleteFileUtil(String path) {
		new File(path).delete();
	}

	public static void copyLicenseFromAssetsToSDIfNeeded(Activity act, String workFolder) {
		// Debian's ffmpeg takes no licence, so there is nothing to copy.
	}
}
