package com.quavavia.enrollment.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.FileProvider

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.quavavia.enrollment.AnalyticsManager
import com.quavavia.enrollment.BaseFragment
import com.quavavia.enrollment.LettersHandler
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.ApiClient
import com.quavavia.enrollment.api.model.Letter
import com.quavavia.enrollment.api.model.ResponseInfo
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import okio.BufferedSource
import okio.Okio

import timber.log.Timber

/**
 * Fragment allowing to view a PDF letter
 *
 * Use the [LetterDetailFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class LetterDetailFragment : BaseFragment() {

    /**
     * Kept in the arguments by newInstance, so it survives the fragment being recreated.
     * LettersHandler.selectedLettter must be set before newInstance.
     */
    private val selectedLetter: Letter by lazy { requireArguments().getSerializable(LETTER_KEY) as Letter }

    private var downloadedFile: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_letter_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPrefs.currentFragmentTag = TAG

        // The share button belongs to the activity; it stays hidden until the PDF has been written
        // to disk.
        baseActivity.findViewById<ImageView>(R.id.btnShare).visibility = View.INVISIBLE
        baseActivity.findViewById<ImageView>(R.id.btnShare).setOnClickListener { this.shareLetter() }
        // Focusing the button performs a click, so focus navigation alone starts sharing.
        baseActivity.findViewById<ImageView>(R.id.btnShare).setOnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (hasFocus) {
                view.performClick()
            }
        }

        loadLetterPdf()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreen("letterDetail")

        baseActivity.setActionBarTitle(selectedLetter.letterTitle)
        baseActivity.setMenuIcon(true)
    }

    /**
     * Hidden again here because the activity's button outlives this fragment.
     */
    override fun onDetach() {
        baseActivity.showShareButton(false)
        super.onDetach()
    }

    private fun loadLetterPdf() {
        showLoading(requireView().findViewById(R.id.loading))

        // Disposed on pause, so leaving the screen cancels the download.
        mDisposable.add(ApiClient.getAPI(context).viewLetter(selectedLetter.dcn, baseActivity.getAuthIdFromRealm())
                .map { body -> body.source() }
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { hideLoading(requireView().findViewById(R.id.loading)) }
                .subscribe({ inputSource -> handlePdf(inputSource) }) { this.handleNetworkErrors(it) })
    }

    private fun handlePdf(inputSource: BufferedSource) {

        try {
            // Named by DCN in the cache dir; viewing the same letter again overwrites the file.
            downloadedFile = File(requireContext().cacheDir, String.format("%s.pdf", selectedLetter.dcn))

            val sink = Okio.buffer(Okio.sink(downloadedFile!!))
            // Closing flushes buffered bytes before the viewer reads the file. On IOException the
            // sink is closed too and sharing stays hidden.
            sink.use { it.writeAll(inputSource) }

            requireView().findViewById<PDFView>(R.id.pdfView).fromFile(downloadedFile)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    .spacing(0) // in dp
                    .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .fitEachPage(false) // fit each page to the view, else smaller pages are scaled relative to largest page.
                    .pageSnap(false) // snap pages to screen boundaries
                    .pageFling(false) // make a fling change only a single page like ViewPager
                    .nightMode(false)// toggle night mode
                    .load()


            // If it's not already viewed, mark it as read to the backend
            if (!selectedLetter.isViewed) {

                // Only sent for unread letters, and also cancelled on pause.
                mDisposable.add(ApiClient.getAPI(context).updateLetterToRead(selectedLetter.letterId, baseActivity.getAuthIdFromRealm())
                        .compose<ResponseInfo>(bindUntilEvent(FragmentEvent.PAUSE))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ responseInfo -> handleUpdateRead() }) { e -> e.printStackTrace() })
            }

            baseActivity.showShareButton(true)

        } catch (e: IOException) {
            Timber.e(e, String.format("Error viewing the letter with id '%s'", selectedLetter.letterId))
        }


    }

    private fun handleUpdateRead() {
        // Mirrors the read state into the activity's list without reloading; indexOf relies on
        // Letter equality, and a missing letter is ignored.
        val currIdx = baseActivity.letters.value?.indexOf(selectedLetter)
        if (currIdx != null && currIdx >= 0) {
            baseActivity.letters.value?.get(currIdx)?.isViewed = true
        }
    }

    private fun shareLetter() {
        // Does nothing until a download has completed.
        if (downloadedFile != null) {
            // The authority must match a FileProvider declared for the app with the cache dir
            // among its paths; otherwise getUriForFile throws.
            val uri = FileProvider.getUriForFile(requireContext(), "com.quavavia.enrollment.nc", downloadedFile!!)

            val intent = Intent(Intent.ACTION_SEND)
            // Lets the receiving app read the content URI.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.type = "application/pdf"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share Document")
            intent.putExtra(Intent.EXTRA_STREAM, uri)

            startActivity(Intent.createChooser(intent, "Share With..."))
        }
    }

    companion object {
        val TAG = "LetterDetailFragment"

        private const val LETTER_KEY = "letter_key"

        fun newInstance(): LetterDetailFragment {
            val fragment = LetterDetailFragment()
            fragment.arguments = Bundle().apply { putSerializable(LETTER_KEY, LettersHandler.selectedLettter) }
            return fragment
        }
    }


}
