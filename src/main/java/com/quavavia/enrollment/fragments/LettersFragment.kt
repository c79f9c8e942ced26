/*
 * Shows the list of letters and keeps it in step with the letters LiveData held by the base
 * activity. Each emitted list goes through handleLetters, which updates the count label, the
 * collapsing toolbar's scroll mode and the adapter, then hides the loading view. onResume calls
 * updateLetters on the activity, and any new list that reaches the observed data is drawn the same
 * way. A tap stores the chosen letter in LettersHandler and then opens LetterDetailFragment.
 */
package com.quavavia.enrollment.fragments

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.LettersHandler
import com.quavavia.enrollment.R
import com.quavavia.enrollment.adapters.LettersListAdapter
import com.quavavia.enrollment.api.model.Letter

class LettersFragment : BaseFragment() {
    /**
     * The adapter is created with the fragment, not with its view, so the same instance is
     * attached again whenever the view is rebuilt; its click lambda forwards to onItemClick.
     */
    private val mAdapter = LettersListAdapter { onItemClick(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_letters, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportActionBar.show()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and never touch
        // a dead view; each emission replaces the whole list.
        baseActivity.letters.observe(viewLifecycleOwner, Observer<List<Letter>> {
            handleLetters(it)
        })

        // Any exception while styling the description is swallowed, so the adapter and observer
        // set up above stay in place.
        try {
            requireView().findViewById<TextView>(R.id.tvDescription).isClickable = true
            requireView().findViewById<TextView>(R.id.tvDescription).movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.tvDescription).setLinkTextColor(resources.getColor(R.color.colorPrimaryLight))
            // The two-argument fromHtml with flags exists from API 24 (N); older devices use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextView>(R.id.tvDescription).text = Html.fromHtml(resources.getString(R.string.mb_sdr_document_instructions), Html.FROM_HTML_MODE_COMPACT)
            } else {
                requireView().findViewById<TextView>(R.id.tvDescription).text = Html.fromHtml(resources.getString(R.string.mb_sdr_document_instructions))
            }
        } catch (ex: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreen("letters")
        baseActivity.setActionBarTitle(resources.getString(R.string.mb_sdr_documents_header))
        baseActivity.updateLetters()
    }

    /**
     * A null count hides the label. Otherwise the placeholders in the template are filled, so 5
     * letters with 2 unviewed turn "<x>" into "5" and "<y>" into "2".
     */
    private fun setDocumentCountMessage(count: Int?, unreadCount: Int) {
        if (count == null) {
            requireView().findViewById<TextView>(R.id.tvRecordCount).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvRecordCount).visibility = View.VISIBLE
            val message = getString(R.string.mb_sdr_letter_count)
                .replace("<x>", count.toString())
                .replace("<y>", unreadCount.toString())


            requireView().findViewById<TextView>(R.id.tvRecordCount).text = message
        }
    }

    private fun handleLetters(documents: List<Letter>?) {
        // A null list gives a null count, which hides the label, and an unread count of 0; the
        // unread count is the number of letters whose isViewed is false.
        setDocumentCountMessage(documents?.size, documents?.filter { !it.isViewed }?.size ?: 0)
        enableScroll(documents?.size ?: 0)

        // setData is followed by a full notifyDataSetChanged, so every row is rebound on each
        // update.
        mAdapter.setData(documents)
        mAdapter.notifyDataSetChanged()

        hideLoading(requireView().findViewById(R.id.loading))
    }

    private fun enableScroll(count: Int) {
        val params = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
            .layoutParams as AppBarLayout.LayoutParams
        // More than three letters lets the toolbar scroll away until collapsed; with 4 letters the
        // flags are scroll plus exit-until-collapsed, while with 3 or fewer only snap is set.
        if (count > 3) {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        } else {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }
        // The params are assigned back so the layout picks up the new scroll flags.
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).layoutParams = params
    }

    fun onItemClick(letter: Letter) {
        AnalyticsManager.trackAction("letters.seeDocument")
        // The letter is stored before navigating, so it is already set when the detail fragment is
        // created.
        LettersHandler.selectedLettter = letter
        updateFragment(LetterDetailFragment.newInstance(), LetterDetailFragment.TAG, false)
    }

    companion object {

        val TAG: String = "LettersFragment"

        fun newInstance(): LettersFragment {
            return LettersFragment()
        }
    }

}
