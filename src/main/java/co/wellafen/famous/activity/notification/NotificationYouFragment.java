/*
 * Shows the user's own notifications along with their invite codes. On each resume it asks the
 * user manager for invite codes and reloads the list through NotificationListHelper. That helper
 * is tied to the shared FetchNotificationsPaginate instance, tagged with this fragment's page id.
 * Otto events for invite codes and for first and further notification pages go to the helper.
 * showInviteCodeDialog lists the cached codes; picking one calls handleInviteCodeClick, which
 * shares that code as plain text through a system chooser.
 */
package co.wellafen.famous.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragment;
import co.wellafen.famous.activity.notification.helper.NotificationListHelper;
import co.wellafen.famous.extension.ButtonItemAdapter;
import co.wellafen.famous.network.calls.FetchNotificationsPaginate;
import co.wellafen.famous.network.data.InviteCodeData;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Logging;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class NotificationYouFragment extends BaseFragment {

    protected FetchNotificationsPaginate mPaginateCallInstance;
    private NotificationListHelper mListHelper;
    private View mRootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_notifications, null);
        setPageId(hashCode());
        mPaginateCallInstance = FetchNotificationsPaginate.getInstance();
        mPaginateCallInstance.setPageId(getPageId());
        setupUI();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Invite codes are requested on every resume, and the result comes back as a
        // GetInviteCodesEvent handled by onGetInviteCodesEvent.
        CoreServices.getUserManager().fetchGetInviteCodes(getPageId());
        mListHelper.handleOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)
                mRootView.findViewById(R.id.layout);
        if (swipeLayout != null) {
            mListHelper.hidePullToRefreshIcon();
            swipeLayout.destroyDrawingCache();
            swipeLayout.clearAnimation();
        }
    }

    public void showInviteCodeDialog() {
        // display a dialog with invite codes
        // when codes are clicked, share invite url
        Logging.log("Show invite code share dialog");

        ArrayList<InviteCodeData> codes = CoreServices.getUserManager().getInviteCodes();
        ArrayList<String> codeMsg = new ArrayList<>();
        // Builds one label per code in list order, so a dialog position maps straight to the same
        // code. A code with one use left shows bare; for example, "ABC" with 3 uses left becomes
        // "ABC (3 left)".
        for (int i = 0; i < codes.size(); i++) {
            InviteCodeData code = codes.get(i);
            if (code.uses_left == 1) {
                codeMsg.add(code.invite_code);
            } else {
                codeMsg.add(String.format("%s (%d left)", code.invite_code,
                        code.uses_left));
            }
        }

        CharSequence[] items = codeMsg.toArray(new CharSequence[codeMsg.size()]);

        // With no codes the dialog is not shown at all.
        if (codes.size() > 0) {
            new MaterialDialog.Builder(getActivity())
                    .title("Send an invite")
                    .adapter(new ButtonItemAdapter(getActivity(), items), new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            dialog.dismiss();
                            handleInviteCodeClick(which);
                        }
                    }).show();
        }
    }

    private void handleInviteCodeClick(int whichIndex) {
        // share the selected invite code
        ArrayList<InviteCodeData> codes = CoreServices.getUserManager().getInviteCodes();
        // Re-reads the code list and takes the entry at the dialog position, which lines up
        // because the labels were built in the same order.
        InviteCodeData code = codes.get(whichIndex);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Lets the chooser's target be cleared from this task when the task is reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Your Famous app invite code is "
                + code.invite_code + ".\n" +
                "Get Famous now: " + code.canonical_url);
        // The chooser is given an empty title.
        getActivity().startActivity(Intent.createChooser(intent, ""));
    }

    protected void setupUI() {
        mListHelper = new NotificationListHelper(this, mRootView, mPaginateCallInstance);
    }

    @Subscribe
    public void onGetInviteCodesEvent(ApiEvent.GetInviteCodesEvent event) {
        // Unlike the init and more handlers, the helper does no page-id check for this event.
        mListHelper.handleGetInviteCodesEvent(event);
    }

    @Subscribe
    public void onInitEvent(ApiEvent.NotificationsInitEvent event) {
        mListHelper.handleInitEvent(event);
    }

    @Subscribe
    public void onMoreEvent(ApiEvent.NotificationsMoreEvent event) {
        mListHelper.handleMoreEvent(event);
    }
}
