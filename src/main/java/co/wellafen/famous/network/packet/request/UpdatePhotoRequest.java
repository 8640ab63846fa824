/*
 * Uploads a photo, given as a base64 string, to /me/photos with an authenticated POST. Two flags
 * can also mark the photo as the avatar, the cover, or both.
 */
package co.wellafen.famous.network.packet.request;

import co.wellafen.famous.network.BaseRequest;

import com.android.volley.Request;

import java.util.HashMap;

public class UpdatePhotoRequest extends BaseRequest {

    public UpdatePhotoRequest(final String base64Photo, final boolean isProfilePhoto, final boolean isBackgroundPhoto) {
        mParams = new HashMap<>();
        mParams.put("photo", base64Photo);

        // Each flag adds its key with value 1 only when it is true; a false flag leaves its key
        // out rather than sending 0. For example, a profile-only upload sends photo and
        // set_as_avatar.
        if (isProfilePhoto) {
            mParams.put("set_as_avatar", "1");
        }

        if (isBackgroundPhoto) {
            mParams.put("set_as_cover", "1");
        }

        printRequestInfo(getUrl());
    }

    @Override
    public String getUrl() {
        return mBaseUrl + "/me/photos";
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public boolean needAuth() {
        return true;
    }
}
