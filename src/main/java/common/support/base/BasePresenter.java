package common.support.base;

/**
 * Holds the view between attachView and detachView; getView() is null once detached.
 */
public class BasePresenter<V extends IBaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
