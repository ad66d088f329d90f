// Stand-in for skin-support (skin.support), not served: a view that re-reads its skinned resources.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
