// A small replacement for android-transformer (com.mobandme.android.transformer): the mapper registry
// that a generated "<package>.transformer.Transformer" fills.
package com.mobandme.android.transformer.internal;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTransformer {

    private final Map<String, Object> mappers = new HashMap<>();

    /** Registers the mapper used for objects of the class named {@code className}. */
    protected void addMapper(String className, Object mapper) {
        mappers.put(className, mapper);
    }

    /** The mapper for {@code value}'s class (or a superclass of it), or null. */
    public Object getMapper(Object value) {
        if (value == null) {
            return null;
        }
        for (Class<?> c = value.getClass(); c != null; c = c.getSuperclass()) {
            Object mapper = mappers.get(c.getName());
            if (mapper != null) {
                return mapper;
            }
        }
        return null;
    }
}
