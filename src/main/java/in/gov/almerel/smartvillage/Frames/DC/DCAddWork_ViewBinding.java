/*
 * Binds the add-work screen's widgets and localized strings onto a DCAddWork instance, and later
 * releases the widget references. The constructor looks up each view by id inside the given source
 * view and casts it to the expected widget type. It then reads the strings from the resources of
 * the source view's context into the target's fields. unbind detaches the target and nulls every
 * widget field but leaves the string fields set. The constructor must run before the target
 * touches any of these fields, and unbind may be called once per binding.
 */
package in.gov.almerel.smartvillage.Frames.DC;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

public class DCAddWork_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind and null afterwards, which is how a repeated unbind
     * is detected.
     */
    private DCAddWork target;

    /**
     * Each findRequiredViewAsType call throws an exception naming the quoted field when the id is
     * missing from source or the view has another type, so the layout must contain all 24 ids.
     */
    public DCAddWork_ViewBinding(DCAddWork target, View source) {
        this.target = target;
        // The block, village, type, proposed-work, agency and date pickers are bound as
        // TextViewRichDrawable text views even though most of their ids say spinner.
        target.block = Utils.findRequiredViewAsType(source, R.id.spinnerBlock, "field 'block'", TextViewRichDrawable.class);
        target.village = Utils.findRequiredViewAsType(source, R.id.spinnerVillage, "field 'village'", TextViewRichDrawable.class);
        target.txtTypeOfWork = Utils.findRequiredViewAsType(source, R.id.spinnerTypeofWork, "field 'txtTypeOfWork'", TextViewRichDrawable.class);
        target.txtProposedWork = Utils.findRequiredViewAsType(source, R.id.spinnerProposedWork, "field 'txtProposedWork'", TextViewRichDrawable.class);
        target.txtExecutingAgency = Utils.findRequiredViewAsType(source, R.id.spinnerExecutingAgency, "field 'txtExecutingAgency'", TextViewRichDrawable.class);
        target.sanctioned_date = Utils.findRequiredViewAsType(source, R.id.edtSanctionedDate, "field 'sanctioned_date'", TextViewRichDrawable.class);
        // The sanctioned amount, the four funding-source boxes and the free-text boxes are
        // editable fields, while total_amount below is bound as a plain TextView.
        target.sanctioned_amount = Utils.findRequiredViewAsType(source, R.id.edtSanctionedAmount, "field 'sanctioned_amount'", EditText.class);
        target.rdp = Utils.findRequiredViewAsType(source, R.id.rdp, "field 'rdp'", EditText.class);
        target.rdf = Utils.findRequiredViewAsType(source, R.id.rdf, "field 'rdf'", EditText.class);
        target.mgnrega = Utils.findRequiredViewAsType(source, R.id.mgnrega, "field 'mgnrega'", EditText.class);
        target.others = Utils.findRequiredViewAsType(source, R.id.others, "field 'others'", EditText.class);
        target.specify_other_funding_source = Utils.findRequiredViewAsType(source, R.id.specifyOtherFundingSource, "field 'specify_other_funding_source'", EditText.class);
        target.additional_details = Utils.findRequiredViewAsType(source, R.id.additionalDetails, "field 'additional_details'", EditText.class);
        target.edtExecutingAgency = Utils.findRequiredViewAsType(source, R.id.edtExecutingAgency, "field 'edtExecutingAgency'", EditText.class);
        target.total_amount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'total_amount'", TextView.class);
        // txtFilesSelected is bound to the txtCEEAS id, so the field name and the id name differ.
        target.txtFilesSelected = Utils.findRequiredViewAsType(source, R.id.txtCEEAS, "field 'txtFilesSelected'", TextView.class);
        // The browse button and the file label are bound separately, and no click listener is
        // attached here.
        target.browse_doc = Utils.findRequiredViewAsType(source, R.id.btnBrowseCopyEstimateEWS, "field 'browse_doc'", Button.class);
        target.btnAddWork = Utils.findRequiredViewAsType(source, R.id.addwork, "field 'btnAddWork'", Button.class);
        target.calculate = Utils.findRequiredViewAsType(source, R.id.calculate, "field 'calculate'", Button.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.rootViewText = Utils.findRequiredViewAsType(source, R.id.rootViewPunjabiTextReg, "field 'rootViewText'", LinearLayout.class);
        target.txtLangChange = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        // Strings are resolved once here from the source view's context, so they follow the locale
        // in effect at bind time, and a later language change does not update these fields.
        Resources resources = source.getContext().getResources();
        target.blockRequired = resources.getString(R.string.blockRequired);
        target.blockVillageRequired = resources.getString(R.string.blockVIllageRequired);
        target.blockVillageTypeRequired = resources.getString(R.string.blockVillageTypeRequired);
        target.blockVillageTypeProposedRequired = resources.getString(R.string.blockVillTypeProposedRequired);
        target.singleFieldRequired = resources.getString(R.string.singleFieldRequired);
        target.selectBlock = resources.getString(R.string.select_block);
        target.selectVillage = resources.getString(R.string.selectVillage);
        target.typeOfWork = resources.getString(R.string.type_of_work);
        target.typeOfWorkRequired = resources.getString(R.string.typeOfWorkRequired);
        target.proposedWork = resources.getString(R.string.proposedWork);
        target.proposedWorkRequired = resources.getString(R.string.proposedWorkRequired);
        target.executingAgency = resources.getString(R.string.executingAgency);
        target.executingAgencyRequired = resources.getString(R.string.executingAgencyRequired);
        target.sanctionedDate = resources.getString(R.string.sanctioned_date);
        target.sanctionedDateRequired = resources.getString(R.string.sanctionedDateRequired);
        target.sanctionedAmountRequired = resources.getString(R.string.sanctionedAmountRequired);
        target.initialTotalAmount = resources.getString(R.string.initialAddWork);
        target.calTotalAmount = resources.getString(R.string.calTotalAmount);
        target.executingInfoRequiredEdt = resources.getString(R.string.executingInfoRequiredEdittext);
        target.locationRequired = resources.getString(R.string.locationRequired);
        target.fileSizeLimit = resources.getString(R.string.fileSizeLimit);
        target.noFileSelected = resources.getString(R.string.noFileSelected);
        target.permission = resources.getString(R.string.permission);
        // The server base address also comes from a string resource, loaded the same way as the
        // messages.
        target.appUri = resources.getString(R.string.devUrlstaging);
        target.workAddSuccess = resources.getString(R.string.workAddedSuccess);
    }

    @Override
    public void unbind() {
        // Read into a local before clearing the field, so the widget fields below can still be
        // reached after this binding forgets its target.
        DCAddWork target = this.target;
        // A binding can be cleared only once; a second unbind throws. The strings keep their values.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each widget field bound in the constructor is nulled, so any later use of these fields
        // on the target sees null.
        target.block = null;
        target.village = null;
        target.txtTypeOfWork = null;
        target.txtProposedWork = null;
        target.txtExecutingAgency = null;
        target.sanctioned_date = null;
        target.sanctioned_amount = null;
        target.rdp = null;
        target.rdf = null;
        target.mgnrega = null;
        target.others = null;
        target.specify_other_funding_source = null;
        target.additional_details = null;
        target.edtExecutingAgency = null;
        target.total_amount = null;
        target.txtFilesSelected = null;
        target.browse_doc = null;
        target.btnAddWork = null;
        target.calculate = null;
        target.btnBack = null;
        target.btnExtras = null;
        target.rootViewText = null;
        target.txtLangChange = null;
        target.txtTitle = null;
    }
}
