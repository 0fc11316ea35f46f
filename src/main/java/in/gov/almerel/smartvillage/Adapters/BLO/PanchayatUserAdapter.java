/*
 * Shows panchayat users, one row per UserInfo, with the user name and the villages text in two
 * TextViews. PanchayatUserHolder looks up the views with findViewById once per holder, and
 * onBindViewHolder then only sets their text on each bind.
 */
package in.gov.almerel.smartvillage.Adapters.BLO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.model.UserInfo;

import java.util.List;

public final class PanchayatUserAdapter extends RecyclerView.Adapter {
    private List<UserInfo> panchayatUsers;
    private Context context;

    public PanchayatUserAdapter(final Context context, final List<UserInfo> panchayatUsers) {
        this.context = context;
        this.panchayatUsers = panchayatUsers;
    }

    @Override
    public final int getItemCount() {
        // Size is read from the list on each call, so changes to the shared list show only after
        // the caller notifies the adapter.
        return panchayatUsers.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PanchayatUserHolder panchayatUserHolder = (PanchayatUserHolder) holder;
        UserInfo panchayatUser = panchayatUsers.get(position);
        // The literal string "null" is treated as absent: the name view is left empty, also in a
        // reused row.
        if (!panchayatUser.username.equals("null")) {
            panchayatUserHolder.nameView.setText(panchayatUser.username);
        } else {
            panchayatUserHolder.nameView.setText("");
        }
        // Villages get the same "null" check as the name, clearing the view rather than skipping
        // setText.
        if (!panchayatUser.villages.equals("null")) {
            panchayatUserHolder.villagesView.setText(panchayatUser.villages);
        } else {
            panchayatUserHolder.villagesView.setText("");
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // PanchayatUserHolder is the only holder type returned, which is why onBindViewHolder can
        // cast to it without checking viewType.
        return new PanchayatUserAdapter.PanchayatUserHolder(LayoutInflater.from(context).inflate(R.layout.item_panchayat_user, parent, false));
    }

    final class PanchayatUserHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView nameView;
        TextView villagesView;

        /**
         * Caches the row's views once at creation, so a bind does no view lookups.
         */
        PanchayatUserHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtUsernamePSL);
            villagesView = itemView.findViewById(R.id.txtVillagesPSL);
            container = itemView.findViewById(R.id.viewPanchayatUser);
        }
    }

}
