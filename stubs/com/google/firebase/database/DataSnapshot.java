/* Stand-in for the Realtime Database's snapshot of the data at a path (see FirebaseDatabase). */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public long getChildrenCount() {
        return FirebaseDatabase.children(mValue).size();
    }

    /**
     * @return The children in the database's key order
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : FirebaseDatabase.children(mValue).entrySet()) {
            children.add(new DataSnapshot(child.getKey(), child.getValue()));
        }
        return children;
    }

    /**
     * @return The value as the class: an object gets its public fields or setters filled from its children
     * @throws DatabaseException when the value can't be converted
     */
    public <T> T getValue(Class<T> valueType) {
        // Values are not converted here: a Long read as Integer, or set into an int field, throws,
        // while Firebase converts it.
        if (mValue == null || valueType.isInstance(mValue)) {
            return valueType.cast(mValue);
        } else if (!(mValue instanceof Map)) {
            throw new DatabaseException("Can't convert " + mValue.getClass().getName() + " to " + valueType.getName());
        }
        try {
            T object = valueType.newInstance();
            for (Map.Entry<String, Object> child : FirebaseDatabase.children(mValue).entrySet()) {
                String name = child.getKey();
                try {
                    valueType.getField(name).set(object, child.getValue());
                } catch (NoSuchFieldException e) {
                    String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    for (Method method : valueType.getMethods()) {
                        if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                            method.invoke(object, child.getValue());
                        }
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new DatabaseException("Can't convert to " + valueType.getName() + ": " + e);
        }
    }
}
