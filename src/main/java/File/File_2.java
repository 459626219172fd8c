package File;

import java.util.ArrayList;

/**
 *  Diese Klasse ist zum speichern und auslesen von Dateien.
 */
public class File_2 {
	private Tree<String> content = new Tree<>();
	private String path = "";
	/**
	 * True while the saver writes this file; add, remove and set then wait on this object.
	 */
	Boolean save = false;

    /**
     * Der Konstruktor erstellt ein File Objekt und schreibt den Pfad in die String path
     * und den Content in die Variable content.
     * @param path String vom Pfad.
     */
	public File_2(String path) {
		this.path = path;
		// Loading happens straight away, through the shared loader, when the object is built.
		content = FileLoader.getFileLoader().read(path);
    }

    /**
     * Fügt mit einem Key einen Wert hinzu.
     * @param key String welcher Key am ende anzufügen.
     * @param obj String welcher Wert hinzugefügt werden soll (am ende der Liste).
     */
	public synchronized void add(String key, String... obj) {
		// Blocks while the file is being written. The method holds this object's lock, so the check
		// and the wait are atomic and the saver's notifyAll cannot be missed.
		while (save) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		content.add(key, obj);
        // Each change queues the file for writing; the write happens later on the timer thread.
        FileLoader.getFileLoader().save(this);
	}

    /**
     * Löscht einen Wert von einem Key. Werden keine Werte übergeben, wird der ganze Key gelöscht.
     * @param key String welcher von dem der Wert entfernt werden soll.
     * @param obj String welcher der Wert ist, welcher entfernt werden soll.
     */
	public synchronized void remove(String key, String... obj) {
		while (save) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// With no values given, the whole key and all its children are removed.
		if (obj.length != 0) {
			for (String s : obj) {
				content.remove(key, s);
			}
		} else {
			content.remove(key);
		}
        FileLoader.getFileLoader().save(this);
	}

    /**
     * Gibt den Namen des Dateipfades.
     * @return String welcher der Name ist.
     */
	public String getPath() {
		return path;
	}

    /**
     * Gibt den gesamten Tree zurück.
     * @return der komplette Tree von dem Dateiinhalt.
     */
	Tree<String> getContent() {
		return content;
	}

    /**
     * Gibt einen Liste anhand des keys zurück.
     * @param key Sting zum Suchen.
     * @return die Liste, welche gesucht wurde.
     */
	public ArrayList<String> get(String key) {
		// Returns the live list from the tree, or null when the key is unknown.
		return content.get(key);
	}

    /**
     * Ersetzt alle Values von einem Key.
     * @param key String von welchem alle Werte verändert werden müssen.
     * @param value String welche die neuen Values sein sollen.
     */
	public synchronized void set(String key, String... value) {
		while (save) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		content.set(key, value);
        FileLoader.getFileLoader().save(this);
	}

    /**
     * Gibt alle Subkeys eines Keys aus.
     * @param key String von welchem alle Subkeys dessen gegeben werden sollen.
     * @return String Array von allen gefundenen Subkeys.
     */
	public String[] getSubkey(String key) {
		return content.getSubKey(key);
	}
}
