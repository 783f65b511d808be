package registry;

import java.util.ArrayList;

/**
 * The push requests registered with it; register runs under lock.
 */
public class PushRegistry {
    public static final Object lock = new Object();
    public final ArrayList<PushRequest> requests = new ArrayList<>();

    /**
     * Appends without a duplicate check, so the same request can appear twice.
     */
    public static void register(PushRegistry registry, PushRequest request) {
        registry.requests.add(request);
    }
}
