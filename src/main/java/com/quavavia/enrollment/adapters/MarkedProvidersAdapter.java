/*
 * Shows a RecyclerView list of provider offices, one card per office. Each card shows its place in
 * the list ("n of total"), a name, an address, a select button and a directions button. addItems()
 * replaces the whole list and redraws it. Each holder keeps the office it was last bound to, and
 * its click lambdas read that field when clicked. Card and select-button taps go to the
 * MaxAnnotationItemsClick callbacks. The directions button starts a navigation intent itself.
 */
package com.quavavia.enrollment.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.model.ProviderOffice;

import java.util.ArrayList;

public class MarkedProvidersAdapter extends RecyclerView.Adapter<MarkedProvidersAdapter.ViewHolder> {
    /**
     * Owned by the adapter and filled only through addItems(), which copies the caller's elements
     * into it.
     */
    private ArrayList<ProviderOffice> providers = new ArrayList<>();
    private MaxAnnotationItemsClick mClickListeners;
    private boolean mNoBeneficiariesSelected;
    /**
     * Captured in onCreateViewHolder, so it is set before any bind or click needs it for strings,
     * drawables or startActivity.
     */
    private Context mContext;

    public MarkedProvidersAdapter(MaxAnnotationItemsClick listeners, boolean noBeneficiariesSelected) {
        mClickListeners = listeners;
        this.mNoBeneficiariesSelected = noBeneficiariesSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                              .inflate(R.layout.marked_provider_item, parent, false);
        return new MarkedProvidersAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.setProvider(providers.get(position));
        // Position is zero-based, so the third of five rows reads "3 <mb_of> 5".
        holder.count.setText((position + 1) + " " + mContext.getString(R.string.mb_of) + " " + providers.size());
        holder.provider_name.setText(providers.get(position)
                                              .getFullName());
        holder.tvAddress.setText(providers.get(position)
                                          .getFormattedAddress());
        holder.mButtonDirection.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(mContext, R.drawable.ic_directions_blue), null, null, null);
        // Both branches set visibility explicitly because recycled holders keep whatever state the
        // previous row left.
        if (position == 0) {
            holder.marginTop.setVisibility(View.GONE);
        } else {
            holder.marginTop.setVisibility(View.VISIBLE);
        }
        // With a single item, position 0 is also the last position, so the top margin and the
        // divider are both hidden.
        if (position == providers.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    /**
     * Non-static, so the holder can read the adapter's listener, flag and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_count) TextView count;
        @BindView(R.id.provider_name) TextView provider_name;
        @BindView(com.quavavia.enrollment.nc.R.id.tvAddress) TextView tvAddress;
        @BindView(R.id.divider) View divider;
        @BindView(R.id.marginTop) View marginTop;
        @BindView(R.id.btn_select_provider) Button mButtonSelectProvider;
        @BindView(R.id.btn_direction) TextView mButtonDirection;

        private ProviderOffice provider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The flag is read once, when the holder is created, so it cannot change for this
            // adapter's rows.
            if (mNoBeneficiariesSelected) {
                mButtonSelectProvider.setVisibility(View.GONE);
            }

            // The lambdas read the provider field when clicked, not when created, so a recycled
            // holder reports the office it was most recently bound to.
            itemView.setOnClickListener(v -> mClickListeners.onProviderListItemSelected(provider));
            mButtonSelectProvider.setOnClickListener(
                    v -> mClickListeners.onSelectProviderClicked(provider));
            mButtonDirection.setOnClickListener(v -> {
                        // Builds a navigation URI of the form q=latitude,longitude from the bound
                        // office's coordinates.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q="
                                + provider.addressLatitude
                                + ","
                                + provider.addressLongitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Limits the intent to the maps app's package rather than letting the
                        // system choose a handler.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        mContext.startActivity(mapIntent);
                    });
        }

        public void setProvider(ProviderOffice provider) {
            this.provider = provider;
        }
    }

    /**
     * Implemented by the screen that hosts this list. One callback is for a tap on the card and
     * one is for the select button. Each gets the row's office.
     */
    public interface MaxAnnotationItemsClick {
        void onProviderListItemSelected(ProviderOffice providerListItem);
        void onSelectProviderClicked(ProviderOffice providerListItem);
    }

    /**
     * Clears first and then copies, so later changes to the caller's list do not reach the
     * adapter. A null argument makes addAll throw.
     */
    public void addItems(ArrayList<ProviderOffice> providers) {
        this.providers.clear();
        this.providers.addAll(providers);
        notifyDataSetChanged();
    }
}
