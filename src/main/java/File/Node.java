package File;

import java.util.ArrayList;

/**
 * Ein Baumknoten für den Baum, welcher den Dateiinhalt abhandelt und steuert.
 */
public class Node<ArrayType> {
    /**
     * Holds one dot-free segment of a key path.
     */
    String key;
    ArrayList<Node<ArrayType>> follow = new ArrayList<>();
    /**
     * The values of this key; follow holds the child keys.
     */
    ArrayList<ArrayType> save = new ArrayList<>();

    Node(String key) {
        this.key = key;
    }
}
