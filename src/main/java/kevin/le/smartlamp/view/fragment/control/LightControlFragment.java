/*
 * Builds the full lamp control screen: two circular sliders for brightness and colour temperature,
 * an info area, and two or three round buttons that init creates in code and places with a
 * ConstraintSet. User actions go one way, from a slider or button straight to the
 * LightControlListener given at construction, and the slider handlers also copy the value into the
 * info area as a whole percentage. The public setters go the other way, pushing values into the
 * widgets, and need init to have run first. root, enabled, currentStatus and the reconnect
 * listener come from BaseControlFragment, and the hide option must be set before init.
 */
package kevin.le.smartlamp.view.fragment.control;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.presenter.contract.control_fragment.LightControlContract;
import kevin.le.smartlamp.presenter.control_fragment.LightControlPresenter;
import kevin.le.smartlamp.view.component.buttons.AlertButton;
import kevin.le.smartlamp.view.component.buttons.LightPowerButton;
import kevin.le.smartlamp.view.component.buttons.NightLightPowerButton;
import kevin.le.smartlamp.view.component.circular_slider.CircularSlider;
import kevin.le.smartlamp.view.component.device_info_area.InfoArea;
import kevin.le.smartlamp.view.component.device_info_area.LightInfoArea;

public class LightControlFragment extends BaseControlFragment<LightControlPresenter>
        implements LightControlContract.View {

    /**
     * Callbacks to the host. The three button callbacks receive the button's isOn() read inside
     * its click handler, and the two slider callbacks receive the slider position unchanged.
     */
    public interface LightControlListener {
        void onNightLightPowerChange(boolean isOn);
        void onLightPowerChange(boolean isOn);
        void onAlertPowerChange(boolean isOn);
        void onBrightnessChange(float position);
        void onColorTemperatureChange(float position);
    }


    //UI
    private ConstraintLayout container;
    private LightPowerButton lightPowerButton;
    private AlertButton alertButton;
    private NightLightPowerButton nightLightPowerButton;
    private Guideline buttonsTopGuideline;
    private Guideline centerVerticalGuideline;
    private LightInfoArea infoArea;
    private CircularSlider brightnessSlider;
    private CircularSlider colorTemperatureSlider;

    //Listener
    private final LightControlListener listener;

    //Option: layout without the light power button
    private boolean hideLightPowerButton = false;

    /**
     * The listener is fixed for the fragment's life and is called from every button click handler
     * and slider change handler set up in init.
     */
    public LightControlFragment(LightControlListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_light_control;
    }

    /**
     * Builds a new LightControlPresenter on each call, passing the context and this fragment as
     * its view.
     */
    @Override
    public LightControlPresenter getPresenter() {
        return new LightControlPresenter(getContext(), this);
    }

    @Override
    public void init() {
        //======================
        //  FIND VIEW BY ID
        //======================
        container = root.findViewById(R.id.constraintLayout_light_control);
        buttonsTopGuideline = root.findViewById(R.id.guideline_buttons_top);
        centerVerticalGuideline = root.findViewById(R.id.guideline_center_vertical);
        // Needs the container and both guidelines found just above, because it adds the buttons to
        // the container and constrains them to the guidelines.
        initButtons();

        infoArea = root.findViewById(R.id.lightInfoArea);
        brightnessSlider = root.findViewById(R.id.brightnessSlider);
        colorTemperatureSlider = root.findViewById(R.id.colorTemperatureSlider);

        //======================
        //  SETUP VIEW
        //======================
        infoArea.setStatus(currentStatus);
        infoArea.setListener((reconnectButtonClickListener));

        //======================
        //  SETUP LISTENER
        //======================
        brightnessSlider.setOnCircularSliderChangeListener(((circularSlider, position) -> {
            // The listener gets the raw position, but the info area gets it scaled and truncated
            // to an int, so 0.456 shows as 45 and 0.999 as 99.
            listener.onBrightnessChange(position);
            infoArea.setBrightness((int) (position * 100));
        }));
        colorTemperatureSlider.setOnCircularSliderChangeListener(((circularSlider, position) -> {
            // Same split as brightness: raw position to the listener, truncated percentage to the
            // info area.
            listener.onColorTemperatureChange(position);
            infoArea.setColorTemperature((int) (position * 100));
        }));

        //======================
        //  SETUP DEFAULT
        //======================
        setEnable(enabled);
    }

    @Override
    public InfoArea getInfoArea() {
        return infoArea;
    }

    /**
     * Stores the flag first so that init can re-apply it later. If this runs before init has built
     * the buttons, the night light button is still null and the method stops after storing. The
     * light power button has its own null check because it stays null in the two-button layout.
     * Past the guard, the alert button and both sliders are assumed to exist, since init sets them
     * in the same pass as the night light button.
     */
    @Override
    public void setEnable(boolean enable) {
        this.enabled = enable;
        if(lightPowerButton != null) lightPowerButton.setEnabled(enable);
        if(nightLightPowerButton == null) return;
        nightLightPowerButton.setEnabled(enable);
        alertButton.setEnabled(enable);
        brightnessSlider.setEnabled(enable);
        colorTemperatureSlider.setEnabled(enable);
    }

    /**
     * Read only by initButtons, so it changes the layout only if set before init runs. When true,
     * lightPowerButton is never created and stays null.
     */
    public void setHideLightPowerButton(boolean isHidden) {
        this.hideLightPowerButton = isHidden;
    }

    /**
     * Moves the slider and writes the same truncated percentage that the slider handler writes, so
     * 0.5 shows as 50.
     */
    public void setBrightness(float brightness) {
        brightnessSlider.setValue(brightness);
        infoArea.setBrightness((int) (brightness * 100));
    }

    /**
     * Colour temperature counterpart of setBrightness, with the same truncation to a whole
     * percentage.
     */
    public void setColorTemperature(float colorTemperature) {
        colorTemperatureSlider.setValue(colorTemperature);
        infoArea.setColorTemperature((int) (colorTemperature * 100));
    }

    /**
     * Requires the three-button layout, because lightPowerButton is only created when
     * hideLightPowerButton was false during init.
     */
    public void setLightPowerButtonOn(boolean isOn) {
        lightPowerButton.setOn(isOn);
    }

    public void setNightLightPowerButtonOn(boolean isOn) {
        nightLightPowerButton.setOn(isOn);
    }

    public void setAlertButtonOn(boolean isOn) {
        alertButton.setOn(isOn);
    }

    /**
     * Same precondition as setLightPowerButtonOn: it reads a button that exists only in the
     * three-button layout.
     */
    public boolean getLightPowerButtonIsOn() {
        return lightPowerButton.isOn();
    }

    /**
     * The night light and alert buttons are always created. The light power button and the
     * three-button constraints are used only when the hide option is off; otherwise the two-button
     * constraints position the remaining pair.
     */
    private void initButtons() {
        generateNightLightPowerButton();
        generateAlertButton();

        if(hideLightPowerButton) {
            setup2ButtonConstraintSet();
        } else {
            generateLightPowerButton();
            setup3ButtonConstraintSet();
        }
    }

    /**
     * Creates the button in code with a generated id, so ConstraintSet can refer to it, and with 0
     * by 0 layout params. ConstraintLayout treats 0 as match-constraint, so the size comes from
     * the percent width and ratio set later. The button starts off, and its click handler sends
     * the button's isOn() at click time to the listener.
     */
    private void generateNightLightPowerButton() {
        nightLightPowerButton = new NightLightPowerButton(getContext());
        nightLightPowerButton.setId(View.generateViewId());
        ViewGroup.LayoutParams p = new ConstraintLayout.LayoutParams(0, 0);
        nightLightPowerButton.setLayoutParams(p);

        nightLightPowerButton.setOn(false);
        nightLightPowerButton.setOnClickListener((v) -> {
            listener.onNightLightPowerChange(nightLightPowerButton.isOn());
        });
        container.addView(nightLightPowerButton);
    }

    /**
     * Built the same way as the night light button, but reports clicks to onLightPowerChange.
     */
    private void generateLightPowerButton() {
        lightPowerButton = new LightPowerButton(getContext());
        lightPowerButton.setId(View.generateViewId());
        ViewGroup.LayoutParams p = new ConstraintLayout.LayoutParams(0, 0);
        lightPowerButton.setLayoutParams(p);

        lightPowerButton.setOn(false);
        lightPowerButton.setOnClickListener((v -> {
            listener.onLightPowerChange(lightPowerButton.isOn());
        }));
        container.addView(lightPowerButton);
    }

    /**
     * Built the same way as the night light button, but reports clicks to onAlertPowerChange.
     */
    private void generateAlertButton() {
        alertButton = new AlertButton(getContext());
        alertButton.setId(View.generateViewId());
        ViewGroup.LayoutParams p = new ConstraintLayout.LayoutParams(0, 0);
        alertButton.setLayoutParams(p);

        alertButton.setOn(false);
        alertButton.setOnClickListener((v -> {
            listener.onAlertPowerChange(alertButton.isOn());
        }));
        container.addView(alertButton);
    }

    /**
     * Clones the container's current constraints, which now include the newly added buttons. It
     * then makes three square buttons, each 18% of the parent width, centred vertically between
     * the buttons-top guideline and the parent bottom. Tying both sides of the night light button
     * to the zero-width centre guideline centres it on that line. The light power button is
     * centred in the gap from the parent's left edge to the night light button, and the alert
     * button in the gap from it to the right edge.
     */
    private void setup3ButtonConstraintSet() {
        ConstraintSet set = new ConstraintSet();
        set.clone(container);

        set.constrainPercentWidth(nightLightPowerButton.getId(), 0.18f);
        set.setDimensionRatio(nightLightPowerButton.getId(),"1:1");
        set.connect(nightLightPowerButton.getId(),
                ConstraintSet.TOP, buttonsTopGuideline.getId(), ConstraintSet.BOTTOM);
        set.connect(nightLightPowerButton.getId(),
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(nightLightPowerButton.getId(),
                ConstraintSet.LEFT, centerVerticalGuideline.getId(), ConstraintSet.LEFT);
        set.connect(nightLightPowerButton.getId(),
                ConstraintSet.RIGHT, centerVerticalGuideline.getId(), ConstraintSet.RIGHT);

        set.constrainPercentWidth(lightPowerButton.getId(), 0.18f);
        set.setDimensionRatio(lightPowerButton.getId(),"1:1");
        set.connect(lightPowerButton.getId(),
                ConstraintSet.TOP, buttonsTopGuideline.getId(), ConstraintSet.BOTTOM);
        set.connect(lightPowerButton.getId(),
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(lightPowerButton.getId(),
                ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(lightPowerButton.getId(),
                ConstraintSet.RIGHT, nightLightPowerButton.getId(), ConstraintSet.LEFT);

        set.constrainPercentWidth(alertButton.getId(), 0.18f);
        set.setDimensionRatio(alertButton.getId(),"1:1");
        set.connect(alertButton.getId(),
                ConstraintSet.TOP, buttonsTopGuideline.getId(), ConstraintSet.BOTTOM);
        set.connect(alertButton.getId(),
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(alertButton.getId(),
                ConstraintSet.LEFT, nightLightPowerButton.getId(), ConstraintSet.RIGHT);
        set.connect(alertButton.getId(),
                ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

        // None of the constraints above take effect on screen until the set is applied back to the
        // container.
        set.applyTo(container);
    }

    /**
     * Two-button variant. Each button keeps the 18% square size and the same vertical placement,
     * but the night light button is centred in the left half, between the parent's left edge and
     * the centre guideline, and the alert button is centred in the right half.
     */
    private void setup2ButtonConstraintSet() {
        ConstraintSet set = new ConstraintSet();
        set.clone(container);

        set.constrainPercentWidth(nightLightPowerButton.getId(), 0.18f);
        set.setDimensionRatio(nightLightPowerButton.getId(),"1:1");
        set.connect(nightLightPowerButton.getId(),
                ConstraintSet.TOP, buttonsTopGuideline.getId(), ConstraintSet.BOTTOM);
        set.connect(nightLightPowerButton.getId(),
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(nightLightPowerButton.getId(),
                ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(nightLightPowerButton.getId(),
                ConstraintSet.RIGHT, centerVerticalGuideline.getId(), ConstraintSet.LEFT);

        set.constrainPercentWidth(alertButton.getId(), 0.18f);
        set.setDimensionRatio(alertButton.getId(),"1:1");
        set.connect(alertButton.getId(),
                ConstraintSet.TOP, buttonsTopGuideline.getId(), ConstraintSet.BOTTOM);
        set.connect(alertButton.getId(),
                ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(alertButton.getId(),
                ConstraintSet.LEFT, centerVerticalGuideline.getId(), ConstraintSet.RIGHT);
        set.connect(alertButton.getId(),
                ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

        set.applyTo(container);
    }
}
