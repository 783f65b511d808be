package u6;

/**
 * Answer of an asynchronous query: a value or a failure code.
 */
public interface QueryListener<T, E> {
    void onSuccess(T t);

    /**
     * Carries the failure code when no value can be given.
     */
    void onFail(E e);
}
