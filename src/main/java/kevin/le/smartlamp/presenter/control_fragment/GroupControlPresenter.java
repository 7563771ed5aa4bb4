/*
 * Presenter for the group control view with no behaviour of its own. Its constructor only passes
 * the context and view up to BasePresenter.
 */
package kevin.le.smartlamp.presenter.control_fragment;

import android.content.Context;

import kevin.le.smartlamp.presenter.BasePresenter;
import kevin.le.smartlamp.presenter.contract.control_fragment.GroupControlContract;

public class GroupControlPresenter extends BasePresenter<GroupControlContract.View> implements GroupControlContract.Presenter {

    public GroupControlPresenter(Context context, GroupControlContract.View view) {
        super(context, view);
    }
}
