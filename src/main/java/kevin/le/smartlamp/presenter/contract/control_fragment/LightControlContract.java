/*
 * Light control presenter and view roles, both empty beyond the base interfaces.
 */
package kevin.le.smartlamp.presenter.contract.control_fragment;

import kevin.le.smartlamp.presenter.contract.BaseContract;

public interface LightControlContract {
    interface Presenter extends BaseContract.Presenter {
    }

    interface View extends BaseContract.View {
    }
}
