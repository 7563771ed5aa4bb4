/*
 * Wraps the bottom_sheet_human_sensor_add_device layout and exposes its RecyclerView, title
 * TextView and refresh ImageButton as final fields. bind resolves the three IDs under the root and
 * builds the instance, or throws a NullPointerException naming the first missing one.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class BottomSheetHumanSensorAddDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView aroundDevicesList;

  @NonNull
  public final TextView aroundDevicesTitle;

  @NonNull
  public final ImageButton refreshButton;

  /**
   * Reached only from bind, after all three views were found.
   */
  private BottomSheetHumanSensorAddDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView aroundDevicesList, @NonNull TextView aroundDevicesTitle,
      @NonNull ImageButton refreshButton) {
    this.rootView = rootView;
    this.aroundDevicesList = aroundDevicesList;
    this.aroundDevicesTitle = aroundDevicesTitle;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetHumanSensorAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is called on parent directly.
   */
  @NonNull
  public static BottomSheetHumanSensorAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the inflater returns the layout root, which bind then searches.
    View root = inflater.inflate(R.layout.bottom_sheet_human_sensor_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetHumanSensorAddDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The IDs are checked in this order: list, title, refresh button. If the list is missing, id
    // still holds R.id.aroundDevicesList at the break, and that name is reported.
    missingId: {
      id = R.id.aroundDevicesList;
      RecyclerView aroundDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (aroundDevicesList == null) {
        break missingId;
      }

      id = R.id.aroundDevicesTitle;
      TextView aroundDevicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (aroundDevicesTitle == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout; otherwise a
      // ClassCastException is thrown here.
      return new BottomSheetHumanSensorAddDeviceBinding((ConstraintLayout) rootView,
          aroundDevicesList, aroundDevicesTitle, refreshButton);
    }
    // Builds the message from the resource name. For example, "Missing required view with ID:
    // <package>:id/refreshButton" appears when only the refresh button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
