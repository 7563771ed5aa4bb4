package kevin.le.smartlamp.presenter.contract.control_fragment;

import kevin.le.smartlamp.presenter.contract.BaseContract;

/**
 * Group control contract: the group number that the group-lamp page shows.
 */
public interface GroupControlContract {
    interface Presenter extends BaseContract.Presenter {
    }

    interface View extends BaseContract.View {
        void setGroup(int group);
    }
}
