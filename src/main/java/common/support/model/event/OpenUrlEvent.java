/*
 * Carries one url string, null until a caller sets it.
 */
package common.support.model.event;

public class OpenUrlEvent {
    public String url;
}
