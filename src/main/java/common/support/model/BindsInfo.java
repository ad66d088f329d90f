/*
 * Empty class; LoginData keeps a list of these under binds.
 */
package common.support.model;

public class BindsInfo {
}
