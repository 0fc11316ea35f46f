/*
 * Lists the feedback entries for one work, each row showing a name, a village, a star rating and
 * the created date. Tapping a row's detail text starts ViewManager with type 18, the adapter's
 * workId and that entry's phone number. ViewManager's type 18 branch passes these to
 * DetailedCommentFrame.
 */
package in.gov.almerel.smartvillage.Adapters.BLO;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.ViewManager;
import in.gov.almerel.smartvillage.model.Feedback;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

import java.util.List;

public final class UserDetailsCommentsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Feedback> comments;
    /**
     * Same for every row; only the mobile number differs between detail launches.
     */
    private String workId;

    public UserDetailsCommentsAdapter(final Context context, final List<Feedback> comments, final String workId) {
        this.context = context;
        this.comments = comments;
        this.workId = workId;
    }

    private void onDetailClick(final Feedback comment, final View view) {
        // "workId" and "mobile" are the extras that ViewManager's type 18 branch reads into the
        // arguments of DetailedCommentFrame.
        context.startActivity(new Intent(context, ViewManager.class).putExtra("type", 18).putExtra("workId", workId).putExtra("mobile", comment.phoneNumber));
    }

    @Override
    public final int getItemCount() {
        return comments.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Feedback comment = comments.get(position);
        // rating is text parsed as a float, so "3.5" shows three and a half stars, and a
        // non-numeric value throws NumberFormatException.
        viewHolder.ratingBar.setRating(Float.parseFloat(comment.rating));
        // Only the part of createdDate before the first space goes to formatDateString; a value
        // with no space is passed whole.
        viewHolder.txtDate.setText(CommonUtils.formatDateString(comment.createdDate.split(" ")[0]));
        viewHolder.txtName.setText(comment.name);
        viewHolder.txtVillage.setText(comment.village);

        // A new listener is set on each bind, so a recycled row opens the comment now at its
        // position, captured by the lambda.
        viewHolder.txtDetail.setOnClickListener((view) -> onDetailClick(comment, view));

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_userdetailscomment, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ratingBarUserDetailsComment)
        RatingBar ratingBar;
        @BindView(R.id.txtFeedbackUserName)
        TextView txtName;
        @BindView(R.id.txtFeedbackVillage)
        TextView txtVillage;
        @BindView(R.id.txtFeedbackDate)
        TextView txtDate;
        @BindView(R.id.txtViewDetailedFeedback)
        TextView txtDetail;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
