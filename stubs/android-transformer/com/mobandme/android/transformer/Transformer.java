// A small replacement for android-transformer (com.mobandme.android.transformer): converts a model to its
// counterpart by calling the registered mapper's transform(x) overload for the object's class.
package com.mobandme.android.transformer;

import com.mobandme.android.transformer.internal.AbstractTransformer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Transformer {

    private final AbstractTransformer registry;

    Transformer(AbstractTransformer registry) {
        this.registry = registry;
    }

    /** Transforms {@code value} with its mapper; null gives null. */
    public Object transform(Object value) {
        if (value == null) {
            return null;
        }
        Object mapper = registry.getMapper(value);
        if (mapper == null) {
            throw new IllegalArgumentException("No mapper for " + value.getClass().getName());
        }
        for (Method m : mapper.getClass().getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (m.getName().equals("transform") && params.length == 1 && params[0].isInstance(value)) {
                try {
                    return m.invoke(mapper, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    throw new IllegalStateException(cause);
                }
            }
        }
        throw new IllegalArgumentException("Mapper " + mapper.getClass().getName()
                + " cannot transform " + value.getClass().getName());
    }

    public static class Builder {
        /**
         * Loads the registry "transformer.Transformer" from the package of {@code modelClass}.
         */
        public Transformer build(Class<?> modelClass) {
            String pkg = modelClass.getPackage() != null ? modelClass.getPackage().getName()
                    : modelClass.getName().substring(0, modelClass.getName().lastIndexOf('.'));
            String name = pkg + ".transformer.Transformer";
            try {
                Object registry = Class.forName(name).getDeclaredConstructor().newInstance();
                return new Transformer((AbstractTransformer) registry);
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("Cannot load " + name, e);
            }
        }
    }
}
