/*
 * Stores one Preferences object as a JSON string under a single key in a private SharedPreferences
 * file, through a lazily created singleton.
 */
package kevin.le.smartlamp.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

public class PreferencesManager {
  private static volatile PreferencesManager manager = null;
  private static SharedPreferences sharedPreferences = null;

  private PreferencesManager(Context context) {
    // Only the context of the first initial call is used; later calls return the existing manager
    // and ignore their argument.
    if (sharedPreferences == null)
      sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
  }

  public static PreferencesManager initial(Context context) {
    if (manager == null) {
      synchronized (PreferencesManager.class) {
        if (manager == null) manager = new PreferencesManager(context);
      }
    }
    return manager;
  }

  public void save(Preferences preferences) {
    String preferencesJson = JsonUtils.serialize(preferences);
    sharedPreferences.edit().putString("preferences", preferencesJson).apply();
  }

  public Preferences read() {
    String preferencesJson = sharedPreferences.getString("preferences", null);
    // With nothing saved yet, a fresh Preferences is returned, and its getters supply defaults.
    if (preferencesJson == null) return new Preferences();

    return JsonUtils.deserialize(
        preferencesJson,
        new TypeToken<Preferences>() {
        }.getType());
  }
}
