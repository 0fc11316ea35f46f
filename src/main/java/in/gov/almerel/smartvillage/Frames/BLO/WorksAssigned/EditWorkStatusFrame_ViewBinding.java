/*
 * Binds the views and resources of an EditWorkStatusFrame in the Butter Knife way. The constructor
 * looks up each view by id in the source view and stores it in a field of the frame. It then
 * resolves colors, drawables and strings through the source view's context and stores those too.
 * unbind clears only the view fields and drops the frame reference. A second unbind call throws.
 */
package in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

public class EditWorkStatusFrame_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: non-null between construction and unbind, null afterwards.
   */
  private EditWorkStatusFrame target;

  /**
   * source must already hold the inflated layout; findRequiredViewAsType throws
   * IllegalStateException when an id is missing or the view has another type.
   */
  public EditWorkStatusFrame_ViewBinding(EditWorkStatusFrame target, View source) {
    this.target = target;

    // The quoted field description appears only in the exception message when the lookup fails.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
    target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
    target.edtSanctionedAmount = Utils.findRequiredViewAsType(source, R.id.edtSanctionedAmountEWS, "field 'edtSanctionedAmount'", EditText.class);
    target.edt1stInstallment = Utils.findRequiredViewAsType(source, R.id.edtFcsInstallmentEWS, "field 'edt1stInstallment'", EditText.class);
    target.edt2ndInstallment = Utils.findRequiredViewAsType(source, R.id.edtScndInstallmentEWS, "field 'edt2ndInstallment'", EditText.class);
    target.btnBrowseEstimatedDoc = Utils.findRequiredViewAsType(source, R.id.btnBrowseCopyEstimateEWS, "field 'btnBrowseEstimatedDoc'", Button.class);
    target.btnBrowseBeforeWork = Utils.findRequiredViewAsType(source, R.id.btnBrowsePicsBSEWS, "field 'btnBrowseBeforeWork'", Button.class);
    target.btnBrowseAfterWork = Utils.findRequiredViewAsType(source, R.id.btnBrowsePicsASEWS, "field 'btnBrowseAfterWork'", Button.class);
    target.btnBrowseCurrentWork = Utils.findRequiredViewAsType(source, R.id.btnBrowsePicsAS1EWS, "field 'btnBrowseCurrentWork'", Button.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btnUpdateEWS, "field 'btnUpdate'", Button.class);
    // Each of these ids must resolve to a TextViewRichDrawable in the layout, including
    // spinnerStatusEWS, or binding fails at construction.
    target.txtSelectDos = Utils.findRequiredViewAsType(source, R.id.txtDosEWS, "field 'txtSelectDos'", TextViewRichDrawable.class);
    target.txtSelectDoc = Utils.findRequiredViewAsType(source, R.id.txtDocEWS, "field 'txtSelectDoc'", TextViewRichDrawable.class);
    target.txtSelectStatus = Utils.findRequiredViewAsType(source, R.id.spinnerStatusEWS, "field 'txtSelectStatus'", TextViewRichDrawable.class);
    target.txtAmountRecieved = Utils.findRequiredViewAsType(source, R.id.txtTotalAmountReceived, "field 'txtAmountRecieved'", TextViewRichDrawable.class);
    target.txtEstimatedDocFiles = Utils.findRequiredViewAsType(source, R.id.txtCEEWS, "field 'txtEstimatedDocFiles'", TextViewRichDrawable.class);
    target.txtBeforeWorkFiles = Utils.findRequiredViewAsType(source, R.id.txtPicsBSEWS, "field 'txtBeforeWorkFiles'", TextViewRichDrawable.class);
    target.txtAfterWorkFiles = Utils.findRequiredViewAsType(source, R.id.txtPicsASEWS, "field 'txtAfterWorkFiles'", TextViewRichDrawable.class);
    target.txtCurrentWorkFiles = Utils.findRequiredViewAsType(source, R.id.txtPicsAS1EWS, "field 'txtCurrentWorkFiles'", TextViewRichDrawable.class);
    // The second-installment checkbox is bound like the other views.
    target.is2ndInstallment = Utils.findRequiredViewAsType(source, R.id.checkBox2ndInstallmentEWS, "field 'is2ndInstallment'", CheckBox.class);
    target.txtLangChange = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);

    // Resources come from the source view's context, so colors and strings follow that context's
    // configuration, such as its locale and theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    // getColor gives a resolved ARGB int, and getDrawable gives a Drawable object, so the frame
    // can apply them without further lookups.
    target.colorSeparator = ContextCompat.getColor(context, R.color.colorSeperator);
    target.colorPrimaryText = ContextCompat.getColor(context, R.color.colorPrimaryText);
    target.backgroundSpinnerInActive = ContextCompat.getDrawable(context, R.drawable.background_spinners_inactive);
    target.backgroundEdtInActive = ContextCompat.getDrawable(context, R.drawable.background_edt_inactive);
    target.backgroundEdtActive = ContextCompat.getDrawable(context, R.drawable.background_edt_);
    target.backgroundSpinnerActive = ContextCompat.getDrawable(context, R.drawable.background_spinners);
    // Strings are read once at bind time; a language change afterwards does not update these
    // fields unless the frame is bound again.
    target.sanctionedAmountRequired = res.getString(R.string.sanctionedAmountRequired);
    target.firstInstallmentRequired = res.getString(R.string.fstInstallmentRequired);
    target.fixedInstallmentLimit = res.getString(R.string.installmentLimit);
    target.locationIsRequired = res.getString(R.string.locationRequired);
    target.validStartDateRequired = res.getString(R.string.validStartDate);
    target.startDateLimits = res.getString(R.string.startDateLimit);
    target.editDetails = res.getString(R.string.edit);
    target.fiftyCompleted = res.getString(R.string.fiftyCompleted);
    target.yetToBeStarted = res.getString(R.string.yetToBeStarted);
    target.justStarted = res.getString(R.string.justStarted);
    target.fullyComplete = res.getString(R.string.fullyCompleted);
    target.secondInstallmentRequired = res.getString(R.string.scndInstallmentRequired);
    target.dateOfComplete = res.getString(R.string.dateOfCompletetion);
    target.dateOfCompleteRequired = res.getString(R.string.completeDateRequired);
    target.permissionRequired = res.getString(R.string.permission);
    target.workUpdateSuccess = res.getString(R.string.workUpdateSuccess);
    target.startDate = res.getString(R.string.dateOfStart);
    target.noWorkFoundInVillage = res.getString(R.string.noWorkVillage);
    target.selectDocument = res.getString(R.string.uploadDocsImages);
    target.myImage = res.getString(R.string.image);
    target.myDocument = res.getString(R.string.document);
    target.selectedDocs = res.getString(R.string.selectedDocs);
    target.noFileSelected = res.getString(R.string.noFileSelected);
    target.fileSizeLimit = res.getString(R.string.fileSizeLimit);
    target.selectStatus = res.getString(R.string.selectStatus);
    // appUri takes the same devUrlstaging resource that ForgotPasswordFrame uses as its request
    // base URL.
    target.appUri = res.getString(R.string.devUrlstaging);
  }

  @Override
  public void unbind() {
    EditWorkStatusFrame target = this.target;
    // Guards against double unbinding: the first call clears target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even if clearing stopped partway,
    // a second unbind would still throw.
    this.target = null;

    // Only view fields are nulled; colors, drawables and strings stay on the frame after unbind.
    target.txtTitle = null;
    target.btnBack = null;
    target.btnExtras = null;
    target.edtSanctionedAmount = null;
    target.edt1stInstallment = null;
    target.edt2ndInstallment = null;
    target.btnBrowseEstimatedDoc = null;
    target.btnBrowseBeforeWork = null;
    target.btnBrowseAfterWork = null;
    target.btnBrowseCurrentWork = null;
    target.btnUpdate = null;
    target.txtSelectDos = null;
    target.txtSelectDoc = null;
    target.txtSelectStatus = null;
    target.txtAmountRecieved = null;
    target.txtEstimatedDocFiles = null;
    target.txtBeforeWorkFiles = null;
    target.txtAfterWorkFiles = null;
    target.txtCurrentWorkFiles = null;
    target.is2ndInstallment = null;
    target.txtLangChange = null;
  }
}
