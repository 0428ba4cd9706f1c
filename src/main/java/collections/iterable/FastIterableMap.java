/*
 * Adds a HashMap from key to list node on top of IterableMap, so contains, findNode and
 * putIfAbsent use hash lookups instead of walking the linked list. Each node appended by
 * putIfAbsent is indexed, and remove unlinks through the superclass before dropping the index
 * entry.
 */
package collections.iterable;

import java.util.HashMap;
import java.util.Map;

public class FastIterableMap extends IterableMap {
    private final HashMap index = new HashMap();

    // Returns the entry added just before the given key, or null if there is none.
    public Map.Entry getEntry(Object k) {
        return contains(k) ? ((IterableMap.Node) index.get(k)).previous : null;
    }

    public boolean contains(Object o) {
        return index.containsKey(o);
    }

    protected IterableMap.Node findNode(Object key) {
        return (IterableMap.Node) index.get(key);
    }

    public Object putIfAbsent(Object key, Object v) {
        IterableMap.Node entry = findNode(key);
        if (entry != null) {
            return entry.value;
        }
        index.put(key, addNode(key, v));
        return null;
    }

    public Object remove(Object key) {
        // super.remove finds the node through the overridden findNode, so the index entry must
        // still exist here; dropping it first would make this return null and leave the node
        // linked.
        Object old = super.remove(key);
        index.remove(key);
        return old;
    }
}
