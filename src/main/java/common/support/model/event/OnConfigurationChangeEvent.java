/*
 * Field-less class; anything using it can rely only on its type.
 */
package common.support.model.event;

public class OnConfigurationChangeEvent {
}
