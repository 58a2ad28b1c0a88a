/*
 * Holds the name, mobile number and image strings for one QR entry.
 */
package wallet.pay.smart.paywallet.model;

public class PaytmQRModel {
    public String name="";
    public String mobile="";
    public String image="";
}
