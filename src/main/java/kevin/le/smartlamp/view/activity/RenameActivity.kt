package kevin.le.smartlamp.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.databinding.ActivityRenameBinding
import kevin.le.smartlamp.view.component.dialog.RenameDeviceBottomSheetDialog
import kevin.le.smartlamp.viewmodel.RenameViewModel

/**
 * Lets the user rename the connected device through a bottom sheet. The page closes on disconnect,
 * on backgrounding, or when the rename finishes.
 */
class RenameActivity : AppCompatActivity() {
    /* Properties and Fields */
    private lateinit var binding: ActivityRenameBinding
    private val viewModel: RenameViewModel by viewModels()
    /**
     * One dialog per activity instance, shown again on every save tap.
     */
    private val renameDeviceDialog = RenameDeviceBottomSheetDialog()

    /* Override Methods */
    // entry point of this activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // view binding
        binding = ActivityRenameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // view initialization
        initViews()

        // get device name from previous page
        getDataFromPreviousPage()

        // register data observer methods
        registerDataObserver()
    }

    override fun onStop() {
        super.onStop()
        // finish this Activity when the application is switched to background
        if (APP.getInstance().isInBackground()) {
            finish()
        }
    }

    /* Initialization */
    private fun initViews() {
        initBackButton()
        initSaveButton()

        // The name is read from the field when the dialog is confirmed, so edits made after
        // opening it are used.
        renameDeviceDialog.setListener { viewModel.renameDevice(binding.newNameEditText.text.toString()) }
    }

    private fun initBackButton() {
        binding.backButton.setOnClickListener {
            // haptic
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)

            // go back
            viewModel.finish()
            // viewModel.finish() runs on every exit path: back, disconnect and navigation.
            finish()
        }
    }

    private fun initSaveButton() {
        binding.saveButton.setOnClickListener {
            // haptic
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)

            // create dialog to edit the device name
            if (!renameDeviceDialog.isAdded) {
                renameDeviceDialog.showNow(supportFragmentManager, "RenameDeviceBottomSheetDialog")
            }
        }
    }

    /* Get previous Data */
    private fun getDataFromPreviousPage() {
        // check from the intent
        val deviceName = this@RenameActivity.intent.getStringExtra("deviceName")

        // If the extra is absent, the view model keeps its current name.
        if (deviceName != null) {
            // update device name and ViewModel
            viewModel.setDeviceName(deviceName)
        }
    }

    /* Data Observers */
    private fun registerDataObserver() {
        // connected
        viewModel.isConnected.observe(this) { isConnected ->
            if (!isConnected) {
                // A lost connection ends the rename, since it cannot be sent.
                viewModel.finish()
                finish()
            }
        }

        // new name
        viewModel.newName.observe(this) { newName -> binding.newNameEditText.setText(newName) }

        // loading
        viewModel.loading.observe(this) { isLoading ->
            binding.saveButton.isEnabled = !isLoading
            // While a rename is loading, the save button is disabled so repeated taps cannot start
            // a second one. A spinner replaces its text.
            binding.saveButtonText.visibility = if (isLoading) View.GONE else View.VISIBLE
            binding.saveButtonLoadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        // rename flag (jump to device list page)
        viewModel.renameFinished.observe(this) { isFinished ->
            if (isFinished) {
                navigateToDeviceList()
            }
        }
    }

    /* Page Navigator */
    private fun navigateToDeviceList() {
        viewModel.finish()
        val intent = Intent(this, MainActivity::class.java)
        // Brings back the existing device list and drops this page and any others above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }
}
