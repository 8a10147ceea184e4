/*
 * Holds one leaderboard entry on its own plus a list of entries, both of type EnergyRankBean.
 */
package com.platform.carbon.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

import java.util.List;

public class EnergyRankPageBean extends BaseMetaInfo {
    /**
     * Kept apart from leaderboards; nothing here requires this entry to appear in that list.
     */
    private EnergyRankBean leaderboard;
    private List<EnergyRankBean> leaderboards;

    public EnergyRankBean getLeaderboard() {
        return leaderboard;
    }

    public void setLeaderboard(EnergyRankBean leaderboard) {
        this.leaderboard = leaderboard;
    }

    public List<EnergyRankBean> getLeaderboards() {
        return leaderboards;
    }

    public void setLeaderboards(List<EnergyRankBean> leaderboards) {
        this.leaderboards = leaderboards;
    }
}
