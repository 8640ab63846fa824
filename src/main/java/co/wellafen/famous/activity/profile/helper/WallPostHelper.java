/*
 * Runs the post-to-wall composer on a profile: a text field, an optional cropped photo and a send
 * button. Typing and attaching a photo recompute a displayed price. Sending hides the keyboard and
 * passes the text, the photo file and the fragment's page id to the user manager, then clears the
 * field and the photo. Photos are picked through the fragment's image helper. The fragment must
 * forward activity results here, so that camera and gallery results reach that helper and the crop
 * result becomes the attached photo.
 */
package co.wellafen.famous.activity.profile.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.profile.ProfileFragment;
import co.wellafen.famous.extension.FamousTextViewBold;
import co.wellafen.famous.metrics.AmplitudeManager;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Utility;

import com.soundcloud.android.crop.Crop;

import java.io.File;

public class WallPostHelper {
    ProfileFragment mFragment;
    View mRootView;
    private ImageButton mAddPhotoBtn;
    private ImageView mStatusPhoto;
    private LinearLayout mSendBtn;
    private EditText mStatusEdt;
    private FamousTextViewBold mStatusPriceTextView;
    private File mPostImage = null;
    private View mPostStatusLayout;

    public WallPostHelper(ProfileFragment fragment, View rootView) {
        mFragment = fragment;
        mRootView = rootView;

        init();
    }

    private void init() {
        mStatusPhoto = (ImageView) mRootView.findViewById(R.id.status_photo);

        mSendBtn = (LinearLayout) mRootView.findViewById(R.id.post_status_btn);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged on every tap, before the text is checked.
                AmplitudeManager.logEvent("Main - Post to Wall Tapped");
                if (isValidPostInfo()) {
                    dismissKeyboard();
                    postStatus(mStatusEdt.getText().toString());
                    // The text is read before the field is cleared. Clearing fires
                    // afterTextChanged, and postStatus has already dropped the photo, so the price
                    // then shows the base of 200 plus the count for empty text.
                    mStatusEdt.setText("");
                }
            }
        });

        mStatusEdt = (EditText) mRootView.findViewById(R.id.status_edt);
        // The field's length cap comes from the app config's maximum post length.
        mStatusEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CoreServices.getUserManager().getAppConfig().max_post_length)});
        mAddPhotoBtn = (ImageButton) mRootView.findViewById(R.id.add_photo_button);
        mAddPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostPhotoDialog();
            }
        });

        mPostStatusLayout = mRootView.findViewById(R.id.post_status_layout);
        // The composer's background takes the theme colour of the person whose profile is shown.
        mPostStatusLayout.setBackgroundColor(Utility.getThemeColor(mFragment.getBasicPersonNoMatterWhat().getTheme()));

        mStatusPriceTextView = (FamousTextViewBold) mRootView.findViewById(R.id.txt_status_price);
        mRootView.findViewById(R.id.img_icon).setVisibility(View.GONE);
        // The label starts as "POST" with its icon hidden; the first edit replaces it with a
        // number and shows the icon.
        mStatusPriceTextView.setText("POST");
        mStatusEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // mutate() gives this field its own drawable state, so the white filter does not change
        // other views that share the same background drawable.
        mStatusEdt.getBackground().mutate().setColorFilter(
                            mFragment.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mStatusEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateStatusPrice();
            }
        });
    }

    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) mFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mStatusEdt.getWindowToken(), 0);
    }

    private boolean isValidPostInfo() {
        boolean isValid = false;
        // Only an empty string is rejected; whitespace-only text passes, and a photo with no text
        // cannot be sent.
        if (mStatusEdt.getText() != null && !mStatusEdt.getText().toString().isEmpty()) {
            isValid = true;
        }
        return isValid;
    }

    public void postStatus(String status) {
        // The attached file is passed to the user manager, then the photo reference and its
        // preview are cleared.
        CoreServices.getUserManager().postOnWall(status, mPostImage, mFragment.getPageId());
        mPostImage = null;
        mStatusPhoto.setImageDrawable(null);
        mStatusPhoto.setVisibility(View.GONE);
    }

    private void calculateStatusPrice() {
        // The price is 200, or 300 with a photo, plus Utility.countCharsNumber of the text; e.g. a
        // photo with a count of 12 shows 312.
        int basePrice = 200;
        if (mPostImage != null) {
            basePrice = 300;
        }
        int finalPrice = basePrice + Utility.countCharsNumber(mStatusEdt.getText().toString());
        mStatusPriceTextView.setText(Integer.toString(finalPrice));
        mRootView.findViewById(R.id.img_icon).setVisibility(View.VISIBLE);
    }

    /**
     * image edit dialog
     */
    private void showPostPhotoDialog() {
        // The attached photo is dropped as soon as the dialog opens. The price label keeps its
        // value until the next text change or crop result.
        mPostImage = null;
        mFragment.mImageHelper.showEditPhotoDialog(ImageHelper.ADD_POST_PHOTO);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The crop output URI's path becomes the attached file. It is decoded in full for the
            // preview, and the price is recomputed on the 300 base.
            mPostImage = new File(Crop.getOutput(result).getPath());
            mStatusPhoto.setVisibility(View.VISIBLE);
            mStatusPhoto.setImageBitmap(BitmapFactory.decodeFile(mPostImage.getAbsolutePath()));
            calculateStatusPrice();
        }
        // Camera and gallery results go to the image helper with their option. This is checked apart
        // from the crop result.
        if (requestCode == ImageHelper.TAKE_PHOTO_REQUEST_CODE) {
            mFragment.mImageHelper.handleImage(ImageHelper.OPTION_TAKE_PHOTO, requestCode, result);
        }
        else if (requestCode == ImageHelper.GALLERY_REQUEST_CODE) {
            mFragment.mImageHelper.handleImage(ImageHelper.OPTION_CHOOSE_FROM_GALLERY, requestCode, result);
        }
    }
}
