/*
 * Builds a reduced control screen with one brightness slider, an info area, and two buttons
 * created in code, night light and alert, placed side by side with a ConstraintSet. Slider changes
 * and button clicks go straight to the MonoLightControlListener given at construction, and the
 * slider handler also writes the value to the info area as a truncated percentage. The public
 * setters push brightness and button states into the widgets and need init to have run first.
 * root, enabled, currentStatus and the reconnect listener come from the base class, which is
 * extended here without a type argument.
 */
package kevin.le.smartlamp.view.fragment.control;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.buttons.AlertButton;
import kevin.le.smartlamp.view.component.buttons.NightLightPowerButton;
import kevin.le.smartlamp.view.component.circular_slider.CircularSlider;
import kevin.le.smartlamp.view.component.device_info_area.InfoArea;
import kevin.le.smartlamp.view.component.device_info_area.MonoLightInfoArea;

public class MonoLightControlFragment extends BaseControlFragment {

    /**
     * The listener is held for the fragment's life and is called from the button and slider
     * handlers that init sets up.
     */
    public MonoLightControlFragment(MonoLightControlListener listener) {
        this.listener = listener;
    }

    //UI
    private ConstraintLayout container;
    private NightLightPowerButton nightLightPowerButton;
    private AlertButton alertButton;
    private Guideline buttonsTopGuideline;
    private Guideline centerVerticalGuideline;
    private MonoLightInfoArea infoArea;
    private CircularSlider brightnessSlider;

    //Listener
    private final MonoLightControlListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mono_light_control;
    }

    /**
     * Returns null in place of a presenter. Because the base class is used raw, the return type is
     * Object.
     */
    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    public void init() {
        //======================
        //  FIND VIEW BY ID
        //======================
        container = root.findViewById(R.id.constraintLayout_light_control);
        buttonsTopGuideline = root.findViewById(R.id.guideline_buttons_top);
        centerVerticalGuideline = root.findViewById(R.id.guideline_center_vertical);
        // Needs the container and both guidelines found above, since the buttons are added to the
        // container and constrained to the guidelines.
        initButtons();

        infoArea = root.findViewById(R.id.monoLightInfoArea);
        brightnessSlider = root.findViewById(R.id.brightnessSlider);

        //======================
        //  SETUP VIEW
        //======================
        infoArea.setStatus(currentStatus);
        infoArea.setListener((reconnectButtonClickListener));

        //======================
        //  SETUP LISTENER
        //======================
        brightnessSlider.setOnCircularSliderChangeListener(((circularSlider, position) -> {
            // The listener gets the raw position, while the info area gets (int)(position * 100),
            // so 0.735 shows as 73.
            listener.onBrightnessChange(position);
            infoArea.setBrightness((int) (position * 100));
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
     * Before init, the night light button is null, so only the flag is stored, and init later
     * re-applies it through setEnable(enabled). Past the guard, the alert button and the slider
     * are assumed to exist.
     */
    @Override
    public void setEnable(boolean enable) {
        this.enabled = enable;
        if(nightLightPowerButton == null) return;
        nightLightPowerButton.setEnabled(enable);
        alertButton.setEnabled(enable);
        brightnessSlider.setEnabled(enable);
    }

    /**
     * Uses the same truncation as the slider handler, so 0.25 shows as 25.
     */
    public void setBrightness(float brightness) {
        brightnessSlider.setValue(brightness);
        infoArea.setBrightness((int) (brightness * 100));
    }

    public void setNightLightPowerButtonOn(boolean isOn) {
        nightLightPowerButton.setOn(isOn);
    }

    public void setAlertButtonOn(boolean isOn) {
        alertButton.setOn(isOn);
    }

    /**
     * Always builds both buttons, then positions them; unlike LightControlFragment there is no
     * layout option.
     */
    private void initButtons() {
        generateNightLightPowerButton();
        generateAlertButton();

        setupButtonConstraintSet();
    }

    /**
     * The generated id lets ConstraintSet address the button. The 0 by 0 params mean
     * match-constraint, so the size comes from the later percent width and 1:1 ratio. Clicks
     * report isOn() as read at click time.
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
     * Built like the night light button, but reports clicks to onAlertPowerChange.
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
     * Clones the container after both buttons were added. It then makes each button a square 18%
     * of the parent width, centred vertically between the buttons-top guideline and the parent
     * bottom. Each is centred horizontally in its half: night light between the left edge and the
     * centre guideline, alert between the guideline and the right edge.
     */
    private void setupButtonConstraintSet() {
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

    /**
     * Callbacks to the host. The button callbacks receive isOn() at click time, and
     * onBrightnessChange receives the raw slider position.
     */
    public interface MonoLightControlListener {
        void onNightLightPowerChange(boolean isOn);
        void onAlertPowerChange(boolean isOn);
        void onBrightnessChange(float position);
    }

}
