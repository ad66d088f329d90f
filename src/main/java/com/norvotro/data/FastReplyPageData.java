/*
 * Plain bean for one phrase group: its name, its phrases and a flag allowing additions.
 */
package com.norvotro.data;

import java.util.List;

/**
 * One phrase group of the fast-reply palette, stored as JSON (fastjson) by FastReplyHelper.
 */
public class FastReplyPageData {
    private String phraseGroup;
    private List<String> phraseContents;
    /**
     * False unless setCanAdd(true) is called.
     */
    private boolean canAdd;

    public String getPhraseGroup() {
        return phraseGroup;
    }

    public void setPhraseGroup(String phraseGroup) {
        this.phraseGroup = phraseGroup;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this group.
     */
    public List<String> getPhraseContents() {
        return phraseContents;
    }

    public void setPhraseContents(List<String> phraseContents) {
        this.phraseContents = phraseContents;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }
}
