/*
 * Wraps a class and, after create, one new instance of it; onClass holds no object, so get before
 * create returns null.
 */
package com.ss.union.game.sdk.common.util.reflect;

/**
 * Makes objects of a class given at run time: Reflect.onClass(type).create().get().
 */
public class Reflect {
    private final Class<?> type;
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect onClass(Class<?> type) {
        return new Reflect(type, null);
    }

    /** A new object of the class, by its no-argument constructor, even a non-public one. */
    public Reflect create() {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            // setAccessible lets a private or package-private no-argument constructor be called.
            constructor.setAccessible(true);
            return new Reflect(type, constructor.newInstance());
        } catch (Exception e) {
            // Any failure, such as a missing no-argument constructor or a constructor that throws,
            // becomes an unchecked RuntimeException that keeps the cause.
            throw new RuntimeException("cannot create " + type, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // Unchecked cast: a wrong T fails with a ClassCastException at the caller's assignment,
        // not here.
        return (T) object;
    }
}
