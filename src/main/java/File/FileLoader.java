package File;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Diese Klasse kümmert sich darum, dass die Dateien gespeichert werden.
 */
public class FileLoader {
	/**
	 * Lazily created singleton; the check and assignment are not synchronized, so two threads
	 * calling first at once could each build a loader and each start its own timer.
	 */
	private static FileLoader FILELOADER = null;
	public static FileLoader getFileLoader() {
		if (FILELOADER == null) {
			FILELOADER = new FileLoader();
		}
		return FILELOADER;
	}

	private List<File_2> saveFile = Collections.synchronizedList(new ArrayList<File_2>()); // Hier werden alle Dateien gespeichert, die gespreichert werden müssen.
	private TimerTask timerTask;
	private Timer timer;

    /**
     * Der Konstruktor erstellt einen Thred, der regelmäßig schaut, ob Dateien vorhanden sind die gespeichert werden müssen.
     * Er benutzt die save(-) Methode.
     */
	public FileLoader() {
		timer = new Timer();
		// The task runs on the timer's background thread while File_2 methods run on callers'
		// threads; saveFile is a synchronized list shared between them.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Drains the whole queue in one run; a file that fails goes to the end of the queue
				// and the run ends, so it is tried again on the next pass after the others.
				while (saveFile.size() > 0) {
					File_2 file = saveFile.get(0);
					try {
						// The path is resolved through the class path; a path that is not there is
						// taken as a plain file path, as in read, and the file is created.
						URL url = ClassLoader.getSystemResource(file.getPath() + ".ktv");
						BufferedWriter bw = new BufferedWriter(new OutputStreamWriter((new FileOutputStream(
								new File(url == null ? file.getPath() + ".ktv" : url.getFile())))));
						// Set before writing so that add, remove and set in File_2 wait instead of
						// changing the tree during the dump.
						// It is set under the file's lock, so a running add, remove or set ends first.
						synchronized (file) {
							file.save = true;
						}
						save(bw, file.getContent().getStartNodes(), 0);
						bw.close();
						// The file is dequeued only after a successful close; if the write throws,
						// the file stays queued for the next pass.
						saveFile.remove(0);
						// Wakes all callers of this file that wait in add, remove or set.
						synchronized (file) {
							file.notifyAll();
							file.save = false;
						}
					} catch (IOException e) {
						System.out.println("Error: File not found");
						saveFile.add(saveFile.remove(0));
						break;
					}
				}
			}

            /**
             * Die Methode schreibt alle übergebenen Daten in die übergebene Datei.
             * @param bw Write Objekt mit welchen auf die Datei geschrieben werden soll.
             * @param nodes Liste von Nodes, welche abgespeichert werden sollen.
             * @param in Einrückungstiefe der Nodes.
             */
			private void save(BufferedWriter bw, ArrayList<Node<String>> nodes, int in) {
				try {
					for (Node<String> node : nodes) {
						for (int i = 0; i < in; i++) {
							bw.write("  ");
						}
						bw.write(node.key + ":");
						bw.newLine();
						for (Object obj : node.save) {
							for (int i = 0; i < in + 1; i++) {
								bw.write("  ");
							}
							bw.write('"' + (String) obj + '"');
							bw.newLine();
						}
						save(bw, node.follow, in + 1);
					}
				} catch (IOException e) {
					System.out.println("Error: File could not be saved");
				}
			}
		};
		// First run after one second, then every second after that.
		timer.schedule(timerTask, 1000, 1000);
	}

    /**
     * Liest eine Datei aus.
     * @param path String des Dateipfades (ohne Dateiendung).
     * @return der Inhalt der Datei.
     */
	public Tree<String> read(String path) {
		// Same lookup as writing: a path that is not on the class path is taken as a plain file path;
		// if no file is there either, the not-found handler below runs.
		URL url = ClassLoader.getSystemResource(path + ".ktv");
		File f = new File(url == null ? path + ".ktv" : url.getFile());
		Tree<String> content = new Tree<>();
		try (Scanner s = new Scanner(f)) {
			// An empty file yields an empty tree.
			if (!s.hasNextLine()) {
				return content;
			}
			String key = s.nextLine();
			// The first line must be a top-level "name:" entry; its trailing colon is dropped.
			key = key.substring(0, key.length() - 1);
			content.add(key, new String[]{});
			// Indentation of the current key line; its values stand two spaces deeper.
			int leer = 0;
			while (s.hasNextLine()) {
				String line = s.nextLine();
				// An empty line ends parsing, so everything after a blank line is ignored.
				if (line.length() == 0) {
					return content;
				} else {
					int nLeer = 0;
					while (line.length() > nLeer && line.charAt(nLeer) == ' ') {
						nLeer++;
					}
					line = line.substring(nLeer, line.length());
					// Trailing spaces are trimmed; a line made only of spaces becomes empty here
					// and charAt(-1) throws.
					while (line.charAt(line.length() - 1) == ' ') {
						line = line.substring(0, line.length() - 1);
					}
					if (leer < nLeer) {
						if (line.charAt(line.length() - 1) == ':') {
							// Deeper indentation followed by "x:" turns x into a child of the
							// current key path.
							key += "." + line.substring(0, line.length() - 1);
							content.add(key, new String[]{});
							leer = nLeer;
						} else {
							// The first and last characters are stripped as the quotes written by
							// save.
							content.add(key, new String[]{line.substring(1, line.length() - 1)});
						}
					} else {
						// A key line at the depth of the current key or less: the current key and one
						// more segment for each two spaces of dedent are removed, e.g. going from 4 to
						// 0 spaces removes three segments, and the new key is put in their place.
						for (int i = 0; i <= leer - nLeer; i+=2) {
							key = key.substring(0, Math.max(key.lastIndexOf('.'), 0));
						}
						key += (key.isEmpty() ? "" : ".") + line.substring(0, line.length() - 1);
						content.add(key, new String[]{});
						leer = nLeer;
					}
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("Error: File does not exist");
        }
		return content;
	}

    /**
     * Hängt eine Datei an das Ende der Liste von zu speichernden Dateien an.
     * @param file Objekt der Datei das abgespeichert werden soll.
     */
    public void save(File_2 file) {
		// Duplicates are skipped, so many edits before the next timer tick lead to one write.
		if (!saveFile.contains(file)) {
			saveFile.add(file);
		}
	}

	public void kill() {
		// Stops future runs and ends the Timer thread; the next getFileLoader call creates a new
		// loader.
		timerTask.cancel();
		timer.cancel();
		FILELOADER = null;
	}
}
