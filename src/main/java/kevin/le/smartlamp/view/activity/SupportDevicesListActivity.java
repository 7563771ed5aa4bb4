/*
 * Shows the supported device types as a two-column grid; picking one opens ScanActivity for that
 * type and closes this screen.
 */
package kevin.le.smartlamp.view.activity;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.presenter.SupportDevicesListPresenter;
import kevin.le.smartlamp.presenter.contract.SupportDevicesListContract;
import kevin.le.smartlamp.view.adapter.SupportDevicesAdapter;

public class SupportDevicesListActivity extends BaseActivity<SupportDevicesListPresenter>
        implements SupportDevicesListContract.View {

    private SupportDevicesAdapter adapter;

    @Override
    public SupportDevicesListPresenter getPresenter() {
        return new SupportDevicesListPresenter(this, this);
    }

    @Override
    public void init() {
        initBackButton();
        initAdapter();
        initRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_support_devices_list;
    }

    private void initBackButton() {
        ImageButton button = findViewById(R.id.imageButton_support_devices_back);
        button.setOnClickListener((View.OnClickListener) view -> {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            finish();
        });
    }

    private void initAdapter() {
        adapter = new SupportDevicesAdapter();
        adapter.setListener((view, device) -> {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            // The selected type is passed as the "ScanTarget" extra that ScanActivity reads.
            // Because this screen then finishes, ScanActivity's back button has to start it again.
            Intent intent = new Intent(this, ScanActivity.class);
            intent.putExtra("ScanTarget", device);
            startActivity(intent);
            finish();
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView_support_devices);
        recyclerView.setAdapter(adapter);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }
}
