package in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

public class ListWorkStatusFrame_ViewBinding implements Unbinder {
    private ListWorkStatusFrame target;

    /**
     * Each bound field is looked up by id in source. The quoted field name is passed along with
     * each lookup.
     */
    public ListWorkStatusFrame_ViewBinding(ListWorkStatusFrame target, View source) {
        this.target = target;
        target.txtTitle = a_2.a(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.btnBack = a_2.a(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        target.btnExtras = a_2.a(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.txtLangChange = a_2.a(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);
        target.recyclerView = a_2.a(source, R.id.recyclerListWorkBlo, "field 'recyclerView'", RecyclerView.class);
        target.btnSelectVillage = a_2.a(source, R.id.btnSelectVillageListWork, "field 'btnSelectVillage'", TextViewRichDrawable.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // Every request URL the frame builds starts with this devUrlstaging string.
        target.appUri = res.getString(R.string.devUrlstaging);
        target.workStatus = res.getString(R.string.workStatusBlo);
        target.noWorkFound = res.getString(R.string.noWorkVillage);
    }
}
