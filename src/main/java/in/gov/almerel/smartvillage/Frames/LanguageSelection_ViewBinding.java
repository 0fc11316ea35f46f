/*
 * Binds LanguageSelection's two language buttons and two check images to views in its layout, and
 * nulls them on unbind.
 */
package in.gov.almerel.smartvillage.Frames;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

public class LanguageSelection_ViewBinding implements Unbinder {
  private LanguageSelection target;

  /**
   * Every view is required; a missing id or a wrong view type makes the lookup throw an exception
   * that names the field.
   */
  public LanguageSelection_ViewBinding(LanguageSelection target, View source) {
    this.target = target;

    target.btnEnglish = Utils.findRequiredViewAsType(source, R.id.btnEnglish, "field 'btnEnglish'", FrameLayout.class);
    target.btnPunjabi = Utils.findRequiredViewAsType(source, R.id.btnPunjabi, "field 'btnPunjabi'", FrameLayout.class);
    target.imgCheckEnglish = Utils.findRequiredViewAsType(source, R.id.imgCheckEnglish, "field 'imgCheckEnglish'", ImageView.class);
    target.imgCheckPunjabi = Utils.findRequiredViewAsType(source, R.id.imgCheckPunjabi, "field 'imgCheckPunjabi'", ImageView.class);
  }

  @Override
  public void unbind() {
    LanguageSelection target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEnglish = null;
    target.btnPunjabi = null;
    target.imgCheckEnglish = null;
    target.imgCheckPunjabi = null;
  }
}
