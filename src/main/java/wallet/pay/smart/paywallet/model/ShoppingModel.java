/*
 * Holds one shop item as strings: id, category id, date, name, price, discount price, delivery
 * charge, description, keywords and image URL.
 */
package wallet.pay.smart.paywallet.model;

public class ShoppingModel {

    public String id="";
    public String item_category_id="";
    public String today_date="";
    public String name="";
    public String price="";
    public String discount_price="";
    public String delivery_charge="";
    public String desc="";
    public String keywords="";
    public String img_url="";
}
