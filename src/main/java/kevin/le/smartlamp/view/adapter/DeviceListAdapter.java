/*
 * Lists known devices as cards in a RecyclerView. The caller hands over a map keyed by MAC address
 * and an optional model filter, and either setter rebuilds the visible list. That list keeps only
 * matching devices and puts the most recently connected first. The two update methods change
 * Device objects inside that map in place and then refresh only the matching row, which works
 * because the map and the visible list hold the same objects. Binding fills each card from the
 * Device and from its model's SupportDevice, and taps go to the DeviceItemListener.
 */
package kevin.le.smartlamp.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.AppSetting;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.DeviceDataManager;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.view.component.IndicatorLight;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    /**
     * Visible rows, rebuilt from deviceMap by applyDeviceFilter; adapter positions index into this
     * list, not into the map.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Stored by reference, so the update methods change the Device objects in the caller's own
     * map; a null or empty map shows no rows.
     */
    private Map<String, Device> deviceMap;
    private DeviceItemListener listener;
    private DeviceDataManager deviceDataManager = new DeviceDataManager();
    /**
     * Model to keep; null lets every device through.
     */
    private String filterModel;

    public void setDeviceMap(Map<String, Device> deviceMap) {
        this.deviceMap = deviceMap;
        applyDeviceFilter();
    }

    public void setDeviceFilterModel(String model) {
        this.filterModel = model;
        applyDeviceFilter();
    }

    private void applyDeviceFilter() {
        // A missing or empty map still replaces the list and notifies, so old cards disappear
        // instead of lingering.
        if (deviceMap == null || deviceMap.isEmpty()) {
            devices = new ArrayList<>();
            notifyDataSetChanged();
            return;
        }

        // A fresh list on each pass, so the sort below never reorders anything the caller holds.
        List<Device> filteredDevices = new ArrayList<>();
        for (Device device : deviceMap.values()) {
            // Devices whose model differs from filterModel are skipped; with a null filter nothing
            // is skipped.
            if (filterModel != null && !filterModel.equals(device.supportDevice.getModel())) {
                continue;
            }

            filteredDevices.add(device);
        }

        devices = filteredDevices;
        // Newest lastConnectDate first, and devices with no date last; e.g. 10:00, null, 09:00
        // sorts to 10:00, 09:00, null. Collections.sort is stable, so ties keep the map's
        // iteration order.
        Collections.sort(devices, (o1, o2) -> {
            if (o1.lastConnectDate == null && o2.lastConnectDate == null) {
                return 0;
            }

            if (o1.lastConnectDate == null) {
                return 1;
            }

            if (o2.lastConnectDate == null) {
                return -1;
            }

            // Comparing o2 to o1 reverses the natural ascending order.
            return o2.lastConnectDate.compareTo(o1.lastConnectDate);
        });
        notifyDataSetChanged();
    }

    /**
     * Always overwrites the name and always refreshes the row if it is visible, even when isNear
     * is unchanged; a null map or an unknown MAC is ignored.
     */
    public void updateDeviceIsNear(String mac, boolean isNear, String name) {
        if (deviceMap == null || !deviceMap.containsKey(mac)) {
            return;
        }

        Device newDevice = deviceMap.get(mac);
        newDevice.name = name;
        if (newDevice.isNear != isNear) {
            newDevice.isNear = isNear;
        }

        // A device hidden by the filter gives -1, and then no row is refreshed.
        int index = getIndexOfDevices(newDevice);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void updateDeviceIsOnline(String mac, boolean isOnline) {
        if (deviceMap == null || !deviceMap.containsKey(mac)) {
            return;
        }

        Device newDevice = deviceMap.get(mac);
        // A null isOnline counts as false, so asking for false on such a device returns here and
        // leaves the field null; only a real change gets past this point.
        if (Boolean.TRUE.equals(newDevice.isOnline) == isOnline) {
            return;
        }

        newDevice.isOnline = isOnline;
        int index = getIndexOfDevices(newDevice);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void setDeviceItemListener(DeviceItemListener listener) {
        this.listener = listener;
    }

    /**
     * 取得指定的 Device 在 list 中的 index
     *
     * @param device 指定的 Device
     * @return 如果有，則成功取得 index，未找到則返回 -1
     */
    private int getIndexOfDevices(Device device) {
        // Linear scan that matches by mac, not by object identity.
        for (int i = 0; i < devices.size(); i++) {
            if (device.mac.equals(devices.get(i).mac)) {
                return i;
            }
        }

        return -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each card gets 70% of the whole display width from the system metrics, not of the
        // parent; e.g. a 1080 px screen gives 756 px.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        holder.itemView.getLayoutParams().width = (int) (screenWidth * 0.70);

        // Get data
        Device device = devices.get(position);
        String model = device.supportDevice.getModel();
        // Name and image come from the SupportDevice that AppSetting returns for this model, not
        // from the one stored on the Device.
        SupportDevice supportDevice = AppSetting.initial().getSupportDevice(model);

        // Display device info
        holder.titleTextView.setText(deviceDataManager.extractSerialNumber(device.name));
        holder.typeTextView.setText(supportDevice.getName());
        // Lit when the device is reachable over Bluetooth or is online; a null isOnline counts as
        // offline.
        holder.indicatorLight.isOn(device.isNear || Boolean.TRUE.equals(device.isOnline));

        // Display image
        if (supportDevice.getModel().equals(SupportDevice.Companion.getCURTAIN().getModel())) {
            holder.imageView.setImageResource(R.drawable.ic_pdlc_floor_glass);
            holder.imageView.setScaleX(1.4f);
            holder.imageView.setScaleY(1.4f);
        } else {
            setImage(holder.imageView, supportDevice.getImage());
            holder.imageView.setScaleX(1.0f);
            holder.imageView.setScaleY(1.0f);
        }

        Context context = holder.itemView.getContext();
        // Display bluetooth and cloud status
        if (device.isNear) {
            holder.bluetoothImageView.setImageResource(R.drawable.ic_bluetooth);
            holder.bluetoothImageView.setColorFilter(ContextCompat.getColor(context, R.color.title), PorterDuff.Mode.SRC_IN);
        } else {
            holder.bluetoothImageView.setImageResource(R.drawable.ic_bluetooth_off);
            holder.bluetoothImageView.setColorFilter(ContextCompat.getColor(context, R.color.caption), PorterDuff.Mode.SRC_IN);
        }

        if (Boolean.TRUE.equals(device.isOnline)) {
            holder.cloudImageView.setImageResource(R.drawable.ic_cloud);
            holder.cloudImageView.setColorFilter(ContextCompat.getColor(context, R.color.title), PorterDuff.Mode.SRC_IN);
        } else {
            holder.cloudImageView.setImageResource(R.drawable.ic_cloud_off);
            holder.cloudImageView.setColorFilter(ContextCompat.getColor(context, R.color.caption), PorterDuff.Mode.SRC_IN);
        }

        // Info button click listener
        holder.infoButton.setOnClickListener(v -> {
            // The listeners are replaced on every bind and capture this bind's device, so a
            // recycled holder reports the device it now shows.
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);

            if (listener != null) {
                listener.onInfoButtonClick(device);
            }
        });

        // Item click listener
        holder.itemView.setOnClickListener(v -> {
            // Devices whose model resolved to the UNKNOWN entry (compared by reference) do not
            // open, though their info button still works.
            if (listener == null || supportDevice == SupportDevice.Companion.getUNKNOWN()) {
                return;
            }

            listener.onItemClick(device);
        });
    }

    @Override
    public int getItemCount() {
        if (devices != null) {
            return devices.size();
        }

        return 0;
    }

    /**
     * Opens path from the app's assets and closes the stream once it is decoded. An IOException is
     * rethrown unchecked, so a wrong path fails out of onBindViewHolder.
     */
    private void setImage(ImageView imageView, String path) {
        try (InputStream inputStream = imageView.getContext().getAssets().open(path)) {
            Drawable drawable = Drawable.createFromStream(inputStream, null);
            imageView.setImageDrawable(drawable);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up each child view once per inflated card, so binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView typeTextView;
        ImageView bluetoothImageView;
        ImageView cloudImageView;
        ImageButton infoButton;
        IndicatorLight indicatorLight;
        ImageView imageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.textView_device_list_item_name);
            typeTextView = itemView.findViewById(R.id.textView_device_list_item_type);
            infoButton = itemView.findViewById(R.id.imageButton_device_list_item_info);
            indicatorLight = itemView.findViewById(R.id.indicatorLight);
            imageView = itemView.findViewById(R.id.imageView_devie_list_item);
            bluetoothImageView = itemView.findViewById(R.id.bluetoothImageView);
            cloudImageView = itemView.findViewById(R.id.cloudImageView);
        }
    }

    /**
     * Callbacks for a card's two tap targets; each receives the Device object held in the shared
     * map.
     */
    public interface DeviceItemListener {
        void onInfoButtonClick(Device device);
        void onItemClick(Device device);
    }
}
