/*
 * Connects DetailedCommentAdapter.ViewHolder's recyclerView field to the view with id
 * recyclerDetailedComment inside a row. unbind clears that field again.
 */
package in.gov.almerel.smartvillage.Adapters.BLO;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

public class DetailedCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailedCommentAdapter.ViewHolder target;

  public DetailedCommentAdapter$ViewHolder_ViewBinding(DetailedCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerDetailedComment, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailedCommentAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
