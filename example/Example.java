import File.FileLoader;
import File.File_2;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Ein kurzes Beispiel: öffnet example.ktv vom Klassenpfad, ändert die Datei und zeigt, wie sie gespeichert wurde.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		File_2 file = new File_2("example");
		System.out.println("settings.colors: " + file.get("settings.colors"));
		System.out.println("subkeys of settings: " + String.join(", ", file.getSubkey("settings")));

		file.add("settings.colors", "blue");
		file.set("settings.window.size", "800", "600");
		file.remove("settings.name");

		// The saver writes the file about once a second.
		Thread.sleep(2000);
		// Reads the file back from the classpath location it was loaded from, which the saver has
		// overwritten.
		System.out.println(Files.readString(Path.of(ClassLoader.getSystemResource("example.ktv").toURI())));
		// Ends the saver thread once the changes have been written.
		FileLoader.getFileLoader().kill();
	}
}
