// Stand-in for Realm's RealmResults (see Realm.java).
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * As an ArrayList this accepts add and remove, which Realm's results reject.
 */
public class RealmResults<E> extends ArrayList<E> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String field, Sort order) {
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        Comparator<E> comparator = (a, b) -> ((Comparable) valueOf(a, field)).compareTo(valueOf(b, field));
        sorted.sort(order == Sort.DESCENDING ? comparator.reversed() : comparator);
        return sorted;
    }

    static Object valueOf(Object object, String field) {
        try {
            return object.getClass().getField(field).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }
}
