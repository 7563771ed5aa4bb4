/*
 * Binds the plug screen layout by inflating R.layout.fragment_plug, or by taking a view tree that
 * is already inflated, and then finding thirty-one named child views by resource id. Both inflate
 * overloads end in bind. bind looks up the views one at a time and builds a binding only when
 * every lookup succeeds; otherwise it throws and names the first id it could not find. The binding
 * keeps each view in a final public field next to the private root, so a binding stays tied to the
 * one tree passed to bind.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.buttons.OnOffButton;
import kevin.le.smartlamp.view.component.buttons.TimerButton;

/**
 * Implementing ViewBinding lets callers reach the root through getRoot without knowing which
 * concrete binding they hold.
 */
public final class FragmentPlugBinding implements ViewBinding {
  /**
   * The same object passed to bind, narrowed to ConstraintLayout; it is reachable only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView acText;

  @NonNull
  public final TextView acTitle;

  @NonNull
  public final TextView activateText;

  @NonNull
  public final TextView activeTitle;

  @NonNull
  public final MaterialButton changeModeButton;

  @NonNull
  public final TextView cumulativeText;

  @NonNull
  public final TextView cumulativeTitle;

  @NonNull
  public final TextView currentText;

  @NonNull
  public final TextView currentTitle;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceStatusText;

  /**
   * This field and divider are typed as plain View, so bind accepts any view class under these ids
   * and checks only that the view is present.
   */
  @NonNull
  public final View divide2;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView energyTitle;

  /**
   * The four guidelines are found and checked like any other child, so the layout must keep all of
   * their ids or bind throws.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineCenterVertical;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ConstraintLayout layoutMask;

  /**
   * bind assigns the lookup result to an OnOffButton, so a view of another class under this id
   * fails there with ClassCastException rather than yielding null.
   */
  @NonNull
  public final OnOffButton onOffButton;

  @NonNull
  public final SeekBar outputSeekBar;

  @NonNull
  public final TextView outputText;

  @NonNull
  public final TextView powerText;

  @NonNull
  public final TextView powerTitle;

  @NonNull
  public final ImageButton recalculateButton;

  @NonNull
  public final ImageButton reconnectedButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageButton syncButton;

  /**
   * Typed as TimerButton in the same way as onOffButton, so the view under this id must be that
   * class.
   */
  @NonNull
  public final TimerButton timerButton;

  @NonNull
  public final TextView voltageText;

  @NonNull
  public final TextView voltageTitle;

  /**
   * The constructor is private, so instances come only from bind, which passes a non-null view for
   * every argument; the constructor stores references and checks nothing itself.
   */
  private FragmentPlugBinding(@NonNull ConstraintLayout rootView, @NonNull TextView acText,
      @NonNull TextView acTitle, @NonNull TextView activateText, @NonNull TextView activeTitle,
      @NonNull MaterialButton changeModeButton, @NonNull TextView cumulativeText,
      @NonNull TextView cumulativeTitle, @NonNull TextView currentText,
      @NonNull TextView currentTitle, @NonNull ImageView deviceImage,
      @NonNull TextView deviceStatusText, @NonNull View divide2, @NonNull View divider,
      @NonNull TextView energyTitle, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineCenterVertical, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull ConstraintLayout layoutMask,
      @NonNull OnOffButton onOffButton, @NonNull SeekBar outputSeekBar,
      @NonNull TextView outputText, @NonNull TextView powerText, @NonNull TextView powerTitle,
      @NonNull ImageButton recalculateButton, @NonNull ImageButton reconnectedButton,
      @NonNull NestedScrollView scrollView, @NonNull ImageButton syncButton,
      @NonNull TimerButton timerButton, @NonNull TextView voltageText,
      @NonNull TextView voltageTitle) {
    this.rootView = rootView;
    this.acText = acText;
    this.acTitle = acTitle;
    this.activateText = activateText;
    this.activeTitle = activeTitle;
    this.changeModeButton = changeModeButton;
    this.cumulativeText = cumulativeText;
    this.cumulativeTitle = cumulativeTitle;
    this.currentText = currentText;
    this.currentTitle = currentTitle;
    this.deviceImage = deviceImage;
    this.deviceStatusText = deviceStatusText;
    this.divide2 = divide2;
    this.divider = divider;
    this.energyTitle = energyTitle;
    this.guidelineBottom = guidelineBottom;
    this.guidelineCenterVertical = guidelineCenterVertical;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.layoutMask = layoutMask;
    this.onOffButton = onOffButton;
    this.outputSeekBar = outputSeekBar;
    this.outputText = outputText;
    this.powerText = powerText;
    this.powerTitle = powerTitle;
    this.recalculateButton = recalculateButton;
    this.reconnectedButton = reconnectedButton;
    this.scrollView = scrollView;
    this.syncButton = syncButton;
    this.timerButton = timerButton;
    this.voltageText = voltageText;
    this.voltageTitle = voltageTitle;
  }

  /**
   * Returns the root that was given to bind. When inflate built it, that root is the inflated
   * layout view, attached to a parent only if attachToParent was true.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent leaves the root's layout_ attributes without parent-made layout
   * params and leaves the root unattached, so the caller must add getRoot() to a container.
   */
  @NonNull
  public static FragmentPlugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because parent.addView is called directly and a
   * null parent throws NullPointerException there.
   */
  @NonNull
  public static FragmentPlugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so parent is used only to build layout params for the
    // root; attaching happens explicitly below.
    View root = inflater.inflate(R.layout.fragment_plug, parent, false);
    // Attaching after inflation keeps root as the layout's own top view, so bind gets the
    // ConstraintLayout. Inflating with attach set to true would return the parent instead, and the
    // cast in bind would then fail.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds every id below, however it was built. Each lookup goes
   * through ViewBindings.findChildViewById, which searches beneath rootView and does not match
   * rootView itself. Each result must be non-null before the next id is tried.
   */
  @NonNull
  public static FragmentPlugBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is declared outside the labelled block, so the
    // failure path after the block can still read the id that failed.
    int id;
    // Every failed check breaks out of this block, which skips the return and falls through to the
    // single shared exception path.
    missingId: {
      // Ids are checked in field order, so when several views are missing only the first in this
      // order is reported. For example, if both acText and voltageTitle are absent, only acText is
      // named.
      id = R.id.acText;
      // The generic lookup result is assigned to a TextView, so a view of another class found
      // under this id throws ClassCastException here.
      TextView acText = ViewBindings.findChildViewById(rootView, id);
      if (acText == null) {
        break missingId;
      }

      id = R.id.acTitle;
      TextView acTitle = ViewBindings.findChildViewById(rootView, id);
      if (acTitle == null) {
        break missingId;
      }

      id = R.id.activateText;
      TextView activateText = ViewBindings.findChildViewById(rootView, id);
      if (activateText == null) {
        break missingId;
      }

      id = R.id.activeTitle;
      TextView activeTitle = ViewBindings.findChildViewById(rootView, id);
      if (activeTitle == null) {
        break missingId;
      }

      id = R.id.changeModeButton;
      MaterialButton changeModeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeModeButton == null) {
        break missingId;
      }

      id = R.id.cumulativeText;
      TextView cumulativeText = ViewBindings.findChildViewById(rootView, id);
      if (cumulativeText == null) {
        break missingId;
      }

      id = R.id.cumulativeTitle;
      TextView cumulativeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cumulativeTitle == null) {
        break missingId;
      }

      id = R.id.currentText;
      TextView currentText = ViewBindings.findChildViewById(rootView, id);
      if (currentText == null) {
        break missingId;
      }

      id = R.id.currentTitle;
      TextView currentTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentTitle == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceStatusText;
      TextView deviceStatusText = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusText == null) {
        break missingId;
      }

      id = R.id.divide2;
      View divide2 = ViewBindings.findChildViewById(rootView, id);
      if (divide2 == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.energyTitle;
      TextView energyTitle = ViewBindings.findChildViewById(rootView, id);
      if (energyTitle == null) {
        break missingId;
      }

      // The layout ids use underscores while the fields use camel case, so guideline_bottom is
      // held in guidelineBottom.
      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_center_vertical;
      Guideline guidelineCenterVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenterVertical == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.layoutMask;
      ConstraintLayout layoutMask = ViewBindings.findChildViewById(rootView, id);
      if (layoutMask == null) {
        break missingId;
      }

      id = R.id.onOffButton;
      OnOffButton onOffButton = ViewBindings.findChildViewById(rootView, id);
      if (onOffButton == null) {
        break missingId;
      }

      id = R.id.outputSeekBar;
      SeekBar outputSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (outputSeekBar == null) {
        break missingId;
      }

      id = R.id.outputText;
      TextView outputText = ViewBindings.findChildViewById(rootView, id);
      if (outputText == null) {
        break missingId;
      }

      id = R.id.powerText;
      TextView powerText = ViewBindings.findChildViewById(rootView, id);
      if (powerText == null) {
        break missingId;
      }

      id = R.id.powerTitle;
      TextView powerTitle = ViewBindings.findChildViewById(rootView, id);
      if (powerTitle == null) {
        break missingId;
      }

      id = R.id.recalculateButton;
      ImageButton recalculateButton = ViewBindings.findChildViewById(rootView, id);
      if (recalculateButton == null) {
        break missingId;
      }

      id = R.id.reconnectedButton;
      ImageButton reconnectedButton = ViewBindings.findChildViewById(rootView, id);
      if (reconnectedButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.syncButton;
      ImageButton syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.timerButton;
      TimerButton timerButton = ViewBindings.findChildViewById(rootView, id);
      if (timerButton == null) {
        break missingId;
      }

      id = R.id.voltageText;
      TextView voltageText = ViewBindings.findChildViewById(rootView, id);
      if (voltageText == null) {
        break missingId;
      }

      id = R.id.voltageTitle;
      TextView voltageTitle = ViewBindings.findChildViewById(rootView, id);
      if (voltageTitle == null) {
        break missingId;
      }

      // Reached only after all thirty-one lookups succeed. The cast still throws
      // ClassCastException if the root is not a ConstraintLayout, even though every child was
      // found.
      return new FragmentPlugBinding((ConstraintLayout) rootView, acText, acTitle, activateText,
          activeTitle, changeModeButton, cumulativeText, cumulativeTitle, currentText, currentTitle,
          deviceImage, deviceStatusText, divide2, divider, energyTitle, guidelineBottom,
          guidelineCenterVertical, guidelineLeft, guidelineRight, layoutMask, onOffButton,
          outputSeekBar, outputText, powerText, powerTitle, recalculateButton, reconnectedButton,
          scrollView, syncButton, timerButton, voltageText, voltageTitle);
    }
    // getResourceName gives the full package:type/entry form, so a missing voltageTitle produces a
    // message ending in :id/voltageTitle, which tells which layout id to restore.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a null result, so bind keeps its @NonNull contract: callers get
    // either a fully populated binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
