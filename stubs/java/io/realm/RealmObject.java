// Stand-in for Realm's RealmObject (see Realm.java).
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    public void deleteFromRealm() {
        realm.table(getClass()).remove(this);
        realm = null;
    }
}
