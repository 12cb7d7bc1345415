package DalneRio;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

class LogSink {
	private final String logfile;
	private final int verbosity;
	private final String[] modules;

	public LogSink(String logfile, int verbosity, String logModules) {
		this.logfile = logfile;
		this.verbosity = verbosity;
		// Module names are separated by ";". No names at all means every category is logged.
		this.modules = StringHelper.split(logModules, ";");
	}

	public void log(int level, LogCategory category, Object message) {
		// A line passes when level is at most verbosity and either no modules are listed or the
		// category name is one of them.
		if (level <= verbosity && (modules.length == 0 || StringHelper.contains(modules, category.name(), true))) {
			writeLine(category.name(), message instanceof Throwable ? StringHelper.getErrorMessage((Throwable) message) : String.valueOf(message));
		}
	}

	public void write(Object sessionId, String kind, String text) {
		writeLine(sessionId + " " + kind, text);
	}

	/**
	 * Synchronized so that concurrent callers append whole lines one at a time. The file is opened
	 * for appending and closed again for each line.
	 */
	private synchronized void writeLine(String prefix, String text) {
		// With no log file configured, the line is dropped.
		if (StringHelper.isEmpty(logfile)) {
			return;
		}
		try (PrintWriter out = new PrintWriter(new FileWriter(logfile, true))) {
			out.println(new java.util.Date() + " [" + prefix + "] " + text);
		} catch (IOException e) {
			// a log file that cannot be written drops the line
		}
	}
}
