/*
 * Empty class with no fields, so only its type carries meaning.
 */
package common.support.event;

public class OnDestroyPageEvent {
}
