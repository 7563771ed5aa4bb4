/*
 * Binds a row of a LinearLayout root that holds a SwitchCompat and a TextView. inflate builds the
 * tree from R.layout.item_human_sensor_device_item without attaching it through the inflater, then
 * calls bind. bind looks up the switch first and the text second, and it either returns a binding
 * holding both or throws with the resource name of the first id it could not find.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class ItemHumanSensorDeviceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat switchView;

  @NonNull
  public final TextView textView;

  private ItemHumanSensorDeviceItemBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat switchView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.switchView = switchView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHumanSensorDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHumanSensorDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so the view handed to bind is the LinearLayout row root
    // and not the parent.
    View root = inflater.inflate(R.layout.item_human_sensor_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHumanSensorDeviceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The switch is checked before the text, so if both are missing the exception names
      // switchView.
      id = R.id.switchView;
      SwitchCompat switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      // Assigning to TextView means a view of another class under this id throws
      // ClassCastException rather than being reported as missing.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when both children exist; the cast to LinearLayout throws ClassCastException
      // if the root has another class.
      return new ItemHumanSensorDeviceItemBinding((LinearLayout) rootView, switchView, textView);
    }
    // id still holds the value set before the failed check, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
