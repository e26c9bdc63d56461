package common.collection;

import androidx.collection.ArrayMap;

import java.util.Map;

/** A compact map for few entries, kept in two arrays (androidx ArrayMap). */
public class EntityMap<K, V> extends ArrayMap<K, V> {

    public EntityMap() {
        super();
    }

    public EntityMap(int capacity) {
        super(capacity);
    }

    public EntityMap(Map<? extends K, ? extends V> map) {
        super();
        if (map != null) {
            putAll(map);
        }
    }
}
