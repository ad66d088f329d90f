/*
 * Every field, including the TaskEvent list, is Serializable, so an instance serializes whole;
 * coin is text.
 */
package common.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended app to download for coins.
 */
public class UserTask implements Serializable {
    public String name;
    public String description;
    public String packageName;
    public String url;
    public String smallImage;
    public String greyLogo;
    public String coin;
    public List<TaskEvent> events;
}
