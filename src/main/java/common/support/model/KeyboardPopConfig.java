/*
 * Bean pairing an activeCode string with a list of KeyboardPopBean entries; KeyboardPopData
 * carries a list of these configs.
 */
package common.support.model;

import java.util.List;

public class KeyboardPopConfig {
    private String activeCode;
    private List<KeyboardPopBean> configList;

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public List<KeyboardPopBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<KeyboardPopBean> configList) {
        this.configList = configList;
    }
}
