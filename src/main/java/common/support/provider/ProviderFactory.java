/*
 * Looks up service implementations from other modules through ARouter by path and casts each one
 * to the interface the caller expects. The factory is a holder-class singleton: INSTANCE is
 * created the first time getInstance loads Inner, and the class loader makes that creation happen
 * once.
 */
package common.support.provider;

import com.alibaba.android.arouter.launcher.ARouter;

public class ProviderFactory {

    private static class Inner{
        private static final ProviderFactory INSTANCE = new ProviderFactory();
    }

    private ProviderFactory(){}

    public static ProviderFactory getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * 获取宿主台服务
     */
    public IMainAppProvider getMainAppProvider() {
        // navigation() returns the provider registered at this path; the cast throws
        // ClassCastException if that object does not implement IMainAppProvider.
        return (IMainAppProvider) ARouter.getInstance()
                .build("/main/model/app")
                .navigation();
    }

    /**
     * 表情制作服务
     */
    public IExpressionMakeProvider getExpressionMakeProvider() {
        return (IExpressionMakeProvider) ARouter.getInstance()
                .build("/expression/make")
                .navigation();
    }
}
