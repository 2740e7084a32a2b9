package de.zendatro;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts the online service stand-in (stubs/OnlineService.java) as a process of its own, once for
 * the test JVM; the JVM's proxy settings (pom.xml) point the app's service addresses at it.
 */
final class Dienst {

	static final File DIR = new File(System.getProperty("stub.dir"));

	private Dienst() {
	}

	static void start() throws Exception {
		if (System.getProperty("onlineservice.gestartet") != null)
			return;
		for (String alt : new String[] { "outbox", "pdf", "einstellungen" })
			loeschen(new File(DIR, alt));
		DIR.mkdirs();
		File log = new File(DIR, "onlineservice.log");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/OnlineService.java",
				System.getProperty("stub.port"), DIR.getPath()).redirectErrorStream(true).redirectOutput(log).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		long ende = System.currentTimeMillis() + 60000;
		while (!log.isFile() || !log().contains("bereit")) {
			if (!p.isAlive() || System.currentTimeMillis() > ende)
				throw new AssertionError("OnlineService startet nicht: " + (log.isFile() ? log() : ""));
			Thread.sleep(100);
		}
		System.setProperty("onlineservice.gestartet", "ja");
	}

	/** What the stand-in logged: one line per request. */
	static String log() throws IOException {
		return Files.readString(new File(DIR, "onlineservice.log").toPath());
	}

	private static void loeschen(File f) {
		File[] kinder = f.listFiles();
		if (kinder != null)
			for (File k : kinder)
				loeschen(k);
		f.delete();
	}
}
