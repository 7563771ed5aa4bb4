package kevin.le.smartlamp.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kevin.le.smartlamp.APP;
import kevin.le.smartlamp.databinding.ItemScanListBinding;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.PreferencesManager;

/**
 * Lists the devices found by a scan, one row per device with its name and MAC address, marked
 * "Added" when it is already saved. Tapping a row shows its progress bar and reports the device
 * to the listener.
 */
public class ScanListAdapter extends RecyclerView.Adapter<ScanListAdapter.ViewHolder> {

    private List<Device> devices = new ArrayList<>();
    private Set<String> savedMacs = Collections.emptySet();
    private OnScanDeviceItemClickListener listener;

    public interface OnScanDeviceItemClickListener {
        void onItemClick(View view, Device device);
    }

    public void setListener(OnScanDeviceItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list; the presenter always sends every device found so far. The saved
     * devices are read again here, once per update rather than once per row.
     */
    public void setDevices(List<Device> devices) {
        this.devices = new ArrayList<>(devices);
        this.savedMacs = PreferencesManager.initial(APP.getInstance().getApplicationContext())
                .read().getConnectedDevices().keySet();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemScanListBinding binding = ItemScanListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = devices.get(position);
        holder.binding.textViewScanItem.setText(device.name + "\n" + device.mac);
        holder.binding.textViewScanItemAdded.setVisibility(savedMacs.contains(device.mac) ? View.VISIBLE : View.GONE);
        // Holders are recycled, so the progress bar of an earlier tap is hidden again.
        holder.binding.progressBarScanItem.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(v -> {
            holder.binding.progressBarScanItem.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onItemClick(v, device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemScanListBinding binding;

        ViewHolder(@NonNull ItemScanListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
