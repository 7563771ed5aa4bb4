/*
 * Presenter for the supported-devices list; it only passes the context and view to BasePresenter
 * and adds no behaviour.
 */
package kevin.le.smartlamp.presenter;

import android.content.Context;

import kevin.le.smartlamp.presenter.contract.SupportDevicesListContract;

public class SupportDevicesListPresenter extends BasePresenter<SupportDevicesListContract.View> implements SupportDevicesListContract.Presenter {
    public SupportDevicesListPresenter(Context context, SupportDevicesListContract.View view) {
        super(context, view);
    }
}
