package kevin.le.smartlamp.view.component.shadow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout drawn as a white rounded card with a soft shadow, used as list item root.
 */
public class ShadowConstraintLayout extends ConstraintLayout {

    public ShadowConstraintLayout(Context context) {
        this(context, null);
    }

    public ShadowConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ShadowAttribute shadowAttribute = new ShadowAttribute(Color.parseColor("#20000000"), 25, new Point(0, 4));
        setBackground(new ShadowDrawable(shadowAttribute, 0.1f));
    }
}
