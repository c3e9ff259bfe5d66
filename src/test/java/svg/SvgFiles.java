package svg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Test helper: name lists, and runs a command in a JVM of its own, since the
 * classes keep their data in static fields.
 */
final class SvgFiles {

	static Vector<String> names(String... names) {
		return new Vector<String>(List.of(names));
	}

	/** Runs the main of cls with args as a user would; returns what it printed to stderr. */
	static String run(Class<?> cls, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", Path.of(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(), cls.getName()));
		cmd.addAll(List.of(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD);
		pb.environment().remove("JAVA_TOOL_OPTIONS");
		pb.environment().remove("JDK_JAVA_OPTIONS");
		pb.environment().remove("_JAVA_OPTIONS");
		Process p = pb.start();
		String err = new String(p.getErrorStream().readAllBytes());
		assertEquals(0, p.waitFor(), err);
		return err;
	}
}
