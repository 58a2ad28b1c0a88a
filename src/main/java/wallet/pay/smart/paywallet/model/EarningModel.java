/*
 * Holds earning figures as text: the current and total balance, today's, this week's, last week's,
 * this month's and last month's amounts, plus referral, expense and offer totals.
 */
package wallet.pay.smart.paywallet.model;

public class EarningModel {

    public String current_balance="";
    public String total_balance="";
    public String today_balance="";
    public String this_week_balance="";
    public String last_week_income="";
    public String this_month_income="";
    public String last_month_income="";

    public String total_referral="";
    public String total_expanse="";
    public String total_offer_eaning="";
}
