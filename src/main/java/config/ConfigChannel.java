package config;

/**
 * The settings channel that sends configuration generations to the other side.
 */
public class ConfigChannel {
}
