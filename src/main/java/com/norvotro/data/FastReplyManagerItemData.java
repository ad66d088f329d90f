package com.norvotro.data;

/**
 * One row of the phrase manager: the phrase and whether it is picked for batch delete.
 */
public class FastReplyManagerItemData {
    public String content;
    public boolean isSelected;

    public FastReplyManagerItemData(String content, boolean isSelected) {
        this.content = content;
        this.isSelected = isSelected;
    }
}
