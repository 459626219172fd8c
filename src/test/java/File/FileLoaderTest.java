/*
 * Checks that kill stops the shared loader's saver thread, and that the next getFileLoader call
 * returns a new loader. It also checks that this new loader still saves changes, even when another
 * file cannot be written.
 */
package File;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FileLoaderTest {

	@Test
	void killEndsTheSaverThreadAndTheNextLoaderStillSaves() throws Exception {
		FileLoader.getFileLoader().kill();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		FileLoader loader = FileLoader.getFileLoader();
		// The thread set taken just before the loader is created lets the test pick out its saver:
		// the first new thread whose name starts with Timer.
		Thread saver = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findFirst().orElseThrow();
		loader.kill();
		saver.join(2000);
		assertFalse(saver.isAlive());

		assertNotSame(loader, FileLoader.getFileLoader());
		// A file that cannot be written must not keep the others from being saved.
		new File_2("target/no-such-dir/x").add("k", "v");
		new File_2("kill").set("root", "after");
		Thread.sleep(2500);
		assertEquals(List.of("after"), new File_2("kill").get("root"));
		FileLoader.getFileLoader().kill();
	}
}
