package common.support.base;

/**
 * Marker for views driven by a BasePresenter.
 */
public interface IBaseView {
}
