/*
 * Contact screen that shows phone, TTY, website and social links, and sends the user to an outside
 * activity when one is tapped. onCreateView inflates the layout, binds the annotated fields and
 * click handlers through ButterKnife, sets the action bar, builds the "label: value" texts, and
 * applies link colours, accessibility descriptions and icons. Each click handler logs an analytics
 * action before firing its intent. Website and social taps catch launch failures: the website
 * shows an error dialog, and the social links fall back to a web URL.
 */
package com.quavavia.enrollment.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavavia.enrollment.AnalyticsManager;
import com.quavavia.enrollment.BaseFragment;
import com.quavavia.enrollment.R;
import com.quavavia.enrollment.dialog.MaximusInformationDialog;

public class ContactFragment extends BaseFragment {


    public static final String TAG = "ContactFragment";

    /**
     * These fields are null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.contact_phone_label)
    TextView mPhoneLabel;

    @BindView(R.id.contact_tty_label)
    TextView mTtyLabel;

    @BindView(R.id.website)
    TextView mWebsite;

    @BindView(R.id.like_facebook)
    TextView mLikeFacebook;

    @BindView(R.id.follow_twitter)
    TextView mFollowTwitter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_contact, container, false);
        // Must come before any use of the bound fields below, or they are still null.
        ButterKnife.bind(this, v);
        getSupportActionBar().show();
        getBaseActivity().setActionBarTitle(getResources().getString(R.string.mb_contact_us));
        getBaseActivity().setMenuIcon(false);
        // OR-ing the flag adds an underline and keeps the paint flags that were already set.
        mWebsite.setPaintFlags(mWebsite.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Builds "label: value". For example, label "Phone" and value "555" give "Phone: 555", and
        // the result is then parsed as HTML so any markup in the string resources is rendered.
        String phoneText = String.format("%s: ", getString(R.string.mb_phone_label));
        phoneText += getString(R.string.mb_phone);
        mPhoneLabel.setText(Html.fromHtml(phoneText, Html.FROM_HTML_MODE_LEGACY));

        String ttyText = String.format("%s: ", getString(R.string.mb_ttynumber));
        ttyText += getString(R.string.mb_tty);
        mTtyLabel.setText(Html.fromHtml(ttyText, Html.FROM_HTML_MODE_LEGACY));

        // Link colour applies to link spans in the text, such as anchors produced by the HTML
        // parsing above.
        mTtyLabel.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
        mLikeFacebook.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
        mFollowTwitter.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
        mPhoneLabel.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));
        mWebsite.setLinkTextColor(getResources().getColor(R.color.colorPrimaryLight));

        // Adds the button string to the description so screen readers announce these rows as
        // buttons.
        mLikeFacebook.setContentDescription(getString(R.string.mb_like_facebook) + " " + getString(R.string.mb_button));
        mFollowTwitter.setContentDescription(getString(R.string.mb_follow_twitter) + " " + getString(R.string.mb_button));

        // The social rows get a leading brand icon and a trailing arrow, while the contact rows
        // get only a leading icon. AppCompatResources loads vector drawables on older API levels
        // as well.
        mLikeFacebook.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getActivity(), R.drawable.facebook_icon), null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_arrow_next), null);
        mFollowTwitter.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getActivity(), R.drawable.twitter_icon), null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_arrow_next), null);
        mPhoneLabel.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_call_button), null, null, null);
        mTtyLabel.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_call_button), null, null, null);
        mWebsite.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_website_icon), null, null, null);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the dialer or browser logs the screen again.
        AnalyticsManager.INSTANCE.trackScreen("contact");
    }

    /**
     * This handler and dialMaximusAlt dial the same number but log different actions, so analytics
     * can tell the two tap targets apart.
     */
    @OnClick({R.id.maximus_contact_us})
    public void dialMaximus() {
        AnalyticsManager.INSTANCE.trackAction("contactUs.phone");
        openDialerWithPhoneNumber(getString(R.string.mb_phone));
    }

    @OnClick({R.id.contact_phone_label})
    public void dialMaximusAlt() {
        AnalyticsManager.INSTANCE.trackAction("contactUs.phone.alt");
        openDialerWithPhoneNumber(getString(R.string.mb_phone));
    }

    @OnClick({R.id.contact_tty_label})
    public void dialTty() {
        AnalyticsManager.INSTANCE.trackAction("contactUs.tty");
        openDialerWithPhoneNumber(getString(R.string.mb_tty));
    }

    @OnClick({R.id.website})
    public void navigateToWebSite() {
        AnalyticsManager.INSTANCE.trackAction("contactUs.website");

        // Any failure to start the view intent, such as no app being able to open the URL, is
        // caught and shown as an error dialog instead of crashing.
        try {
            // Formatting with "%s" leaves the string unchanged.
            String url = String.format("%s", getString(R.string.mb_website_url));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            new MaximusInformationDialog().showDialog(getBaseActivity(), getString(R.string.mb_error_popup), getString(R.string.mb_servicedown));
        }

    }

    @OnClick({R.id.like_facebook})
    public void likeFacebook() {
        AnalyticsManager.INSTANCE.trackAction("contactUs.facebook");

        PackageManager packageManager = getContext().getPackageManager();
        String facebookUrl = getString(R.string.mb_link_facebook);
        String facebookID = "ExamplePage";
        try {
            // getPackageInfo throws when the Facebook app is not installed, and the catch then
            // opens the page URL in a browser. Installed versions at or above the threshold get a
            // facewebmodal link that wraps the page URL, and older versions get a page-id link.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + facebookUrl));

                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookID)));
            }
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
        }
    }

    @OnClick({R.id.follow_twitter})
    public void followTwitter() {
        AnalyticsManager.INSTANCE.trackAction("contactUs.twitter");

        String twitterName = getString(R.string.maximus_twitter);
        String twitterUrl = getString(R.string.mb_link_twitter);
        try {
            // If no installed app handles the twitter scheme, startActivity throws and the catch
            // opens the profile's web URL instead.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterName));
            startActivity(i);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl)));
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, for example "tel:" followed by the
     * number, but does not place the call. The user must still press call.
     */
    public void openDialerWithPhoneNumber(String phoneNumber) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(dialIntent);
    }
}
