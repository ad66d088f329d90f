package common.support.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Expression-making service (route /expression/make).
 */
public interface IExpressionMakeProvider extends IProvider {
}
