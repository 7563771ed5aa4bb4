package kevin.le.smartlamp.presenter.contract.control_fragment;

import kevin.le.smartlamp.presenter.contract.BaseContract;

/**
 * Group control contract, which declares no operations.
 */
public interface GroupControlContract {
    interface Presenter extends BaseContract.Presenter {
    }

    interface View extends BaseContract.View {
    }
}
