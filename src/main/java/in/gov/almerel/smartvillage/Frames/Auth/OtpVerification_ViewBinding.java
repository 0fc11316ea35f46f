/*
 * Fills the annotated fields of an OtpVerification from an inflated view and the app resources,
 * and clears the view fields again on unbind. The constructor looks up five views by id with a
 * type check and reads five strings through the view's context.
 */
package in.gov.almerel.smartvillage.Frames.Auth;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

public class OtpVerification_ViewBinding implements Unbinder {
  private OtpVerification target;

  public OtpVerification_ViewBinding(OtpVerification target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.edtOtp = Utils.findRequiredViewAsType(source, R.id.edtOtpSent, "field 'edtOtp'", EditText.class);
    target.btnResendOtp = Utils.findRequiredViewAsType(source, R.id.txtResendOtp, "field 'btnResendOtp'", TextView.class);
    target.txtTimer = Utils.findRequiredViewAsType(source, R.id.txttimerOtp, "field 'txtTimer'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmitOtp, "field 'btnSubmit'", Button.class);
    target.btnHide = Utils.findRequiredViewAsType(source, R.id.btnHide, "field 'btnHide'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.otpLimit = res.getString(R.string.otpLimit);
    target.otpSuccess = res.getString(R.string.otpVerification);
    target.otpResendSuccess = res.getString(R.string.otpResent);
    target.appUri = res.getString(R.string.devUrlstaging);
    target.regSuccess = res.getString(R.string.registrationSuccess);
  }

  @Override
  public void unbind() {
    OtpVerification target = this.target;
    // Unbinding works once; a second call finds target null and throws. Only the views are nulled,
    // while the strings keep their values.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtOtp = null;
    target.btnResendOtp = null;
    target.txtTimer = null;
    target.btnSubmit = null;
    target.btnHide = null;
  }
}
