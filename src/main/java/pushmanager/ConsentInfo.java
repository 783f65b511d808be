package pushmanager;

/**
 * The client config: whether the user agreed to the privacy statement, and flag b.
 */
public class ConsentInfo {
    /**
     * Both flags default to false, so consent is absent until set.
     */
    public boolean agreePrivacy;
    public boolean b;
}
