package com.dradenex.myinput.pinyin.inputmode;

/**
 * One tile of the keyboard-mode and setting grids. For a keyboard mode, modelType is the
 * KeyBoardMode and engineType the engine it runs; a setting tile keeps its setting key in
 * engineType. The two flags are fields because the Kotlin setting grid writes them by name.
 */
public class ModeItem {
    private int iconRes;
    private String modelName;
    private int modelType;
    private String engineType;
    private boolean selected;
    public boolean showNewFlag;
    public boolean showHotFlag;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowNewFlag() {
        return showNewFlag;
    }

    public boolean isShowHotFlag() {
        return showHotFlag;
    }
}
