/*
 * Serializable class with no fields; only its type carries meaning.
 */
package common.support.model.cpc;

import java.io.Serializable;

public class ApkOrderConfig implements Serializable {
}
