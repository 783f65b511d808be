package channel;

/**
 * A named message channel with the codec its messages are sent in.
 */
public class ResourceHolder {
    public final String name;
    /**
     * Every message on this channel is encoded and decoded with this one codec.
     */
    public final messaging.MessageCodec codec;

    public ResourceHolder(String name, messaging.MessageCodec codec) {
        this.name = name;
        this.codec = codec;
    }
}
