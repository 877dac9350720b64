// Stand-in for the IntelliJ Platform (see README).
package com.intellij.openapi.util;

public final class Key<T> {
    private final String name;

    private Key(String name) {
        this.name = name;
    }

    public static <T> Key<T> create(String name) {
        return new Key<>(name);
    }

    public T get(UserDataHolder holder) {
        return holder == null ? null : holder.getUserData(this);
    }

    public void set(UserDataHolder holder, T value) {
        // A null holder throws here; the platform method ignores it.
        holder.putUserData(this, value);
    }

    public boolean isIn(UserDataHolder holder) {
        return get(holder) != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
