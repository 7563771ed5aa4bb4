package kevin.le.smartlamp.presenter;

import android.content.Context;

/**
 * Holds the context and the view that every presenter talks to.
 */
public abstract class BasePresenter<V> {
    protected Context context;
    protected V view;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }
}
