package com.lib.pinyincore.cloud;

import com.lib.pinyincore.JavaCloudAssociativeItem;

import java.util.List;

/**
 * Predicted words (cands) for the condition text (cond) they follow.
 */
public class Predict {
    public String cond;
    public List<JavaCloudAssociativeItem> cands;

    public String getCond() {
        return cond;
    }

    public List<JavaCloudAssociativeItem> getCands() {
        return cands;
    }
}
