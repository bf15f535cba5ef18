/*
 * Groups three parts of one reply: a single Club, a list of Clubs and a list of Agents, each
 * nested type being a plain bean of id, name and picture. Both nested classes are static, so a
 * mapper or caller can create them without an outer instance.
 */
package cn.britenor.android.youban.entity;

import java.util.List;

/**
 * The clubs and agents the user may switch to, with the current club (may be null).
 */
public class SwitchClubList {

    /**
     * club and both lists start null; a caller must check each one before reading or iterating it.
     */
    private Club club;
    /**
     * Getters return the held lists, not copies, so changes made through a returned list change
     * this object.
     */
    private List<Club> clubList;
    private List<Agent> agent;

    public SwitchClubList() {
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public List<Club> getClubList() {
        return clubList;
    }

    public void setClubList(List<Club> clubList) {
        this.clubList = clubList;
    }

    public List<Agent> getAgent() {
        return agent;
    }

    public void setAgent(List<Agent> agent) {
        this.agent = agent;
    }

    /**
     * One club: its id, name and picture URL.
     */
    public static class Club {

        /**
         * clubId and Agent.agentId are separate ints defaulting to 0; nothing here keeps the two
         * id sets apart.
         */
        private int clubId;
        private String clubName;
        private String pic;

        public Club() {
        }

        public int getClubId() {
            return clubId;
        }

        public void setClubId(int clubId) {
            this.clubId = clubId;
        }

        public String getClubName() {
            return clubName;
        }

        public void setClubName(String clubName) {
            this.clubName = clubName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * One agent identity: its id, name and picture URL.
     */
    public static class Agent {

        private int agentId;
        private String agentName;
        private String pic;

        public Agent() {
        }

        public int getAgentId() {
            return agentId;
        }

        public void setAgentId(int agentId) {
            this.agentId = agentId;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
