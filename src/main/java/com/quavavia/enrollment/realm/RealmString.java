package com.quavavia.enrollment.realm;

import io.realm.RealmObject;

/**
 * A single string stored as a Realm object, so that lists of strings can be held in a RealmList.
 */
public class RealmString extends RealmObject {
    private String value;

    public RealmString() {
    }

    public RealmString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
