/*
 * Connects the three TextView fields of DetailedCommentQuestionAdapter.ViewHolder to a row's
 * question, answer and date views by id, and unbind sets each of them back to null.
 */
package in.gov.almerel.smartvillage.Adapters.BLO;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

public class DetailedCommentQuestionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailedCommentQuestionAdapter.ViewHolder target;

  public DetailedCommentQuestionAdapter$ViewHolder_ViewBinding(
      DetailedCommentQuestionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtQues = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQues'", TextView.class);
    target.txtAns = Utils.findRequiredViewAsType(source, R.id.txtAnswer, "field 'txtAns'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDateDetailed, "field 'txtDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailedCommentQuestionAdapter.ViewHolder target = this.target;
    // The holder reference is cleared before the fields, so a repeated unbind throws here instead
    // of clearing the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQues = null;
    target.txtAns = null;
    target.txtDate = null;
  }
}
