/*
 * Holds one settlement request as strings: request and solve dates, payment type, requested,
 * discounted and final amounts, service charge, and details for recharge, DTH, bank transfer or
 * product orders. It also carries status, remark and order code. Every field starts empty, so
 * fields for a channel the request does not use stay empty unless a caller sets them.
 */
package wallet.pay.smart.paywallet.model;

public class SettlementModel {
    public String today_date="";
    public String solve_date="";
    public String payment_type="";
    public String operator="";
    public String disc_amount="";
    public String mobile="";
    public String req_amount="";
    public String recharge_type="";
    public String email="";
    public String ac_holder="";
    public String bank_name="";
    public String ac_no="";
    public String isfc_code="";
    public String branch_name="";
    public String dth_customer_id="";
    public String state_name="";
    public String city_name="";
    public String product_id="";
    public String product_name="";
    public String bayer_name="";
    public String pincode="";
    public String address="";
    public String amount="";
    public String service_charge="";
    public String is_status="";
    public String remark="";
    public String order_code="";
}
