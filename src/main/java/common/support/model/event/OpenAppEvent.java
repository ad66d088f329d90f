/*
 * Carries one package name string, null until a caller sets it.
 */
package common.support.model.event;

public class OpenAppEvent {
    public String packageName;
}
