/*
 * Binds a row made of a LinearLayout root and a single child TextView. Each inflate overload
 * inflates R.layout.item_human_sensor_around_device_item and passes the result to bind. bind
 * either returns the binding or throws with the id name of the missing child.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class ItemHumanSensorAroundDeviceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView;

  private ItemHumanSensorAroundDeviceItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHumanSensorAroundDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHumanSensorAroundDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the row root, so the LinearLayout cast in bind
    // holds; a null parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_human_sensor_around_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHumanSensorAroundDeviceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; the search covers views beneath rootView, so the root itself
      // carrying this id does not count.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the child is found, and a root of another
      // class throws ClassCastException here.
      return new ItemHumanSensorAroundDeviceItemBinding((LinearLayout) rootView, textView);
    }
    // Yields a name ending in :id/textView when the child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
