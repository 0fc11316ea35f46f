/*
 * Lists the questions of one survey, one row each, showing the question text and its answer.
 * DetailedCommentAdapter creates one of these per outer row. The row position also decides whether
 * the date view appears.
 */
package in.gov.almerel.smartvillage.Adapters.BLO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.model.SurveyQuestion;

import java.util.List;

public final class DetailedCommentQuestionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SurveyQuestion> questions;

    public DetailedCommentQuestionAdapter(final Context context, final List<SurveyQuestion> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public final int getItemCount() {
        return questions.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        SurveyQuestion question = questions.get(position);
        viewHolder.txtQues.setText(question.question);
        viewHolder.txtAns.setText(question.answer);
        // only the first question of a survey shows its date
        if (position == 0) {
            // The date text is set only while the view is shown; the else branch hides it, so a
            // recycled row that once held position 0 does not keep showing a stale date.
            viewHolder.txtDate.setText(question.createdOn);
            viewHolder.txtDate.setVisibility(View.VISIBLE);
        } else
            viewHolder.txtDate.setVisibility(View.GONE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false so RecyclerView can attach the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detailedcommentquestion, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtQuestion)
        TextView txtQues;
        @BindView(R.id.txtAnswer)
        TextView txtAns;
        @BindView(R.id.txtDateDetailed)
        TextView txtDate;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
