// Stand-in for io.realm.RealmQuery (realm-android-library): filters the in-memory store by field reflection.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions are ANDed; or() starts a new group and the groups are ORed. A query without
 * conditions matches everything. The methods change this query and return it.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private String sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    /**
     * A field name is checked only when a stored object is tested, so an empty table hides a bad
     * name; real Realm throws IllegalArgumentException when the condition is added.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(object -> Objects.equals(Realm.readField(object, fieldName), value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return add(object -> {
            Object fieldValue = Realm.readField(object, fieldName);
            return fieldValue != null && fieldValue.toString().contains(value);
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        sortField = fieldName;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmObject object : realm.table(clazz)) {
                if (matches(object)) {
                    matches.add(clazz.cast(object));
                }
            }
        }
        if (sortField != null) {
            matches.sort(Comparator.comparing(object -> sortKey(object),
                    Comparator.nullsFirst(Comparator.<Comparable<Object>>naturalOrder())));
        }
        return new RealmResults<>(realm, matches);
    }

    /** The first match, or null when nothing matches. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    private boolean matches(Object object) {
        boolean anyCondition = false;
        for (List<Predicate<Object>> group : groups) {
            if (group.isEmpty()) {
                continue;
            }
            anyCondition = true;
            if (group.stream().allMatch(condition -> condition.test(object))) {
                return true;
            }
        }
        return !anyCondition;
    }

    @SuppressWarnings("unchecked")
    private Comparable<Object> sortKey(Object object) {
        return (Comparable<Object>) Realm.readField(object, sortField);
    }
}
