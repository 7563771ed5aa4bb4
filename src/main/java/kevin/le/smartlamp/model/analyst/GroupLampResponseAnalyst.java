package kevin.le.smartlamp.model.analyst;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyst for responses from group-aware lamps.  Besides the basic power,
 * brightness and colour temperature commands, group lamps can send a group
 * command indicating which group has been selected.  This analyst parses
 * those additional commands and reports them through the
 * {@link GroupLampAnalystCallback} interface.
 */

public class GroupLampResponseAnalyst extends LampResponseAnalyst {
  private final GroupLampAnalystCallback callback;

  /**
   * Creates a new group lamp response analyst.  It uses the same
   * callback for basic lamp events and will also notify group
   * changes via {@link GroupLampAnalystCallback#onGroupChange(int)}.
   */
  public GroupLampResponseAnalyst(GroupLampAnalystCallback callback) {
    super(callback);
    this.callback = callback;
  }

  /**
   * Group commands are taken only from what the base analyst left over. Everything else, including
   * a group command with an unparsable id, is returned for the caller.
   */
  @Override
  public String[] analysisResponse(String responses) {
    String[] responsesDebris = super.analysisResponse(responses);
    List<String> responsesLeft = new ArrayList<>();

    for (String command : responsesDebris) {
      try {
        if (HandleCommand.GROUP.isHandle(command)) callback.onGroupChange(Integer.parseInt(HandleCommand.GROUP.getValue(command)));
        else responsesLeft.add(command);
      } catch (NumberFormatException ignore) {
        // An unparsable group id leaves the command in the result and fires no callback.
        responsesLeft.add(command);
      }
    }

    return responsesLeft.toArray(new String[0]);
  }
}
