/*
 * Lays out a device card as a row of three children: an icon in a coloured circle, a middle
 * container and a round reconnect button. Every constructor calls init, which builds and
 * constrains these views, then calls the subclass's initSubview, then setStatus(DISCONNECTED). An
 * initSubview override therefore runs before its own class's constructor body and field
 * initialisers. setStatus sets visibility and colours, and reconnect clicks go to the listener
 * given to setListener.
 */
package kevin.le.smartlamp.view.component.device_info_area;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.Utils;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowDrawable;

/**
 * Card showing a device's icon on the left, its values in the middle and a reconnect button on
 * the right. Subclasses give the icon and fill subviewContainer in initSubview(), which runs
 * inside the constructor. The values show only while CONNECTED; otherwise a status text takes
 * their place and the icon turns grey.
 */
public abstract class InfoArea extends ConstraintLayout {

    public interface OnReconnectButtonClickListener {
        void onReconnectButtonClick(View view);
    }

    /** Middle part, between the icon and the reconnect button. */
    protected ConstraintLayout centerContainer;
    /** Holds the subclass's value views, inside centerContainer. */
    protected ConstraintLayout subviewContainer;

    private ImageView iconView;
    private GradientDrawable iconBackground;
    private TextView statusTextView;
    private TextView reconnectButton;
    private OnReconnectButtonClickListener listener;

    public InfoArea(Context context) {
        super(context);
        init();
    }

    public InfoArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfoArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public InfoArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Read once, in generateIcon, during construction.
     */
    public abstract int getIconId();

    /**
     * Called from setStatus on each CONNECTED status; any other status uses the disabled colour.
     */
    public abstract int getIconBackgroundColor();

    /**
     * Adds the value views to subviewContainer. Runs during construction.
     */
    public abstract void initSubview();

    public void setStatus(DeviceStatus status) {
        boolean connected = status == DeviceStatus.CONNECTED;
        // INVISIBLE rather than GONE keeps the value views' height in centerContainer, so the card
        // does not shrink while the status text shows.
        subviewContainer.setVisibility(connected ? VISIBLE : INVISIBLE);
        statusTextView.setVisibility(connected ? GONE : VISIBLE);
        // Any status other than CONNECTING gets the disconnect text, which is visible only when
        // not connected.
        statusTextView.setText(status == DeviceStatus.CONNECTING ? R.string.connecting : R.string.disconnect);
        // The button keeps its space while hidden, so the middle part does not change width.
        boolean canReconnect = status == DeviceStatus.DISCONNECTED || status == DeviceStatus.FAILED;
        // Only DISCONNECTED and FAILED offer reconnect; any other status hides the button.
        reconnectButton.setVisibility(canReconnect ? VISIBLE : INVISIBLE);
        iconBackground.setColor(connected ? getIconBackgroundColor() : ContextCompat.getColor(getContext(), R.color.disabled));
    }

    public void setListener(OnReconnectButtonClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        ShadowAttribute shadowAttribute = new ShadowAttribute(Color.parseColor("#20000000"), 25, new Point(0, 4));
        setBackground(new ShadowDrawable(shadowAttribute, 0.15f));
        // The padding is the shadow's inset plus 16 dp, so the content stays on the card and off
        // its shadow margin.
        int padding = (int) shadowAttribute.getInset() + Utils.dpToPx(16);
        setPadding(padding, padding, padding, padding);

        // The three children must exist before setupConstraint clones the layout, and
        // subviewContainer must exist before initSubview fills it.
        generateIcon();
        generateReconnectButton();
        generateCenterContainer();
        setupConstraint();

        initSubview();
        // Starts disconnected: values hidden, status text and reconnect button shown, icon circle
        // grey.
        setStatus(DeviceStatus.DISCONNECTED);
    }

    private void generateIcon() {
        iconView = new ImageView(getContext());
        iconView.setId(View.generateViewId());
        iconBackground = new GradientDrawable();
        iconBackground.setShape(GradientDrawable.OVAL);
        iconView.setBackground(iconBackground);
        iconView.setImageResource(getIconId());
        // Tints the icon white to show over the coloured circle.
        iconView.setColorFilter(Color.WHITE);
        int iconPadding = Utils.dpToPx(12);
        iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        // A 48 dp circle with 12 dp padding leaves 24 dp for the icon.
        addView(iconView, new LayoutParams(Utils.dpToPx(48), Utils.dpToPx(48)));
    }

    private void generateReconnectButton() {
        reconnectButton = new TextView(getContext());
        reconnectButton.setId(View.generateViewId());
        // A clockwise open circle arrow.
        reconnectButton.setText("\u21BB");
        reconnectButton.setGravity(Gravity.CENTER);
        reconnectButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        reconnectButton.setTextColor(ContextCompat.getColor(getContext(), R.color.title));
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#F1F2F0"));
        reconnectButton.setBackground(background);
        reconnectButton.setOnClickListener(v -> {
            // Haptic feedback happens even with no listener set; the listener call is skipped when
            // it is null.
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            if (listener != null) listener.onReconnectButtonClick(v);
        });
        addView(reconnectButton, new LayoutParams(Utils.dpToPx(40), Utils.dpToPx(40)));
    }

    private void generateCenterContainer() {
        centerContainer = new ConstraintLayout(getContext());
        centerContainer.setId(View.generateViewId());
        // Width 0 means match-constraint, so the side links in setupConstraint decide the middle
        // part's width.
        addView(centerContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT));

        subviewContainer = new ConstraintLayout(getContext());
        subviewContainer.setId(View.generateViewId());
        // Also width 0 with both side constraints, so it spans the whole of centerContainer and
        // gives subclasses its full width.
        centerContainer.addView(subviewContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT));

        statusTextView = new TextView(getContext());
        statusTextView.setId(View.generateViewId());
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        statusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.caption));
        centerContainer.addView(statusTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Both fill the middle part and are centred in it; only one of them shows at a time.
        ConstraintSet set = new ConstraintSet();
        set.clone(centerContainer);
        set.connect(subviewContainer.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(subviewContainer.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.centerVertically(subviewContainer.getId(), ConstraintSet.PARENT_ID);
        set.centerHorizontally(statusTextView.getId(), ConstraintSet.PARENT_ID);
        set.centerVertically(statusTextView.getId(), ConstraintSet.PARENT_ID);
        set.applyTo(centerContainer);
    }

    private void setupConstraint() {
        int margin = Utils.dpToPx(12);
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        set.connect(iconView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.centerVertically(iconView.getId(), ConstraintSet.PARENT_ID);

        set.connect(reconnectButton.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.centerVertically(reconnectButton.getId(), ConstraintSet.PARENT_ID);

        // 12 dp margins separate the middle part from the icon and from the button.
        set.connect(centerContainer.getId(), ConstraintSet.LEFT, iconView.getId(), ConstraintSet.RIGHT, margin);
        set.connect(centerContainer.getId(), ConstraintSet.RIGHT, reconnectButton.getId(), ConstraintSet.LEFT, margin);
        set.centerVertically(centerContainer.getId(), ConstraintSet.PARENT_ID);

        set.applyTo(this);
    }
}
