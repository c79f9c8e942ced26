// Stand-in for io.realm.Realm (realm-android-library): an in-memory object store, one per configuration name.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Objects are stored by value: insertOrUpdate stores a copy (or copies the fields into the stored
 * object with the same @PrimaryKey value), queries return the stored objects and copyFromRealm
 * returns copies. Every instance with the same configuration name sees the same data.
 */
public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES = new HashMap<>();
    private static volatile RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();

    /** Class → stored objects; also the lock for every read and write. */
    final Map<Class<?>, List<RealmObject>> store;

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            store = STORES.computeIfAbsent(configuration.getRealmFileName(), name -> new HashMap<>());
        }
    }

    /**
     * Does nothing in this stub, since a default configuration exists from class load; real Realm
     * throws from getDefaultInstance until init has run.
     */
    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return getInstance(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    /**
     * If execute throws, the changes it already made stay in the store; real Realm cancels the
     * transaction and discards them.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * This and delete need no open transaction here; real Realm throws IllegalStateException for
     * writes outside one.
     */
    public void insertOrUpdate(RealmObject object) {
        synchronized (store) {
            List<RealmObject> table = table(object.getClass());
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object id = read(key, object);
                for (RealmObject stored : table) {
                    if (Objects.equals(read(key, stored), id)) {
                        copyFields(object, stored);
                        return;
                    }
                }
            }
            table.add(copy(object));
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        synchronized (store) {
            for (RealmObject object : objects) {
                insertOrUpdate(object);
            }
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (store) {
            List<RealmObject> table = table(clazz);
            for (RealmObject object : table) {
                object.deletedFromRealm = true;
            }
            table.clear();
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            for (E object : realmObjects) {
                copies.add(copy(object));
            }
        }
        return copies;
    }

    /**
     * Does nothing, so the instance stays usable; real Realm throws IllegalStateException when a
     * closed instance is used.
     */
    @Override
    public void close() {
    }

    List<RealmObject> table(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    /** Removes these exact objects (by identity) from the store. */
    void deleteAll(Collection<? extends RealmObject> objects) {
        Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        synchronized (store) {
            for (List<RealmObject> table : store.values()) {
                table.removeIf(gone::contains);
            }
        }
        for (RealmObject object : gone) {
            object.deletedFromRealm = true;
        }
    }

    /** Value of the named field, looked up on the object's class and its superclasses. */
    static Object readField(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return read(field, object);
                }
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E source) {
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copyFields(source, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + source.getClass().getName(), e);
        }
    }

    private static void copyFields(RealmObject source, RealmObject target) {
        for (Class<?> c = source.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, copyValue(field.get(source)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Object copyValue(Object value) {
        if (value instanceof RealmObject) {
            return copy((RealmObject) value);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copyValue(element));
            }
            return list;
        }
        return value;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
