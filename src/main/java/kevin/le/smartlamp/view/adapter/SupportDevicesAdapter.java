/*
 * Shows a fixed catalogue of supported device types as images with names. The list is built once
 * for each adapter and never changes, so a position maps straight to an entry. A tap on an entry's
 * image hands that SupportDevice to the registered listener, if one is set.
 */
package kevin.le.smartlamp.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.SupportDevice;

public class SupportDevicesAdapter extends RecyclerView.Adapter<SupportDevicesAdapter.ViewHolder> {

    /**
     * Eleven entries in display order, added by an instance initializer of an anonymous ArrayList
     * subclass; reordering these lines reorders the list on screen.
     */
    private final List<SupportDevice> supportDevices = new ArrayList<SupportDevice>() {{
        add(SupportDevice.Companion.getGROUP_DEBUG());
        add(SupportDevice.Companion.getPLUG());
        add(SupportDevice.Companion.getHUMAN_SENSOR());
        add(SupportDevice.Companion.getCONTROL_PANEL());

        add(SupportDevice.Companion.getFAN_DEBUG());
        add(SupportDevice.Companion.getTRIAC_DEBUG());
        add(SupportDevice.Companion.getFAN_LAMP());
        add(SupportDevice.Companion.getAIR_CONDITIONER());
        add(SupportDevice.Companion.getAIR_PURIFIER());
        add(SupportDevice.Companion.getDEHUMIDIFIER());

        add(SupportDevice.Companion.getCURTAIN());
    }};
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnSupportDeviceItemClickListener listener;

    public interface OnSupportDeviceItemClickListener {
        void onItemClick(View view, SupportDevice supportDevice);
    }

    public void setListener(OnSupportDeviceItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_support_devices_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SupportDevice supportDevice = supportDevices.get(position);
        holder.textView.setText(supportDevice.getName());

        // The same curtain case as in the device list: a bundled drawable at 1.4x, otherwise an
        // asset image at 1.0x. Both branches set the scale because holders are recycled.
        if (supportDevice.getModel().equals(SupportDevice.Companion.getCURTAIN().getModel())) {
            holder.imageView.setImageResource(R.drawable.ic_pdlc_floor_glass);
            holder.imageView.setScaleX(1.4f);
            holder.imageView.setScaleY(1.4f);
        } else {
            setImage(holder.imageView, supportDevice.getImage());
            holder.imageView.setScaleX(1.0f);
            holder.imageView.setScaleY(1.0f);
        }

        // Only the image is clickable, not the whole row, and the view passed on is that image.
        holder.imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, supportDevice);
            }
        });
    }

    @Override
    public int getItemCount() {
        return supportDevices.size();
    }

    /**
     * An IOException from a bad asset path is rethrown unchecked and escapes onBindViewHolder.
     */
    private void setImage(ImageView imageView, String path) {
        try (InputStream inputStream = imageView.getContext().getAssets().open(path)) {
            Drawable drawable = Drawable.createFromStream(inputStream, null);
            imageView.setImageDrawable(drawable);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView_support_devices_item);
            imageView = itemView.findViewById(R.id.imageView_support_devices_item);
        }
    }
}
