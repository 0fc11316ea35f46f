/*
 * Shows a list of SurveyList entries in which each row holds its own nested RecyclerView. Binding
 * a row hands that entry's questions to a new DetailedCommentQuestionAdapter laid out by a
 * vertical LinearLayoutManager. The size and order of the outer list come straight from the
 * comments list given to the constructor, which is kept by reference rather than copied here.
 */
package in.gov.almerel.smartvillage.Adapters.BLO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.model.SurveyList;
import in.gov.almerel.smartvillage.model.SurveyQuestion;

import java.util.List;

public final class DetailedCommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SurveyList> comments;

    public DetailedCommentAdapter(final Context context, final List<SurveyList> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public final int getItemCount() {
        return comments.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        List<SurveyQuestion> questions = comments.get(position).questions;
        // A recycled row gets a fresh layout manager and a fresh adapter on every bind, replacing
        // whatever questions it showed for its previous position.
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(new DetailedCommentQuestionAdapter(context, questions));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detailedcomment, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recyclerDetailedComment)
        RecyclerView recyclerView;

        public ViewHolder(final View itemView) {
            super(itemView);
            // ButterKnife.bind fills recyclerView from itemView through the matching
            // ViewHolder_ViewBinding, so the layout must contain recyclerDetailedComment.
            ButterKnife.bind(this, itemView);
        }
    }
}
