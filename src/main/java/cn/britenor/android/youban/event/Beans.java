/*
 * Small nested static holder classes that each carry a few values, or none at all, between parts
 * of the app. Empty classes hold no data, so only their type tells one from another. The others
 * pair constructors with plain getters and setters over private fields, with no checks, copies or
 * equality logic. Most can be built with no arguments and filled later through setters, while
 * Distribution and AreaInfo must get every value up front.
 */
package cn.britenor.android.youban.event;

import cn.britenor.android.youban.entity.BankAccount;
import cn.britenor.android.youban.entity.QuickComment;
import cn.britenor.android.youban.entity.User;

/**
 * 事件共用载体
 *
 */
public class Beans {

    /**
     * Has no fields and no equals override, so two instances differ only by identity and carry
     * nothing beyond their type.
     */
    public static class ClubSubmitVerify{

    }

    /**
     * Empty like ClubSubmitVerify; the event is told apart from the others purely by its type, so merging
     * these classes would make their subscribers receive each other's events.
     */
    public static class OrderChange{

    }

    /**
     * Carries no data; creating one has no effect beyond producing an instance of this type.
     */
    public static class Placeholder {

    }

    public static class EvaluateSuccess {

    }

    public static class AddActivity {

    }

    public static class TempletChanged {

    }

    public static class AgentClubActivityChange {

    }

    /**物品在售总数和已下架总数**/
    public static class SaleCount{
        /**
         * Both counts start at 0 when the no-argument constructor is used, so a reader cannot tell
         * an unset count from a real zero.
         */
        private int onSaleCount;
        private int offSaleCount;

        public SaleCount() {
        }

        /**
         * Argument order is on-sale first, then off-sale; both are ints, so swapping them compiles
         * but swaps the meaning, e.g. new SaleCount(5, 2) means 5 on sale and 2 taken down.
         */
        public SaleCount(int onSaleCount, int offSaleCount) {
            this.onSaleCount = onSaleCount;
            this.offSaleCount = offSaleCount;
        }

        public int getOnSaleCount() {
            return onSaleCount;
        }

        public void setOnSaleCount(int onSaleCount) {
            this.onSaleCount = onSaleCount;
        }

        public int getOffSaleCount() {
            return offSaleCount;
        }

        public void setOffSaleCount(int offSaleCount) {
            this.offSaleCount = offSaleCount;
        }
    }

    /**
     * Stores the BankAccount reference it is given rather than a copy, so later changes to that
     * object show through getBankAccount.
     */
    public static class ClubChoseAccount {
        private BankAccount bankAccount;

        public ClubChoseAccount(BankAccount bankAccount) {
            this.bankAccount = bankAccount;
        }

        /**
         * Leaves bankAccount null, and the getter returns null until setBankAccount runs.
         */
        public ClubChoseAccount() {
        }

        public BankAccount getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(BankAccount bankAccount) {
            this.bankAccount = bankAccount;
        }
    }

    /**
     * Same shape as ActivityOnSaleSuccess; the two are kept as separate types so each reaches only its own
     * subscribers.
     */
    public static class ActivityOffSaleSuccess {
        /**
         * Reads as 0 when built with the no-argument constructor and never set.
         */
        private int activityId;

        public ActivityOffSaleSuccess() {
        }

        public ActivityOffSaleSuccess(int activityId) {
            this.activityId = activityId;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }
    }

    /**
     * Same shape as ActivityOffSaleSuccess but a distinct event type, so posting one never triggers
     * handlers for the other.
     */
    public static class ActivityOnSaleSuccess {
        private int activityId;

        public ActivityOnSaleSuccess() {
        }

        public ActivityOnSaleSuccess(int activityId) {
            this.activityId = activityId;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }
    }


    /**
     * Same content as ClubChoseAccount and ClubSetWechatAccount; the separate type selects which
     * subscribers get the account.
     */
    public static class ClubSetBankAccount {
        /**
         * Holds the passed reference directly, as the other account holders here do.
         */
        private BankAccount bankAccount;

        public ClubSetBankAccount() {
        }

        public ClubSetBankAccount(BankAccount bankAccount) {
            this.bankAccount = bankAccount;
        }

        public BankAccount getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(BankAccount bankAccount) {
            this.bankAccount = bankAccount;
        }
    }



    /**
     * Its field is also a BankAccount, the same type used by ClubSetBankAccount, so any account
     * object can be placed in it.
     */
    public static class ClubSetWechatAccount {
        private BankAccount bankAccount;

        public ClubSetWechatAccount(BankAccount bankAccount) {
            this.bankAccount = bankAccount;
        }

        public ClubSetWechatAccount() {
        }

        public BankAccount getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(BankAccount bankAccount) {
            this.bankAccount = bankAccount;
        }
    }

    /**
     * Has no no-argument constructor, unlike most holders here, so both values must be supplied
     * when it is created.
     */
    public static class Distribution {
        private int position;
        private int distributionType;

        /**
         * Both parameters are ints in the order position, then type, e.g. new Distribution(3, 1)
         * gives position 3 and type 1; swapped arguments still compile.
         */
        public Distribution(int position, int distributionType) {
            this.position = position;
            this.distributionType = distributionType;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getDistributionType() {
            return distributionType;
        }

        public void setDistributionType(int distributionType) {
            this.distributionType = distributionType;
        }
    }

    /**快速回复实体**/
    public static class QuickCommentHolder {
        /**
         * Null when built with the no-argument constructor until setQuickComment is called.
         */
        private QuickComment quickComment;

        public QuickCommentHolder() {
        }

        public QuickCommentHolder(QuickComment quickComment) {
            this.quickComment = quickComment;
        }

        public QuickComment getQuickComment() {
            return quickComment;
        }

        public void setQuickComment(QuickComment quickComment) {
            this.quickComment = quickComment;
        }
    }

    /**
     * Keeps names and numeric ids side by side with nothing linking them, so calling one setter,
     * such as setCityId, leaves dbCity and area unchanged.
     */
    public static class AreaInfo {
        private String area;
        private int provinceId;
        private int cityId;
        private String dbProvince;
        private String dbCity;

        /**
         * Takes values in the order area, provinceId, cityId, dbProvince, dbCity; the only
         * constructor, so every field is set on creation.
         */
        public AreaInfo(String area, int provinceId, int cityId, String dbProvince, String dbCity) {
            this.area = area;
            this.provinceId = provinceId;
            this.cityId = cityId;
            this.dbProvince = dbProvince;
            this.dbCity = dbCity;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getDbProvince() {
            return dbProvince;
        }

        public void setDbProvince(String dbProvince) {
            this.dbProvince = dbProvince;
        }

        public String getDbCity() {
            return dbCity;
        }

        public void setDbCity(String dbCity) {
            this.dbCity = dbCity;
        }
    }

    public static class SelectableItem {
        private int position;

        /**
         * The constructor parameter is named isSelect but is stored here, and the accessor is
         * isSelect().
         */
        private boolean select;

        public SelectableItem() {
        }

        /**
         * For example new SelectableItem(4, true) gives getPosition() 4 and isSelect() true; the
         * no-argument form gives 0 and false.
         */
        public SelectableItem(int position, boolean isSelect) {
            this.position = position;
            this.select = isSelect;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }


    public static class UserHolder {
        /**
         * Holds the User reference as passed; null until set when built with the no-argument
         * constructor.
         */
        private User user;

        public UserHolder() {
        }

        public UserHolder(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    public static class BankName {
        /**
         * Null after the no-argument constructor until setBank runs.
         */
        private String bank;

        public BankName(String bank) {
            this.bank = bank;
        }

        public BankName() {
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }
    }

    public static class ActivityPrice {
        private int activityId;
        /**
         * Stored as a float, which keeps about seven significant digits, so a price like 19.99 is
         * held as the nearest float value rather than exactly.
         */
        private float price;

        public ActivityPrice() {
        }

        /**
         * Argument order is id, then price; an int price passed second is widened to float
         * automatically.
         */
        public ActivityPrice(int activityId, float price) {
            this.activityId = activityId;
            this.price = price;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }
    }

    /**
     * Posted when the club's income changes (a withdrawal succeeded), so the income screen reloads
     * its chart.
     */
    public static class ClubIncomeChangeEvent {

    }

    /***************************************************** agent ***************************************************************/
    public static class AgentInfo {
        /**
         * Null after the no-argument constructor until setAgentName is called.
         */
        private String agentName;

        public AgentInfo() {
        }

        public AgentInfo(String agentName) {
            this.agentName = agentName;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }
    }

    /**
     * pushType has no setter, so it is fixed once the constructor runs.
     */
    public static class PushInfo {
        private String pushType;
        private String orderId;

        /**
         * Sets only pushType; orderId stays null until setOrderId is called, so getOrderId can
         * return null.
         */
        public PushInfo(String pushType) {
            this.pushType = pushType;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPushType() {
            return pushType;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

    }
}
