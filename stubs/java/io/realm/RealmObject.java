// Stand-in for io.realm.RealmObject (realm-android-library): base class of stored model classes.
package io.realm;

public abstract class RealmObject {

    /** Set when the stored object is deleted; transient so Gson leaves it out. */
    transient boolean deletedFromRealm;

    public final boolean isValid() {
        return !deletedFromRealm;
    }
}
