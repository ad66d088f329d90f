/*
 * Serializable but empty; only its type carries meaning.
 */
package common.support.model.response;

import java.io.Serializable;

public class ScreenData implements Serializable {
}
