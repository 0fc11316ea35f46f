/*
 * Connects a ChangePassword instance to its inflated layout. The constructor looks up each view
 * field by id in the source view and loads each string field from that view's resources, and
 * unbind releases the views again.
 */
package in.gov.almerel.smartvillage.Frames.Auth;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

public class ChangePassword_ViewBinding implements Unbinder {
  private ChangePassword target;

  public ChangePassword_ViewBinding(ChangePassword target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a layout missing one of these ids, or holding a
    // different widget type, fails at bind time rather than on first use.
    target.edtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.edtCurrentPassword, "field 'edtCurrentPassword'", EditText.class);
    target.edtNewPassword = Utils.findRequiredViewAsType(source, R.id.edtNewPassword, "field 'edtNewPassword'", EditText.class);
    target.edtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edtConfirmPassword, "field 'edtConfirmPassword'", EditText.class);
    target.btnChangePassword = Utils.findRequiredViewAsType(source, R.id.btnChangePassword, "field 'btnChangePassword'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
    target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
    target.txtLang = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLang'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
    target.txtChangePwdInfo = Utils.findRequiredViewAsType(source, R.id.txtChangePwdInfo, "field 'txtChangePwdInfo'", TextView.class);
    // Strings are read once, here, from the source view's context and its current resources.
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

  @Override
  public void unbind() {
    ChangePassword target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; the string fields keep their values after unbind.
    target.edtCurrentPassword = null;
    target.edtNewPassword = null;
    target.edtConfirmPassword = null;
    target.btnChangePassword = null;
    target.btnBack = null;
    target.btnExtras = null;
    target.txtLang = null;
    target.txtTitle = null;
    target.txtChangePwdInfo = null;
  }
}
