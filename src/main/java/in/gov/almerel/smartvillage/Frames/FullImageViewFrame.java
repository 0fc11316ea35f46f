package in.gov.almerel.smartvillage.Frames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.f.a.d;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.f.e;
import com.bumptech.glide.h.h;
import com.bumptech.glide.load.d.a.k;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

/**
 * Shows one image by uri with pinch zoom, uses the info text as the title, and offers a location
 * button when coordinates were passed.
 */
public final class FullImageViewFrame extends d {
    private ImageView fullImageView;
    private ImageView backButton,extraButton;
    private TextView titleText;
    private TextViewRichDrawable locationTagButton;

    private String imageUri,imageInfo,latitude,longitude;

    public FullImageViewFrame() {
        super();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_frame_full_image_view, container, false);
        return view;
    }

    private void onBackClick(View v) {
        if (i() != null)
            i().finish();
    }

    private void onLocationClick(View v) {
        CommonUtils.openMap(h(),latitude,longitude);
    }

    @Override
    public void a(final View view, final Bundle savedInstance) {
        super.a(view, savedInstance);

        // "lattitude" must be spelled as the caller puts it. A different spelling leaves latitude
        // null and disables the location button.
        if(q!=null)
        {
            imageUri=q.getString("uri");
            imageInfo=q.getString("info");
            latitude=q.getString("lattitude");
            longitude=q.getString("longitude");




        }

        if (S!=null)
        {
            fullImageView=S.findViewById(R.id.imageFullView);
            titleText=S.findViewById(R.id.txtTitleAction);
            backButton=S.findViewById(R.id.btnBackAction);
            locationTagButton=S.findViewById(R.id.txtLocationTaggedDocs);
            TextView languageText=S.findViewById(R.id.txtLanguageChange);
            languageText.setVisibility(View.GONE);

             extraButton=S.findViewById(R.id.btnExtraAction);

            // Without both coordinates no listener is set, so a tap does nothing. onLocationClick
            // itself does no null check, so this check is what keeps nulls away from openMap.
            if (longitude!=null && latitude!=null)
            {
                locationTagButton.setOnClickListener(v -> {
                    onLocationClick(v);
                });
            }

            // The image, back button and title are set up only when h() is non-null. Otherwise the
            // view stays blank and its back button has no listener.
            if (h()!=null)
            {
                // decode as ARGB_8888 for both bitmaps and GIFs
                com.bumptech.glide.load.b_2 decodeFormat = com.bumptech.glide.load.b_2.PREFER_ARGB_8888;
                h.a(decodeFormat, "Argument must not be null");
                com.bumptech.glide.c_2.b(h()).a(imageUri).a(new e().b().a(R.drawable.loading).a(k.a,decodeFormat).a(com.bumptech.glide.load.d.e.i.a,decodeFormat).b(Integer.MIN_VALUE, Integer.MIN_VALUE)).a(fullImageView);
                fullImageView.setOnTouchListener(new ImageMatrixTouchHandler(h()));
                extraButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(v -> {
                    onBackClick(v);
                });
                // A null imageInfo leaves the title empty.
                titleText.setText(imageInfo);
                titleText.setVisibility(View.VISIBLE);
            }
        }

    }
}
