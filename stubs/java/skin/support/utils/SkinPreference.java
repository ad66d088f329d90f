// Stand-in for skin-support (skin.support), not served: the current skin name ("" = the app's own resources) and the one before it, kept in memory.
package skin.support.utils;

public class SkinPreference {
    private static final SkinPreference INSTANCE = new SkinPreference();
    private String skinName = "";
    private String lastSkinName = "";

    public static SkinPreference getInstance() {
        return INSTANCE;
    }

    public String getSkinName() {
        return skinName;
    }

    public String getLastSkinName() {
        return lastSkinName;
    }

    public void setSkinName(String name) {
        if (!name.equals(skinName)) {
            lastSkinName = skinName;
            skinName = name;
        }
    }
}
