/*
 * Presenter for the fan control view with no behaviour of its own. Its constructor only passes the
 * context and view up to BasePresenter.
 */
package kevin.le.smartlamp.presenter.control_fragment;

import android.content.Context;

import kevin.le.smartlamp.presenter.BasePresenter;
import kevin.le.smartlamp.presenter.contract.control_fragment.FanControlContract;

public class FanControlPresenter extends BasePresenter<FanControlContract.View> implements FanControlContract.Presenter {
    public FanControlPresenter(Context context, FanControlContract.View view) {
        super(context, view);
    }
}
