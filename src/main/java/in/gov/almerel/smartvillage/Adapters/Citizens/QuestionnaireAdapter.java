/*
 * Shows each Question as text with a yes/no radio pair and reports each pick to a ProgressListener
 * with the question id, the chosen label and the row position. Answers are kept per position in
 * checkedIds, so a recycled row is restored to its own choice on bind. The listener is detached
 * while the choice is restored, so restoring is never reported.
 */
package in.gov.almerel.smartvillage.Adapters.Citizens;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.callbacks.Callbacks.ProgressListener;
import in.gov.almerel.smartvillage.model.Question;

import java.util.List;

public final class QuestionnaireAdapter extends RecyclerView.Adapter<QuestionnaireAdapter.ViewHolder> {

    private Context context;
    private List<Question> questions;
    private ProgressListener listener;
    // The checked button id of each answered row, by position.
    private SparseIntArray checkedIds = new SparseIntArray();

    public QuestionnaireAdapter(Context context, List<Question> questions, ProgressListener listener) {
        this.context = context;
        this.questions = questions;
        this.listener = listener;
    }

    @Override
    public QuestionnaireAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_questionare, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int index) {
        Question question = questions.get(index);
        holder.txtQuestion.setText(question.question);
        // The labels come from string resources bound in the holder, and onAnswerChecked sends the
        // same strings, so the listener receives localized text rather than a fixed code.
        holder.rb1.setText(holder.yes);
        holder.rb2.setText(holder.no);

        // A recycled holder still shows the check of its last row, so the check is set back to
        // this row's stored answer (none gives -1, a cleared group) while no listener is attached.
        holder.radioGroup.setOnCheckedChangeListener(null);
        holder.radioGroup.check(checkedIds.get(index, -1));
        // index is captured at bind time; if rows move without a rebind, answers are stored and
        // reported under the old position.
        holder.radioGroup.setOnCheckedChangeListener((group, checkedId) -> onAnswerChecked(question, holder, index, group, checkedId));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * A cleared group (checkedId -1) is stored but reports nothing; tapping the button that is
     * already checked fires no change, so each new pick reports once.
     */
    private void onAnswerChecked(Question question, ViewHolder holder, int index, RadioGroup group, int checkedId) {
        checkedIds.put(index, checkedId);
        if (checkedId == R.id.rb1Question) {
            listener.onProgress(question.questionId, holder.yes, index);
        }
        if (checkedId == R.id.rb2Question) {
            listener.onProgress(question.questionId, holder.no, index);
        }
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields through the binding class,
     * and those fields must not be private for it to reach them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtQuestion)
        TextView txtQuestion;
        @BindView(R.id.rgQuestion)
        RadioGroup radioGroup;
        @BindView(R.id.rb1Question)
        RadioButton rb1;
        @BindView(R.id.rb2Question)
        RadioButton rb2;

        @BindString(R.string.yes)
        String yes;
        @BindString(R.string.no)
        String no;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
