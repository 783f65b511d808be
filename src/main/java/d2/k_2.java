package d2;

/**
 * The push client's setup is wrong (for example a manifest declaration).
 */
public class k_2 extends RuntimeException {
    public k_2(String message) {
        super(message);
    }
}
