/*
 * Carries the outcome of an API call or app signal, and each nested subclass fixes the result type
 * T. A caller fills in a result, or an error reason with an optional error code, plus a page id.
 * hasError looks only at the reason string, so an error code set without a reason does not count
 * as an error. The setters return this so they can be chained.
 */
package co.wellafen.famous.network.event;

import co.wellafen.famous.network.data.InvitesInvitedData;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.data.VaultDetail;
import co.wellafen.famous.network.data.profilewall.BaseWallItem;

public abstract class ApiEvent<T> {
    /**
     * Public as well as exposed through setResult and getResult; both routes touch the same field.
     */
    public T mResult;

    /**
     * Null means success, and any non-null reason makes hasError true.
     */
    protected String mErrorReason = null;
    /**
     * Defaults to 0 and is independent of mErrorReason.
     */
    protected int mErrorCode = 0;
    /**
     * Left at 0 unless setPageId is called.
     */
    protected int mPageId;

    /**
     * Overwrites any earlier result but does not clear an error set before.
     */
    public void setResult(T result) {
        mResult = result;
    }

    public T getResult() {
        return mResult;
    }

    public boolean hasError() {
        return this.mErrorReason != null;
    }

    public String getError() {
        return mErrorReason;
    }

    /**
     * Returns the base type, so chaining on a subclass such as PersonEvent yields ApiEvent<Person>
     * and needs a cast to get the subclass back.
     */
    public ApiEvent<T> setError(String error) {
        mErrorReason = error;
        return this;
    }

    /**
     * Records only the code; call setError too if hasError should report the failure.
     */
    public ApiEvent<T> setErrorCode(int error) {
        mErrorCode = error;
        return this;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getPageId() {
        return mPageId;
    }

    /**
     * Returns this like the error setters; the value is stored without any check.
     */
    public ApiEvent<T> setPageId(int pageId) {
        mPageId = pageId;
        return this;
    }

    // app config

     static public class AppConfigEvent extends ApiEvent<Integer> {}
    // authentication events

     static public class TwitterSignInEvent extends ApiEvent<Integer> {}
     static public class TwitterShareEvent extends ApiEvent<Integer> {}
     static public class TwitterLookupUserEvent extends ApiEvent<Integer> {}
     static public class SubmitInviteCodeEvent extends ApiEvent<Integer> {}
     /**
      * One of the few events whose result is a data object rather than an Integer.
      */
     static public class InviteFriendInvitedEvent extends ApiEvent<InvitesInvitedData> {}
     static public class InvitesLookupUserEvent extends ApiEvent<Integer> {}

     static public class FTUEFriendsEvent extends ApiEvent<Integer> {}
     static public class FTUECompleteEvent extends ApiEvent<Integer> {}

     static public class MeEvent extends ApiEvent<Integer> {}

    // person events

     static public class PersonEvent extends ApiEvent<Person> {}

    // person photo events

     static public class PersonPhotosInitEvent extends ApiEvent<Integer> {}
     static public class PersonPhotosMoreEvent extends ApiEvent<Integer> {}
     static public class DeletePersonPhotoEvent extends ApiEvent<Integer> {}

    // stolen pets

     static public class GetRecentStolenPetsEvent extends ApiEvent<Integer> {}

    // feed events

     static public class FeedInitEvent extends ApiEvent<Integer> {}
     /**
      * Feed events come in Init, SinceId and More variants, a pattern that the friends-to-invite
      * and profile wall groups repeat.
      */
     static public class FeedSinceIdEvent extends ApiEvent<Integer> {}
     static public class FeedMoreEvent extends ApiEvent<Integer> {}

    // friends to invite

     static public class FriendsToInviteInitEvent extends ApiEvent<Integer> {}
     static public class FriendsToInviteSinceIdEvent extends ApiEvent<Integer> {}
     static public class FriendsToInviteMoreEvent extends ApiEvent<Integer> {}

     /**
      * Result is a FaveEventData bundling person, share and index.
      */
     static public class FaveEvent extends ApiEvent<FaveEventData> {}

    // explore events

     static public class FamousInitEvent extends ApiEvent<Integer> {}
     /**
      * The explore lists Famous, ExplorePeople and NewPeople each come as an Init/More pair.
      */
     static public class FamousMoreEvent extends ApiEvent<Integer> {}

     static public class NearbyEvent extends ApiEvent<Integer> {}

     static public class ExplorePeopleInitEvent extends ApiEvent<Integer> {}
     static public class ExplorePeopleMoreEvent extends ApiEvent<Integer> {}

     static public class NewPeopleInitEvent extends ApiEvent<Integer> {}
     static public class NewPeopleMoreEvent extends ApiEvent<Integer> {}

     static public class GetTwitterFriendsEvent extends ApiEvent<Integer> {}

    // leaderboard events

     static public class RisingPersonInitEvent extends ApiEvent<Integer> {}
     static public class RisingPersonMoreEvent extends ApiEvent<Integer> {}

    // notifications

     static public class NotificationsInitEvent extends ApiEvent<Integer> {}
     static public class NotificationsMoreEvent extends ApiEvent<Integer> {}

    // activity

     static public class ActivityInitEvent extends ApiEvent<Integer> {}
     static public class ActivityMoreEvent extends ApiEvent<Integer> {}

    // profile wall

     static public class WallInitEvent extends ApiEvent<Integer> {}
     static public class WallMoreEvent extends ApiEvent<Integer> {}
     static public class WallSinceIdEvent extends ApiEvent<Integer> {}

     /**
      * Result is a String, unlike its like and dislike neighbours.
      */
     static public class PostDeleteEvent extends ApiEvent<String> {}
     /**
      * BaseWallItem here is the profile wall class from the import, not the activity wall class of
      * the same name.
      */
     static public class PostLikeEvent extends ApiEvent<BaseWallItem> {}
     static public class PostDislikeEvent extends ApiEvent<BaseWallItem> {}

    // leader board

     static public class PersonLeaderBoardInitEvent extends ApiEvent<Integer> {}
     static public class PersonLeaderBoardMoreEvent extends ApiEvent<Integer> {}

    // coin vault

     static public class CollectVaultEvent extends ApiEvent<Integer> {}

    // push

     static public class PushTokenEvent extends ApiEvent<Integer> {}

    // upload contact info

     static public class PostContactsEvent extends ApiEvent<Integer> {}

    // get more pets

     static public class GetPetsInitEvent extends ApiEvent<Integer> {}
     /**
      * Pets use the Init/More pair without a SinceId variant.
      */
     static public class GetPetsMoreEvent extends ApiEvent<Integer> {}

    // profile events

     static public class EditNameEvent extends ApiEvent<Integer> {}
     static public class EditBioEvent extends ApiEvent<Integer> {}
     static public class ChangeThemeEvent extends ApiEvent<Integer> {}

     static public class UploadImageEvent extends ApiEvent<Integer> {}
     static public class SetAvatarImageEvent extends ApiEvent<Integer> {}

     /**
      * Blocking and unblocking both report a Person result.
      */
     static public class BlockPersonEvent extends ApiEvent<Person> {}
     static public class UnblockPersonEvent extends ApiEvent<Person> {}

    // person functions

     static public class HarvestPetEvent extends ApiEvent<Person> {}

     /**
      * Unlike FaveEvent, its result is only an Integer.
      */
     static public class UnFaveEvent extends ApiEvent<Integer> {}

     static public class GetInviteCodesEvent extends ApiEvent<Integer> {}

    // explore

     static public class ExploreStructureEvent extends ApiEvent<Integer> {}

    // import twitter

     static public class ImportTwitterEvent extends ApiEvent<Integer> {}

    // post status

     static public class PostStatusEvent extends ApiEvent<Integer> {}

    // post on wall

     static public class PostOnWallEvent extends ApiEvent<Integer> {}

    // vault detail

     static public class VaultDetailEvent extends ApiEvent<VaultDetail> {}

    // gem sale

     static public class GetPlayStorePriceEvent extends ApiEvent<Integer> {}
     static public class GetInviteCodePackageEvent extends ApiEvent<Integer> {}
     static public class GetHeartPackageEvent extends ApiEvent<Integer> {}

     static public class PurchaseGemReceiptEvent extends ApiEvent<Integer> {}

    // purchase power up

     static public class PurchaseHeartEvent extends ApiEvent<Integer> {}

    // purchace invite codes

     static public class PurchaseInviteCodeEvent extends ApiEvent<Integer> {}

    // search tab

     static public class SearchEvent extends ApiEvent<Person> {}

    // app foreground / background

     static public class GotoForegroundEvent extends ApiEvent<Integer> {}
     /**
      * These two are identical apart from their class names.
      */
     static public class GotoBackgroundEvent extends ApiEvent<Integer> {}

    // coin change animation finish

     static public class CoinChangeAnimationFinishEvent extends ApiEvent<Integer> {}

    // show leaderboard heartbeat

     static public class LeaderboardHeartBeatEvent extends ApiEvent<Integer> {}

    // notification

     static public class NotificationEvent extends ApiEvent<String> {}
}
