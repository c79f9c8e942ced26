// Stand-in for io.realm.RealmList (realm-android-library): a plain list field type of model classes.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
