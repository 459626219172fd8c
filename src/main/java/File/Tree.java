package File;

import java.util.ArrayList;

/**
 * Diese Klasse ist ein "Baum", welcher den Dateiinhalt handhabt und steuert.
 */
public class Tree<ArrayType> {
    private ArrayList<Node<ArrayType>> startNodes = new ArrayList<Node<ArrayType>>();

    /**
     * Fügt zu einem Key und value hinzu, sofern der Key nicht schon existiert. Wenn, wird zu dem Key hinzugefügt.
     *
     * @param key Der Key welcher gleich oder ein Teil dessen verwendet werden soll.
     * @param obj Der Wert welcher zu hinzu gefügt werden soll.
     */
    public void add(String key, ArrayType... obj) {
        add(key, startNodes, obj);
    }

    /**
     * Fügt zu einem Key und value hinzu, sofern der Key nicht schon existiert. Wenn, wird zu dem Key hinzugefügt.
     * @param key Der Key welcher gleich oder ein Teil dessen verwendet werden soll.
     * @param nodes Die nodes von welchen aus gestartet werden soll.
     * @param obj Der Wert welcher zu hinzu gefügt werden soll.
     */
    private void add(String key, ArrayList<Node<ArrayType>> nodes, ArrayType... obj){
        boolean found = false;
        for (Node<ArrayType> node : nodes) {
            // Keys are dot paths; only the first segment is compared at each level.
            String kp = getKeyPart(key);
            if (node.key.equals(kp)) {
                if (key.equals(kp)) {
                    for (ArrayType value : obj) {
                        node.save.add(value);
                    }
                }else {
                    // Skips the matched segment and its dot, e.g. "a.b.c" becomes "b.c".
                    add(key.substring(kp.length()+1, key.length()), node.follow, obj);
                }
                found = true;
                break;
            }
        }
        // A dotted key whose first segment does not exist: that segment gets a new node, and the key
        // is added again, now below it.
        if (!found && key.contains(".")) {
            nodes.add(new Node<>(getKeyPart(key)));
            add(key, nodes, obj);
        }
        if (!found && !key.contains(".")) {
            Node<ArrayType> node = new Node<>(key);
            for (ArrayType value : obj) {
                node.save.add(value);
            }
            nodes.add(node);
        }
    }

    /**
     * Hilfsmethode, um den ersten Teil eines Keys zu bekommen. Z.B.: test.1.hallo = test
     *
     * @param key String von welchem der erste Teil ausgegeben werden soll.
     * @return Den ersten Teil des eingegebenen Keys.
     */
    private String getKeyPart(String key) {
        for (int i = 0; i < key.length(); i++) {
            if (key.charAt(i) == '.') {
                return key.substring(0, i);
            }
        }
        return key;
    }

    /**
     * Returns null if any segment of the path is missing.
     */
    private ArrayList<ArrayType> get(String key, ArrayList<Node<ArrayType>> nodes){
        for (Node<ArrayType> node : nodes) {
            String kp = getKeyPart(key);
            if (node.key.equals(kp)) {
                if (!key.contains(".")) {
                    return node.save;
                } else {
                    return get(key.substring(kp.length()+1, key.length()), node.follow);
                }
            }
        }
        return null;
    }

    /**
     * Gibt die Liste des Node zurück, welcher den Key hat.
     *
     * @param key String nach welchem mit allen Nodes verglichen werden soll für den start.
     * @return Der Inhalt der Liste von dem Node, welcher mit dem key übereinstimmt.
     */
    public ArrayList<ArrayType> get(String key) {
        return get(key, startNodes);
    }

    /**
     * Löscht den Node welcher mit dem übergebenen Key übereinstimmt.
     *
     * @param key String, welche der Key vom Node ist.
     */
    public void remove(String key, ArrayType... objs) {
        remove(key, startNodes, objs);
    }

    /**
     * Löscht den Node welcher mit dem übergebenen Key übereinstimmt.
     * @param key String, welche der Key vom Node ist. (Kann auch nur anteilig sein.)
     * @param nodes Eine Liste von Nodes, welche durchsucht werden soll.
     */
    private void remove(String key, ArrayList<Node<ArrayType>> nodes, ArrayType[] objs){
        for (Node<ArrayType> node : nodes) {
            String kp = getKeyPart(key);
            if (node.key.equals(kp)) {
                if (!key.contains(".")) {
                    if(objs.length != 0){
                        for (ArrayType obj : objs) {
                            node.save.remove(obj);
                        }
                    }else {
                        // Removing from the list being iterated is allowed only because the loop
                        // breaks right after.
                        nodes.remove(node);
                    }
                } else {
                    remove(key.substring(kp.length()+1, key.length()), node.follow, objs);
                }
                // Only the first node with a matching segment is considered, so a duplicate key
                // name is never reached.
                break;
            }
        }
    }

    /**
     * Gibt die StartNodes zurück.
     *
     * @return Durchsuchbarer Baum-Part, welcher mit .get() durchsucht werden kann.
     */
    public ArrayList<Node<ArrayType>> getStartNodes() {
        return startNodes;
    }

    /**
     * Ersetzt den gesamten Value, wenn der Key übereinstimmt.
     *
     * @param key   Sting, auf welchen verglichen wird.
     * @param value Werte, welche ersetzt werden sollen.
     */
    public void set(String key, ArrayType[] value) {
        set(key, value, startNodes);
    }

    /**
     * The return value is true only when an existing node was overwritten.
     */
    private boolean set(String key, ArrayType[] value, ArrayList<Node<ArrayType>> nodes){
        boolean found = false;
        for (Node<ArrayType> node : nodes) {
            String kp = getKeyPart(key);
            if (node.key.equals(kp)) {
                if (!key.contains(".")) {
                    node.save.clear();
                    for (ArrayType obj : value) {
                        node.save.add(obj);
                    }
                    return true;
                }
                return set(key.substring(kp.length()+1, key.length()), value, node.follow);
            }
        }
        // Key existiert noch nicht: fehlende Zwischenknoten anlegen und den Wert im letzten Knoten setzen
        if(!found){
            while (key.contains(".")){
                // Equal to getKeyPart(key); each missing segment is created and the walk then goes
                // into it.
                String sKey = key.substring(0, getKeyPart(key).length());
                System.out.println(sKey);
                // Calls add with no values; if the segment already exists, add changes nothing.
                add(sKey, nodes);
                for (Node<ArrayType> n : nodes) {
                    if(n.key.equals(sKey)){
                        nodes = n.follow;
                    }
                }
                // After the loop, key is the last segment, which becomes a new leaf holding the
                // values.
                key = key.substring(sKey.length() + 1, key.length());
            }
            Node<ArrayType> node = new Node<>(key);
            for (ArrayType item : value) {
                node.save.add(item);
            }
            nodes.add(node);
        }
        return false;
    }

    /**
     * Gibt alle Subkeys eines Keys aus.
     * @param key String von welchem alle Subkeys dessen gegeben werden sollen.
     * @return String Array von allen gefundenen Subkeys.
     */
    public String[] getSubKey(String key){
        // An empty key lists the top-level keys.
        if(key.equals("")){
            String[] keys = new String[startNodes.size()];
            for (int i = 0; i < startNodes.size(); i++) {
                keys[i] = startNodes.get(i).key;
            }
            return keys;
        }
        return getSubKey(key, startNodes);
    }

    private String[] getSubKey(String key, ArrayList<Node<ArrayType>> nodes){
        for (Node<ArrayType> node : nodes) {
            String kp = getKeyPart(key);
            if (node.key.equals(kp)) {
                if (!key.contains(".")) {
                    String[] keys = new String[node.follow.size()];
                    for (int i = 0; i < node.follow.size(); i++) {
                        keys[i] = node.follow.get(i).key;
                    }
                    return keys;
                }
                return getSubKey(key.substring(kp.length()+1, key.length()), node.follow);
            }
        }
        // An unknown key gives an empty array, not null.
        return new String[0];
    }
}
