// Stand-in for io.realm.RealmResults (realm-android-library): a snapshot list of the stored objects a query matched.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm, Collection<E> objects) {
        super(objects);
        this.realm = realm;
    }

    /** Deletes these objects from the store and empties the results. */
    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        realm.deleteAll(this);
        clear();
        return any;
    }
}
