/*
 * Copies the login layout's views into MLoginFrame's fields by id and resolves its four string
 * fields from resources, then releases the views again on unbind. Each lookup is required: a
 * missing id or a view of the wrong type stops binding with an exception naming the field.
 */
package in.gov.almerel.smartvillage.Frames.Auth;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import in.gov.almerel.smartvillage.R;

public class MLoginFrame_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private MLoginFrame target;

    public MLoginFrame_ViewBinding(MLoginFrame target, View source) {
        this.target = target;

        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewSwitchLogin, "field 'viewSwitcher'", ViewSwitcher.class);
        target.edtUsernameLogin = Utils.findRequiredViewAsType(source, R.id.edtUsernameLogin, "field 'edtUsernameLogin'", EditText.class);
        target.edtPasswordLogin = Utils.findRequiredViewAsType(source, R.id.edtPasswordLogin, "field 'edtPasswordLogin'", EditText.class);
        target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edtUsernameCLogin, "field 'edtUsername'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPasswordCLogin, "field 'edtPassword'", EditText.class);
        target.btnEmpLoginSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmitLogin, "field 'btnEmpLoginSubmit'", Button.class);
        target.btnUserLoginSubmit = Utils.findRequiredViewAsType(source, R.id.btnUserLoginSubmit, "field 'btnUserLoginSubmit'", Button.class);
        target.txtRegister = Utils.findRequiredViewAsType(source, R.id.txtCitizenRegister, "field 'txtRegister'", TextView.class);
        target.btnForgotPwd = Utils.findRequiredViewAsType(source, R.id.btnForgotPwd, "field 'btnForgotPwd'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.loginTabLayout, "field 'tabLayout'", TabLayout.class);
        target.imgLogoLogin = Utils.findRequiredViewAsType(source, R.id.imgLogoLogin, "field 'imgLogoLogin'", ImageView.class);
        target.txtPrivacy = Utils.findRequiredViewAsType(source, R.id.txtPrivacy, "field 'txtPrivacy'", TextView.class);
        target.txtPrivacyEmp = Utils.findRequiredViewAsType(source, R.id.txtPrivacyEmployee, "field 'txtPrivacyEmp'", TextView.class);

        // Strings come from the resources of the inflated view's context, so they follow that
        // context's configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.usernameRequired = res.getString(R.string.usernameRequiredLogin);
        target.requiredPassword = res.getString(R.string.passwordRequiredLogin);
        target.loginSuccess = res.getString(R.string.loginSuccess);
        target.appUri = res.getString(R.string.devUrlstaging);
    }

    @Override
    public void unbind() {
        MLoginFrame target = this.target;
        // A second call to unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; the resolved strings stay on the fragment.
        target.viewSwitcher = null;
        target.edtUsernameLogin = null;
        target.edtPasswordLogin = null;
        target.edtUsername = null;
        target.edtPassword = null;
        target.btnEmpLoginSubmit = null;
        target.btnUserLoginSubmit = null;
        target.txtRegister = null;
        target.btnForgotPwd = null;
        target.tabLayout = null;
        target.imgLogoLogin = null;
        target.txtPrivacy = null;
        target.txtPrivacyEmp = null;
    }
}
