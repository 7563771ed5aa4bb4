package kevin.le.smartlamp.model.analyst;

/**
 * GroupLampResponseAnalyst parses the group id as a decimal integer.
 */
public interface GroupLampAnalystCallback extends LampAnalystCallback {
  /**
   * Called when the group in group commands changes.
   *
   * @param groupId group id
   */
  void onGroupChange(int groupId);
}
