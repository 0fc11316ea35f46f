/*
 * Connects the five view fields of UserDetailsCommentsAdapter.ViewHolder to a row's name, village,
 * date, rating bar and detail views by id. unbind nulls all five.
 */
package in.gov.almerel.smartvillage.Adapters.BLO;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

public class UserDetailsCommentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserDetailsCommentsAdapter.ViewHolder target;

  public UserDetailsCommentsAdapter$ViewHolder_ViewBinding(UserDetailsCommentsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtFeedbackUserName, "field 'txtName'", TextView.class);
    target.txtVillage = Utils.findRequiredViewAsType(source, R.id.txtFeedbackVillage, "field 'txtVillage'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtFeedbackDate, "field 'txtDate'", TextView.class);
    // findRequiredViewAsType requires the view to exist and to be a RatingBar, so
    // ratingBarUserDetailsComment must have that type in the layout.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBarUserDetailsComment, "field 'ratingBar'", RatingBar.class);
    target.txtDetail = Utils.findRequiredViewAsType(source, R.id.txtViewDetailedFeedback, "field 'txtDetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDetailsCommentsAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtVillage = null;
    target.txtDate = null;
    target.ratingBar = null;
    target.txtDetail = null;
  }
}
