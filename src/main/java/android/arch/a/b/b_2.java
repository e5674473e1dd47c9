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
public class b_2<K, V> implements Iterable<Map.Entry<K, V>> {

    // first entry
    private c_2<K,V> a;
    // last entry
    private c_2<K,V> b;

    // live iterators, notified when an entry is removed
    private WeakHashMap<f_2<K,V>,Boolean> c = new WeakHashMap<>();

    private int d = 0;

    public int a() {
        return d;
    }

    /**
     * Scans from the first entry using equals and returns null when the key is absent.
     */
    protected c_2<K,V> a(K k){
        c_2<K, V> node = a;
        while ((node!=null)&&!node.a.equals(k)){
            node = node.c;
        }
        return node;
    }

    /**
     * Put-if-absent: an existing key keeps its value, which is returned. Otherwise the pair is
     * appended and null is returned.
     */
    public V a(@NonNull K k, @NonNull V v) {
        c_2<K, V> e = a(k);
        if (e != null) {
            return e.b;
        }
        b(k, v);
        return null;
    }

    /**
     * Appends without checking for a duplicate key, so callers must look up first.
     */
    protected c_2<K,V> b(@NonNull K k, @NonNull V v) {
        c_2<K, V> node = new c_2<>(k, v);
        d++;
        if(b==null){
            a=node;
            b=a;
            return node;
        }else {
            b.c = node;
            node.d = b;
            b = node;
            return node;
        }
    }

    public V b(@NonNull K k) {
        c_2<K, V> e = a(k);
        if(e==null){
            return null;
        }
        d--;
        // Iterators are notified while the entry still has its links, since they use them to move
        // off it.
        if (!c.isEmpty()){
            for (f_2<K, V> listener : c.keySet()) {
                listener.a_(e);
            }
        }
        if(e.d!=null){
            e.d.c=e.c;
        }else {
            a=e.c;
        }
        if(e.c!=null){
            e.c.d=e.d;
        }else{
            b=e.d;
        }

        e.c=null;
        e.d=null;
        return e.b;
    }


    /**
     * Walks from last to first.
     */
    public Iterator<Map.Entry<K, V>> b() {
        b_3<K,V> descIte = new b_3<K, V>(b, a);
        c.put(descIte,false);
        return descIte;
    }



    /**
     * Unlike iterator(), this one also reaches entries appended after it was created.
     */
    public b_2<K, V>.d_2 c() {
        d_2 iterator = new d_2();
        c.put(iterator,false);
        return iterator;
    }

    public Map.Entry<K, V> d() {
        return a;
    }

    public Map.Entry<K, V> e() {
        return b;
    }

    @Override
    public boolean equals(Object o) {
        if(o==this){
            return true;
        }
        if (!(o instanceof b_2)){
            return false;
        }else {
            b_2 obj = (b_2) o;
            // Equal only with the same size and equal entries in the same order.
            if(a() != obj.a()){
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
        a_2<K,V> ascendingIterator = new a_2<>(a,b);
        c.put(ascendingIterator,false);
        return ascendingIterator;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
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
    private class d_2 implements f_2<K, V>, Iterator {
        private c_2<K,V> b;
        private boolean c = true;

        public Map.Entry<K, V> a() {
            if (c) {
                c = false;
                b = b_2.this.a;
            } else {
                b = b != null ? b.c : null;
            }
            return b;
        }

        @Override
        public void a_(@NonNull c_2<K, V> node) {
            // If the current entry is removed, step back so the next call lands on its successor.
            // With no predecessor, restart from the first entry.
            if(node==b){
                b=b.d;
                c = b==null;
            }
        }

        @Override
        public boolean hasNext() {
            if (c) {
                return b_2.this.a != null;
            }
            // Reads the successor at call time, so entries appended later are still reached.
            return b != null && b.c != null;
        }

        @Override
        public Object next() {
            return a();
        }
    }


    /**
     * Walks a range fixed at creation, from start to end. Entries appended past end are not
     * visited.
     */
    private abstract static class e_2<K,V> implements f_2<K,V>, Iterator {
        // last entry to visit
        c_2<K,V> a;
        // entry returned by the next call
        c_2<K,V> b;

        e_2(c_2<K,V> start, c_2<K,V> end) {
            this.a =  end;
            this.b = start;
        }

        /**
         * Null once the end entry has been returned.
         */
        private c_2<K,V> b(){
            return ((b==a)||(a==null))? null : a(b);
        }

        abstract c_2<K,V> b(c_2<K,V> node);
        abstract c_2<K,V> a(c_2<K,V> node);

        public Map.Entry<K, V> a() {
            c_2<K, V> temp = b;
            b = b();
            return temp;
        }

        @Override
        public void a_(@NonNull c_2<K, V> node) {
            // Removing the only remaining entry ends the walk.
            if(a==node&&node==b){
                b=null;
                a = null;
            }
            // A removed end moves one step back toward start, and a removed next entry is skipped.
            if(a==node){
                a = b(a);
            }
            if(b==node){
                b=b();
            }
        }


        @Override
        public boolean hasNext() {
            return b!=null;
        }

        @Override
        public Object next() {
            return a();
        }
    }



    /**
     * Ascending: forward follows next links.
     */
    static class a_2<K,V> extends e_2<K,V>{

        a_2(c_2<K,V> start, c_2<K,V> end) {
            super(start, end);
        }

        @Override
        c_2<K, V> a(c_2<K,V> node) {
            return node.c;
        }

        @Override
        c_2<K, V> b(c_2<K,V> node) {
            return node.d;
        }
    }


    /**
     * Descending: forward follows previous links.
     */
    private static class b_3<K,V> extends e_2<K,V>{

        b_3(c_2<K, V> start, c_2<K,V> end) {
            super(start,end);
        }

        @Override
        c_2<K, V> a(c_2<K, V> node) {
            return node.d;
        }

        @Override
        c_2<K, V> b(c_2<K, V> node) {
            return node.c;
        }
    }


    /**
     * Immutable entry. equals compares key and value.
     */
    static class c_2<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K a;
        @NonNull
        final V b;
        // next entry
        c_2<K, V> c;
        // previous entry
        c_2<K, V> d;

        c_2(@NonNull K key, @NonNull V value) {
            this.a = key;
            this.b = value;
        }

        @Override
        public boolean equals(Object o) {
            if(o==this){
                return true;
            }
            if(!(o instanceof c_2)){
                return false;
            }
            c_2 other = (c_2) o;
            if(!a.equals(other.a)||!b.equals(other.b)){
                return false;
            }
            return true;
        }

        @NonNull
        @Override
        public K getKey() {
            return a;
        }

        @NonNull
        @Override
        public V getValue() {
            return b;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return a + "=" + b;
        }
    }

    /**
     * Called for each entry just before it is unlinked.
     */
    interface f_2<K, V> {
        void a_(@NonNull c_2<K, V> entry);
    }
}
