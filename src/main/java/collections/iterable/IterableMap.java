/*
 * Keeps entries in insertion order as a doubly linked list of immutable Node pairs, finding keys
 * by a linear scan and appending new keys at the tail. Each iterator handed out is stored as a
 * weak key in iterators. remove notifies every live iterator before unlinking the node, so each
 * can step off it while its links are intact. Ascending and descending iterators stop at the end
 * node captured when they were made, so later appends are not visited; the head iterator follows
 * links live and sees them.
 */
package collections.iterable;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

public class IterableMap implements Iterable {
    /**
     * Used as a weak set of RemovalListener iterators; the Boolean values are never read, and
     * iterators no longer referenced elsewhere drop out without explicit removal.
     */
    private final WeakHashMap iterators = new WeakHashMap();
    Node head;
    private Node tail;
    private int count = 0;

    public static abstract class RemovalListener {
        abstract void onRemoved(Node entry);
    }

    /**
     * Walks from next to last inclusive, with subclasses choosing the direction through
     * stepForward and stepBack; both fields are null once the walk is over.
     */
    private static abstract class LinkedIterator extends RemovalListener implements Iterator {
        Node last;
        Node next;
        LinkedIterator(Node start, Node end) {
            this.last = end;
            this.next = start;
        }

        /**
         * Runs before the node is unlinked, so its neighbours are still readable. last is moved
         * first so advance sees the new boundary: ascending over A, B, C with next at B, removing
         * B keeps last at C and moves next to C. If the node is both next and last, the walk
         * simply ends.
         */
        public void onRemoved(Node entry) {
            if (this.last == entry && entry == this.next) this.next = this.last = null;
            if (this.last == entry) this.last = stepBack(this.last);
            if (this.next == entry) this.next = this.advance();
        }

        abstract Node stepBack(Node entry);

        abstract Node stepForward(Node entry);

        public boolean hasNext() {
            return this.next != null;
        }

        /**
         * Returns null once next has reached last, so the boundary node itself is still returned;
         * over A, B, C this yields A, B, C and then stops.
         */
        private Node advance() {
            return this.next != this.last && this.last != null ? this.stepForward(this.next) : null;
        }

        public Entry next() {
            Node entry = this.next;
            this.next = this.advance();
            return entry;
        }
    }

    /**
     * Reads head and current.next at each call, so entries appended after creation are visited.
     * atStart holds until the first node is returned, and again when the node it stands on is
     * removed with nothing before it.
     */
    public class HeadIterator extends RemovalListener implements Iterator {
        private boolean atStart = true;
        private Node current;

        HeadIterator() {
        }

        /**
         * Steps back to the removed node's previous so the following next() resumes with its
         * successor; if current was the head A, current becomes null and the next call restarts
         * from the new head.
         */
        void onRemoved(Node removed) {
            if (removed == this.current) this.atStart = (this.current = this.current.previous) == null;
        }

        public boolean hasNext() {
            if (this.atStart) return IterableMap.this.head != null;
            else return this.current != null && this.current.next != null;
        }

        /**
         * Past the end this returns null instead of throwing, while hasNext reports false.
         */
        public Entry next() {
            Node node;
            if (this.atStart) {
                node = IterableMap.this.head;
                this.atStart = false;
            } else {
                node = this.current != null ? this.current.next : null;
            }

            this.current = node;
            return this.current;
        }
    }

    private static class DescendingIterator extends LinkedIterator {
        DescendingIterator(Node start, Node end) {
            super(start, end);
        }

        Node stepBack(Node entry) {
            return entry.next;
        }

        Node stepForward(Node entry) {
            return entry.previous;
        }
    }

    public Iterator descendingIterator() {
        DescendingIterator iterator = new DescendingIterator(this.tail, this.head);
        this.iterators.put(iterator, Boolean.valueOf(false));
        return iterator;
    }

    /**
     * Maps are equal only with the same size and pairwise equal entries in the same iteration
     * order, so a=1, b=2 differs from b=2, a=1.
     */
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof IterableMap)) return false;
        else {
            IterableMap map = (IterableMap) other;
            if (this.size() != map.size()) return false;
            else {
                Iterator iterator = this.iterator();
                Iterator otherIterator = map.iterator();

                while (iterator.hasNext() && otherIterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    Object otherEntry = otherIterator.next();
                    if (entry == null && otherEntry != null || entry != null && !entry.equals(otherEntry)) return false;
                }

                return !iterator.hasNext() && !otherIterator.hasNext();
            }
        }
    }

    /**
     * Linear scan from head using the stored key's equals; null when nothing matches. putIfAbsent
     * and remove both find nodes through this.
     */
    protected Node findNode(Object key) {
        Node temp;
        for (temp = head; temp != null && !temp.key.equals(key); temp = temp.next);
        return temp;
    }

    /**
     * Summing makes the result independent of order: the same entries in another order give the
     * same value even though equals says the maps differ.
     */
    public int hashCode() {
        int result = 0;
        Entry entry;
        for (Iterator iterator = this.iterator(); iterator.hasNext(); result += entry.hashCode()) entry = (Entry) iterator.next();
        return result;
    }

    public IterableMap.HeadIterator headIterator() {
        IterableMap.HeadIterator iterator = new IterableMap.HeadIterator();
        this.iterators.put(iterator, Boolean.valueOf(false));
        return iterator;
    }

    public Iterator iterator() {
        AscendingIterator iterator = new AscendingIterator(head, tail);
        this.iterators.put(iterator, Boolean.valueOf(false));
        return iterator;
    }

    public Entry getHead() {
        return this.head;
    }

    public Entry getTail() {
        return this.tail;
    }

    static class AscendingIterator extends LinkedIterator {
        AscendingIterator(Node start, Node end) {
            super(start, end);
        }

        Node stepBack(Node entry) {
            return entry.previous;
        }

        Node stepForward(Node entry) {
            return entry.next;
        }
    }

    /**
     * Key and value are final and setValue always throws; equals and hashCode both use key and
     * value.
     */
    static class Node implements Entry {
        Node next;
        Node previous;
        final Object key;
        final Object value;

        Node(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        public boolean equals(Object other) {
            if (other == this) return true;
            else if (!(other instanceof Node)) return false;
            else {
                Node node = (Node) other;
                return this.key.equals(node.key) && this.value.equals(node.value);
            }
        }

        public Object getKey() {
            return this.key;
        }

        public Object getValue() {
            return this.value;
        }

        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        public Object setValue(Object value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return "" + this.key + "=" + this.value;
        }
    }

    /**
     * Appends at the tail; a null tail means the list is empty, so the node becomes the head as
     * well. No duplicate check is done here, and the node is returned so FastIterableMap can index
     * it.
     */
    Node addNode(Object key, Object v) {
        Node entry = new Node(key, v);
        ++this.count;
        if (this.tail == null) this.head = entry;
        else {
            this.tail.next = entry;
            entry.previous = this.tail;
        }

        this.tail = entry;
        return entry;
    }

    public int size() {
        return this.count;
    }

    public Object putIfAbsent(Object key, Object v) {
        Node entry = this.findNode(key);
        if (entry != null) return entry.value;
        else {
            this.addNode(key, v);
            return null;
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            builder.append(((Entry) iterator.next()).toString());
            if (iterator.hasNext()) builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }

    public Object remove(Object key) {
        Node nodeToRemove = this.findNode(key);
        if (nodeToRemove == null) return null;
        else {
            --this.count;
            // Listeners run while nodeToRemove still has its links, since repositioning reads its
            // previous and next.
            if (!this.iterators.isEmpty()) {
                Set toNotify = iterators.keySet();
                Iterator iterator = toNotify.iterator();

                while (iterator.hasNext()) {
                    RemovalListener iter = (RemovalListener) iterator.next();
                    iter.onRemoved(nodeToRemove);
                }
            }

            // Joins the neighbours; a missing neighbour means the node was head or tail, so that
            // end moves. Removing B from A, B, C leaves A.next = C and C.previous = A.
            Node previousSibling = nodeToRemove.previous;
            Node nextSibling = nodeToRemove.next;
            if (previousSibling != null) previousSibling.next = nextSibling;
            else this.head = nextSibling;
            if (nextSibling != null) nextSibling.previous = previousSibling;
            else this.tail = previousSibling;
            nodeToRemove.next = null;
            nodeToRemove.previous = null;
            return nodeToRemove.value;
        }
    }
}
