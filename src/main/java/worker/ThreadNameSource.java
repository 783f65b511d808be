package worker;

/**
 * Owner of the numbered flutter-worker thread factory.
 */
public class ThreadNameSource {
}
