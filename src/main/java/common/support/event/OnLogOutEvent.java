/*
 * Field-less class; anything using it can rely only on its type.
 */
package common.support.event;

public class OnLogOutEvent {
}
