/*
 * Shows the help FAQ as expandable question rows, each revealing an HTML answer in which phone
 * numbers become tel: links. Questions and answers are loaded once, in the constructor, from Realm
 * entries whose keys contain faq_q and faq_a. If either set is empty, both come from numbered
 * message strings instead, and the two lists are paired by index. A row tap only reports the
 * answer text and position to the FaqOnItemClickListener; toggleExpandedItem changes
 * mExpandedList, bindFaqViewHolder applies it, and each holder that expands collapses the others
 * it finds in mHolders.
 */
package com.quavavia.enrollment.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.strings.MaxString;
import com.quavavia.enrollment.api.strings.MessagesSingleton;
import com.quavavia.enrollment.util.Constants;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class FaqLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Key fragments matched by substring against stored string keys; the fallback loop also builds
     * its keys from them, such as faq_q1 and faq_a1.
     */
    private static final String QUESTION_KEY = "faq_q";
    private static final String ANSWER_KEY = "faq_a";

    private LayoutInflater mInflater;
    private Realm mRealm;
    private List<MaxString> mQuestions, mAnswers;
    private FaqOnItemClickListener mOnItemClickListener;
    /**
     * Holds the answer text of the open row, or nothing; toggleExpandedItem keeps it to at most
     * one entry.
     */
    private ArrayList<String> mExpandedList;
    /**
     * Every holder bound so far, each added once, so setExpanded can collapse the others.
     */
    private ArrayList<FaqViewHolder> mHolders;

    Context context;

    /**
     * Static, so the first adapter created fills them from its context and later instances reuse
     * them; 0 and null mean not yet loaded.
     */
    private static String sCollapsedContentDescription, sExpandedContentDescription;
    private static int sExpandedTextColor;
    private static int sExpandedBackgroundColor;
    private static int sCollapsedTextColor;
    private static int sCollapsedBackgroundColor;


    public FaqLayoutAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mExpandedList = new ArrayList<>();
        // The Realm is open only for the two queries and is closed at once; copyFromRealm makes
        // detached copies, so the lists stay usable afterwards.
        mRealm = Realm.getDefaultInstance();
        mQuestions = queryForFaqValuesWithKey(QUESTION_KEY);
        mAnswers = queryForFaqValuesWithKey(ANSWER_KEY);
        mRealm.close();
        mHolders = new ArrayList<>();
        MessagesSingleton strings = MessagesSingleton.Companion.getInstance();


        try {
            //if there aren't any values saved for FAQs
            if (mQuestions.size() < 1 || mAnswers.size() < 1) {
                mQuestions = new ArrayList<>();
                mAnswers = new ArrayList<>();
                //load faq locally
                String questionKey;
                String answerKey;
                // Tries ENUM.faqQuestion.01, 02 and so on up to 1999, stopping at the first
                // question that is empty or the text null; answers are not checked. %02d pads only
                // below 10, so the hundredth key is ENUM.faqQuestion.100.
                for (int i = 1; i < 2000; i++) {
                    questionKey = "ENUM.faqQuestion." + String.format("%02d", i);
                    answerKey = "ENUM.faqAnswer." + String.format("%02d", i);
                    String question = strings.get(questionKey);
                    String answer = strings.get(answerKey);

                    if (question.equals("null") || TextUtils.isEmpty(question)) {
                        break;
                    }

                    MaxString key = new MaxString(String.format("%s%d", QUESTION_KEY, i), question);
                    MaxString value = new MaxString(String.format("%s%d", ANSWER_KEY, i), answer);

                    mQuestions.add(key);
                    mAnswers.add(value);
                }
            }
        } catch (Exception e) {

        }

        if (sExpandedTextColor == 0) {
            sExpandedTextColor = ContextCompat.getColor(context, android.R.color.white);
        }
        if (sExpandedBackgroundColor == 0) {
            sExpandedBackgroundColor = ContextCompat.getColor(context, R.color.primary);
        }
        if (sCollapsedTextColor == 0) {
            sCollapsedTextColor = ContextCompat.getColor(context, R.color.primary);
        }
        if (sCollapsedBackgroundColor == 0) {
            sCollapsedBackgroundColor = ContextCompat.getColor(context, android.R.color.white);
        }

        if (sCollapsedContentDescription == null) {
            // The leading space separates the state word from the question text it is appended to
            // in setExpanded and setCollapsed.
            sCollapsedContentDescription = " " + context.getString(R.string.mb_collapsed);
        }

        if (sExpandedContentDescription == null) {
            sExpandedContentDescription = " " + context.getString(R.string.mb_expanded);
        }
    }

    private List<MaxString> queryForFaqValuesWithKey(String key) {
        RealmQuery<MaxString> query = mRealm.where(MaxString.class);
        // contains matches anywhere in the key, and the sort is by string, so faq_q10 comes before
        // faq_q2; the question and answer lists line up only if both key sets sort the same way.
        query.contains(Constants.MAXSTRING_KEY, key);
        return mRealm.copyFromRealm(query.sort(Constants.MAXSTRING_KEY).findAll());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.faq_list_item, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Pairs question and answer by position, so mAnswers must hold at least as many entries as
        // mQuestions, whose size is the item count.
        bindFaqViewHolder((FaqViewHolder) holder, mQuestions.get(position), mAnswers.get(position), position);
    }

    private void bindFaqViewHolder(final FaqViewHolder holder, MaxString questionValue, MaxString answerValue, int position) {
        // A recycled holder is bound again at other positions; the contains check keeps it from
        // being listed twice.
        if(!mHolders.contains(holder)) {
            mHolders.add(holder);
        }

        holder.mQuestion.setText(Html.fromHtml(questionValue.getValue(), Html.FROM_HTML_MODE_LEGACY));
        setHTMLAnswer(holder.mAnswer, answerValue.getValue());
        holder.mAnswerValue = answerValue.getValue();



        // Expansion is keyed by answer text, not by position, so rows with identical answers would
        // show the same state.
        boolean isExpanded = mExpandedList.contains(answerValue.getValue());
        if (isExpanded) {
            holder.setExpanded();
        } else {
            holder.setCollapsed();
        }
    }

    private void setHTMLAnswer( HtmlTextView htmlTextView, String value) {
        try {
            value = value.replace("<br></br>", "<br><br></br></br>");
            // turn phone numbers into tel: links
            Pattern pattern = Pattern.compile("(\\d{1}-\\d{3}-\\d{3}-\\d{4})");
            Matcher matcher = pattern.matcher(value);

            StringBuffer updatedValue = new StringBuffer();

            // For example, 1-800-555-0199 becomes <a href="tel:1-800-555-0199">1-800-555-0199</a>;
            // only that exact grouping of digits and dashes matches.
            while (matcher.find()) {
                String phoneNumber = matcher.group(1);
                matcher.appendReplacement(updatedValue, "<a href=\"tel:" + phoneNumber + "\">" + phoneNumber + "</a>");
            }

            matcher.appendTail(updatedValue);
            String newValue = updatedValue.toString();
            htmlTextView.setLinkTextColor(context.getColor(R.color.colorPrimaryLight));

            htmlTextView.setHtml(newValue);
            htmlTextView.setOnClickATagListener((view, href, text) -> false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    public void setOnItemClickListener(FaqOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.question)
        TextView mQuestion;
        @BindView(R.id.answer)
        HtmlTextView mAnswer;
        @BindView(R.id.question_layout)
        View mQnLayout;
        @BindView(R.id.faq_details_layout)
        View mDetails;
        @BindView(R.id.iv_expand)
        ImageView mExpandIcon;

        /**
         * Tracks what this holder currently shows, separate from mExpandedList, which holds the
         * state bindFaqViewHolder applies.
         */
        private boolean expanded;

        String mAnswerValue;

        public FaqViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            expanded = false;
            // Runs with expanded false, so setCollapsed only sets the icon's rotation to 180 and
            // returns.
            setCollapsed();


        }

        @OnClick(R.id.question_layout)
        public void toggleExpanded() {
            // The tap changes no state here; the row opens or closes only when toggleExpandedItem
            // updates mExpandedList and the rebind calls setExpanded or setCollapsed.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mAnswerValue, getAdapterPosition());
            }
        }

        void setExpanded() {
            //if some are already expanded we have to collapse them.
            try {
                // Collapses every other holder that is currently expanded, so only one stays open.
                for (FaqViewHolder holder : mHolders) {
                    if (holder != this && holder.expanded) {
                        holder.setCollapsed();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //if this is already expanded - do nothing and return
            if (expanded) {
                return;
            } else {
                AnalyticsManager.INSTANCE.trackAction("help.expandQuestion");
            }

            expanded = true;
            mAnswer.setVisibility(View.VISIBLE);
            // Any fade still running from an earlier collapse is cancelled and alpha reset, so the
            // answer shows fully opaque.
            mAnswer.animate().cancel();
            mAnswer.setAlpha(1f);

            //make it look expanded by changing the background color
            mQnLayout.setBackgroundColor(sExpandedBackgroundColor);
            mQuestion.setTextColor(sExpandedTextColor);

            mExpandIcon.setColorFilter(sExpandedTextColor);
            rotateExpanded();

            //update content description so screen readers say expanded text.
            String description = mQuestion.getText() + sExpandedContentDescription;
            mQuestion.setContentDescription(description);
        }

        void setCollapsed() {
            //if this isn't expanded then change the arrow icon and return;
            if (!expanded) {
                if (mExpandIcon.getRotation() != 180f) {
                    mExpandIcon.setRotation(180f);
                }
                return;
            }

            expanded = false;

            //make it look collapsed by changing the background color
            mQnLayout.setBackgroundColor(sCollapsedBackgroundColor);
            mQuestion.setTextColor(sCollapsedTextColor);

            mExpandIcon.setColorFilter(sCollapsedTextColor);

            rotateCollapsed();
            mAnswer.setVisibility(View.GONE);
            mAnswer.animate().alpha(0);
            final Handler handler = new Handler();
            // Hides the answer again 200 ms later, once the fade is under way, unless the row has
            // been expanded again since.
            handler.postDelayed(() -> {
                if (!expanded) mAnswer.setVisibility(View.GONE);
            },200);

            //update content description for a11y
            String description = mQuestion.getText() + sCollapsedContentDescription;
            mQuestion.setContentDescription(description);
        }

        public void rotateCollapsed(){
            RotateAnimation rotateAnim = new RotateAnimation(180.0f, 0.0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            // fillAfter keeps the icon at the end angle once the 500 ms animation finishes,
            // instead of snapping back.
            rotateAnim.setDuration(500);
            rotateAnim.setFillAfter(true);
            mExpandIcon.setAnimation(rotateAnim);
        }

        private void rotateExpanded(){
                RotateAnimation rotateAnim = new RotateAnimation(0.0f, 180.0f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(500);
                rotateAnim.setFillAfter(true);
                mExpandIcon.setAnimation(rotateAnim);
        }
    }

    public interface FaqOnItemClickListener {
        void onItemClick(String answer, int position);
    }
    /**
     * A key that is already open is removed, which closes every row; a new key replaces any other,
     * so at most one row is open. For example, with row 2 open, tapping row 5 leaves only row 5's
     * answer in the list and rebinds rows 2 and 5. An oldPosition of -1 means no earlier row needs
     * redrawing.
     */
    public void toggleExpandedItem(String key, int newPosition, int oldPosition) {
        if (mExpandedList.contains(key)) {
            mExpandedList.clear();
        } else {
            mExpandedList.clear();
            mExpandedList.add(key);
        }
        if(oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }

        notifyItemChanged(newPosition);
    }
}
