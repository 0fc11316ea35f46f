/*
 * Fills the RegisterFrame fields ButterKnife needs: the constructor looks up each required view by
 * id, casts it to its declared type and assigns it, then loads the string resources into the
 * string fields. unbind only drops this binder's own reference to the fragment.
 */
package in.gov.almerel.smartvillage.Frames.Auth;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tolstykh.textviewrichdrawable.EditTextRichDrawable;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

/**
 * ButterKnife.bind(this, view) in RegisterFrame.onCreateView creates this class by its naming
 * convention, and the constructor runs within that call.
 */
public class RegisterFrame_ViewBinding implements Unbinder {
    private RegisterFrame target;

    public RegisterFrame_ViewBinding(RegisterFrame target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted field name is used in that error message.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edtMobileRegister, "field 'edtMobile'", EditTextRichDrawable.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edtNameRegister, "field 'edtName'", EditTextRichDrawable.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPasswordRegister, "field 'edtPassword'", EditTextRichDrawable.class);
        target.btnDistrict = Utils.findRequiredViewAsType(source, R.id.btnSelectDistrictRegister, "field 'btnDistrict'", TextViewRichDrawable.class);
        target.btnTehsil = Utils.findRequiredViewAsType(source, R.id.btnSelectTehsilRegister, "field 'btnTehsil'", TextViewRichDrawable.class);
        target.btnVillage = Utils.findRequiredViewAsType(source, R.id.btnSelectVillageRegister, "field 'btnVillage'", TextViewRichDrawable.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.txtLangChange = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);
        target.btnReg = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnReg'", Button.class);
        target.rootViewText = Utils.findRequiredViewAsType(source, R.id.rootViewPunjabiTextReg, "field 'rootViewText'", LinearLayout.class);

        // Strings come from the resources of the view's context, so they match the configuration,
        // including the locale, that is active when binding happens.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.register_submit = res.getString(R.string.register_submit);
        target.selectDistrict = res.getString(R.string.selectDistrict);
        target.districtRequired = res.getString(R.string.districtRequired);
        target.selectTehsil = res.getString(R.string.selectTehsil);
        target.tehsilDistrictRequired = res.getString(R.string.tehsilDistrictRequired);
        target.selectVillage = res.getString(R.string.selectVillage);
        target.blockRequired = res.getString(R.string.blockRequired);
        target.villageRequired = res.getString(R.string.villageRequired);
        target.nameRequired = res.getString(R.string.nameRequired);
        target.requiredPassword = res.getString(R.string.requiredPasswordReg);
        target.enterMobileNumber = res.getString(R.string.enterMobileNumber);
        target.validMobileNumber = res.getString(R.string.validMobileNumber);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
