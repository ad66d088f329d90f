// Stand-in for skin-support (skin.support), not served: switches between the default resources and built-in skins.
package skin.support;

import android.os.Handler;
import android.os.Looper;

import skin.support.observe.SkinObservable;
import skin.support.utils.SkinPreference;

public class SkinCompatManager extends SkinObservable {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Strategy -1 restores the default resources, 1 selects the built-in skin whose resources are the app's own
     * named "<name>_<skinName>". No other loader exists, so any other strategy fails. The outcome and the observers'
     * update come on the main looper after onStart.
     */
    public void loadSkin(final String skinName, final SkinLoaderListener listener, final int strategy) {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (strategy != SKIN_LOADER_STRATEGY_NONE && strategy != SKIN_LOADER_STRATEGY_BUILD_IN) {
                listener.onFailed("No skin loader for strategy " + strategy);
                return;
            }
            SkinPreference.getInstance().setSkinName(strategy == SKIN_LOADER_STRATEGY_NONE ? "" : skinName);
            listener.onSuccess();
            notifyUpdateSkin(null);
        });
    }
}
