/*
 * Builds a shadowed button with a bordered background and a centred, one-line, bold label drawn
 * with a gradient. The constructor sets the shadows, stacks the shadow and border drawables as the
 * background, and adds the label. After that, the border's on state follows setEnabled. The
 * gradient depends on the label's measured text width, so it is rebuilt whenever the label's
 * layout changes and whenever setLabel changes the text.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

public class FavoriteButton extends ShadowButton {

    /**
     * Drawn above shadowDrawable in the background layer and switched with the enabled state.
     */
    private final UVCGradientDrawable borderDrawable;
    private TextView favoriteTextView;

    public FavoriteButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        this.shadowAttribute = new ShadowAttribute(shadowColor, 25, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 20, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);
        // Init border drawable
        this.borderDrawable = new UVCGradientDrawable(shadowAttribute, cornerRadiusRatio);
        // Layer shadow and border drawables as background
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { this.shadowDrawable, this.borderDrawable });
        setBackground(layerDrawable);
        // The border starts on; setEnabled updates it from here on.
        this.borderDrawable.setOn(true);
        // Generate TextView
        generateFavoriteTextView();
        setupConstraint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.borderDrawable.setOn(isEnabled());
        // Redraws so the border's new state becomes visible.
        invalidate();
    }

    public void setLabel(int stringId) {
        favoriteTextView.setText(stringId);
        // Rebuilt here as well because the new text can change width before any layout change
        // fires.
        updateGradient();
    }

    private void generateFavoriteTextView() {
        favoriteTextView = new TextView(getContext());
        // A width of 0 leaves the width to the constraint set below; the height wraps the text.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        favoriteTextView.setLayoutParams(layoutParams);
        favoriteTextView.setId(View.generateViewId());
        addView(favoriteTextView);

        // Set default data
        favoriteTextView.setText(R.string.favorite);
        favoriteTextView.setMaxLines(1);
        favoriteTextView.setTypeface(Typeface.DEFAULT_BOLD);
        favoriteTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);

        // Reset gradient
        favoriteTextView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateGradient());
    }

    private void setupConstraint() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(favoriteTextView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(favoriteTextView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(favoriteTextView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(favoriteTextView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        // Linking all four edges centres the label, and the 0.75 percent width applies to the
        // width-0 layout params set earlier.
        constraintSet.constrainPercentWidth(favoriteTextView.getId(), 0.75f);
        constraintSet.applyTo(this);
    }

    private void updateGradient() {
        // Measures the text itself rather than the view, so the gradient spans the glyphs.
        float textViewWidth = favoriteTextView.getPaint().measureText(favoriteTextView.getText().toString());
        // Runs from (0, 0) to (text width, text size) and repeats beyond that. E.g. 120 px of text
        // at a 42 px size gives a diagonal from (0, 0) to (120, 42). Null positions spread the two
        // colours evenly.
        Shader newTextGradientShader = new LinearGradient(0f, 0f, textViewWidth, favoriteTextView.getTextSize(), new int[] { Color.parseColor("#8CF4A261"), Color.parseColor("#8CE9C46A") },
                null, Shader.TileMode.REPEAT);
        favoriteTextView.getPaint().setShader(newTextGradientShader);
    }
}
