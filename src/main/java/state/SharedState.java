package state;

/**
 * Type of MultiRoleHolder's shared cache slot.
 */
public class SharedState {
}
