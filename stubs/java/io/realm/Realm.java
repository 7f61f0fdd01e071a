// Stand-in for Realm (its native library and bytecode transformer can't run here): an in-memory
// object store with only the members that FavoritesHelper and the entities call.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Realm defaultInstance;
    final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Stores and returns the object itself; Realm returns a managed copy.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        object.realm = this;
        table(object.getClass()).add(object);
        return object;
    }
}
