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

import com.google.android.material.tabs.TabLayout;

import in.gov.almerel.smartvillage.R;

public class MLoginFrame_ViewBinding implements Unbinder {
    private MLoginFrame target;

    public MLoginFrame_ViewBinding(MLoginFrame target, View source) {
        this.target = target;

        target.viewSwitcher = butterknife.a.a_2.a(source, R.id.viewSwitchLogin, "field 'viewSwitcher'", ViewSwitcher.class);
        target.edtUsernameLogin = butterknife.a.a_2.a(source, R.id.edtUsernameLogin, "field 'edtUsernameLogin'", EditText.class);
        target.edtPasswordLogin = butterknife.a.a_2.a(source, R.id.edtPasswordLogin, "field 'edtPasswordLogin'", EditText.class);
        target.edtUsername = butterknife.a.a_2.a(source, R.id.edtUsernameCLogin, "field 'edtUsername'", EditText.class);
        target.edtPassword = butterknife.a.a_2.a(source, R.id.edtPasswordCLogin, "field 'edtPassword'", EditText.class);
        target.btnEmpLoginSubmit = butterknife.a.a_2.a(source, R.id.btnSubmitLogin, "field 'btnEmpLoginSubmit'", Button.class);
        target.btnUserLoginSubmit = butterknife.a.a_2.a(source, R.id.btnUserLoginSubmit, "field 'btnUserLoginSubmit'", Button.class);
        target.txtRegister = butterknife.a.a_2.a(source, R.id.txtCitizenRegister, "field 'txtRegister'", TextView.class);
        target.btnForgotPwd = butterknife.a.a_2.a(source, R.id.btnForgotPwd, "field 'btnForgotPwd'", TextView.class);
        target.tabLayout = butterknife.a.a_2.a(source, R.id.loginTabLayout, "field 'tabLayout'", TabLayout.class);
        target.imgLogoLogin = butterknife.a.a_2.a(source, R.id.imgLogoLogin, "field 'imgLogoLogin'", ImageView.class);
        target.txtPrivacy = butterknife.a.a_2.a(source, R.id.txtPrivacy, "field 'txtPrivacy'", TextView.class);
        target.txtPrivacyEmp = butterknife.a.a_2.a(source, R.id.txtPrivacyEmployee, "field 'txtPrivacyEmp'", TextView.class);

        // Strings are read through the inflated view's context, so they follow that context's
        // resources and language. appUri is taken from the devUrlstaging resource.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.usernameRequired = res.getString(R.string.usernameRequiredLogin);
        target.requiredPassword = res.getString(R.string.passwordRequiredLogin);
        target.loginSuccess = res.getString(R.string.loginSuccess);
        target.appUri = res.getString(R.string.devUrlstaging);
    }
}
