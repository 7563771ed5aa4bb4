package kevin.le.smartlamp.presenter.contract.control_fragment;

import kevin.le.smartlamp.presenter.contract.BaseContract;

/**
 * Fan control contract, which declares no operations.
 */
public interface FanControlContract {
    interface Presenter extends BaseContract.Presenter {
    }

    interface View extends BaseContract.View {
    }
}
