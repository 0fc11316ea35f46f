/*
 * Shows an image from the "uri" argument through Glide, at original size with pinch-to-zoom, and
 * uses the "info" argument as the title bar text. A location button opens a map only when both
 * coordinates were passed, and the back button finishes the host activity. onViewCreated reads the
 * arguments before wiring the views, so the handlers see those values.
 */
package in.gov.almerel.smartvillage.Frames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

public final class FullImageViewFrame extends Fragment {
    private ImageView fullImageView;
    private ImageView backButton,extraButton;
    private TextView titleText;
    private TextViewRichDrawable locationTagButton;

    private String imageUri,imageInfo,latitude,longitude;

    public FullImageViewFrame() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frame_full_image_view, container, false);
    }

    private void onBackClick(View v) {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Reached only through the listener that onViewCreated sets when both coordinates are
     * non-null.
     */
    private void onLocationClick(View v) {
        CommonUtils.openMap(getContext(),latitude,longitude);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // The coordinate keys match FullImageFrame, including the "lattitude" spelling, but the
        // image comes from "uri" rather than "url".
        if(getArguments()!=null)
        {
            imageUri=getArguments().getString("uri");
            imageInfo=getArguments().getString("info");
            latitude=getArguments().getString("lattitude");
            longitude=getArguments().getString("longitude");




        }

        if (getView()!=null)
        {
            fullImageView=getView().findViewById(R.id.imageFullView);
            titleText=getView().findViewById(R.id.txtTitleAction);
            backButton=getView().findViewById(R.id.btnBackAction);
            locationTagButton=getView().findViewById(R.id.txtLocationTaggedDocs);
            TextView languageText=getView().findViewById(R.id.txtLanguageChange);
            languageText.setVisibility(View.GONE);

             extraButton=getView().findViewById(R.id.btnExtraAction);

            // Without both coordinates the location button gets no listener, so tapping it does
            // nothing.
            if (longitude!=null && latitude!=null)
            {
                locationTagButton.setOnClickListener(v -> {
                    onLocationClick(v);
                });
            }

            // The image, back button and title are set up only when getContext() is non-null. Otherwise the
            // view stays blank and its back button has no listener.
            if (getContext()!=null)
            {
                // decode as ARGB_8888 for both bitmaps and GIFs
                Glide.with(getContext()).load(imageUri).apply(new RequestOptions().centerCrop().placeholder(R.drawable.loading).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(fullImageView);
                // Glide requests the original size through override(SIZE_ORIGINAL), centre-crops
                // it into the view and shows the loading drawable until it arrives; this touch
                // handler then adds pinch-to-zoom.
                fullImageView.setOnTouchListener(new ImageMatrixTouchHandler(getContext()));
                extraButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(v -> {
                    onBackClick(v);
                });
                // imageInfo is null when no "info" argument was passed.
                titleText.setText(imageInfo);
                titleText.setVisibility(View.VISIBLE);
            }
        }

    }
}
