/*
 * Checks FanLampPresenter's fan commands and its readback. The presenter gets a recording view
 * proxy, a RecordingDeviceManager and a consumer that keeps the ResponseAnalyst handed to it, so
 * the test can later feed replies straight to that analyst. Each click method takes the state the
 * button currently shows and sends the command for the opposite state.
 */
package kevin.le.smartlamp.presenter.control_fragment;

import static org.junit.Assert.assertEquals;
import static kevin.le.smartlamp.presenter.control_fragment.GroupLampPresenterTest.recorder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kevin.le.smartlamp.model.analyst.ResponseAnalyst;
import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager;
import kevin.le.smartlamp.presenter.contract.control_fragment.FanLampContract;

/** The fan commands FanLampPresenter writes from the buttons' present state, and the speed it shows. */
public class FanLampPresenterTest {
    private final RecordingDeviceManager device = new RecordingDeviceManager();
    private final List<String> shown = new ArrayList<>();
    private ResponseAnalyst analyst;
    private final FanLampPresenter presenter = new FanLampPresenter(null, recorder(FanLampContract.View.class, shown),
            device, handed -> analyst = handed);

    @Test
    public void eachToggleSendsTheOppositeOfWhatItShowsAndTheSpeedIsAPercentage() {
        // false (showing off) sends "key 80" plus "fan_on" as one write. true sends "key 80" plus
        // "fan_off".
        presenter.onOnOffButtonClick(false);
        presenter.onOnOffButtonClick(true);
        // A speed share of 0.5 is sent as the percentage in "fan_on 50".
        presenter.onSpeedChanged(0.5f);
        // The other switches each map to one key code: natural wind from off gives 09, and
        // rotation direction from on gives 1C. UVC gives 0E from off and 1E from on. Sleep from
        // off is sent as "sleepset-s:1".
        presenter.onNaturalWindPowerChange(false);
        presenter.onClockDirectionChange(true);
        presenter.onUVCPowerChange(false);
        presenter.onUVCPowerChange(true);
        presenter.onSleepPowerChange(false);
        assertEquals(List.of("key 80\r\nfan_on", "key 80\r\nfan_off", "fan_on 50", "key 09", "key 1C", "key 0E", "key 1E",
                "sleepset-s:1"), device.getSent());

        // The speed comes back as the percentage "fan_on" set.
        analyst.analysisResponse("fan_on 50\r\nUVC:1");
        // "UVC:1" reaches the view as UVC power on.
        assertEquals(List.of("setFanSpeed[0.5]", "setUVCPowerButtonOn[true]"), shown);
    }
}
