/*
 * Presenter for the light control view with no behaviour of its own. Its constructor only passes
 * the context and view up to BasePresenter.
 */
package kevin.le.smartlamp.presenter.control_fragment;

import android.content.Context;

import kevin.le.smartlamp.presenter.BasePresenter;
import kevin.le.smartlamp.presenter.contract.control_fragment.LightControlContract;

public class LightControlPresenter extends BasePresenter<LightControlContract.View> implements LightControlContract.Presenter {
    public LightControlPresenter(Context context, LightControlContract.View view) {
        super(context, view);
    }
}
