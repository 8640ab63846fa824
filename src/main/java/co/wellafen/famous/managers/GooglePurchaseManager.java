package co.wellafen.famous.managers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import co.wellafen.famous.activity.store.StoreActivity;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.bill.BillingHelper;
import co.wellafen.famous.utils.bill.Purchase;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Sells the store's gem packs through Google Play. init binds the billing service for the store
 * screen, loads the packs' prices once and sends the server any pack bought but not yet counted.
 * A purchase goes to the server as a receipt (UserManager.fetchPurchaseGemReceipt) and is
 * consumed once the server has counted it; until then Google Play keeps it owned, so it is sent
 * again on the next init.
 */
public class GooglePurchaseManager {
    /** Play product ids of GemAdapter's packs, in its order. */
    private static final String[] GEM_SKUS = {"gems_100", "gems_1500", "gems_4000", "gems_12000", "gems_30000"};
    /**
     * handleActivityResult claims only results carrying this code and returns false for any other.
     */
    private static final int PURCHASE_REQUEST_CODE = 7001;
    private static final String TAG = "billing";

    /**
     * Prices in GEM_SKUS order, so index i is the price of GEM_SKUS[i]. The list stays empty until
     * the first load succeeds, and later inits don't reload it once filled.
     */
    private final ArrayList<String> mPriceList = new ArrayList<>();
    /** Receipts for the server, sent one at a time: the head is the one waiting for an answer. */
    private final LinkedList<Purchase> mReceipts = new LinkedList<>();
    /**
     * Background billing results come back through this handler, so mPriceList, mReceipts and
     * mHelper are only touched on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private BillingHelper mHelper;
    private boolean mRegistered;

    public void init(Activity activity) {
        // Clears any earlier init first, so its helper is disposed and this object is not
        // registered on the bus twice.
        handleDestroy();
        mActivity = activity;
        BusProvider.getInstance().register(this);
        mRegistered = true;

        final BillingHelper helper = new BillingHelper(activity);
        mHelper = helper;
        helper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(boolean connected) {
                // A setup that finishes after a later init or handleDestroy belongs to a helper no
                // longer in use, so its result is dropped.
                if (helper != mHelper) {
                    return;
                }
                if (connected) {
                    loadStore(helper);
                } else {
                    BusProvider.getInstance().post(new ApiEvent.GetPlayStorePriceEvent().setError("Google Play billing is not available"));
                }
            }
        });
    }

    public ArrayList<String> getPriceList() {
        return mPriceList;
    }

    public void onBuyGemButtonClicked(int index) {
        // Ignored before init, after handleDestroy, or for an index outside the five packs; the
        // wait screen is not shown then.
        if (mHelper == null || mActivity == null || index < 0 || index >= GEM_SKUS.length) {
            return;
        }
        setWaitScreen(true);
        try {
            PendingIntent buyIntent = mHelper.getBuyIntent(GEM_SKUS[index]);
            mActivity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (BillingHelper.BillingException e) {
            Logging.log(TAG, e.getMessage());
            setWaitScreen(false);
            // Bought before and not counted yet: send it again instead.
            if (e.getResponse() == BillingHelper.RESPONSE_ITEM_ALREADY_OWNED) {
                loadStore(mHelper);
            }
        } catch (IntentSender.SendIntentException e) {
            Logging.log(TAG, "Could not open the purchase screen");
            setWaitScreen(false);
        }
    }

    /** Returns whether the result was the purchase screen's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to the activity, which handles them when this returns false.
        if (requestCode != PURCHASE_REQUEST_CODE || mHelper == null) {
            return false;
        }
        try {
            // The wait screen stays up until the server answers the receipt.
            submitReceipt(mHelper.readPurchaseResult(resultCode, data));
        } catch (BillingHelper.BillingException e) {
            Logging.log(TAG, e.getMessage());
            setWaitScreen(false);
        }
        return true;
    }

    public void setWaitScreen(boolean set) {
        if (mActivity instanceof StoreActivity) {
            ((StoreActivity) mActivity).setPurchaseWaitScreen(set);
        }
    }

    public void handleDestroy() {
        if (mRegistered) {
            BusProvider.getInstance().unregister(this);
            mRegistered = false;
        }
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        // A receipt still on its way is sent again from the owned purchases on the next init.
        mReceipts.clear();
        mActivity = null;
    }

    @Subscribe
    public void onPurchaseGemReceiptEvent(ApiEvent.PurchaseGemReceiptEvent event) {
        // An answer that arrives after handleDestroy emptied the queue has no receipt to match and
        // is dropped.
        if (mReceipts.isEmpty()) {
            return;
        }
        // The head is removed whatever the answer. A receipt the server refused is not retried in
        // this session; it stays owned and is sent again on the next init.
        Purchase purchase = mReceipts.removeFirst();
        // Result 1 is an order the server had already counted: it is used up like an accepted one.
        Integer result = event.getResult();
        if (!event.hasError() || (result != null && result == 1)) {
            consume(purchase);
        }
        // Answers are matched to receipts only by order, so the next receipt is sent only after
        // the previous one is answered.
        if (!mReceipts.isEmpty()) {
            sendReceipt(mReceipts.getFirst());
        }
    }

    /**
     * Checks billing, loads the prices when none are held yet (posting GetPlayStorePriceEvent),
     * then sends the server every gem pack still owned.
     */
    private void loadStore(final BillingHelper helper) {
        // Read on the main thread before the worker starts, because the worker must not touch
        // mPriceList.
        final boolean needPrices = mPriceList.isEmpty();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> prices = null;
                String error = null;
                // Stays empty when a query fails, so nothing is submitted.
                List<Purchase> owned = Collections.emptyList();
                try {
                    helper.checkSupported();
                    if (needPrices) {
                        prices = pricesInOrder(helper.queryPrices(Arrays.asList(GEM_SKUS)));
                    }
                    owned = helper.queryPurchases();
                } catch (BillingHelper.BillingException e) {
                    Logging.log(TAG, e.getMessage());
                    error = e.getMessage();
                }
                final ArrayList<String> loadedPrices = prices;
                // A failure counts as an error only when prices were needed and not obtained. If
                // prices were already held, or came back before queryPurchases failed, the error
                // is only logged.
                final String loadError = prices == null && needPrices ? error : null;
                final List<Purchase> ownedPurchases = owned;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The helper was replaced or disposed while the worker ran, so its results
                        // are stale.
                        if (helper != mHelper) {
                            return;
                        }
                        if (loadError != null) {
                            BusProvider.getInstance().post(new ApiEvent.GetPlayStorePriceEvent().setError(loadError));
                            return;
                        }
                        if (loadedPrices != null) {
                            mPriceList.clear();
                            mPriceList.addAll(loadedPrices);
                            BusProvider.getInstance().post(new ApiEvent.GetPlayStorePriceEvent());
                        }
                        for (Purchase purchase : ownedPurchases) {
                            // Only gem packs are sent to the server; other owned products are left
                            // alone.
                            if (Arrays.asList(GEM_SKUS).contains(purchase.getSku())) {
                                submitReceipt(purchase);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * All or nothing: one missing price fails the whole load, so the list never gets out of step
     * with GEM_SKUS.
     */
    private static ArrayList<String> pricesInOrder(Map<String, String> prices) throws BillingHelper.BillingException {
        ArrayList<String> ordered = new ArrayList<>();
        for (String sku : GEM_SKUS) {
            String price = prices.get(sku);
            if (price == null) {
                throw new BillingHelper.BillingException(BillingHelper.RESPONSE_BAD_ANSWER, "No price for " + sku);
            }
            ordered.add(price);
        }
        return ordered;
    }

    private void submitReceipt(Purchase purchase) {
        // The same token can arrive twice, from handleActivityResult and from a loadStore. Each is
        // queued once so the server gets each purchase once per session.
        for (Purchase queued : mReceipts) {
            if (queued.getToken().equals(purchase.getToken())) {
                return;
            }
        }
        mReceipts.add(purchase);
        // Only a receipt that lands in an empty queue starts a send. The rest wait for
        // onPurchaseGemReceiptEvent to send them in turn.
        if (mReceipts.size() == 1) {
            sendReceipt(purchase);
        }
    }

    /**
     * No signature check here: the server verifies the purchase data and signature before it
     * grants the gems. Google Play gives a test purchase no order id.
     */
    private void sendReceipt(Purchase purchase) {
        // The last argument is true exactly when the purchase has no order id.
        CoreServices.getUserManager().fetchPurchaseGemReceipt(purchase, true, TextUtils.isEmpty(purchase.getOrderId()));
    }

    private void consume(final Purchase purchase) {
        // Taken on the main thread before the worker starts. After handleDestroy there is no
        // helper, nothing is consumed, and the purchase stays owned.
        final BillingHelper helper = mHelper;
        if (helper == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    helper.consume(purchase);
                } catch (BillingHelper.BillingException e) {
                    // Still owned: sent again, and answered as already counted, on the next init.
                    Logging.log(TAG, e.getMessage());
                }
            }
        }).start();
    }
}
