package in.gov.almerel.smartvillage.Frames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.f.a.d;

import com.androidnetworking.widget.ANImageView;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

/**
 * Shows one remote image full screen with pinch zoom, plus a button that opens its tagged location
 * on a map.
 */
public final class FullImageFrame extends d {

    private ImageView backButton;
    private ANImageView fullImageView;
    private TextViewRichDrawable locationTagButton;

    private String imageUrl, latitude, longitude;


    public FullImageFrame() {
        super();
    }

    private void onBackClick(View v) {
        if (i() != null)
            i().finish();
    }

    private void onLocationClick(View v) {
        // Latitude and longitude are passed on even when the arguments left them null.
        if (h() != null)
            CommonUtils.openMap(h(), latitude, longitude);

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_frame_fullimage, container, false);
        return view;
    }

    @Override
    public void a(final View view, Bundle savedInstance) {
        super.a(view, savedInstance);

        // Keys must match the caller's spelling, including "lattitude". Missing keys leave the
        // fields null.
        if (q != null) {
            imageUrl = q.getString("url");
            latitude = q.getString("lattitude");
            longitude = q.getString("longitude");

        }
        if (S != null) {
            backButton = S.findViewById(R.id.btnBackFullImage);
            fullImageView = S.findViewById(R.id.imgFullImg);
            locationTagButton = S.findViewById(R.id.txtLocationTagged);

            locationTagButton.setOnClickListener(v -> {
                onLocationClick(v);
            });

            backButton.setOnClickListener(v -> {
                onBackClick(v);
            });


            // Without a url nothing is loaded and no zoom handler is attached. The error image is
            // shown both while loading and on failure.
            if (imageUrl != null) {
                fullImageView.setDefaultImageResId(R.drawable.imgerror);
                fullImageView.setErrorImageResId(R.drawable.imgerror);
                fullImageView.setImageUrl(imageUrl);
                fullImageView.setOnTouchListener(new ImageMatrixTouchHandler(h()));

            }
        }
    }
}
