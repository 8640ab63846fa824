/*
 * Shows the photo list of the Person that the caller placed in ActivityDataStorage, using
 * PhotosListHelper for the list, its adapter and its paginated query. onCreate starts the first
 * query, and Otto events tagged with this instance's page id then load the first page, append
 * later pages or report a deletion. An upload event that succeeds with a result of 1 restarts the
 * query, with no page-id check. On the user's own profile an upload button opens ImageHelper's
 * edit dialog, and camera, gallery and crop results are sent back to that helper. Leaving with
 * back returns the id given by deletePhotos, if any, under AVATAR_DELETE_RESULT_CODE.
 */
package co.wellafen.famous.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragmentActivity;
import co.wellafen.famous.activity.profile.helper.ImageHelper;
import co.wellafen.famous.activity.profile.helper.PhotosListHelper;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Person;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;

public class PersonPhotosActivity extends BaseFragmentActivity {

    PhotosListHelper mPhotosListHelper;
    BasePerson mBasePersonObject;
    ImageHelper mImageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When user data is not ready the activity returns to the root and closes. super.onCreate
        // is still called because Android requires it, and the null keeps saved state from being
        // restored into a screen that is never built.
        if (!Utility.checkUserManagerDataReady()) {
            super.onCreate(null);
            Utility.rollbackToRootActivity();
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_photos);
        // Every subscriber below compares the event's page id with this value, so responses for
        // other open screens are ignored.
        setPageId(hashCode());

        // The stored object is cast to Person, so the caller must put a Person, not a plain
        // BasePerson, into ActivityDataStorage before starting this screen.
        mBasePersonObject = (Person) ActivityDataStorage.getData();
        mPhotosListHelper = new PhotosListHelper(this, mBasePersonObject);
        mPhotosListHelper.mPaginateCallInstance.initQuery();
        // The footer is shown while the first page loads. onPhotosInitEvent or the adapter then
        // replaces the list contents.
        mPhotosListHelper.mListAdapter.setFooterStatus(true);

        setupUI();
    }

    @Override
    public void onBackPressed() {
        // deletePhotos returns null when there is no image id to report. In that case no result is
        // set and the caller gets the default result.
        String imageId = mPhotosListHelper.deletePhotos();
        if (imageId != null){
            Intent intent = new Intent();
            intent.putExtra("intent_extra_image_id", imageId);
            setResult(Constants.AVATAR_DELETE_RESULT_CODE, intent);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results reach the helper. mImageHelper is assigned only in setupUI on the
        // user's own profile, so these branches rely on that profile being shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
                mImageHelper.handleCrop(resultCode, data);
            }
            if (requestCode == ImageHelper.TAKE_PHOTO_REQUEST_CODE) {
                mImageHelper.handleImage(ImageHelper.OPTION_TAKE_PHOTO, requestCode, data);
            } else if (requestCode == ImageHelper.GALLERY_REQUEST_CODE) {
                mImageHelper.handleImage(ImageHelper.OPTION_CHOOSE_FROM_GALLERY, requestCode, data);
            }
        }
    }

    private void setupUI() {
        // The upload frame and button are set up only for the signed-in user's own profile. For
        // anyone else the frame keeps the visibility it has in the layout.
        if (mBasePersonObject.is_you) {
            final View v = findViewById(R.id.layout_frame);
            v.setVisibility(View.VISIBLE);
            // The frame and the button card take the normal and the light variants of the person's
            // theme color.
            v.setBackgroundColor(Utility.getThemeColor(mBasePersonObject.getTheme()));

            CardView btn = (CardView) findViewById(R.id.layout_btn);
            btn.setCardBackgroundColor(Utility.getLightThemeColor(mBasePersonObject.getTheme()));
            final TextView titleView = (TextView) btn.findViewById(R.id.txt_title);
            final ImageView iconView = (ImageView) btn.findViewById(R.id.img_icon);
            final TextView numberView = (TextView) btn.findViewById(R.id.txt_number);

            titleView.setText("UPLOAD AVATAR");
            iconView.setImageResource(R.drawable.ic_heart);
            numberView.setText("50");
            mImageHelper = new ImageHelper(this);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageHelper.showEditPhotoDialog(ImageHelper.EDIT_PHOTO_PROFILE);
                }
            });
        }
    }

    // Subscribed events


    @Subscribe
    public void onPhotosInitEvent(ApiEvent.PersonPhotosInitEvent event) {
        // The event's page id is checked first, then its error. On failure a toast is anchored to
        // the list view.
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                mPhotosListHelper.loadInitDataToDisplayableItems();
            } else {
                Utility.toastStatus(mPhotosListHelper.mList, event.getError());
            }
        }
    }

    @Subscribe
    public void onPhotosMoreEvent(ApiEvent.PersonPhotosMoreEvent event) {
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                mPhotosListHelper.mListAdapter.addMoreDataToDisplayableItems();
            } else {
                Utility.toastStatus(mPhotosListHelper.mList, event.getError());
            }
            // moreCallDone runs after success and after error, so the helper is told the page call
            // ended either way.
            mPhotosListHelper.moreCallDone();
        }
    }

    @Subscribe
    public void onDeletePhotoEvent(ApiEvent.DeletePersonPhotoEvent event) {
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                Logging.log("monkey", "deleted");
            } else {
                Utility.toastStatus(mPhotosListHelper.mList, event.getError());
            }
        }
    }

    @Subscribe
    public void UploadImageEvent(ApiEvent.UploadImageEvent event) {
        // There is no page-id check here, so an upload event raised by another screen also reaches
        // this one.
        if (!event.hasError()) {

            int imageType = event.getResult().intValue();

            // Only a result of 1 restarts pagination from the first page with the loading footer
            // shown. Other values are ignored.
            if (imageType == 1) {
                mPhotosListHelper.mPaginateCallInstance.initQuery();
                mPhotosListHelper.mListAdapter.setFooterStatus(true);
            }
        } else {
            Utility.toastStatus(mPhotosListHelper.mList, event.getError());
        }
    }

}
