/*
 * Empty presenter and view roles that add nothing to the base contract.
 */
package kevin.le.smartlamp.presenter.contract;

public interface SupportDevicesListContract {
    interface Presenter extends BaseContract.Presenter {

    }

    interface View extends BaseContract.View {

    }
}
