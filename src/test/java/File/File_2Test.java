/*
 * Exercises File_2 on .ktv resources the way a caller would. It reads dotted keys and their
 * subkeys, changes them with add, set and remove, and checks what the background saver writes. The
 * saving test edits files, sleeps long enough for the saver to run, then compares the raw text and
 * a fresh reload.
 */
package File;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/**
 * Öffnet, ändert und speichert .ktv Dateien aus src/test/resources über File_2, wie ein Aufrufer.
 */
class File_2Test {

	@Test
	void readsKeysValuesAndSubkeys() {
		File_2 file = new File_2("read");
		assertEquals(List.of("1", "2"), file.get("root"));
		assertEquals(List.of("y"), file.get("root.a.b"));
		// A key that exists but holds only subkeys gives an empty list, while a missing key,
		// below, gives null.
		assertEquals(List.of(), file.get("root.c"));
		// The empty key stands for the root, so its subkeys are the top-level keys.
		assertArrayEquals(new String[]{"root", "other"}, file.getSubkey(""));
		assertArrayEquals(new String[]{"a", "c"}, file.getSubkey("root"));
		assertEquals(List.of("o"), file.get("other"));
		assertNull(file.get("root.missing"));
		assertArrayEquals(new String[0], file.getSubkey("root.missing"));
		assertArrayEquals(new String[0], new File_2("empty").getSubkey(""));
	}

	@Test
	void addsSetsAndRemoves() {
		File_2 file = new File_2("change");
		file.add("root", "2");
		assertEquals(List.of("1", "2"), file.get("root"));
		file.add("root.a", "x");
		assertEquals(List.of("x"), file.get("root.a"));
		file.set("root.b.c", "deep");
		assertEquals(List.of("deep"), file.get("root.b.c"));
		assertArrayEquals(new String[]{"a", "b"}, file.getSubkey("root"));
		// set replaces every value of the key, whereas add appended to the existing ones.
		file.set("root", "9", "8");
		assertEquals(List.of("9", "8"), file.get("root"));
		// With a value, remove drops only that value; without one, as next, it drops the key with
		// its whole subtree.
		file.remove("root", "9");
		assertEquals(List.of("8"), file.get("root"));
		file.remove("root.b");
		assertNull(file.get("root.b.c"));
		assertArrayEquals(new String[]{"a"}, file.getSubkey("root"));
		file.add("new.key", "v");
		assertEquals(List.of("v"), file.get("new.key"));
	}

	@Test
	void writesChangesBackAndReadsThemAsTheSameTree() throws Exception {
		File_2 file = new File_2("saved");
		file.add("root", "2");
		file.set("root.x.y", "deep");
		// add with no value creates a key that is written as a bare line ending in a colon.
		file.add("root.e");
		file.add("root.z", "zz");
		file.add("other", "o");
		// Eine Datei, die es noch nicht gibt, wird angelegt.
		Files.deleteIfExists(Path.of("target/created.ktv"));
		new File_2("target/created").add("new", "v");
		// Änderungen, während der Timer speichert, dürfen weder blockieren noch das Speichern beenden.
		File_2 busy = new File_2("busy");
		String[] values = new String[1000];
		Arrays.fill(values, "v");
		Runnable edit = () -> {
			for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; ) {
				// Each call replaces 1000 values, so the saver keeps meeting a tree that is being
				// changed while it writes.
				busy.set("root", values);
			}
		};
		CompletableFuture<Void> other = CompletableFuture.runAsync(edit);
		// Both editors run for about 2.5 seconds, so the 6 second limit fails the test if edits
		// block on the saver.
		assertTimeoutPreemptively(Duration.ofSeconds(6), () -> {
			edit.run();
			other.get();
			busy.set("root", "last");
		});
		Thread.sleep(2500);
		// Each nesting level indents two more spaces, keys end with a colon, and each value is a
		// quoted line under its key.
		assertEquals("root:\n  \"1\"\n  \"2\"\n  x:\n    y:\n      \"deep\"\n  e:\n  z:\n    \"zz\"\nother:\n  \"o\"\n",
				Files.readString(Path.of(ClassLoader.getSystemResource("saved.ktv").toURI())));
		assertEquals(dump(file, ""), dump(new File_2("saved"), ""));
		assertEquals(List.of("v"), new File_2("target/created").get("new"));
		assertEquals(List.of("last"), new File_2("busy").get("root"));
	}

	/**
	 * Schreibt einen Key, seine Werte und alle Subkeys als Text, um zwei Bäume zu vergleichen.
	 */
	private static String dump(File_2 file, String key) {
		// Recursion is depth-first and joins names with dots, except below the empty root key, so
		// equal trees give equal text.
		StringBuilder text = new StringBuilder(key + "=" + file.get(key) + "\n");
		for (String sub : file.getSubkey(key)) {
			text.append(dump(file, key.isEmpty() ? sub : key + "." + sub));
		}
		return text.toString();
	}
}
