/*
 * An insertion-ordered map kept as a doubly linked list of immutable entries, built to be changed
 * while it is being iterated. put appends at the end and get scans from the start. remove first
 * tells every live iterator about the entry through SupportRemove and only then unlinks it, so
 * each iterator can move its cursor off the removed node. Iterators are registered in a
 * WeakHashMap when they are created and drop out once nothing refers to them.
 */
package android.arch.a.b;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Insertion-ordered map over a doubly linked list, with linear key lookup. Live iterators are held
 * weakly and told about each removal so they can step past the removed entry.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    // first entry
    private Entry<K,V> start;
    // last entry
    private Entry<K,V> end;

    // live iterators, notified when an entry is removed
    private WeakHashMap<SupportRemove<K,V>,Boolean> iterators = new WeakHashMap<>();

    /**
     * Counts the linked entries: put raises it, and remove lowers it only when the key was found.
     */
    private int size = 0;

    public int size() {
        return size;
    }

    /**
     * Scans from the first entry using equals and returns null when the key is absent.
     */
    protected Entry<K,V> get(K k){
        // Stored keys are never null, and equals(null) is false by contract, so get(null) walks
        // the whole list and returns null.
        Entry<K, V> node = start;
        while ((node!=null)&&!node.key.equals(k)){
            node = node.next;
        }
        return node;
    }

    /**
     * Put-if-absent: an existing key keeps its value, which is returned. Otherwise the pair is
     * appended and null is returned.
     */
    public V putIfAbsent(@NonNull K k, @NonNull V v) {
        // Example: with a=1 stored, putIfAbsent(a, 2) returns 1 and leaves the value at 1, while
        // putIfAbsent(b, 2) appends b=2 after a and returns null.
        Entry<K, V> e = get(k);
        if (e != null) {
            return e.value;
        }
        put(k, v);
        return null;
    }

    /**
     * Appends without checking for a duplicate key, so callers must look up first.
     */
    protected Entry<K,V> put(@NonNull K k, @NonNull V v) {
        Entry<K, V> node = new Entry<>(k, v);
        size++;
        // An empty list has both start and end null, and its first node becomes both.
        if(end==null){
            start=node;
            end=start;
            return node;
        }else {
            end.next = node;
            node.previous = end;
            end = node;
            return node;
        }
    }

    public V remove(@NonNull K k) {
        Entry<K, V> e = get(k);
        if(e==null){
            return null;
        }
        size--;
        // Iterators are notified while the entry still has its links, since they use them to move
        // off it.
        if (!iterators.isEmpty()){
            for (SupportRemove<K, V> listener : iterators.keySet()) {
                listener.supportRemove(e);
            }
        }
        // Example: removing B from A-B-C links A.next to C and C.previous to A. Removing the only
        // entry sets both start and end to null.
        if(e.previous!=null){
            e.previous.next=e.next;
        }else {
            start=e.next;
        }
        if(e.next!=null){
            e.next.previous=e.previous;
        }else{
            end=e.previous;
        }

        e.next=null;
        e.previous=null;
        return e.value;
    }


    /**
     * Walks from last to first.
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // The descending walk begins at end and stops at start, so the two are passed in swapped
        // order to the shared ListIterator constructor.
        DescendingIterator<K,V> descIte = new DescendingIterator<K, V>(end, start);
        iterators.put(descIte,false);
        return descIte;
    }



    /**
     * Unlike iterator(), this one also reaches entries appended after it was created.
     */
    public SafeIterableMap<K, V>.IteratorWithAdditions iteratorWithAdditions() {
        // This iterator is registered like the others, so removals made during the walk reach its
        // supportRemove.
        IteratorWithAdditions iterator = new IteratorWithAdditions();
        iterators.put(iterator,false);
        return iterator;
    }

    /**
     * Both eldest and newest return null on an empty map.
     */
    public Map.Entry<K, V> eldest() {
        return start;
    }

    public Map.Entry<K, V> newest() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        if(o==this){
            return true;
        }
        if (!(o instanceof SafeIterableMap)){
            return false;
        }else {
            SafeIterableMap obj = (SafeIterableMap) o;
            // Equal only with the same size and equal entries in the same order.
            if(size() != obj.size()){
                return false;
            }else{
                Iterator<Map.Entry<K, V>> iterator = iterator();
                Iterator iterator1 = obj.iterator();
                boolean equal = true;
                while (iterator.hasNext()&&iterator1.hasNext()){
                    Map.Entry<K, V> next = iterator.next();
                    Object one = iterator1.next();
                    if((next==null&&one!=null)||(next!=null&&!next.equals(one))){
                        equal = false;
                        break;
                    }
                }
                // Both iterators must run out together.
                equal =!(iterator.hasNext()||iterator1.hasNext())&&equal;
                return equal;
            }
        }
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Each call registers a new iterator, and every removal costs one supportRemove call per
        // registered iterator that is still alive.
        AscendingIterator<K,V> ascendingIterator = new AscendingIterator<>(start,end);
        iterators.put(ascendingIterator,false);
        return ascendingIterator;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Example: entries a=1 and b=2 give "[a=1, b=2]", and an empty map gives "[]".
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()){
            builder.append(iterator.next().toString());
            if(iterator.hasNext()){
               builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }


    // Iterator that also reaches entries added while iterating
    private class IteratorWithAdditions implements SupportRemove<K, V>, Iterator {
        /**
         * current is null and beforeStart is true until the first nextEntry call.
         */
        private Entry<K,V> current;
        private boolean beforeStart = true;

        public Map.Entry<K, V> nextEntry() {
            if (beforeStart) {
                beforeStart = false;
                current = SafeIterableMap.this.start;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public void supportRemove(@NonNull Entry<K, V> node) {
            // If the current entry is removed, step back so the next call lands on its successor.
            // With no predecessor, restart from the first entry.
            if(node==current){
                // Example: walking A-B-C with current at B, removing B sets current to A, so the
                // next call returns C. Removing A while it is current sets beforeStart, so the
                // next call returns the new start.
                current=current.previous;
                beforeStart = current==null;
            }
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return SafeIterableMap.this.start != null;
            }
            // Reads the successor at call time, so entries appended later are still reached.
            return current != null && current.next != null;
        }

        @Override
        public Object next() {
            return nextEntry();
        }
    }


    /**
     * Walks a range fixed at creation, from start to end. Entries appended past end are not
     * visited.
     */
    private abstract static class ListIterator<K,V> implements SupportRemove<K,V>, Iterator {
        // last entry to visit
        Entry<K,V> expectedEnd;
        // entry returned by the next call
        Entry<K,V> next;

        ListIterator(Entry<K,V> start, Entry<K,V> end) {
            this.expectedEnd =  end;
            this.next = start;
        }

        /**
         * Null once the end entry has been returned.
         */
        private Entry<K,V> nextNode(){
            // Example: ascending over A-B-C returns A and moves to B, then returns B and moves to
            // C. It then returns C, and since next equals expectedEnd, next becomes null and
            // hasNext is false.
            return ((next==expectedEnd)||(expectedEnd==null))? null : forward(next);
        }

        abstract Entry<K,V> backward(Entry<K,V> node);
        abstract Entry<K,V> forward(Entry<K,V> node);

        public Map.Entry<K, V> nextEntry() {
            Entry<K, V> temp = next;
            next = nextNode();
            return temp;
        }

        @Override
        public void supportRemove(@NonNull Entry<K, V> node) {
            // Removing the only remaining entry ends the walk.
            if(expectedEnd==node&&node==next){
                // Example: ascending over A-B-C with next at B, removing B moves next on to C,
                // while removing C instead moves expectedEnd back to B.
                next=null;
                expectedEnd = null;
            }
            // A removed end moves one step back toward start, and a removed next entry is skipped.
            if(expectedEnd==node){
                expectedEnd = backward(expectedEnd);
            }
            if(next==node){
                next=nextNode();
            }
        }


        @Override
        public boolean hasNext() {
            return next!=null;
        }

        @Override
        public Object next() {
            return nextEntry();
        }
    }



    /**
     * Ascending: forward follows next links.
     */
    static class AscendingIterator<K,V> extends ListIterator<K,V>{

        AscendingIterator(Entry<K,V> start, Entry<K,V> end) {
            super(start, end);
        }

        @Override
        Entry<K, V> forward(Entry<K,V> node) {
            return node.next;
        }

        @Override
        Entry<K, V> backward(Entry<K,V> node) {
            return node.previous;
        }
    }


    /**
     * Descending: forward follows previous links.
     */
    private static class DescendingIterator<K,V> extends ListIterator<K,V>{

        DescendingIterator(Entry<K, V> start, Entry<K,V> end) {
            super(start,end);
        }

        @Override
        Entry<K, V> forward(Entry<K, V> node) {
            return node.previous;
        }

        @Override
        Entry<K, V> backward(Entry<K, V> node) {
            return node.next;
        }
    }


    /**
     * Immutable entry. equals compares key and value.
     */
    static class Entry<K, V> implements Map.Entry<K, V> {
        /**
         * key and value are final and setValue throws, so an entry's mapping never changes once it
         * is linked. Only its next and previous links change.
         */
        @NonNull
        final K key;
        @NonNull
        final V value;
        // next entry
        Entry<K, V> next;
        // previous entry
        Entry<K, V> previous;

        Entry(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if(o==this){
                return true;
            }
            if(!(o instanceof Entry)){
                return false;
            }
            Entry other = (Entry) o;
            if(!key.equals(other.key)||!value.equals(other.value)){
                return false;
            }
            return true;
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Called for each entry just before it is unlinked.
     */
    interface SupportRemove<K, V> {
        void supportRemove(@NonNull Entry<K, V> entry);
    }
}
