package in.gov.almerel.smartvillage.Frames.Auth;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import in.gov.almerel.smartvillage.R;

/**
 * Fills ChangePassword's bound fields from an inflated view tree and the resources of its context.
 */
public class ChangePassword_ViewBinding implements Unbinder {
  private ChangePassword target;

  /**
   * source must be the inflated change-password layout, since every id below is looked up inside
   * it.
   */
  public ChangePassword_ViewBinding(ChangePassword target, View source) {
    this.target = target;

    target.edtCurrentPassword = a_2.a(source, R.id.edtCurrentPassword, "field 'edtCurrentPassword'", EditText.class);
    target.edtNewPassword = a_2.a(source, R.id.edtNewPassword, "field 'edtNewPassword'", EditText.class);
    target.edtConfirmPassword = a_2.a(source, R.id.edtConfirmPassword, "field 'edtConfirmPassword'", EditText.class);
    target.btnChangePassword = a_2.a(source, R.id.btnChangePassword, "field 'btnChangePassword'", Button.class);
    target.btnBack = a_2.a(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
    target.btnExtras = a_2.a(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
    target.txtLang = a_2.a(source, R.id.txtLanguageChange, "field 'txtLang'", TextView.class);
    target.txtTitle = a_2.a(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
    target.txtChangePwdInfo = a_2.a(source, R.id.txtChangePwdInfo, "field 'txtChangePwdInfo'", TextView.class);
    // Strings come from the view's context, so they follow that context's locale. appUri is read
    // from R.string.devUrlstaging, which fixes the base URL of both endpoints.
    Resources res = source.getContext().getResources();
    target.currentPwdRequired = res.getString(R.string.currentPasswordRequired);
    target.newPasswordRequired = res.getString(R.string.newPasswordRequired);
    target.confirmNewPwdRequired = res.getString(R.string.confirmNewPasswordRequired);
    target.passwordsDonMatch = res.getString(R.string.newPasswordCPasswordAreNotSame);
    target.appUri = res.getString(R.string.devUrlstaging);
    target.changePwd = res.getString(R.string.change_password);
    target.newPwdConstraint = res.getString(R.string.newPasswordConstraint);
    target.passwordConstraintAlphanumeric = res.getString(R.string.validConstraintPwd);
  }
}
