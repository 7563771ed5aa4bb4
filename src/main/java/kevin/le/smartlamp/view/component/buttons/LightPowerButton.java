package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;

/**
 * The main light's power button: the on/off button's power symbol and colours, created in code.
 */
public class LightPowerButton extends OnOffButton {

    public LightPowerButton(Context context) {
        super(context, null);
    }
}
