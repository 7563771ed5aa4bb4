package kevin.le.smartlamp.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the layout, lets the page find its views in init, then creates the presenter, whose
 * constructor may already call back into those views.
 */
public abstract class BaseActivity<P> extends AppCompatActivity {
    protected P presenter;

    public abstract int getLayoutId();

    public abstract P getPresenter();

    public abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
        presenter = getPresenter();
    }
}
