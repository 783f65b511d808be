package registry;

/**
 * A registered conversion from one class to another.
 */
public class InputModel {
    /**
     * The class converted from; to is the class it yields.
     */
    public final Class from;
    public final Class to;

    public InputModel(Class from, Class to) {
        this.from = from;
        this.to = to;
    }
}
