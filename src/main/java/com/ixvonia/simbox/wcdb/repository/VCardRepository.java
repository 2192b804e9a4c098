/*
 * Lazily created singleton that holds no state and exposes only getInstance. The nested holder
 * class is initialised on the first getInstance call, and JVM class initialisation makes that
 * creation happen once.
 */
package com.ixvonia.simbox.wcdb.repository;

public class VCardRepository {

    private static class SingletonInstance {
        private static final VCardRepository INSTANCE = new VCardRepository();
    }

    public static VCardRepository getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private VCardRepository() {
    }

}
