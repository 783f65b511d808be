package platform;

/**
 * An app-level binding held with the Application.
 */
public interface AppBinding {
}
