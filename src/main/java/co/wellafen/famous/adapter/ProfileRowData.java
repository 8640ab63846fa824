/*
 * Plain holder for one profile row: a view type plus an optional Me object and BaseWallItem, both
 * null unless the three-argument constructor supplies them.
 */
package co.wellafen.famous.adapter;

import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.network.data.wall.BaseWallItem;

public class ProfileRowData {
    public int mViewType = 0;
    public Me mMeObject = null;
    public BaseWallItem mStolenYouItem = null;

    public ProfileRowData(int viewType) {
        mViewType = viewType;
    }

    public ProfileRowData(int viewType, Me meObject, BaseWallItem stolenYouItem) {
        mViewType = viewType;
        mMeObject = meObject;
        mStolenYouItem = stolenYouItem;
    }
}
