/*
 * Carries no data; only its type tells receivers which event occurred.
 */
package common.biz.event;

public class DriveHomeRefreshEvent {
}
