package app.network.model;

/**
 * Receives a request's result together with where it came from.
 */
public interface DataCallback {

    enum StorageType {
        DATABASE,
        NETWORK
    }

    /**
     * storageType tells whether result came from the local database or from the network.
     */
    void onDataLoaded(Object result, StorageType storageType);

    void onDataError(String error, StorageType storageType);
}
