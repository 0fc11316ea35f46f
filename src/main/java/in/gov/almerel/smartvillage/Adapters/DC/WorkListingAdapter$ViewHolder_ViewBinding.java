/*
 * Fills the view and string fields of a WorkListingAdapter.ViewHolder from an inflated row, and
 * clears the view fields again on unbind. The constructor runs once per holder, and unbind may run
 * only once after it.
 */
package in.gov.almerel.smartvillage.Adapters.DC;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

public class WorkListingAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. Unbind sets this to null, which marks the bindings as cleared.
   */
  private WorkListingAdapter.ViewHolder target;

  public WorkListingAdapter$ViewHolder_ViewBinding(WorkListingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row lacks the id or the view has
    // another type, so the layout and the holder must stay in step.
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDeleteWork, "field 'btnDelete'", Button.class);
    target.block = Utils.findRequiredViewAsType(source, R.id.txtBlock, "field 'block'", TextView.class);
    target.village = Utils.findRequiredViewAsType(source, R.id.txtVillage, "field 'village'", TextView.class);
    target.typeofwork = Utils.findRequiredViewAsType(source, R.id.txtWorkType, "field 'typeofwork'", TextView.class);
    target.proposedwork = Utils.findRequiredViewAsType(source, R.id.txtproposedWork, "field 'proposedwork'", TextView.class);
    target.executingAgency = Utils.findRequiredViewAsType(source, R.id.txtExecutingAgency, "field 'executingAgency'", TextView.class);
    target.sanctionedamount = Utils.findRequiredViewAsType(source, R.id.txtSanctionedAmount, "field 'sanctionedamount'", TextView.class);
    target.worksubmitteddate = Utils.findRequiredViewAsType(source, R.id.txtworksubmitteddate, "field 'worksubmitteddate'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerChildPhotos, "field 'recyclerView'", RecyclerView.class);

    // The string fields are read once, from the resources of the row's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    // appUri holds the server base that the delete request is built on.
    target.appUri = res.getString(R.string.devUrlstaging);
    target.confirmTitle = res.getString(R.string.confirmDcDelete);
    target.deleteWorkInfo = res.getString(R.string.deleteWorkDcInfo);
    target.yes = res.getString(R.string.yes);
    target.no = res.getString(R.string.no);
    target.deactivateSuccess = res.getString(R.string.deactivateSuccess);
  }

  @Override
  public void unbind() {
    WorkListingAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the string fields keep their values.
    target.btnDelete = null;
    target.block = null;
    target.village = null;
    target.typeofwork = null;
    target.proposedwork = null;
    target.executingAgency = null;
    target.sanctionedamount = null;
    target.worksubmitteddate = null;
    target.recyclerView = null;
  }
}
