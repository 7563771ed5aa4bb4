/*
 * Empty view and presenter marker interfaces that the other contracts' nested roles extend.
 */
package kevin.le.smartlamp.presenter.contract;

public interface BaseContract {
    interface View {

    }

    interface Presenter {

    }
}
