/*
 * Shows one image loaded from the "url" argument with pinch-to-zoom. A location button opens a map
 * at the coordinates passed in the arguments, and the back button finishes the host activity.
 * onViewCreated reads the arguments before wiring the views, so the handlers see those values.
 */
package in.gov.almerel.smartvillage.Frames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.androidnetworking.widget.ANImageView;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

public final class FullImageFrame extends Fragment {

    private ImageView backButton;
    private ANImageView fullImageView;
    private TextViewRichDrawable locationTagButton;

    private String imageUrl, latitude, longitude;


    public FullImageFrame() {
        super();
    }

    private void onBackClick(View v) {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * latitude and longitude are null when no arguments were given; they are passed to openMap
     * exactly as read.
     */
    private void onLocationClick(View v) {
        if (getContext() != null)
            CommonUtils.openMap(getContext(), latitude, longitude);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frame_fullimage, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Callers must use the exact keys "url", "lattitude" and "longitude"; any other key leaves
        // the matching field null.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("url");
            latitude = getArguments().getString("lattitude");
            longitude = getArguments().getString("longitude");

        }
        if (getView() != null) {
            backButton = getView().findViewById(R.id.btnBackFullImage);
            fullImageView = getView().findViewById(R.id.imgFullImg);
            locationTagButton = getView().findViewById(R.id.txtLocationTagged);

            locationTagButton.setOnClickListener(v -> {
                onLocationClick(v);
            });

            backButton.setOnClickListener(v -> {
                onBackClick(v);
            });


            // Without a URL the image view stays as inflated and gets no zoom handler. With one,
            // imgerror serves as both the placeholder and the failure image.
            if (imageUrl != null) {
                fullImageView.setDefaultImageResId(R.drawable.imgerror);
                fullImageView.setErrorImageResId(R.drawable.imgerror);
                fullImageView.setImageUrl(imageUrl);
                fullImageView.setOnTouchListener(new ImageMatrixTouchHandler(getContext()));

            }
        }
    }
}
