/*
 * Holds one user's account record as strings: identity and login fields, device and network
 * details, balances and per-channel payout amounts, status flags and audit fields. It also nests a
 * ConfigModel. Every field has a non-null default, so a freshly built record never yields null on
 * read.
 */
package wallet.pay.smart.paywallet.model;

public class MainModel {
    public String id="";
    public String token="";
    public String today_date="";
    public String user_id="";
    public String group_id="";
    public String sub_group_id="";
    public String name="";
    public String username="";
    public String mobile="";
    public String dob="";
    public String gender="";
    public String file_name="";
    public String file_dir="";
    public String profile_picture="";
    public String imei="";
    public String code="";
    public String total_balance="";
    public String total_paid="";
    public String total_unpaid="";
    public String is_active="";
    public String is_verify="";
    public String referral_balance="";
    public String paypal_amount="";
    public String paytm_amount="";
    public String recharge_amount="";
    public String dth_recharge="";
    public String bank_amount="";
    public String shopping_amount="";
    public String referral_paid="";
    public String network_type="";
    public String device_type="";
    public String address="";
    public String extras="";
    public String session_id="";
    public String remarks="";
    public String updated_by="";
    public String created="";
    public String modified="";
    public String img_url="";
    public String blood_group="blood_group";
    /**
     * Starts as a new ConfigModel, so config_data can be read before any configuration is
     * assigned.
     */
    public ConfigModel config_data=new ConfigModel();
}
