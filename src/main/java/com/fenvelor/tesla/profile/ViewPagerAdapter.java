/*
 * Supplies the two tabs of a user's profile page. Position 0 builds InfoFragment and any other
 * position builds ChargerFragment, each for the user id given to the constructor. Tab titles come
 * from string resources.
 */
package com.fenvelor.tesla.profile;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.fenvelor.tesla.R;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private long mId;

    public ViewPagerAdapter(Context context, FragmentManager fm, long id) {
        super(fm);
        mContext = context;
        mId = id;
    }

    @Override
    public Fragment getItem(int position) {
       // getCount returns 2, so only positions 0 and 1 are requested. getPageTitle returns null
       // for any other position.
       return position == 0 ? InfoFragment.newInstance(mId) : ChargerFragment.newInstance(mId);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.info);
            case 1:
                return mContext.getString(R.string.chargers);
        }
        return null;
    }
}
