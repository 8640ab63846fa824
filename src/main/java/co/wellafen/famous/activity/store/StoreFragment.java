/*
 * Builds the store content. It has horizontal RecyclerViews for hearts, gems and invite codes,
 * plus an items view, arranged as two pairs of tab buttons. In each pair, tapping one button shows
 * its view, hides the other and swaps the two buttons' styles. onCreateView inflates the layout
 * into mRootView and then calls setupUI, which creates the lists and then wires both pairs. Every
 * tab tap logs an analytics event through AmplitudeManager, even if that view is already shown.
 */
package co.wellafen.famous.activity.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.store.adapter.CodeAdapter;
import co.wellafen.famous.activity.store.adapter.GemAdapter;
import co.wellafen.famous.activity.store.adapter.HeartAdapter;
import co.wellafen.famous.managers.GooglePurchaseManager;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.utils.Logging;

import com.afollestad.materialdialogs.MaterialDialog;

public class StoreFragment extends BaseFragment {
    private View mRootView = null;
    private int mTabHeight;

    MaterialDialog mDialog;

    private RecyclerView mHeartRecyclerView;
    private RecyclerView.LayoutManager mHeartLayoutManager;
    private RecyclerView.Adapter mHeartAdapter;

    private RecyclerView mGemRecyclerView;
    private RecyclerView.LayoutManager mGemLayoutManager;
    private RecyclerView.Adapter mGemAdapter;

    private RecyclerView mCodeRecyclerView;
    private RecyclerView.Adapter mCodeAdapter;

    private View mNotReady;

    private GooglePurchaseManager mGooglePurchaseManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // getInt returns 0 when the key is absent, and without any arguments mTabHeight also
            // stays 0.
            mTabHeight = bundle.getInt("intent_extra_tab_height");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root's layout_* attributes have no container
        // to resolve against; the fragment manager attaches the returned view itself. mRootView
        // must be set before setupUI, because every lookup there goes through it.
        mRootView = inflater.inflate(R.layout.fragment_store, null);
        setupUI();
        return mRootView;
    }

    /**
     * true creates and shows a new dialog bound to the host activity. false dismisses and clears
     * mDialog, or does nothing if it is null.
     */
    private void showProgress(boolean set) {
        if (set) {
            mDialog = new MaterialDialog.Builder(getActivity())
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .show();
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Logged only when the fragment becomes visible to the user and is already shown, not when
        // the user leaves it.
        if (isVisibleToUser && isVisible()) {
            Logging.log("Store Tapped");
            AmplitudeManager.logEvent("Nav - Store Tab Tapped");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view is released here; a later onCreateView inflates a new one and runs setupUI
        // again, creating fresh adapters.
        mRootView = null;
    }

    private void setupUI() {
        mHeartRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list_coins);
        // Tells RecyclerView that adapter changes will not change its own size, so it can skip a
        // full layout pass on item updates.
        mHeartRecyclerView.setHasFixedSize(true);
        mHeartLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mHeartRecyclerView.setLayoutManager(mHeartLayoutManager);
        // HeartAdapter and CodeAdapter take no arguments; only GemAdapter is given this fragment.
        mHeartAdapter = new HeartAdapter();
        mHeartRecyclerView.setAdapter(mHeartAdapter);

        mGemRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list_gems);
        mGemRecyclerView.setHasFixedSize(true);
        mGemLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mGemRecyclerView.setLayoutManager(mGemLayoutManager);
        mGemAdapter = new GemAdapter(this);
        mGemRecyclerView.setAdapter(mGemAdapter);

        // Wired only after both heart and gem recycler fields are assigned; the click listeners
        // read those fields when tapped.
        coordinateHeartAndGem();

        mCodeRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list_codes);
        mCodeRecyclerView.setHasFixedSize(true);
        LinearLayoutManager codeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mCodeRecyclerView.setLayoutManager(codeLayoutManager);
        mCodeAdapter = new CodeAdapter();
        mCodeRecyclerView.setAdapter(mCodeAdapter);

        // The items side of the second tab pair. It is a plain view rather than a list and is
        // toggled against the codes list.
        mNotReady = mRootView.findViewById(R.id.list_items);

        coordinateCodeAndItem();
    }

    /**
     * The starting visibility and styles come from the layout; these handlers only switch them.
     * The selected button gets dark-gray text on white, and the other gets white text on dark
     * gray.
     */
    private void coordinateHeartAndGem() {
        final TextView heartBtn = (TextView) mRootView.findViewById(R.id.btn_heart);
        final TextView gemBtn = (TextView) mRootView.findViewById(R.id.btn_gems);
        heartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeManager.logEvent("Store - Hearts Tapped");
                // Trace: with gems shown, tapping hearts makes hearts VISIBLE, gems GONE, and
                // swaps the two button styles. Tapping hearts again only logs the event.
                if (mHeartRecyclerView.getVisibility() != View.VISIBLE) {
                    mHeartRecyclerView.setVisibility(View.VISIBLE);
                    mGemRecyclerView.setVisibility(View.GONE);
                    heartBtn.setTextAppearance(getActivity(), R.style.TextSmallMedium_DarkGray);
                    heartBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    gemBtn.setTextAppearance(getActivity(), R.style.TextSmallMedium_White);
                    gemBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                }
            }
        });

        gemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeManager.logEvent("Store - Gems Tapped");
                // Mirror of the hearts handler; it acts only when the gem list is not already
                // visible.
                if (mGemRecyclerView.getVisibility() != View.VISIBLE) {
                    mGemRecyclerView.setVisibility(View.VISIBLE);
                    mHeartRecyclerView.setVisibility(View.GONE);
                    gemBtn.setTextAppearance(getActivity(), R.style.TextSmallMedium_DarkGray);
                    gemBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    heartBtn.setTextAppearance(getActivity(), R.style.TextSmallMedium_White);
                    heartBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                }
            }
        });
    }

    /**
     * Same toggle pattern as coordinateHeartAndGem, pairing the codes list with the items view in
     * mNotReady.
     */
    private void coordinateCodeAndItem() {
        final TextView codeBtn = (TextView) mRootView.findViewById(R.id.btn_codes);
        final TextView itemBtn = (TextView) mRootView.findViewById(R.id.btn_items);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeManager.logEvent("Store - Codes Tapped");
                // Only a hidden codes list is switched in; a second tap on Codes changes nothing
                // beyond the analytics event.
                if (mCodeRecyclerView.getVisibility() != View.VISIBLE) {
                    mCodeRecyclerView.setVisibility(View.VISIBLE);
                    mNotReady.setVisibility(View.GONE);
                    codeBtn.setTextAppearance(getActivity(), R.style.TextSmallMedium_DarkGray);
                    codeBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    itemBtn.setTextAppearance(getActivity(), R.style.TextSmallMedium_White);
                    itemBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                }
            }
        });

        itemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmplitudeManager.logEvent("Store - Items Tapped");
                // Shows the items view and hides the codes list, then gives Items the selected
                // style and Codes the unselected one.
                if (mNotReady.getVisibility() != View.VISIBLE) {
                    mNotReady.setVisibility(View.VISIBLE);
                    mCodeRecyclerView.setVisibility(View.GONE);
                    itemBtn.setTextAppearance(getActivity(), R.style.TextSmallMedium_DarkGray);
                    itemBtn.setBackgroundColor(getResources().getColor(R.color.white));
                    codeBtn.setTextAppearance(getActivity(), R.style.TextSmallMedium_White);
                    codeBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                }
            }
        });
    }
}
