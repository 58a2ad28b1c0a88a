/*
 * Pairs a payment option label with its mode, both strings that start empty.
 */
package wallet.pay.smart.paywallet.model;

public class PaymentOptionModel {
    public String option="";
    public String mode="";

}
