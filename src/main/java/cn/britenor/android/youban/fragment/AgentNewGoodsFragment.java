/*
 * Lists placeholder activity rows. Loading appends five empty DistributionAllActivityEntity
 * objects and posts to updateHandler, which creates the adapter over items on the first message
 * and afterwards only notifies it of changes. Tapping a row opens the activity detail screen.
 */
package cn.britenor.android.youban.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.DistributionActivityAdapter;
import cn.britenor.android.youban.activity.ClubActivityDetailActivity_;
import cn.britenor.android.youban.entity.ClubActivityOrSearch;
import cn.britenor.android.youban.entity.DistributionAllActivityEntity;
import cn.britenor.android.youban.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_agent_all_activity)
public class AgentNewGoodsFragment extends BaseFragment {
    @ViewById
    ListView listView;

    /**
     * Grows on each loadItems call: five entries after the first call, ten after a second.
     */
    private List<DistributionAllActivityEntity> items = new ArrayList<>();

    private DistributionActivityAdapter adapter;


    @AfterViews
    void initProgressDialog() {
        loadItems();
    }

    private void loadItems() {
        for (int i = 0; i < 5; i++) {
            DistributionAllActivityEntity distributionAllActivity = new DistributionAllActivityEntity();
            items.add(distributionAllActivity);
        }
        updateHandler.sendEmptyMessage(0);
    }

    /**
     * The adapter is built once from this same items list, so entries appended later are shown
     * through notifyDataSetChanged alone.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapter == null) {
                adapter = new DistributionActivityAdapter(getActivity(), R.layout.item_club_agent_fragment, items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @ItemClick(R.id.lv_distribution_club)
    void onItemClicked(int position) {
        // The position is not used. Every row is an empty placeholder and opens the detail screen
        // with an empty activity, the extra that screen reads.
        ClubActivityDetailActivity_.intent(getActivity()).extra("clubActivityOrSearch", new ClubActivityOrSearch()).start();
    }
}
