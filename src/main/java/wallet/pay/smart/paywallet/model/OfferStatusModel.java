/*
 * Holds one offer's name, amount, status, icon and reson text, all as strings.
 */
package wallet.pay.smart.paywallet.model;

public class OfferStatusModel {
    public String name="";
    public String amount="";
    public String status="";
    public String app_icon="";
    public String reson="";
}
