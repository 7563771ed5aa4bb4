/*
 * Group selection screen with three buttons that report group 1, 2 or 3 to the listener, and takes
 * the current group back through setGroup. Status, reconnect listener and enabled flag stored
 * before inflation are applied in init.
 */
package kevin.le.smartlamp.view.fragment.control;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.presenter.contract.control_fragment.GroupControlContract;
import kevin.le.smartlamp.presenter.control_fragment.GroupControlPresenter;
import kevin.le.smartlamp.view.component.buttons.GroupButton;
import kevin.le.smartlamp.view.component.device_info_area.GroupInfoArea;
import kevin.le.smartlamp.view.component.device_info_area.InfoArea;

public class GroupControlFragment extends BaseControlFragment<GroupControlPresenter> implements GroupControlContract.View {
    private GroupInfoArea infoArea;
    private GroupButton groupButton1, groupButton2, groupButton3;

    public interface GroupControlListener {
        void onGroupChanged(int group);
    }
    private final GroupControlListener listener;

    public GroupControlFragment(GroupControlListener callback) {
        this.listener = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_control;
    }

    @Override
    public GroupControlPresenter getPresenter() {
        // A presenter is built with the context and this view. BaseFragment calls this only while
        // no presenter is set yet.
        return new GroupControlPresenter(getContext(), this);
    }

    @Override
    public void init() {
        infoArea = root.findViewById(R.id.groupInfoArea);
        groupButton1 = root.findViewById(R.id.groupButton_1);
        groupButton2 = root.findViewById(R.id.groupButton_2);
        groupButton3 = root.findViewById(R.id.groupButton_3);
        //set init status
        infoArea.setStatus(currentStatus);
        infoArea.setListener(reconnectButtonClickListener);
        groupButton1.setGroupNum(1);
        groupButton2.setGroupNum(2);
        groupButton3.setGroupNum(3);
        // Button 1 is set on at start, and setGroup leaves it on.
        groupButton1.setOn(true);
        groupButton1.setOnClickListener(view -> listener.onGroupChanged(1));
        groupButton2.setOnClickListener(view -> listener.onGroupChanged(2));
        groupButton3.setOnClickListener(view -> listener.onGroupChanged(3));
        //end init status
        setEnable(enabled);
    }

    @Override
    public InfoArea getInfoArea() {
        return infoArea;
    }

    @Override
    public void setEnable(boolean status) {
        this.enabled = status;
        // Before init the flag is only stored; init replays it.
        if(groupButton1 == null) return;
        groupButton1.setEnabled(status);
        groupButton2.setEnabled(status);
        groupButton3.setEnabled(status);
    }

    @Override
    public void setGroup(int group) {
        infoArea.setGroup(group);
        // Buttons light cumulatively: group 2 turns button 2 on and button 3 off, group 3 turns
        // both on, and group 1 or lower turns both off.
        groupButton2.setOn(group >= 2);
        groupButton3.setOn(group >= 3);
    }
}
