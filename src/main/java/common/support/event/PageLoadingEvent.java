/*
 * Event with an integer status, default 0, and a page title.
 */
package common.support.event;

public class PageLoadingEvent {
    public int status = 0;
    public String title;
}
