package common.support.swienvironment;

/**
 * Switches the server environment the base URLs point at.
 */
public interface IBaseUrlManager {
}
