/*
 * Maps a command to and from a Bundle by reflection over public fields, keyed by field name. read
 * builds an instance and fills each non-static, non-final field present in the bundle, turning
 * nested Bundles into string maps or recursively read objects. toBundle writes ints, longs and
 * string maps as such, and writes any other non-null value as its toString text.
 */
package core;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A command between the push service and the app. On the wire it is a Bundle with one entry per
 * public field; an item or a string map is a nested Bundle.
 */
public class PushCommand {
    public int command;
    public String packageName;

    public static Object read(Class<?> type, Bundle bundle) {
        try {
            // The type needs a public no-argument constructor; otherwise the reflective failure is
            // rethrown as IllegalArgumentException.
            Object object = type.getConstructor().newInstance();
            // getFields includes inherited public fields, so command and packageName are read for
            // every subclass.
            for (Field field : type.getFields()) {
                // A null bundle yields an instance holding only its default field values.
                Object value = bundle == null ? null : bundle.get(field.getName());
                // A missing key leaves the field's initial value in place; for example,
                // UndoMessageCommand.undoMessageId stays -1.
                if (value == null || (field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) {
                    continue;
                }
                // A Bundle needs converting only when the field can't hold a Bundle itself, as
                // NotifyArrivedCommand.extras can.
                if (value instanceof Bundle && !field.getType().isInstance(value)) {
                    Bundle nested = (Bundle) value;
                    // Map fields become a HashMap of the nested strings. Any other field type is
                    // read recursively from the nested Bundle.
                    if (Map.class.isAssignableFrom(field.getType())) {
                        HashMap<String, String> map = new HashMap<>();
                        for (String key : nested.keySet()) {
                            map.put(key, nested.getString(key));
                        }
                        value = map;
                    } else {
                        value = read(field.getType(), nested);
                    }
                }
                field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        try {
            // Inherited public fields are written too, so command and packageName go out with
            // every subclass.
            for (Field field : getClass().getFields()) {
                Object value = field.get(this);
                String key = field.getName();
                if (value instanceof Map) {
                    Bundle map = new Bundle();
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                        // Keys and values are stored through String.valueOf, so a null value
                        // becomes the text "null".
                        map.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                    bundle.putBundle(key, map);
                } else if (value instanceof Integer) {
                    // Ints and longs keep their types, which matches int and long fields on read.
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value != null) {
                    // Other non-null values, such as booleans and lists, are written as their
                    // toString text. Null fields are left out entirely.
                    bundle.putString(key, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return bundle;
    }
}
