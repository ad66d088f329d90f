/*
 * Serializable holder of one eventId string; UserTask keeps a list.
 */
package common.support.model;

import java.io.Serializable;

public class TaskEvent implements Serializable {
    public String eventId;
}
