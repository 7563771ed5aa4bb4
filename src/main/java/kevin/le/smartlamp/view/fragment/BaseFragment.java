/*
 * Base for fragments that inflate a layout chosen by the subclass, run a subclass setup hook, then
 * get a presenter once. The host activity is cached on attach, before the view exists.
 */
package kevin.le.smartlamp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment<P> extends Fragment {

    public View root;
    public Activity activity;
    public P presenter;

    public abstract int getLayoutId();

    public abstract P getPresenter();

    public abstract void init();

    public BaseFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        // Runs after root is set, so init can look up views. It runs before onViewCreated, so init
        // cannot use presenter yet.
        init();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An existing presenter is kept, so getPresenter is called only while the field is still
        // null.
        presenter = presenter != null ? presenter : getPresenter();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }
}
