package fontrequest;

import java.util.List;

/**
 * A downloadable font: the provider's authority and package, the query, and the accepted certificate sets.
 */
public final class FontRequest {
    public final String authority;
    public final String packageName;
    public final String query;
    /**
     * The outer list holds alternative sets; each inner list holds one set's certificate bytes.
     */
    public final List<List<byte[]>> certificates;

    public FontRequest(String authority, String packageName, String query, List<List<byte[]>> certificates) {
        this.authority = authority;
        this.packageName = packageName;
        this.query = query;
        this.certificates = certificates;
    }
}
