/*
 * Carries no fields, so receivers can act only on its type.
 */
package common.biz.event;

public class TypeingCountTreeEvent {
}
