package overlay;

/**
 * Owner of the overlay that MapSender kind 3 checks.
 */
public class OverlayHolder {
}
