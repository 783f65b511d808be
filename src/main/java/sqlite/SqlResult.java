package sqlite;

import java.util.HashMap;

/**
 * Result of a SQLite operation.
 */
public interface SqlResult {
    void success(Object result);

    /**
     * message describes the failure; details carries extra fields for the caller.
     */
    void sendSqliteError(String message, HashMap details);
}
