/*
 * Holds an alert's title, message and date as strings, each starting empty.
 */
package wallet.pay.smart.paywallet.model;

public class AlertModel {

    public String title="";
    public String message="";
    public String today_date="";
}
