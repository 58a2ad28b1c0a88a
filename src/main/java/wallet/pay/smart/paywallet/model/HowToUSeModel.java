/*
 * Holds one help entry as strings: id, date, title, description, type and active flag.
 */
package wallet.pay.smart.paywallet.model;

public class HowToUSeModel {
    public String id="";
    public String today_date="";
    public String title="";
    public String desc="";
    public String is_type="";
    public String is_active="";
}
