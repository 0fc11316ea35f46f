/*
 * Sets up the shared toolbar with only back and a title, then points a WebView at one of two pages
 * on the base address. The page is chosen once, from the stored language, in onViewCreated. A
 * later language change takes effect only when the view is created again.
 */
package in.gov.almerel.smartvillage.Frames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

/**
 * Shows the privacy policy page (ViewManager type 19) in a WebView: the English page when the
 * stored language is English, the Punjabi page when it is Punjabi. Back closes the screen.
 */
public final class WebViewFrame extends Fragment {

    /**
     * Public no-argument constructor so the system can recreate the fragment.
     */
    public WebViewFrame() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frame_webview, container, false);
    }

    /**
     * Finishes the hosting activity; skipped once the fragment is detached.
     */
    private void onBackClick(View v) {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These ids belong to the shared toolbar that the other screens use as well.
        ImageView backButton = view.findViewById(R.id.btnBackAction);
        ImageView extraButton = view.findViewById(R.id.btnExtraAction);
        TextView titleText = view.findViewById(R.id.txtTitleAction);
        TextView languageText = view.findViewById(R.id.txtLanguageChange);
        WebView webView = view.findViewById(R.id.webViewFrame);

        languageText.setVisibility(View.GONE);
        extraButton.setVisibility(View.GONE);
        // The title comes from resources, so it follows the app's current locale.
        titleText.setText(getString(R.string.privacyPolicy));
        titleText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);

        // Links and redirects stay in this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());

        // A stored language other than the two codes loads nothing.
        SharedPreferences prefs = view.getContext().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        String language = CommonUtils.getStoredLanguage(prefs);
        if (language.equals(AppConstants.englishCode))
            webView.loadUrl(getString(R.string.devUrlstaging) + AppConstants.privacyPolicyUrl);
        if (language.equals(AppConstants.punjabiCode))
            webView.loadUrl(getString(R.string.devUrlstaging) + AppConstants.privacyPolicyPbUrl);
    }
}
