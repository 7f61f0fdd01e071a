// Stand-in for Realm's RealmQuery (see Realm.java): matches on the objects' public fields.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Unlike Realm, an unknown or non-public field fails only when the query runs.
     */
    public RealmQuery<E> equalTo(String field, String value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, long value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        // Gives a fixed snapshot list, not Realm's live results that follow later writes.
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : realm.table(clazz)) {
            if (matches(object)) {
                results.add(clazz.cast(object));
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(RealmResults.valueOf(object, fields.get(i)), values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
