/*
 * Describes one app-install offer as strings: application id, name, package name, install amount
 * and days, offer date, today's date and icon.
 */
package wallet.pay.smart.paywallet.model;

public class OfferModel {
    public String   application_id="";
    public String  name="";
    public String  pkg_name="";
    public String  install_amount="";
    public String install_days="";
    public String    offer_date="";
    public String    today_date="";
    public String    app_icon="";
}
