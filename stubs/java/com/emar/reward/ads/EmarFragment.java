// Stand-in for the Emar rights-centre page (com.emar.reward.ads), not served: a plain page saying the service is not available.
package com.emar.reward.ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class EmarFragment extends Fragment {
    protected TextView page;

    public static EmarFragment newInstance(String appId, String mediaId) {
        return new EmarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = new TextView(inflater.getContext());
        page.setGravity(Gravity.CENTER);
        page.setTextSize(16);
        page.setText("商城服务在此不可用");
        return page;
    }

    public boolean onBackPressed() {
        return false;
    }
}
