/*
 * Event carrying the uid of the user who logged in.
 */
package common.support.event;

public class LoginEvent {

    public String uid;

}
