package o6;

/**
 * A request waiting for its result: c sends it, b reports result d to listener a.
 */
public class g_2 {
    public final a_2 a;
    public Runnable b;
    public Runnable c;
    public int d;

    public g_2(a_2 listener) {
        this.a = listener;
    }
}
