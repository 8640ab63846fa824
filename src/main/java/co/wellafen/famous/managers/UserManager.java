/*
 * Acts as the client-side gateway for the signed-in user's server calls and for the caches those
 * calls fill. Most public fetch methods build a request packet and wrap it in a JsonCall; a few
 * build a Volley MultipartRequest for uploads instead. When the call completes, the method updates
 * the matching cached field and then posts an ApiEvent on the BusProvider bus, usually tagged with
 * the caller's page id, and on failure with an error string. The user's Me object is the central
 * shared state: each response that returns the user goes through setMeObject, which stamps the
 * time and remembers the previous heart balance. The other caches keep their own timestamps, which
 * the is...Expired checks compare against a constant expiry. The class also builds a map of local
 * device contacts and fills in share text from app config templates.
 */
package co.wellafen.famous.managers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import co.wellafen.famous.network.BasePacketResponse;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.JsonCall;
import co.wellafen.famous.network.MultipartRequest;
import co.wellafen.famous.network.calls.FetchExplorePeoplePaginate;
import co.wellafen.famous.network.data.AppConfigData;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Contact;
import co.wellafen.famous.network.data.ExploreSectionData;
import co.wellafen.famous.network.data.InviteCodeData;
import co.wellafen.famous.network.data.InviteTwitterData;
import co.wellafen.famous.network.data.InvitesInvitedData;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.data.ProfileShareTemplate;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.network.event.FaveEventData;
import co.wellafen.famous.network.packet.request.BlockPersonRequest;
import co.wellafen.famous.network.packet.request.ChangeBioRequest;
import co.wellafen.famous.network.packet.request.ChangeNameRequest;
import co.wellafen.famous.network.packet.request.ChangeThemeRequest;
import co.wellafen.famous.network.packet.request.DeleteWallPostRequest;
import co.wellafen.famous.network.packet.request.ExploreStructureRequest;
import co.wellafen.famous.network.packet.request.FTUECompleteRequest;
import co.wellafen.famous.network.packet.request.FTUEPeopleRequest;
import co.wellafen.famous.network.packet.request.FaveRequest;
import co.wellafen.famous.network.packet.request.GetAppConfigRequest;
import co.wellafen.famous.network.packet.request.GetInviteCodesRequest;
import co.wellafen.famous.network.packet.request.HarvestRequest;
import co.wellafen.famous.network.packet.request.HeartPackageRequest;
import co.wellafen.famous.network.packet.request.ImportTwitterRequest;
import co.wellafen.famous.network.packet.request.InviteCodePackageRequest;
import co.wellafen.famous.network.packet.request.InviteFriendRequest;
import co.wellafen.famous.network.packet.request.InvitesLookupUserRequest;
import co.wellafen.famous.network.packet.request.MeAvatarSetRequest;
import co.wellafen.famous.network.packet.request.MeRequest;
import co.wellafen.famous.network.packet.request.NearbyRequest;
import co.wellafen.famous.network.packet.request.PersonPhotoDeleteRequest;
import co.wellafen.famous.network.packet.request.PersonRequest;
import co.wellafen.famous.network.packet.request.PostContactsRequest;
import co.wellafen.famous.network.packet.request.PostDislikeRequest;
import co.wellafen.famous.network.packet.request.PostLikeRequest;
import co.wellafen.famous.network.packet.request.PurchaseGemReceiptRequest;
import co.wellafen.famous.network.packet.request.PurchaseHeartRequest;
import co.wellafen.famous.network.packet.request.PurchaseInviteCodeRequest;
import co.wellafen.famous.network.packet.request.PushTokenRequest;
import co.wellafen.famous.network.packet.request.RecentBumpedFavesRequest;
import co.wellafen.famous.network.packet.request.SearchRequest;
import co.wellafen.famous.network.packet.request.SubmitInviteCodeRequest;
import co.wellafen.famous.network.packet.request.TwitterShareRequest;
import co.wellafen.famous.network.packet.request.TwitterSigninRequest;
import co.wellafen.famous.network.packet.request.UnblockPersonRequest;
import co.wellafen.famous.network.packet.request.UnfaveRequest;
import co.wellafen.famous.network.packet.request.VaultCollectRequest;
import co.wellafen.famous.network.packet.request.VaultRequest;
import co.wellafen.famous.network.packet.response.AppConfigResponse;
import co.wellafen.famous.network.packet.response.BlockResponse;
import co.wellafen.famous.network.packet.response.ExploreStructureResponse;
import co.wellafen.famous.network.packet.response.FaveResponse;
import co.wellafen.famous.network.packet.response.GetInviteCodesResponse;
import co.wellafen.famous.network.packet.response.HarvestResponse;
import co.wellafen.famous.network.packet.response.HeartPackageResponse;
import co.wellafen.famous.network.packet.response.InviteCodePackageResponse;
import co.wellafen.famous.network.packet.response.InvitesInvitedResponse;
import co.wellafen.famous.network.packet.response.InvitesLookupUserResponse;
import co.wellafen.famous.network.packet.response.MeResponse;
import co.wellafen.famous.network.packet.response.PeopleArrayResponse;
import co.wellafen.famous.network.packet.response.PersonResponse;
import co.wellafen.famous.network.packet.response.PostContactsResponse;
import co.wellafen.famous.network.packet.response.PostStatusResponse;
import co.wellafen.famous.network.packet.response.PurchaseReceiptResponse;
import co.wellafen.famous.network.packet.response.PushTokenResponse;
import co.wellafen.famous.network.packet.response.RecentBumpedFavesResponse;
import co.wellafen.famous.network.packet.response.SearchResponse;
import co.wellafen.famous.network.packet.response.SignInCompleteResponse;
import co.wellafen.famous.network.packet.response.SubmitInviteCodeResponse;
import co.wellafen.famous.network.packet.response.UnFaveResponse;
import co.wellafen.famous.network.packet.response.UnblockResponse;
import co.wellafen.famous.network.packet.response.UploadImageResponse;
import co.wellafen.famous.network.packet.response.VaultCollectResponse;
import co.wellafen.famous.network.packet.response.VaultResponse;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.ServerConfig;
import co.wellafen.famous.utils.Utility;
import co.wellafen.famous.utils.bill.Purchase;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds per-instance caches plus two static ones, appConfig and mInviteTwitterData, that every
 * instance shares. The network callbacks write these fields, so a reader sees whatever the most
 * recent successful response left there.
 */
public class UserManager
{
    //use to get app configs
    private static AppConfigData appConfig = new AppConfigData();

    /**
     * Static, so the last invite lookup result is shared across all instances. It is null until
     * fetchInvitesLookupUser first succeeds, and a failed lookup leaves it unchanged.
     */
    private static InviteTwitterData mInviteTwitterData;

    //if boot/resume and receive me info from login or other apis, set whether i have notification comning for some seconds
    private boolean mHasNotificationComing;

    //store complete me data info
    private Me mMeObject;

    // keep track of previous me info to enable coin balance update animation on HomeFragment
    private long mPrevCoinBalance;

    /**
     * Returns null until the first setMeObject. isMeObjectExpired and isSameAsMeObject dereference
     * this object, so both need at least one successful Me update first.
     */
    public Me getMeObject() { return mMeObject; }

    //this should be used as the only way to set the mMeObject
    public void setMeObject(Me info)
    {
        // On the first assignment there is nothing to compare with, so mPrevCoinBalance keeps its
        // default of 0 until a second Me arrives. After that it holds the heart balance of the
        // object being replaced. Example: replacing a balance of 120 with one of 150 leaves
        // getPrevCoinBalance at 120, which is the value the animation counts from.
        if (null != mMeObject) {
            mPrevCoinBalance = mMeObject.hearts.balance;
        }
        // The passed object is kept by reference and is itself modified by the stamp below, so a
        // null info throws there.
        mMeObject = info;
        // This stamp is what isMeObjectExpired and isSameAsMeObject compare against. Setting
        // the object any other way would leave the stamp out of date.
        mMeObject.meTimeStamp = System.currentTimeMillis();

        // Each new Me resets this flag, so the balance animation is due again after every update
        // until the UI marks it done.
        mCoinBalanceAnimationDone = false;
    }

    /**
     * True once more than Constants.CACHE_EXPIRY_TIME milliseconds have passed since the last
     * setMeObject. The stamp lives on the Me object itself, so replacing the object restarts the
     * clock.
     */
    public boolean isMeObjectExpired()
    {
        //force refetch if beyond 5 mins expired
        return ( System.currentTimeMillis() - mMeObject.meTimeStamp > Constants.CACHE_EXPIRY_TIME);
    }

    /**
     * A plain flag with no timer attached. Nothing in this class clears it, so whoever sets it
     * must also reset it.
     */
    public boolean getNotificationComing()
    {
        return mHasNotificationComing;
    }
    public void setNotificationComing(boolean status)
    {
        mHasNotificationComing = status;
    }

    //check if some data is same as me info
    public boolean isSameAsMeObject(Person anotherMe)
    {
        // Sameness is decided by timestamp, not by id. A Person matches only if it carries the
        // exact millisecond stamp that setMeObject gave the current object. Example: a Me captured
        // before a fetchMe refresh has an older stamp and compares false, even though it describes
        // the same user.
        return (mMeObject.meTimeStamp == anotherMe.meTimeStamp);
    }

    /**
     * The heart balance of the Me that the most recent setMeObject replaced.
     */
    public long getPrevCoinBalance()
    {
        return mPrevCoinBalance;
    }

    // use to track whether coin balance update animation is done
    private boolean mCoinBalanceAnimationDone = false;
    /**
     * The UI sets this when the animation finishes, and setMeObject clears it again.
     */
    public boolean getCoinBalanceAnimationDone()
    {
        return mCoinBalanceAnimationDone;
    }
    public void setCoinBalanceAnimationDone(boolean status)
    {
        mCoinBalanceAnimationDone = status;
    }

    /**
     * The capacity used by getVaultRechargeRatio. Nothing in this class changes it after
     * construction, and the vault responses below never write it.
     */
    private int mVaultCapacity = 2400;

    /**
     * The recharge period in seconds, matching the per-second rate computed below.
     */
    private int mVaultRechargeTime = 86400;

    public int getVaultCapacity()
    {
        return mVaultCapacity;
    }

    public int getVaultRechargeTime()
    {
        return mVaultRechargeTime;
    }

    /**
     * The float cast comes before the division so it is not done in integers. With the defaults,
     * 2400 / 86400 gives about 0.0278 per second, which integer division would truncate to 0.
     */
    public float getVaultRechargeRatio()
    {
        //vault capacity recharged per second
        return ((float)(mVaultCapacity) / mVaultRechargeTime);
    }

    //For app resume and login to get latest me info
    public void fetchMe(final int pageId)
    {
        // Fetches the full Me record. On success the response goes through setMeObject before the
        // MeEvent is posted, so the stamp, the previous balance and the animation flag are already
        // updated. Success and failure post the same event type and differ only by the error set
        // on it.
        MeRequest request = new MeRequest();
        JsonCall<MeResponse> call = new JsonCall<>(request, MeResponse.class);
        call.addListener(new JsonCall.RequestListener<MeResponse>()
        {
            @Override
            public void onSuccess(MeResponse response)
            {
                setMeObject(response.data);

                ApiEvent<Integer> event = new ApiEvent.MeEvent();
                // The page id travels with the event so subscribers can tell which caller's
                // request finished.
                event.setPageId(pageId);
                BusProvider.getInstance().post(event);

            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.MeEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    /**
     * On success this replaces the static appConfig, so every instance sees the new configuration.
     * On failure the previous value stays; before any success that is the AppConfigData built when
     * the class loaded.
     */
    public void fetchAppConfig(final int pageId)
    {
        GetAppConfigRequest request = new GetAppConfigRequest();
        JsonCall<AppConfigResponse> call = new JsonCall<>(request, AppConfigResponse.class);
        call.addListener(new JsonCall.RequestListener<AppConfigResponse>()
        {
            @Override
            public void onSuccess(AppConfigResponse response)
            {
                //init the configs
                appConfig = response.data;

                // The new configuration is already stored when this event is posted, so a
                // subscriber that calls getAppConfig gets the fresh data.
                ApiEvent<Integer> event = new ApiEvent.AppConfigEvent();
                event.setPageId(pageId);
                BusProvider.getInstance().post(event);

            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.AppConfigEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();

    }

    /**
     * Never null, because the static field starts with a default instance. Until fetchAppConfig
     * succeeds, its contents are whatever that default constructor sets.
     */
    public AppConfigData getAppConfig()
    {
        return appConfig;
    }

    /**
     * Public and mutable. The list object itself is never replaced, only cleared and refilled, so
     * a reference taken from getExploreStructure also sees each later structure.
     */
    public ArrayList<ExploreSectionData> mExploreSections = new ArrayList<>();

    public void fetchExploreStructureRequest(final int pageId)
    {
        ExploreStructureRequest request = new ExploreStructureRequest();
        JsonCall<ExploreStructureResponse> call = new JsonCall<>(request, ExploreStructureResponse.class);
        call.addListener(new JsonCall.RequestListener<ExploreStructureResponse>()
        {
            @Override
            public void onSuccess(ExploreStructureResponse response)
            {
                // Clearing and refilling keeps the same list instance. On failure this code never
                // runs, so the previous sections stay in place.
                mExploreSections.clear();

                // Copies the sections in response order. An empty array leaves the list empty, and
                // a null sections array throws here before the event is posted.
                for (int i=0; i<response.data.sections.length; ++i)
                {
                    mExploreSections.add(response.data.sections[i]);
                }

                ApiEvent<Integer> event = new ApiEvent.ExploreStructureEvent();
                event.setPageId(pageId);
                BusProvider.getInstance().post(event);

            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.ExploreStructureEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();


    }

    public ArrayList<ExploreSectionData> getExploreStructure(){
        return mExploreSections;
    }

    /**
     * Looks up one person by id. The resulting Person rides on the event and is not cached here,
     * so every call goes to the server.
     */
    public void fetchPerson(String id, final int pageId)
    {
        // Rejects a null or empty id with an unchecked exception before any request is built, so
        // callers must check ids before calling.
        if (null == id || id.length() == 0)
        {
            throw new RuntimeException("id can't be null");
        }

        PersonRequest request = new PersonRequest(id);
        JsonCall<PersonResponse> call = new JsonCall<>(request, PersonResponse.class);
        call.addListener(new JsonCall.RequestListener<PersonResponse>()
        {
            @Override
            public void onSuccess(PersonResponse response)
            {
                ApiEvent<Person> event = new ApiEvent.PersonEvent();
                event.setResult(response.data);
                event.setPageId(pageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Person> event = new ApiEvent.PersonEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    /**
     * Deletes one of the user's photos. The PersonResponse body is not read; only a bare
     * DeletePersonPhotoEvent reports completion.
     */
    public void fetchDeleteMePhoto(String photoId, final int pageId)
    {
        // Same guard as fetchPerson: an empty or null photo id throws before any network work
        // starts.
        if (null == photoId || photoId.length() == 0)
        {
            throw new RuntimeException("id can't be null");
        }

        PersonPhotoDeleteRequest request = new PersonPhotoDeleteRequest(photoId);
        JsonCall<PersonResponse> call = new JsonCall<>(request, PersonResponse.class);
        call.addListener(new JsonCall.RequestListener<PersonResponse>()
        {
            @Override
            public void onSuccess(PersonResponse response)
            {
                ApiEvent<Integer> event = new ApiEvent.DeletePersonPhotoEvent();
                event.setPageId(pageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.DeletePersonPhotoEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();

    }


    /**
     * Renames the user. The server replies with the whole Me record, which replaces the cached one
     * instead of patching just the name. Neither event carries a page id.
     */
    public void fetchEditName(String name)
    {

        ChangeNameRequest request = new ChangeNameRequest(name);

        JsonCall<MeResponse> call = new JsonCall<>(request, MeResponse.class);
        call.addListener(new JsonCall.RequestListener<MeResponse>()
        {
            @Override
            public void onSuccess(MeResponse response)
            {
                //set the new name
                setMeObject(response.data);
                BusProvider.getInstance().post(new ApiEvent.EditNameEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.EditNameEvent()).setError(error));

            }
        });
        call.execute();
    }

    /**
     * The same flow as fetchEditName, applied to the bio: the full returned Me replaces the cache.
     */
    public void fetchEditBio(String bio)
    {

        ChangeBioRequest request = new ChangeBioRequest(bio);

        JsonCall<MeResponse> call = new JsonCall<>(request, MeResponse.class);
        call.addListener(new JsonCall.RequestListener<MeResponse>()
        {
            @Override
            public void onSuccess(MeResponse response)
            {
                //set the new bio
                setMeObject(response.data);
                BusProvider.getInstance().post(new ApiEvent.EditBioEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.EditBioEvent()).setError(error));

            }
        });
        call.execute();

    }


    /**
     * The same flow for the theme value, which is passed to ChangeThemeRequest unchanged.
     */
    public void fetchChangeTheme(int theme)
    {
        ChangeThemeRequest request = new ChangeThemeRequest(theme);
        JsonCall<MeResponse> call = new JsonCall<>(request, MeResponse.class);
        call.addListener(new JsonCall.RequestListener<MeResponse>()
        {
            @Override
            public void onSuccess(MeResponse response)
            {
                //set the new theme
                setMeObject(response.data);

                BusProvider.getInstance().post(new ApiEvent.ChangeThemeEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.ChangeThemeEvent()).setError(error));

            }
        });
        call.execute();
    }


    /**
     * Blocks a person. On success the user-related data is expired through Utility, and then the
     * event carries the blocked Person back.
     */
    public void fetchBlockPerson(String personId, final int pageId)
    {
        BlockPersonRequest request = new BlockPersonRequest(personId);
        JsonCall<BlockResponse> call = new JsonCall<>(request, BlockResponse.class);
        call.addListener(new JsonCall.RequestListener<BlockResponse>()
        {
            @Override
            public void onSuccess(BlockResponse response)
            {
                // Runs before the event is posted, so whatever it resets is already reset when
                // subscribers receive the event.
                Utility.forceExpireMeRelatedData();

                ApiEvent<Person> event = new ApiEvent.BlockPersonEvent();
                event.setPageId(pageId);
                event.setResult(response.data.blocked);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Person> event = new ApiEvent.BlockPersonEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();

    }

    /**
     * Mirrors fetchBlockPerson, but reads the unblocked field of the response.
     */
    public void fetchUnblockPerson(String personId, final int pageId)
    {
        UnblockPersonRequest request = new UnblockPersonRequest(personId);
        JsonCall<UnblockResponse> call = new JsonCall<>(request, UnblockResponse.class);
        call.addListener(new JsonCall.RequestListener<UnblockResponse>()
        {
            @Override
            public void onSuccess(UnblockResponse response)
            {
                Utility.forceExpireMeRelatedData();

                ApiEvent<Person> event = new ApiEvent.UnblockPersonEvent();
                event.setPageId(pageId);
                event.setResult(response.data.unblocked);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Person> event = new ApiEvent.UnblockPersonEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    //set time stamp whenever represh the stolen pets
    private long mRecentBumpedFavesSetTime = 0;

    /**
     * mRecentBumpedFavesSetTime starts at 0, so this returns true until the first successful
     * fetchRecentBumpedFaves. It returns true again once the cache is older than
     * Constants.CACHE_EXPIRY_TIME.
     */
    public boolean isRecentStolenPetsExpired()
    {
        return ( System.currentTimeMillis() - mRecentBumpedFavesSetTime > Constants.CACHE_EXPIRY_TIME);
    }

    /**
     * Zeroing the stamp makes the check above report expired without discarding the cached list.
     */
    public void setRecentStolenPetsExpired()
    {
        mRecentBumpedFavesSetTime = 0;
    }


    //fetch recent stolen person object and cache it here
    private ArrayList<Person> mRecentBumpedFaves = new ArrayList<>();

    /**
     * Returns the current list reference. A later successful fetch swaps in a new list, so a
     * reference held by a caller keeps the old content.
     */
    public ArrayList<Person> getRecentBumpedFaves()
    {
        return mRecentBumpedFaves;
    }

    /**
     * The stamp and the list are set together, and only on success. An error leaves both alone, so
     * the old list stays valid until it ages out.
     */
    public void fetchRecentBumpedFaves(final int pageId)
    {
        RecentBumpedFavesRequest request = new RecentBumpedFavesRequest();
        JsonCall<RecentBumpedFavesResponse> call = new JsonCall<>(request, RecentBumpedFavesResponse.class);
        call.addListener(new JsonCall.RequestListener<RecentBumpedFavesResponse>()
        {
            @Override
            public void onSuccess(RecentBumpedFavesResponse response)
            {
                //cache it
                mRecentBumpedFaves = response.data;
                mRecentBumpedFavesSetTime = System.currentTimeMillis();

                ApiEvent<Integer> event = new ApiEvent.GetRecentStolenPetsEvent();
                event.setPageId(pageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.GetRecentStolenPetsEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    /**
     * fetchGetInviteCodes clears and refills this list in place, so the instance returned by
     * getInviteCodes stays current.
     */
    private ArrayList<InviteCodeData> mInviteCodes = new ArrayList<>();

    /**
     * Replaces the cached invite codes with the server's array and then posts GetInviteCodesEvent;
     * errors leave the old codes in place.
     */
    public void fetchGetInviteCodes(final int pageId)
    {
        GetInviteCodesRequest request = new GetInviteCodesRequest();
        JsonCall<GetInviteCodesResponse> call = new JsonCall<>(request, GetInviteCodesResponse.class);
        call.addListener(new JsonCall.RequestListener<GetInviteCodesResponse>()
        {
            @Override
            public void onSuccess(GetInviteCodesResponse response)
            {
                mInviteCodes.clear();
                // A null data array would throw on the loop after the clear above, leaving the
                // cache empty.
                InviteCodeData[] data = response.data;

                for (int i = 0; i < data.length; ++i)
                {
                    mInviteCodes.add(data[i]);
                }

                ApiEvent<Integer> event = new ApiEvent.GetInviteCodesEvent();
                event.setPageId(pageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.GetInviteCodesEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    //fetch ftue friends data array and cache it here for ftue/people gallery
    ArrayList<Person> mFTUEFriends = new ArrayList<>();

    /**
     * Loads the people for the first-run gallery. The response list replaces mFTUEFriends by
     * reference, and neither event sets a page id.
     */
    public void fetchFTUEFriends()
    {
        FTUEPeopleRequest request = new FTUEPeopleRequest();
        JsonCall<PeopleArrayResponse> call = new JsonCall<>(request, PeopleArrayResponse.class);
        call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>()
        {
            @Override
            public void onSuccess(PeopleArrayResponse response)
            {
                mFTUEFriends = response.data;

                ApiEvent<Integer> event = new ApiEvent.FTUEFriendsEvent();
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.FTUEFriendsEvent();
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    /**
     * Returns the list from the last successful fetchFTUEFriends, or the initial empty list before
     * one.
     */
    public ArrayList<Person> getFTUEPeople()
    {
        return mFTUEFriends;
    }


    /**
     * Imports from Twitter and replaces the cached Me with the returned record. The page id is
     * used only on the error event.
     */
    public void fetchImportTwitter(final int pageId)
    {
        ImportTwitterRequest request = new ImportTwitterRequest();
        JsonCall<MeResponse> call = new JsonCall<>(request, MeResponse.class);
        call.addListener(new JsonCall.RequestListener<MeResponse>()
        {
            @Override
            public void onSuccess(MeResponse response)
            {
                setMeObject(response.data);
                BusProvider.getInstance().post(new ApiEvent.ImportTwitterEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.ImportTwitterEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    public ArrayList<InviteCodeData> getInviteCodes()
    {
        return mInviteCodes;
    }


    /**
     * Un-faves a user, then updates three places in this order: the explore list on screen (if
     * there is one), the person-related caches for userId through Utility, and finally the bus.
     */
    public void fetchUnFave(final String userId, final int pageId)
    {
        UnfaveRequest request = new UnfaveRequest(userId);
        JsonCall<UnFaveResponse> call = new JsonCall<>(request, UnFaveResponse.class);
        call.addListener(new JsonCall.RequestListener<UnFaveResponse>()
        {
            @Override
            public void onSuccess(UnFaveResponse response)
            {
                // getCurrentDisplayedInstance can return null, so the single-item update is
                // skipped when no instance is returned.
                FetchExplorePeoplePaginate instance = FetchExplorePeoplePaginate.getCurrentDisplayedInstance();
                if (instance != null)
                {
                    // Passes the fave from the response so that one visible entry is updated in
                    // place, not a whole page.
                    instance.updateSingleItem(response.data.fave);
                }

                Utility.forceExpirePersonRelatedViewAndLeaderboard(userId);


                ApiEvent<Integer> event = new ApiEvent.UnFaveEvent();
                event.setPageId(pageId);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.UnFaveEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    /**
     * Harvests from a pet. The returned user replaces the cached Me first, so the balance change
     * is ready for the animation before the explore item and the event are updated.
     */
    public void fetchHarvestPet(final String petId, final int pageId)
    {
        HarvestRequest request = new HarvestRequest(petId);
        JsonCall<HarvestResponse> call = new JsonCall<>(request, HarvestResponse.class);
        call.addListener(new JsonCall.RequestListener<HarvestResponse>()
        {
            @Override
            public void onSuccess(HarvestResponse response)
            {
                setMeObject(response.data.you);

                FetchExplorePeoplePaginate instance = FetchExplorePeoplePaginate.getCurrentDisplayedInstance();
                if (instance != null)
                {
                    instance.updateSingleItem(response.data.fave);
                }

                Utility.forceExpireMeRelatedData();


                ApiEvent<Person> event = new ApiEvent.HarvestPetEvent();
                event.setPageId(pageId);
                event.setResult(response.data.fave);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Person> event = new ApiEvent.HarvestPetEvent();
                event.setPageId(pageId);
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    /**
     * Completes Twitter sign-in. It caches the person, stores the session token and the tutorial
     * and golden-ticket flags in SessionManager, and only then posts the event, so subscribers
     * find the session already set.
     */
    public void fetchTwitterSignin(String access_token, String token_secret)
    {
        TwitterSigninRequest signInRequest = new TwitterSigninRequest(access_token, token_secret);
        JsonCall<SignInCompleteResponse> call = new JsonCall<>(signInRequest, SignInCompleteResponse.class);
        call.addListener(new JsonCall.RequestListener<SignInCompleteResponse>()
        {
            @Override
            public void onSuccess(SignInCompleteResponse response)
            {
                // Goes through the UserManager held by CoreServices rather than through this
                // instance, so the Me is set on whichever manager that call returns.
                CoreServices.getUserManager().setMeObject(response.data.person);


                SessionManager.setSessionId(response.data.token);
                SessionManager.setCompletedTutorial(response.data.person.has_seen_ftue);
                SessionManager.setHasGoldenTicket(response.data.person.golden_ticket);
                BusProvider.getInstance().post(new ApiEvent.TwitterSignInEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.TwitterSignInEvent()).setError(error));
            }
        });
        call.execute();
    }


    /**
     * Submits an invite code. Only the SessionManager flags are taken from the returned user; the
     * cached Me is left as it was.
     */
    public void fetchSubmitInviteCode(String inviteCode)
    {
        SubmitInviteCodeRequest inviteCodeRequest = new SubmitInviteCodeRequest(inviteCode);
        JsonCall<SubmitInviteCodeResponse> call = new JsonCall<>(inviteCodeRequest, SubmitInviteCodeResponse.class);
        call.addListener(new JsonCall.RequestListener<SubmitInviteCodeResponse>()
        {
            @Override
            public void onSuccess(SubmitInviteCodeResponse response)
            {
                SessionManager.setHasGoldenTicket(response.data.you.golden_ticket);
                SessionManager.setCompletedTutorial(response.data.you.has_seen_ftue);

                BusProvider.getInstance().post(new ApiEvent.SubmitInviteCodeEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.SubmitInviteCodeEvent();
                event.setError(error);
                // responseObject can be null, so the server meta code is attached only when one is
                // available. Subscribers must handle an event that has an error but no code.
                if (responseObject != null)
                {
                    event.setErrorCode(responseObject.getMetaCode());
                }
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    /**
     * Tells the server the first-run flow is complete. The body is read only as a
     * BasePacketResponse and nothing is cached.
     */
    public void fetchFTUEComplete()
    {
        FTUECompleteRequest ftueCompleteRequest = new FTUECompleteRequest();
        JsonCall<BasePacketResponse> call = new JsonCall<>(ftueCompleteRequest, BasePacketResponse.class);
        call.addListener(new JsonCall.RequestListener<BasePacketResponse>()
        {
            @Override
            public void onSuccess(BasePacketResponse response)
            {
                BusProvider.getInstance().post(new ApiEvent.FTUECompleteEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.FTUECompleteEvent();
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();

    }

    /**
     * Sends an invite to a Twitter id. The InvitesInvitedData comes back on the event and is not
     * cached.
     */
    public void fetchInviteFriendInvited(String twitter_id)
    {
        InviteFriendRequest inviteFriendRequest = new InviteFriendRequest(twitter_id);
        JsonCall<InvitesInvitedResponse> call = new JsonCall<>(inviteFriendRequest, InvitesInvitedResponse.class);
        call.addListener(new JsonCall.RequestListener<InvitesInvitedResponse>()
        {
            @Override
            public void onSuccess(InvitesInvitedResponse response)
            {
                ApiEvent<InvitesInvitedData> event = new ApiEvent.InviteFriendInvitedEvent();
                event.setResult(response.data);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<InvitesInvitedData> event = new ApiEvent.InviteFriendInvitedEvent();
                event.setError(error);
                // As in fetchSubmitInviteCode, the meta code is attached only when a response
                // object exists.
                if (responseObject != null)
                {
                    event.setErrorCode(responseObject.getMetaCode());
                }
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }

    /**
     * Static data, so it reflects the last lookup made through any instance. It is null before the
     * first success.
     */
    public InviteTwitterData getInvitesLookupUserData()
    {
        return mInviteTwitterData;
    }


    /**
     * Looks up a Twitter user and stores the result in the static field before posting, so
     * getInvitesLookupUserData is current when the event arrives.
     */
    public void fetchInvitesLookupUser(String twitter_id)
    {
        InvitesLookupUserRequest invitesLookupUserRequest = new InvitesLookupUserRequest(twitter_id);
        JsonCall<InvitesLookupUserResponse> call = new JsonCall<>(invitesLookupUserRequest, InvitesLookupUserResponse.class);
        call.addListener(new JsonCall.RequestListener<InvitesLookupUserResponse>()
        {
            @Override
            public void onSuccess(InvitesLookupUserResponse response)
            {
                mInviteTwitterData = response.data;

                BusProvider.getInstance().post(new ApiEvent.InvitesLookupUserEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.InvitesLookupUserEvent();
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    /**
     * Records a Twitter share. The MeResponse is received but not applied to the cached Me.
     */
    public void fetchTwitterShare(String share_id)
    {
        TwitterShareRequest twitterShareRequest = new TwitterShareRequest(share_id);
        JsonCall<MeResponse> call = new JsonCall<>(twitterShareRequest, MeResponse.class);
        call.addListener(new JsonCall.RequestListener<MeResponse>()
        {
            @Override
            public void onSuccess(MeResponse response)
            {
                BusProvider.getInstance().post(new ApiEvent.TwitterShareEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.TwitterShareEvent();
                event.setError(error);
                // As elsewhere, the meta code is copied only when an error body came back.
                if (responseObject != null)
                {
                    event.setErrorCode(responseObject.getMetaCode());
                }
                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    /**
     * Sets an existing photo as the avatar and takes the updated user from the response.
     */
    public void fetchSetAvatarImage(String photoID)
    {
        MeAvatarSetRequest request = new MeAvatarSetRequest(photoID);
        JsonCall<UploadImageResponse> call = new JsonCall<>(request, UploadImageResponse.class);
        call.addListener(new JsonCall.RequestListener<UploadImageResponse>()
        {
            @Override
            public void onSuccess(UploadImageResponse response)
            {
                setMeObject(response.data.you);

                ApiEvent<Integer> event = new ApiEvent.SetAvatarImageEvent();
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Integer> event = new ApiEvent.SetAvatarImageEvent();
                event.setError(error);

                BusProvider.getInstance().post(event);
            }
        });
        call.execute();

    }


    /**
     * The stamp for the nearby cache. It is 0 until the first success, so isNearbyDataExpired
     * starts out true.
     */
    private long mNearbyLastUpdateTime;


    /**
     * Reads the coordinates from LocationManager at call time, so the request uses whatever
     * location that class holds at that moment.
     */
    public void fetchNearby()
    {
        double lat = LocationManager.getLatitude();
        double lng = LocationManager.getLongitude();
        NearbyRequest request = new NearbyRequest(lat, lng);
        JsonCall<PeopleArrayResponse> call = new JsonCall<>(request, PeopleArrayResponse.class);
        call.addListener(new JsonCall.RequestListener<PeopleArrayResponse>()
        {
            @Override
            public void onSuccess(PeopleArrayResponse response)
            {
                //set time stamp
                mNearbyLastUpdateTime = System.currentTimeMillis();

                // Replaces the list reference, so any reader still holding the previous list keeps
                // seeing its contents.
                mNearbyData = response.data;
                BusProvider.getInstance().post(new ApiEvent.NearbyEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                //clear
                mNearbyData.clear();
                // On failure the list was emptied in place just above, but the stamp is left
                // alone. getNearbyData then returns an empty list while isNearbyDataExpired keeps
                // its earlier answer.
                BusProvider.getInstance().post((new ApiEvent.NearbyEvent()).setError(error));
            }
        });
        call.execute();
    }


    /**
     * Starts as an empty list, so before any fetch getNearbyData returns an empty list rather than
     * null.
     */
    private ArrayList<Person> mNearbyData = new ArrayList<>();

    public ArrayList<Person> getNearbyData()
    {
        return mNearbyData;
    }

    public boolean isNearbyDataExpired()
    {
        return ( System.currentTimeMillis() - mNearbyLastUpdateTime > Constants.CACHE_EXPIRY_TIME);
    }


    /**
     * Faves a person, optionally tied to a purchase UUID. The index is not sent to the server; it
     * comes back inside FaveEventData so the caller can match the result to the item it acted on.
     */
    public void fetchFavePerson(final String personId, String purchaseUUID, final int index, final int pageId)
    {
        FaveRequest request = new FaveRequest(personId, purchaseUUID);
        JsonCall<FaveResponse> call = new JsonCall<>(request, FaveResponse.class);
        call.addListener(new JsonCall.RequestListener<FaveResponse>()
        {
            @Override
            public void onSuccess(FaveResponse response)
            {
                FetchExplorePeoplePaginate instance = FetchExplorePeoplePaginate.getCurrentDisplayedInstance();
                if (instance != null)
                {
                    //update
                    instance.updateSingleItem(response.data.faved);
                }

                // The person caches are expired before setMeObject and the event. By the time
                // subscribers run, both the person views and the Me stamp are already refreshed.
                Utility.forceExpirePersonRelatedViewAndLeaderboard(personId);

                setMeObject(response.data.you);
                ApiEvent<FaveEventData> event = new ApiEvent.FaveEvent();
                event.setPageId(pageId);
                //faved person, share data and the index for error checking
                event.setResult(new FaveEventData(response.data.faved, response.data.share, index));
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<FaveEventData> event = new ApiEvent.FaveEvent();
                event.setPageId(pageId);
                event.setError(error);
                // The meta code is attached when an error body exists, so subscribers can branch
                // on the server's code and not just the error text.
                if (responseObject != null)
                {
                    event.setErrorCode(responseObject.getMetaCode());
                }
                BusProvider.getInstance().post(event);
            }
        });

        call.execute();

    }

    /**
     * Searches with the query and SearchRequest's extra true flag, keeping only the first hit.
     */
    public void fetchSearchPerson(String query)
    {
        SearchRequest request = new SearchRequest(query, true);
        JsonCall<SearchResponse> call = new JsonCall<>(request, SearchResponse.class);
        call.addListener(new JsonCall.RequestListener<SearchResponse>()
        {
            @Override
            public void onSuccess(SearchResponse response)
            {
                ApiEvent<Person> event = new ApiEvent.SearchEvent();
                // An empty result list is not treated as an error: the event carries a null result
                // and no error, so subscribers must check both. Example: a query with no matches
                // posts a SearchEvent whose result is null.
                if (response.data.size() > 0) {
                    event.setResult(response.data.get(0));
                } else {
                    event.setResult(null);
                }
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent<Person> event = new ApiEvent.SearchEvent();
                event.setError(error);
                BusProvider.getInstance().post(event);
            }
        });

        call.execute();
    }


    /**
     * Collects the vault and replaces the cached Me from the response. The vault capacity fields
     * above are not touched.
     */
    public void fetchCollectVault()
    {
        VaultCollectRequest request = new VaultCollectRequest();
        JsonCall<VaultCollectResponse> call = new JsonCall<>(request, VaultCollectResponse.class);
        call.addListener(new JsonCall.RequestListener<VaultCollectResponse>()
        {
            @Override
            public void onSuccess(VaultCollectResponse response)
            {
                setMeObject(response.data.you);

                BusProvider.getInstance().post(new ApiEvent.CollectVaultEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.CollectVaultEvent()).setError(error));
            }
        });
        call.execute();

    }

    /**
     * Null until fetchHeartPackage first succeeds, so getHeartProducts can return null.
     */
    private ArrayList<HeartPackageResponse.HeartProduct> mHeartProducts;

    public ArrayList<HeartPackageResponse.HeartProduct> getHeartProducts()
    {
        return mHeartProducts;
    }

    public void fetchHeartPackage()
    {
        HeartPackageRequest request = new HeartPackageRequest();
        JsonCall<HeartPackageResponse> call = new JsonCall<>(request, HeartPackageResponse.class);
        call.addListener(new JsonCall.RequestListener<HeartPackageResponse>()
        {
            @Override
            public void onSuccess(HeartPackageResponse response)
            {
                // Replaced only on success, so a failed fetch keeps whatever products were loaded
                // before.
                mHeartProducts = response.data.products;
                BusProvider.getInstance().post(new ApiEvent.GetHeartPackageEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.GetHeartPackageEvent()).setError(error));
            }
        });
        call.execute();
    }

    /**
     * Null until fetchInviteCodePackage first succeeds, so getInviteCodeProducts can return null.
     */
    private ArrayList<InviteCodePackageResponse.InviteCodeProduct> mCodeProducts;

    public ArrayList<InviteCodePackageResponse.InviteCodeProduct> getInviteCodeProducts()
    {
        return mCodeProducts;
    }

    public void fetchInviteCodePackage()
    {
        InviteCodePackageRequest request = new InviteCodePackageRequest();
        JsonCall<InviteCodePackageResponse> call = new JsonCall<>(request, InviteCodePackageResponse.class);
        call.addListener(new JsonCall.RequestListener<InviteCodePackageResponse>()
        {
            @Override
            public void onSuccess(InviteCodePackageResponse response)
            {
                // Replaced only on success, just like the heart products.
                mCodeProducts = response.data.products;
                BusProvider.getInstance().post(new ApiEvent.GetInviteCodePackageEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.GetInviteCodePackageEvent()).setError(error));
            }
        });
        call.execute();
    }

    /**
     * Counts receipt submissions in the current retry chain. It is reset by resetCount, on
     * success, and when the chain gives up.
     */
    int mReceiptSubmitTimes = 0;
    /**
     * The base retry delay in milliseconds. The wait grows in a straight line with the attempt
     * count.
     */
    int mDelayTime = 1000;

    /**
     * Sends a purchase's original JSON and signature to the server for checking, and schedules its
     * own retries on failure. A new purchase should pass resetCount true; the scheduled retries
     * pass false so the count keeps growing across attempts.
     */
    public void fetchPurchaseGemReceipt(final Purchase purchase, boolean resetCount, final boolean isTestOrder)
    {
        final PurchaseGemReceiptRequest request = new PurchaseGemReceiptRequest(purchase.getOriginalJson(), purchase.getSignature(), isTestOrder);

        if (resetCount)
        {
            mReceiptSubmitTimes = 0;
        }
        // Counted before the call is made, so the error handler sees this attempt included: the
        // first submission sees 1, the second sees 2 and the third sees 3.
        ++mReceiptSubmitTimes;

        JsonCall<PurchaseReceiptResponse> call = new JsonCall<>(request, PurchaseReceiptResponse.class);
        call.addListener(new JsonCall.RequestListener<PurchaseReceiptResponse>()
        {
            @Override
            public void onSuccess(PurchaseReceiptResponse response)
            {
                setMeObject(response.data.you);
                // Cleared on success, so a later purchase starts from zero even when resetCount is
                // false.
                mReceiptSubmitTimes = 0;

                BusProvider.getInstance().post(new ApiEvent.PurchaseGemReceiptEvent());
            }

            @Override
            public void onError(final String error, final BasePacketResponse responseObject)
            {
                // Every failure retries unless one of the branches below rules it out. A failure
                // with no meta, or with any other code, keeps tryAgain true.
                boolean tryAgain = true;

                //0 means duplicate sku(NG), 1 means duplicate order (OK), 2 meant exceeding max retry times
                int failReason = 2;

                //reached max retry count
                if (mReceiptSubmitTimes >= 3)
                {
                    // The count check runs before the meta codes, so on the third attempt even a
                    // 406 or 409 is reported as reason 2.
                    failReason = 2;
                    tryAgain = false;
                }
                else if (responseObject != null && responseObject.meta != null)
                {
                    //406 means duplicate sku(NG), 409 means duplicate order(OK)
                    if (responseObject.meta.code == 406) //bad sku number
                    {
                        failReason = 0;
                        tryAgain = false;
                    } else if (responseObject.meta.code == 409) //duplicate order
                    {
                        failReason = 1;
                        tryAgain = false;
                    }
                }

                // A worked trace with mDelayTime 1000: attempt 1 fails and waits 1000 ms, attempt
                // 2 fails and waits 2000 ms, and attempt 3 fails and hits the limit. So at most
                // three submissions are made, and the failure event follows the third.
                if (tryAgain)
                {
                    //retry after some seconds
                      new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Posted to the main looper, so the retry starts on the main thread.
                            // resetCount false keeps the running count.
                            fetchPurchaseGemReceipt(purchase, false, isTestOrder);
                        }
                    }, mDelayTime * mReceiptSubmitTimes);

                }
                else
                {
                    // Reset before posting, so the next purchase starts at zero. The event's
                    // integer result is the fail reason, and its error string is the last one
                    // received.
                    mReceiptSubmitTimes = 0;
                    ApiEvent<Integer> event = new ApiEvent.PurchaseGemReceiptEvent();
                    event.setResult(failReason);
                    event.setError(error);

                    BusProvider.getInstance().post(event);
                }
            }
        });
        call.execute();

    }


    /**
     * Buys a heart package by id. The updated user from the receipt response replaces the cached
     * Me.
     */
    public void fetchPurchaseHeart(String packageId)
    {
        PurchaseHeartRequest request = new PurchaseHeartRequest(packageId);
        JsonCall<PurchaseReceiptResponse> call = new JsonCall<>(request, PurchaseReceiptResponse.class);
        call.addListener(new JsonCall.RequestListener<PurchaseReceiptResponse>()
        {
            @Override
            public void onSuccess(PurchaseReceiptResponse response)
            {
                setMeObject(response.data.you);

                BusProvider.getInstance().post(new ApiEvent.PurchaseHeartEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.PurchaseHeartEvent()).setError(error));
            }
        });
        call.execute();
    }

    /**
     * The same flow as fetchPurchaseHeart, for an invite code package.
     */
    public void fetchPurchaseInviteCode(String packageId)
    {
        PurchaseInviteCodeRequest request = new PurchaseInviteCodeRequest(packageId);
        JsonCall<PurchaseReceiptResponse> call = new JsonCall<>(request, PurchaseReceiptResponse.class);
        call.addListener(new JsonCall.RequestListener<PurchaseReceiptResponse>()
        {
            @Override
            public void onSuccess(PurchaseReceiptResponse response)
            {
                setMeObject(response.data.you);

                BusProvider.getInstance().post(new ApiEvent.PurchaseInviteCodeEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.PurchaseInviteCodeEvent()).setError(error));
            }
        });
        call.execute();
    }



    //this is used to store Twitter friends info
    private ArrayList<BasePerson> mTwitterFriends = new ArrayList<>();


    /**
     * Returns the list this class created at construction; nothing shown here adds to it.
     */
    public ArrayList<BasePerson> getTwitterFriends()
    {
        return mTwitterFriends;
    }

    /**
     * Registers a push token with the server. Only success or the error string is reported;
     * nothing is cached.
     */
    public void fetchPushToken(String token)
    {
        PushTokenRequest request = new PushTokenRequest(token);
        JsonCall<PushTokenResponse> call = new JsonCall<>(request, PushTokenResponse.class);
        call.addListener(new JsonCall.RequestListener<PushTokenResponse>()
        {
            @Override
            public void onSuccess(PushTokenResponse response)
            {
                BusProvider.getInstance().post(new ApiEvent.PushTokenEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.PushTokenEvent()).setError(error));
            }
        });
        call.execute();
    }

    //name and phone number of a local contact
    public static class ContactInfo
    {
        /**
         * A plain holder whose fields keep the values exactly as read from the contacts provider.
         */
        public ContactInfo(String _name, String _phone)
        {
            name = _name;
            phone = _phone;
        }

        public String name;
        public String phone;
    }

    /**
     * Keyed by "major-minor" strings built in build_contacts_map. The map is filled in place, so
     * the map returned by getLocalContactsInfo is the same object that each rebuild clears.
     */
    HashMap<String, ContactInfo> mContacts = new HashMap<>();


    //ContactsContract.Contacts.CONTENT_URI
    public HashMap<String, ContactInfo> getLocalContactsInfo()
    {
        // An empty map is rebuilt on every call, so a device with no numbers queries the provider
        // each time. Otherwise the map is reused until it is older than
        // Constants.CONTACTS_CACHE_EXPIRY_TIME, or until setContactsLocalBuildExpired zeroes its
        // stamp.
        if (mContacts.size() == 0)
        {
            build_contacts_map();
        } else if (System.currentTimeMillis() - mContactsBuildLastTime > Constants.CONTACTS_CACHE_EXPIRY_TIME)
        {
            //update if greater than 24 hours elapsed
            build_contacts_map();
        }
        return mContacts;
    }


    //last time when the local contacts map is built
    private long mContactsBuildLastTime;

    /**
     * Reads every contact through the ContentResolver. For each contact flagged as having a phone
     * number, it runs a second query for that contact's numbers and stores one entry per number.
     * All of this runs synchronously on the calling thread.
     */
    private void build_contacts_map()
    {
        // The stamp is taken at the start of the build, so the age check measures from when the
        // build began.
        mContactsBuildLastTime = System.currentTimeMillis();

        // Cleared in place, so anyone holding the map sees it empty during the rebuild and
        // refilled afterwards.
        mContacts.clear();


        Context context = CoreServices.getApplicationContext();

        ContentResolver cr = context.getContentResolver();
        // Asks for all columns with no filter and no sort order, which gives one row per
        // aggregated contact.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        if (cur.getCount() > 0) {

            // Counts every contact row, including those without numbers, so the keys can skip
            // major values.
            int majorIndex = 0;

            while (cur.moveToNext()) {

                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER is read as a string and parsed. Only contacts with a positive
                // value get the phone query.
                if (Integer.parseInt(cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    // The selection with a bound argument picks the Phone rows whose CONTACT_ID
                    // equals this contact's _ID.
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    // Restarts for each contact, so that contact's phones are numbered 0, 1, 2 and
                    // so on.
                    int minorIndex = 0;
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));

                        //major-minor
                        mContacts.put(String.format("%d-%d", majorIndex, minorIndex), new ContactInfo(name, phoneNo));

                        // Example: if the third contact (major 2) has two numbers, they are stored
                        // under "2-0" and "2-1". A first contact with no number leaves no key
                        // starting with "0-".
                        ++minorIndex;
                    }
                    // Each per-contact cursor is closed inside the loop, so at most one phone
                    // cursor is open at a time.
                    pCur.close();
                }

                ++majorIndex;
            }

        }
        // Closed whether or not any rows came back, because it sits outside the count check.
        cur.close();

    }


    //use this to store post contacts server data
    private long mContactsServerLastUpdateTime;
    /**
     * Null until fetchPostContacts first succeeds. Its stamp starts at 0, so
     * isFetchPostContactsDataExpired reports expired before that.
     */
    private ArrayList<Contact> mServerContacts;



    public boolean isFetchPostContactsDataExpired()
    {
        return ( System.currentTimeMillis() - mContactsServerLastUpdateTime > Constants.CACHE_EXPIRY_TIME);
    }

    public ArrayList<Contact> getPostContactsData()
    {
        return mServerContacts;
    }

    /**
     * Makes the next getLocalContactsInfo rebuild from the device. The server contacts are not
     * touched.
     */
    public void setContactsLocalBuildExpired()
    {
        mContactsBuildLastTime = 0;
    }

    /**
     * Posts contacts using a request built here with no arguments. On success the returned server
     * contacts replace the cache and restart its expiry clock.
     */
    public void fetchPostContacts()
    {
        PostContactsRequest request = new PostContactsRequest();

        JsonCall<PostContactsResponse> call = new JsonCall<>(request, PostContactsResponse.class);
        call.addListener(new JsonCall.RequestListener<PostContactsResponse>()
        {
            @Override
            public void onSuccess(PostContactsResponse response)
            {
                mContactsServerLastUpdateTime = System.currentTimeMillis();

                //set server side contacts data here
                mServerContacts = response.data.contacts;
                BusProvider.getInstance().post(new ApiEvent.PostContactsEvent());
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.PostContactsEvent()).setError(error));
            }
        });
        call.execute();

    }

    /**
     * Builds the wall URL from the configured API base and sends the status text as the only
     * string part, alongside the image file.
     */
    public void postOnWall(String status, File imageFile, final int pageId)
    {
        String url = ServerConfig.getInstance().getApiUrl() + "/me/wall";

        HashMap<String, String> stringPart = new HashMap<>();
        stringPart.put("status", status);

        fetchPostOnWall(url, imageFile, stringPart, pageId);
    }

    /**
     * A multipart upload through Volley instead of JsonCall. Errors arrive as a VolleyError whose
     * toString becomes the event's error text, so no meta code is available here.
     */
    public void fetchPostOnWall(String url, File imageFile, HashMap<String, String> stringPart, final int pageId)
    {

        MultipartRequest postOnWallRequest = new MultipartRequest<>(url, PostStatusResponse.class, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ApiEvent<Integer> event = new ApiEvent.PostOnWallEvent();
                event.setPageId(pageId);
                event.setError(error.toString());

                BusProvider.getInstance().post(event);
            }
        }, new Response.Listener<PostStatusResponse>()
        {
            @Override
            public void onResponse(PostStatusResponse response)
            {
                setMeObject(response.data.you);

                ApiEvent<Integer> event = new ApiEvent.PostOnWallEvent();
                event.setPageId(pageId);
                BusProvider.getInstance().post(event);
            }
        }, imageFile, stringPart);

        // post this request to queue.

        RequestQueue queue = CoreServices.getNetworkRequestQueue();
        // Adding the request to the shared CoreServices queue is what sends it. The listeners
        // above run when Volley delivers the result.
        queue.add(postOnWallRequest);
    }

    /**
     * The post id is captured and returned on success so subscribers know which post was deleted.
     * The rest of the response body is not read.
     */
    public void fetchDeletePost(final String postId, final int pageId)
    {
        DeleteWallPostRequest request = new DeleteWallPostRequest(postId);
        JsonCall<BasePacketResponse> call = new JsonCall<>(request, BasePacketResponse.class);
        call.addListener(new JsonCall.RequestListener<BasePacketResponse>()
        {
            @Override
            public void onSuccess(BasePacketResponse response)
            {
                ApiEvent.PostDeleteEvent event = new ApiEvent.PostDeleteEvent();
                event.setPageId(pageId);
                event.setResult(postId);

                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent.PostDeleteEvent event = new ApiEvent.PostDeleteEvent();
                event.setPageId(pageId);
                event.setError(error);

                BusProvider.getInstance().post(event);
            }
        });
        call.execute();

    }

    /**
     * Likes a post. The updated user replaces the cached Me, and the updated wall post rides on
     * the event.
     */
    public void fetchLikePost(String postId, final int pageId)
    {
        PostLikeRequest request = new PostLikeRequest(postId);
        JsonCall<PostStatusResponse> call = new JsonCall<>(request, PostStatusResponse.class);
        call.addListener(new JsonCall.RequestListener<PostStatusResponse>()
        {
            @Override
            public void onSuccess(PostStatusResponse response)
            {
                setMeObject(response.data.you);

                ApiEvent.PostLikeEvent event = new ApiEvent.PostLikeEvent();
                event.setPageId(pageId);
                event.setResult(response.data.wallpost);

                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent.PostLikeEvent event = new ApiEvent.PostLikeEvent();
                event.setPageId(pageId);
                event.setError(error);

                BusProvider.getInstance().post(event);
            }
        });
        call.execute();

    }

    /**
     * Dislikes a post and returns the updated wall post on the event. The cached Me is left
     * unchanged.
     */
    public void fetchDislikePost(String postId, final int pageId)
    {
        PostDislikeRequest request = new PostDislikeRequest(postId);
        JsonCall<PostStatusResponse> call = new JsonCall<>(request, PostStatusResponse.class);
        call.addListener(new JsonCall.RequestListener<PostStatusResponse>()
        {
            @Override
            public void onSuccess(PostStatusResponse response)
            {
                ApiEvent.PostDislikeEvent event = new ApiEvent.PostDislikeEvent();
                event.setPageId(pageId);
                event.setResult(response.data.wallpost);

                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                ApiEvent.PostDislikeEvent event = new ApiEvent.PostDislikeEvent();
                event.setPageId(pageId);
                event.setError(error);

                BusProvider.getInstance().post(event);
            }
        });
        call.execute();
    }


    /**
     * Posts a status to the global feed URL through fetchPostStatus, sending the status both as a
     * string part and as the description argument.
     */
    public void updateStatus(String status, File imageFile)
    {
        String url = ServerConfig.getInstance().getApiUrl() + "/feed/global";

        HashMap<String, String> stringPart = new HashMap<>();
        stringPart.put("status", status);

        fetchPostStatus(url, status, imageFile, stringPart);
    }


    /**
     * The same multipart pattern as fetchPostOnWall, but neither event carries a page id.
     */
    public void fetchPostStatus(String url, String description, File imageFile, HashMap<String, String> stringPart)
    {

        MultipartRequest postStatusRequest = new MultipartRequest<>(url, PostStatusResponse.class, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                BusProvider.getInstance().post((new ApiEvent.PostStatusEvent()).setError(error.toString()));

            }
        }, new Response.Listener<PostStatusResponse>()
        {
            @Override
            public void onResponse(PostStatusResponse response)
            {
                setMeObject(response.data.you);
                BusProvider.getInstance().post(new ApiEvent.PostStatusEvent());
            }
        }, imageFile, stringPart);

        // post this request to queue.

        RequestQueue queue = CoreServices.getNetworkRequestQueue();
        queue.add(postStatusRequest);
    }


    /**
     * Uploads an image to the given URL with the given string parts. On success the updated user
     * replaces the cached Me, and the uploaded photo's type is sent as the event result.
     */
    public void fetchImageUpload(String url, File imageFile, HashMap<String, String> stringPart)
    {
        MultipartRequest uploadImageRequest = new MultipartRequest<>(url, UploadImageResponse.class, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                BusProvider.getInstance().post((new ApiEvent.UploadImageEvent()).setError(error.toString()));

            }
        }, new Response.Listener<UploadImageResponse>()
        {
            @Override
            public void onResponse(UploadImageResponse response)
            {
                setMeObject(response.data.you);

                ApiEvent.UploadImageEvent event = new ApiEvent.UploadImageEvent();
                event.setResult(response.data.photo.type);
                BusProvider.getInstance().post(event);
            }
        }, imageFile, stringPart);

        //10 seconds, no retries, 1.0f multiplier
        uploadImageRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));

        // post this request to queue.

        RequestQueue queue = CoreServices.getNetworkRequestQueue();
        // Queued after the retry policy is set, so the single 10 second attempt applies from the
        // start.
        queue.add(uploadImageRequest);
    }


    /**
     * Reads the vault details and passes them on the event. It neither caches them nor updates
     * mVaultCapacity or mVaultRechargeTime.
     */
    public void fetchVaultDetail()
    {
        VaultRequest request = new VaultRequest();

        JsonCall<VaultResponse> call = new JsonCall<>(request, VaultResponse.class);
        call.addListener(new JsonCall.RequestListener<VaultResponse>()
        {
            @Override
            public void onSuccess(VaultResponse response)
            {
                ApiEvent.VaultDetailEvent event = new ApiEvent.VaultDetailEvent();
                event.setResult(response.data);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onError(String error, BasePacketResponse responseObject)
            {
                BusProvider.getInstance().post((new ApiEvent.VaultDetailEvent()).setError(error));
            }
        });
        call.execute();

    }


    //given template relationship(self,fave, other), use template[0], or use template from "other"
    public String getProfileShareTemplate(String relationship, String twitter_name, long coinBalance)
    {
        //given relationship, get the template relationship
        ProfileShareTemplate template = null;

        // The loop does not stop at the first match, so if several templates share the
        // relationship, the last one wins.
        for (int i=0; i<UserManager.appConfig.profile_share_templates.size(); ++i)
        {
            if (UserManager.appConfig.profile_share_templates.get(i).relationship.equals(relationship))
            {
                template = UserManager.appConfig.profile_share_templates.get(i);
            }
        }

        // A relationship missing from the config returns the empty string below, even when an
        // "other" template exists, because the fallback is reached only inside this branch.
        // Example: "stranger" with no template of its own yields "".
        if (template != null)
        {
            // For "self", the first text of the template is filled in: each {{twitter_username}}
            // becomes twitter_name, and each {{current_value}} becomes the coin balance formatted
            // by Utility.fromLongToCurrencyString.
            if (relationship.equals("self"))
            {
                //use array[0]
                String shareText = template.templates.get(0).replaceAll("\\{\\{twitter_username\\}\\}", twitter_name);
                shareText = shareText.replaceAll("\\{\\{current_value\\}\\}", Utility.fromLongToCurrencyString(coinBalance));

                return shareText;
            } else if (relationship.equals("fave"))
            {
                //use array[0]
                String shareText = template.templates.get(0).replaceAll("\\{\\{twitter_username\\}\\}", twitter_name);
                shareText = shareText.replaceAll("\\{\\{current_value\\}\\}", Utility.fromLongToCurrencyString(coinBalance));
                return shareText;
            } else
            {
                // A relationship other than self or fave that has its own template still ignores
                // it. The last "other" entry is used instead, filled in the same way.
                template = null;
                //use 'other template'
                for (int i=0; i<UserManager.appConfig.profile_share_templates.size(); ++i)
                {
                    if (UserManager.appConfig.profile_share_templates.get(i).relationship.equals("other"))
                    {
                        template = UserManager.appConfig.profile_share_templates.get(i);
                    }
                }

                if (template != null)
                {
                    String shareText = template.templates.get(0).replaceAll("\\{\\{twitter_username\\}\\}", twitter_name);
                    shareText = shareText.replaceAll("\\{\\{current_value\\}\\}", Utility.fromLongToCurrencyString(coinBalance));
                    return shareText;
                }

            }
        }

        // Reached when no template matched the relationship, and also when the "other" fallback
        // finds no entry.
        return "";
    }

}
