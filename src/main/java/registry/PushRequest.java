package registry;

/**
 * A request registered with a PushRegistry.
 */
public class PushRequest {
}
