/*
 * Replacement for the ffmpeg4android library's native loader, handing on to Debian's ffmpeg
 * program instead of a bundled native library.
 */
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

public class LoadJNI {

	/**
	 * Runs an ffmpeg command (args[0] is "ffmpeg") and writes ffmpeg's output, then the line
	 * "ffmpeg exit code: N", into workFolder + "vk.log".
	 */
	public void run(String[] args, String workFolder, Context ctx) throws CommandValidationException {
		if (args.length == 0 || !"ffmpeg".equals(args[0])) {
			throw new CommandValidationException("not an ffmpeg command: " + Arrays.toString(args));
		}
		File log = new File(workFolder + "vk.log");
		try {
			Process process = new ProcessBuilder(args).redirectErrorStream(true).redirectOutput(log).start();
			process.getOutputStream().close();
			int exitCode = process.waitFor();
			FileWriter writer = new FileWriter(log, true);
			writer.write("\nffmpeg exit code: " + exitCode + "\n");
			writer.close();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("ffmpeg did not run", e);
		}
	}
}
