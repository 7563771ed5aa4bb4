/*
 * Lets the user edit a Wi-Fi SSID and password and submit them through WifiViewModel. onCreate
 * wires the buttons, seeds the view model's ssid and password from Intent extras, then registers
 * observers that write those values into the text fields. Save disables the button, shows a
 * loader, copies the typed text into the view model and calls saveSettings. Any isWiFiConnected
 * update restores the button, a true settingsSent returns to MainActivity, and a lost connection
 * or background stop closes the screen.
 */
package kevin.le.smartlamp.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.viewModels
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.databinding.ActivityWifiBinding
import kevin.le.smartlamp.viewmodel.WifiViewModel

class WifiActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWifiBinding
    
    /**
     * viewModels() scopes the view model to this activity, so it outlives configuration changes.
     */
    private val viewModel: WifiViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWifiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        // Values set here before observers exist are not lost, because LiveData delivers its
        // latest value to each new active observer.
        getDataFromPreviousPage()
        registerDataObserver()
    }

    override fun onStop() {
        super.onStop()

        if (APP.getInstance().isInBackground) {
            finish()
        }
    }

    // ------------------------------------------------------
    // Private - Initialization
    // ------------------------------------------------------

    /**
     * init views
     */
    private fun initViews() {
        initBackButton()
        initSaveButton()
    }

    /**
     * Bind the back button to call finish().
     */
    private fun initBackButton() {
        binding.backButton.apply {
            setOnClickListener { v: View ->
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                // The view model's finish runs before the activity closes, the same order used in
                // navigateToDeviceList.
                viewModel.finish()
                finish()
            }
        }
    }

    /**
     * Bind the save button's click event to submit the entered Wi-Fi settings and show the loading state.
     */
    private fun initSaveButton() {
        binding.saveButton.apply {
            setOnClickListener { v: View ->
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                // The button stays disabled until the isWiFiConnected observer re-enables it,
                // which blocks repeated taps while a save is pending.
                binding.saveButton.isEnabled = false
                binding.saveButtonText.visibility = View.GONE
                binding.saveButtonLoadingView.visibility = View.VISIBLE

                // Setting these values also fires the ssid and password observers, which write the
                // same text back into the fields.
                viewModel.ssid.value = binding.ssid.text.toString()
                viewModel.password.value = binding.password.text.toString()
                viewModel.saveSettings()
            }
        }
    }

    // ------------------------------------------------------
    // Private - Feature Function
    // ------------------------------------------------------

    /**
     * Retrieve data from the previous page.
     */
    private fun getDataFromPreviousPage() {
        viewModel.ssid.value = intent.getStringExtra("ssid")
        // A missing extra sets null; note the password key is "paw".
        viewModel.password.value = intent.getStringExtra("paw")
    }

    /**
     * Register the view model's callback for use.
     */
    private fun registerDataObserver() {
        viewModel.isConnected.observe(this@WifiActivity) { isConnected ->
            if (!isConnected) {
                runOnUiThread {
                    finish()
                }
            }
        }

        // The emitted value is not checked, so both true and false restore the button and hide the
        // loader.
        viewModel.isWiFiConnected.observe(this@WifiActivity) { isWiFiConnected: Boolean ->
            runOnUiThread {
                binding.saveButton.isEnabled = true
                binding.saveButtonText.visibility = View.VISIBLE
                binding.saveButtonLoadingView.visibility = View.GONE
            }
        }

        viewModel.settingsSent.observe(this@WifiActivity) { isSettingsSent: Boolean ->
            if (isSettingsSent) {
                navigateToDeviceList()
            }
        }

        viewModel.ssid.observe(this@WifiActivity) { ssid ->
            runOnUiThread {
                binding.ssid.setText(ssid)
            }
        }
        viewModel.password.observe(this@WifiActivity) { password ->
            runOnUiThread {
                binding.password.setText(password)
            }
        }
    }

    /**
     * Go to device list view.
     */
    private fun navigateToDeviceList() {
        viewModel.finish()

        // SINGLE_TOP with CLEAR_TOP pops activities above an existing MainActivity and hands the
        // Intent to that instance instead of stacking a new one.
        val intent = Intent(this@WifiActivity, MainActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }
        startActivity(intent)
        finish()
    }
}
