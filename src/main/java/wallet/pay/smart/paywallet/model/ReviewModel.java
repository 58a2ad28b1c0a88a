/*
 * Holds a reviewer's name and image string, both starting empty.
 */
package wallet.pay.smart.paywallet.model;

public class ReviewModel {
    public String name="";
    public String image="";
}
