/*
 * Empty class without fields or methods; only its type exists.
 */
package common.support.model;

public class GameInfoData {
}
