/*
 * Serializable but empty; only its type carries meaning.
 */
package common.support.model.cpc;

import java.io.Serializable;

public class ApkListData implements Serializable {
}
