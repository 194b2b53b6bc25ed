package app.network.model;

/**
 * Receives the parsed response of a cloud request, or an error message.
 */
public interface ResultListener {

    /**
     * result is the parsed response; callers cast it to the type they expect.
     */
    void onSuccess(Object result);

    void onFailure(String error);
}
