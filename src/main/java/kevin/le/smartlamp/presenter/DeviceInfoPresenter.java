/*
 * Fills a device-detail view from a Device and writes edits back to stored preferences.
 * setDeviceData comes first: it keeps the device whose MAC updateDeviceName and forgetDevice later
 * look up in the saved connected-devices map. It also pushes the name, type, product, model, last
 * connect time and IR id to the view. Renames and removals save the whole Preferences object, then
 * refresh the title or finish the page. IR id changes go to the APP singleton instead.
 */
package kevin.le.smartlamp.presenter;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Map;

import kevin.le.smartlamp.APP;
import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.AppSetting;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.presenter.contract.DeviceInfoContract;

public class DeviceInfoPresenter
        extends BasePresenter<DeviceInfoContract.View>
        implements DeviceInfoContract.Presenter {

    private Device deviceData;

    public DeviceInfoPresenter(Context context, DeviceInfoContract.View view) {
        super(context, view);
    }

    @Override
    public void setDeviceData(Device device) {
        deviceData = device;
        view.setTitle(device.getName());
        view.setDeviceName(device.getName());
        String supportDeviceModel = device.getSupportDevice().getModel();
        // Type and product name come from AppSetting's entry for the model stored on the device.
        SupportDevice supportDevice = AppSetting.initial().getSupportDevice(supportDeviceModel);
        String deviceType;
        // Control types other than "Fan" and "Group", null included, show the unknown string.
        if("Fan".equals(supportDevice.getControlType())) {
            deviceType = context.getResources().getString(R.string.control_type_fan);
        } else if("Group".equals(supportDevice.getControlType())) {
            deviceType = context.getResources().getString(R.string.control_type_group);
        } else {
            deviceType = context.getResources().getString(R.string.unknown);
        }
        view.setDeviceType(deviceType);
        // The entry's name is a string resource id, resolved to text here.
        view.setProductName(context.getResources().getString(supportDevice.getName()));
        view.setProductModel(supportDeviceModel);
        Date date = device.getLastConnectDate();
        if(date != null) {
            // "HH" is a 24-hour clock, so 14:05 shows as 14:05. Without a date the
            // field is left untouched.
            CharSequence dateCharSequence = DateFormat.format("yyyy/MM/dd HH:mm", date);
            // DateFormat.format returns a CharSequence, cast to String for the view.
            view.setLastConnectTime((String) dateCharSequence);
        }
        // The int id is shown as text, so 3 becomes "3".
        view.setIrID(String.valueOf(device.getIrID()));
    }

    @Override
    public void updateDeviceName(String newName) {
        // Names must be 1 to 15 characters; an empty or 16-character name is ignored without
        // telling the view.
        if(newName == null || "".equals(newName) || newName.length() == 0 || newName.length() > 15) {
            return;
        }
        Preferences preferences = PreferencesManager.initial(context).read();
        if(preferences == null) {
            return;
        }
        Map<String, Device> devices = preferences.getConnectedDevices();
        // The Device is renamed only when its MAC is already in the saved map, so an unsaved
        // device keeps its old name.
        if(devices != null && devices.containsKey(deviceData.getMac())) {
            deviceData.setName(newName);
            devices.put(deviceData.getMac(), deviceData);
            preferences.setConnectedDevices(devices);
            // Saving writes the whole Preferences object back; without it the rename would stay in
            // memory only.
            PreferencesManager.initial(context).save(preferences);
            view.setTitle(deviceData.getName());
        }
    }

    @Override
    public void forgetDevice() {
        if(deviceData == null) {
            return;
        }
        Preferences preferences = PreferencesManager.initial(context).read();
        if(preferences == null) {
            return;
        }
        Map<String, Device> devices = preferences.getConnectedDevices();
        if(devices != null && devices.containsKey(deviceData.getMac())) {
            // If the MAC is not stored, nothing is removed and the page stays open.
            devices.remove(deviceData.getMac());
            preferences.setConnectedDevices(devices);
            PreferencesManager.initial(context).save(preferences);
            view.finishPage();
        }
    }

    @Override
    public void updateIrId(int irId) {
        // The new id is forwarded, not saved here.
        APP.getInstance().notifyIrIdChange(irId);
    }

    /**
     * 通知 IrId 有更新
     */
    public interface DeviceInfoPageCallback {
        void onIrIdChange(int irId);
    }
}
