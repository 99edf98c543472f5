package com.teldania.golf.index.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTabHost;

import com.cybenia.teldania.common.service.NotifierService;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.index.fragment.HomeTabFragment;
import com.teldania.golf.index.fragment.MeTabFragment;
import com.teldania.golf.index.fragment.ScoreTabFragment;
import com.teldania.golf.social.fragment.GossipFragment;
import com.teldania.golf.social.fragment.SocialUserListFragment;
import com.teldania.golf.social.notification.SocialNTFProcessor;

/**
 * Tab host of the newer generation, opened by login.activity.LoginActivity: home, scores, the
 * friends' feed, friends and me. While it lives it is bound to NotifierService, whose pushes go
 * to SocialNTFProcessor.
 */
public class MainTabActivity extends BaseFragmentActivity {

    protected FragmentTabHost mTabHost;

    private ServiceConnection notifierConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((NotifierService.Binder) service).registerHandler(SocialNTFProcessor.getInstance());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs read and write this screen's extras (MeTabFragment copies them, HomeTabFragment
        // puts "seller" in), so they must exist.
        if (getIntent().getExtras() == null) {
            getIntent().putExtras(new Bundle());
        }
        setContentView(R.layout.index_activity_maintab);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(getString(R.string.index)), HomeTabFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("score").setIndicator(getString(R.string.score)), ScoreTabFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("gossip").setIndicator(getString(R.string.golfer_circle)), GossipFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("friends").setIndicator(getString(R.string.golfers)), SocialUserListFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("me").setIndicator(getString(R.string.me)), MeTabFragment.class, null);

        Intent notifier = new Intent(this, NotifierService.class);
        notifier.putExtra("uri", "ws://" + dataManager.defaultWebIpAddress());
        bindService(notifier, notifierConnection, BIND_AUTO_CREATE);
    }

    /**
     * The home tab starts these three for this screen: a score entered from it shows under the
     * score tab; after joining VIP, or when the booking pages ask to go back home, the home tab
     * shows (and reloads).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case HomeTabFragment.REQUESTCODE_ADDSCOREACTIVITY:
            mTabHost.setCurrentTabByTag("score");
            break;
        case HomeTabFragment.REQUESTCODE_VIPJOINACTIVITY:
        case HomeTabFragment.REQUESTCODE_BOOKINGLISTCTIVITY:
            mTabHost.setCurrentTabByTag("home");
            break;
        }
    }

    @Override
    protected void onDestroy() {
        unbindService(notifierConnection);
        super.onDestroy();
    }
}
