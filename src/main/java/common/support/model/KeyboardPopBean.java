/*
 * Empty class; KeyboardPopConfig holds a list of these as configList.
 */
package common.support.model;

public class KeyboardPopBean {
}
