package emoji;

/**
 * Emoji settings of one EditText with its active helper.
 */
public class EmojiHelperState {
    /**
     * Fixed at construction; the other settings can change later.
     */
    public final int kind;
    public int maxCount;
    public int replaceStrategy;
    public Object helper;

    public EmojiHelperState(int kind) {
        this.kind = kind;
    }
}
