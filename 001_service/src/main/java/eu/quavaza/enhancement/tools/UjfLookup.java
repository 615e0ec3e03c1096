/*
 * Runs an external command with the input file's absolute path as the last argument. It collects
 * the whole standard output as UTF-8 text and throws QuavazaServiceException on a non-zero exit
 * code. The command list comes from setCommand, which must be called before run.
 */
package eu.quavaza.enhancement.tools;

import eu.quavaza.service.QuavazaServiceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the reference lookup tool (an external program: command, then the path of the input file)
 * and gives what it prints.
 */
public class UjfLookup {

	private List<String> command = new ArrayList<String>();

	public String run(File file) throws IOException, InterruptedException, QuavazaServiceException {
		// Works on a copy, so adding the path does not grow the configured command on each run.
		List<String> args = new ArrayList<String>(command);
		args.add(file.getAbsolutePath());
		// Standard error goes to this process's own stderr, so only standard output is read here.
		Process process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[8192];
		// Output is read to the end of the stream before waitFor, so all of it is kept.
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
			output.write(buffer, 0, n);
		}
		if (process.waitFor() != 0) {
			throw new QuavazaServiceException("reference lookup failed on " + file);
		}
		return output.toString("UTF-8");
	}

	public void setCommand(List<String> command) {
		this.command = command;
	}
}
